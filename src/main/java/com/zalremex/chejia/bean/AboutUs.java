/*
 * Holds the text content of an about-us response.
 */
package com.zalremex.chejia.bean;

public class AboutUs {
	public String content;
}
