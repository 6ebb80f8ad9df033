/*
 * Holds a photo and a URL for a detail result.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class DetailResultBean implements Serializable{

	private static final long serialVersionUID = 7597022304013836833L;
	public String photo;
	public String url;
}
