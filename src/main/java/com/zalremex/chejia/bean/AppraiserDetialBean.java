/*
 * Holds an appraiser's profile page: level, introduction, image, video, friend and accreditation
 * flags, and service counts. It also holds one page of ApprRateHistoryBean records, with last_id
 * and has_more for paging.
 */
package com.zalremex.chejia.bean;

import java.util.ArrayList;

public class AppraiserDetialBean {

	public String level;
	public String name;
	public String profile;
	public String img;
	public String integral;
	public String service_num;
	public String video_img;
	public String video;
	public String is_friend;// 1是好友，2是未成为好友
	public String expert;
	public String is_accred;
	public String pn;
	public String good_num;

	public int has_more;
	public int last_id;

	public ArrayList<ApprRateHistoryBean> list;
}
