/*
 * Holds one page of typed items, with a last id and a more-pages flag.
 */
package com.zalremex.chejia.bean;

import java.util.ArrayList;

public class BaseList<T> {
	public int last_id;
	public int has_more;
	
	public ArrayList<T> list;
}
