/*
 * Holds the request fields for a rate detail: ids, inspection and insurance dates, price, color
 * and description.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class RateDetailParam implements Serializable {
	private static final long serialVersionUID = 3049674537901596730L;

	public String rate_id;
	public String damage_id;
	public String inspec_date;
	public String insure_date;
	public String price;
	public String color;
	public String des;
}
