/*
 * Holds a location as city, street and string coordinates, and converts them for chat and maps.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class LocationBean implements Serializable{
	private static final long serialVersionUID = 61279366424881527L;
	public String city;
	public String street;
	public String lat;
	public String lng;

	@Override
	public String toString() {
		return "LocationBean [city=" + city + ", lat=" + lat + ", lng=" + lng + "," + "street" + street + "]";
	}

	public String getMsg() {
		// Builds the map message text; for example, lat "31.2", lng "121.4" and street "A Rd" give
		// "31.2|121.4|A Rd".
		return lat + "|" + lng + "|" + street;
	}

	public double getLat() {
		return parseDouble(lat);
	}

	/**
	 * Null or non-numeric input prints a trace and returns -1; for example, "abc" gives -1.
	 */
	public static double parseDouble(String data) {
		double t = -1;
		try {
			t = Double.parseDouble(data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return t;
	}

	public double getLng() {
		return parseDouble(lng);
	}

}
