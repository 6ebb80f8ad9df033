/*
 * Holds one car-source post: the poster, city, text, read count, time and car image addresses.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarSourceBean implements Serializable {
	public String id;
	public String type;
	public String is_seller;
	public String des;
	public String read_count;
	public String user_img;
	public String user_name;
	public String user_city;
	public String uid;
	public String pn;
	public long time;
	public ArrayList<String> car_imgs;
}
