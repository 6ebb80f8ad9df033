package com.zalremex.chejia.bean;

/**
 * Damage item; the codes stay strings, while unequ is an int flag.
 */
public class CarDamageBean {
	public String id;
	public String name;
	public String content;
	// 车辆损伤id
	public String parent_id;
	// 标准: 低级(一低、二低) 中级(一般、一高) 高级(两个高)
	public String class_id;
	public String remark_level;

	public int unequ;// 1:不对等 0:对等
}
