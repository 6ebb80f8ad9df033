/*
 * Describes a car database update: version, download URL, a fixed size label and SQL strings.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class CarDBUpdate implements Serializable {
	public String version;
	public String url;
	public String m = "4M";// 固定值
	public String brand_sql;
	public String series_sql;
	public String simple_sql;
}
