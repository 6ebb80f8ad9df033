/*
 * Holds the car summary shown in a chat session, plus its praise flag.
 */
package com.zalremex.chejia.bean;

public class ChatCarInfoBean {
	public String session_id;
	public String car;
	public String message_id;
	public int hasPraise = 0;

	public ChatCarInfoBean() {
		
	}
	
	/**
	 * Builds a display line as the car name, then a newline, the plate date, padding, the mileage
	 * in 万公里 and the city. A null result leaves car and message_id null.
	 */
	public ChatCarInfoBean(String session_id, RateResult result) {
		this.session_id = session_id;
		if (result != null) {
			car = result.car + "\n上牌时间:" + result.shangpan_time + "        " + result.has_run + "万公里/" + result.city;
			this.message_id = result.id;
		}
	}
	
	public boolean hasPraise(){
		// Any nonzero value counts as praised.
		return hasPraise != 0;
	}
}
