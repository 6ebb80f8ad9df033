/*
 * Serializable holder for one car listing; every value is kept as text except pb_time, which is a
 * long.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class SubCarSourceBean implements Serializable{

	private static final long serialVersionUID = 3369688705608847792L;
	
	public String img;
	public String name;
	public String year;
	public String miles;
	public String price;
	public String id;
	public String area;
	public String url;
	public long pb_time;
	
	
}
