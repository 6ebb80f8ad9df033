package com.zalremex.chejia.net;

/**
 * Holds the name under which chat uploads take their progress callback.
 */
public class UploadProgress {

	/** The one upload progress callback, ApiHttpClient.UploadListener, under this name. */
	public interface ProgressCallback extends UploadEntity.ProgressListener {
	}
}
