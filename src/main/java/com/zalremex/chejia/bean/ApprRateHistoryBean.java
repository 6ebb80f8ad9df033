/*
 * Holds one past appraisal record: the car's details, an appraisal time and its rate result.
 */
package com.zalremex.chejia.bean;

public class ApprRateHistoryBean {
	public String id;
	public String img;
	public String name;
	public String lprice;
	public String mprice;
	public String year;
	public long time;// 评估时间
	public RateResult info;

	public String nick_name;
}
