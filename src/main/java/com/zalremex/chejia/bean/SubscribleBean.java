/*
 * Serializable holder for one subscription record, with price bounds kept as text in min_price and
 * max_price and a separate int price.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class SubscribleBean implements Serializable{

	private static final long serialVersionUID = 964610333345296337L;
	
	public String id;
	public String name;
	public String min_price;
	public String max_price;
	public String sub_date;
	
	public int is_count;
	public String photo;
	public String create_time;
	public String user_id;
	public int price;
	public String simple_id;
}
