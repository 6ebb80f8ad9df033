/*
 * Holds one car valuation result as a serializable bean with public fields, and derives a login
 * flag and a three-level condition rating from it. The condition comes from exact float
 * comparisons of sharePrice against poor and better.
 */
package com.zalremex.chejia.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class RateResult implements Serializable {

    private static final long serialVersionUID = 7493190933282989484L;
    public String id;
    public String carID;
    public String car;
    public String has_run;
    public float new_price;
    public float max_price;
    public float least_price;
    public float price;
    public float sharePrice;
    public float poor;
    public float better;
    public String city;
    public int cityID;
    public String shangpan_time;
    public String bright_info;
	public String production_date;
	public int  is_login;
	public String rateDate;
	public String url;
	public String photo;
	
	public boolean isLogin(){
		return is_login > 0;
	}
	
	/**
	 * Returns "较差" when sharePrice equals poor, "较好" when it equals better, and "一般" otherwise;
	 * poor is tested first, so equal poor and better values give "较差".
	 */
	public String getCarCondation(){
		String result = "一般";
		if(sharePrice == poor)
			result = "较差";
		else if(sharePrice == better)
			result = "较好";
		return result;
	}
	
	/**
	 * Two results match on car, has_run, shangpan_time and city alone, compared with
	 * TextUtils.equals, so two nulls count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o instanceof RateResult){
			RateResult temp = (RateResult) o;
			result = TextUtils.equals(temp.car, car) && TextUtils.equals(temp.has_run, has_run) && TextUtils.equals(temp.shangpan_time, shangpan_time) && TextUtils.equals(temp.city, city);
		}
		return result;
	}
	
	/**
	 * Numeric form of the same rule: 1 for poor, 3 for better, 2 otherwise.
	 */
	public int getCarCondationInt(){
		int result = 2;
		if(sharePrice == poor)
			result = 1;
		else if(sharePrice == better)
			result = 3;
		return result;
	}
}
