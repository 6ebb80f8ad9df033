/*
 * Holds one page of car sources, plus a 0 or 1 flag for whether the user has any.
 */
package com.zalremex.chejia.bean;

public class MyCarSourceList extends BaseList<CarSourceBean> {
	public int has_source;// 0|1
}
