/*
 * Holds the url, assess_id and share_id returned for an uploaded image.
 */
package com.zalremex.chejia.bean;

public class UploadImage {

	public String url;
	public String assess_id;
	public String share_id;
}
