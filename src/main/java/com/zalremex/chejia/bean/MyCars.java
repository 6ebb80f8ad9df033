/*
 * Holds one of the user's saved cars with its prices, and converts it into a RateResult.
 */
package com.zalremex.chejia.bean;

import com.zalremex.chejia.util.LocalDbUtils;

import java.io.Serializable;

public class MyCars implements Serializable {

	public String id;
	public String aid;// 评估ID
	public String name;// 车全称 标题
	public float price;// 报价
	public String city;
	public String km;// 多少万公里
	public String bright_info;// 多少天前的报价
	public String card_time;// 上牌时间
	public String area_id;

	public float least_price;// 市场至低报价
	public float max_price;// 市场最高报价
	public float poor_price;// 蓝色标题价格
	public float better_price; // 红色标题价格

	public String photo;
	public float new_price;// 新车报价
	public String model_simple_id;// 该车辆保险的评估车辆车型id:搜索到的数据车辆ID

	/**
	 * Builds a fresh RateResult field by field. Note that id comes from aid and carID comes from
	 * model_simple_id. Only area_id needs parsing: "25" gives cityId 25 and its full city name,
	 * while a missing or non-numeric value prints a trace and leaves city and cityID unset.
	 */
	public RateResult getRateResult() {
		RateResult result = new RateResult();
		result.car = this.name;
		result.shangpan_time = this.card_time;
		result.has_run = this.km;
		try {
			int cityId = Integer.parseInt(area_id);
			result.city = LocalDbUtils.getFullCityName(cityId);
			result.cityID = cityId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.carID = this.model_simple_id;
		result.better = this.better_price;
		result.least_price = this.least_price;
		result.max_price = this.max_price;
		result.poor = this.poor_price;
		result.photo = photo;
		result.new_price = new_price;
		result.bright_info = this.bright_info;
		result.id = this.aid;
		result.price = this.price;
		return result;
	}
}
