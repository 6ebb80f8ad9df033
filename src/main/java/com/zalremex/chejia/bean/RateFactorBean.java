/*
 * Holds the name, date, city and mileage entered for an appraisal, set through the constructor.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class RateFactorBean implements Serializable{

	public RateFactorBean(String _name, String _date, String _city, String _miles){
		name=_name;
		date=_date;
		city=_city;
		miles=_miles;
	}
	
	public String name;
	public String date;
	public String city;
	public String miles;
}
