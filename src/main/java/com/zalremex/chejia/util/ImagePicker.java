package com.zalremex.chejia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zalremex.chejia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image from the gallery or take one with the camera, through the system's
 * Intents. The image is copied to a local file (originalPath), and a copy whose longer side is at
 * most the max side is written beside it (croppedPath). The host hands its onActivityResult calls
 * on.
 */
public class ImagePicker {

	public interface OnImageSelectedListener {
		void onImageSelected(String originalPath, String croppedPath);
	}

	private final Activity activity;
	private final OnImageSelectedListener listener;
	/** 0 keeps the image's own size. */
	private int maxImageSide;
	private int requestCode = -1;
	/** Where the camera writes the photo; null when the gallery was asked. */
	private Uri cameraUri;

	public ImagePicker(Activity activity, OnImageSelectedListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void setMaxImageSide(int maxImageSide) {
		this.maxImageSide = maxImageSide;
	}

	/**
	 * Asks for the source; the image comes back through onActivityResult under requestCode.
	 */
	public void showPicker(int requestCode) {
		this.requestCode = requestCode;
		String[] sources = { activity.getString(R.string.account_pick_gallery),
				activity.getString(R.string.account_pick_camera) };
		new AlertDialog.Builder(activity).setItems(sources, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pick(which == 1);
			}
		}).show();
	}

	private void pick(boolean camera) {
		Intent intent;
		if (camera) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (cameraUri == null) {
				cameraUri = Uri.fromFile(newFile("camera"));
			}
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		} else {
			cameraUri = null;
			intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.account_pick_no_app, Toast.LENGTH_SHORT).show();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri source = cameraUri != null ? cameraUri : data != null ? data.getData() : null;
		File original = newFile("pick");
		File scaled = new File(original.getParent(), "s_" + original.getName());
		if (source != null && copy(source, original) && scale(original, scaled)) {
			listener.onImageSelected(original.getAbsolutePath(), scaled.getAbsolutePath());
		} else {
			Toast.makeText(activity, R.string.account_pick_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private File newFile(String prefix) {
		return new File(StorageUtils.getCacheDirectory(activity), prefix + System.currentTimeMillis() + ".jpg");
	}

	private boolean copy(Uri source, File target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(source);
			if (in == null) {
				return false;
			}
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtil.closeQuietly(in);
			IoUtil.closeQuietly(out);
		}
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps the longer side at or above
	 * the max side, then scales the rest of the way and writes a JPEG.
	 */
	private boolean scale(File source, File target) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getPath(), options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= 0) {
			return false;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (maxImageSide > 0 && side / (options.inSampleSize * 2) >= maxImageSide) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
		if (bitmap == null) {
			return false;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (maxImageSide > 0 && longer > maxImageSide) {
			float factor = (float) maxImageSide / longer;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
					Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtil.closeQuietly(out);
		}
	}
}
