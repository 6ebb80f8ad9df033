package com.zalremex.chejia.bean;

/**
 * One cell of an AddPictureLayout: a picture from the device and its upload, or the cell that adds
 * a picture (no path).
 */
public class AddPictureItem {
	public static final int UPLOADING = 0;
	public static final int UPLOADED = 1;
	public static final int FAILED = 2;

	/** The local file that is uploaded. */
	public String path;
	/** The address /carapp/do_upload gave for it. */
	public String url;
	/** The picture id (share_id) that later requests name. */
	public String id;
	public int state;

	public AddPictureItem(String path) {
		this.path = path;
	}

	public boolean isAddView() {
		return path == null;
	}

	/**
	 * What a viewer shows: the uploaded address, else the local file.
	 */
	public String getDisplayUrl() {
		return url != null ? url : "file://" + path;
	}
}
