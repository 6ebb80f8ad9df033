package com.zalremex.chejia.net;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * The body of an upload. While it is written, the listener (may be null) learns how many of its
 * bytes are out and what share of the whole that is, from 0 to 1.
 */
public class UploadEntity extends HttpEntityWrapper {

	/** The one upload progress callback, ApiHttpClient.UploadListener, under this name. */
	public interface ProgressListener extends ApiHttpClient.UploadListener {
	}

	private final ApiHttpClient.UploadListener listener;

	public UploadEntity(HttpEntity body, ApiHttpClient.UploadListener listener) {
		super(body);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		if (listener == null) {
			super.writeTo(out);
			return;
		}
		final long total = getContentLength();
		// Buffered, so the listener hears of the body in chunks rather than in every small write.
		OutputStream counted = new BufferedOutputStream(new FilterOutputStream(out) {
			private long written;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				written += len;
				listener.onProgress(written, total > 0 ? (float) written / total : 0f);
			}
		}, 8192);
		super.writeTo(counted);
		counted.flush();
	}
}
