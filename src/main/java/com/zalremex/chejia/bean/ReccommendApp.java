/*
 * Plain holder for a recommended app's name, image and link.
 */
package com.zalremex.chejia.bean;

public class ReccommendApp {
	public String name;
	public String image;
	public String url;
}
