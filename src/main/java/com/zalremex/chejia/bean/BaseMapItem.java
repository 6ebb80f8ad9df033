/*
 * Holds one business's name, id and its coordinates as strings.
 */
package com.zalremex.chejia.bean;

public class BaseMapItem {
	
	public String eBusinesslongitude;
	public String eBusinessName;
	public String eBusinesslatitude;
	public String eBusinessID;
	
}
