package com.zalremex.chejia.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * HTTP for NetLib2. Requests to the app's own server carry the common keys of
 * RequestParams.withCommon; postForm sends only the caller's keys. Each call blocks and returns
 * the reply body as UTF-8 text. A reply status other than 2xx throws.
 */
public class ApiHttpClient {

	/**
	 * Upload progress: bytes of the request body written so far, and their share of the whole
	 * body (0 to 1). Called on the uploading thread.
	 */
	public interface UploadListener {
		void onProgress(long current, float percent);
	}

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final int UPLOAD_READ_TIMEOUT = 60000;

	public String post(ArrayList<NameValuePair> nvps, String url) throws HttpException, IOException {
		return send(url, new RequestParams(nvps).withCommon().encode());
	}

	public String execute(NetRequest request, String url) throws HttpException, IOException {
		return post(request, url);
	}

	/**
	 * Builds the GET URL with the common and the given keys; sends nothing.
	 */
	public String postEncoded(ArrayList<NameValuePair> nvps, String url) throws UnsupportedEncodingException {
		return url + (url.contains("?") ? "&" : "?") + new RequestParams(nvps).withCommon().encode();
	}

	/**
	 * A plain form POST to a third-party URL: only the caller's keys, no token and no signature.
	 */
	public String postForm(ArrayList<NameValuePair> nvps, String url) throws IOException, HttpException {
		return send(url, new RequestParams(nvps).encode());
	}

	/**
	 * multipart/form-data: one UTF-8 text part per field (the given fields and the common keys),
	 * then the file at localFilePath in the part filePartName, named uploadFileName.
	 */
	public String upload(String url, String localFilePath, List<? extends NameValuePair> fields, UploadListener listener,
			String uploadFileName, String filePartName) throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		for (NameValuePair pair : new RequestParams(fields).withCommon().list()) {
			builder.addTextBody(pair.getName(), pair.getValue(), text);
		}
		String fileType = URLConnection.guessContentTypeFromName(uploadFileName);
		builder.addBinaryBody(filePartName, new File(localFilePath),
				fileType == null ? ContentType.APPLICATION_OCTET_STREAM : ContentType.create(fileType), uploadFileName);
		UploadEntity body = new UploadEntity(builder.build(), listener);

		HttpURLConnection conn = open(url, UPLOAD_READ_TIMEOUT);
		try {
			conn.setRequestProperty("Content-Type", body.getContentType().getValue());
			conn.setFixedLengthStreamingMode(body.getContentLength());
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			return readReply(conn);
		} finally {
			conn.disconnect();
		}
	}

	private String send(String url, String form) throws IOException {
		byte[] body = form.getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = open(url, READ_TIMEOUT);
		try {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readReply(conn);
		} finally {
			conn.disconnect();
		}
	}

	private HttpURLConnection open(String url, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(readTimeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		return conn;
	}

	private String readReply(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		if (status / 100 != 2) {
			throw new IOException("HTTP " + status + " from " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			return new String(reply.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
