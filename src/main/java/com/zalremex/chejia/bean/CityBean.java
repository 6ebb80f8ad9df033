/*
 * Holds one city or area entry with its parent id and initial.
 */
package com.zalremex.chejia.bean;

public class CityBean {
	public String area_name;
	public int parentid;
	public int id;
	public String initial;
}
