package com.zalremex.chejia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalremex.chejia.activity.TouchGalleryActivity;
import com.zalremex.chejia.bean.AddPictureItem;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UploadImage;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.UploadEntity;
import com.zalremex.chejia.util.ImagePicker;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * A grid of pictures the user adds, each uploaded to /carapp/do_upload as soon as it is picked,
 * with the cell that adds one last. The host hands on its activity results and, when it goes,
 * destroy. A tapped picture opens in TouchGalleryActivity under VIEW_REQUEST, unless the host
 * gave a View.OnClickListener for pictures, which then gets the UploadImageView.
 */
public class AddPictureLayout extends GridImgView implements View.OnClickListener, ImagePicker.OnImageSelectedListener {

	public interface OnItemClick {
		void onClick(AddPictureItem item);
	}

	public interface UploadListener {
		void failed(AddPictureItem item);

		void beginUpload(AddPictureItem item);
	}

	static final int PICK_REQUEST = 1201;
	static final int VIEW_REQUEST = 110;
	static final int MAX_PICTURES = 8;

	/** Set when a picture was uploaded or removed since the host last cleared it. */
	public boolean imagesChanged;

	private Activity activity;
	private String rateId;
	private UploadListener uploadListener;
	private OnItemClick itemClick;
	private View.OnClickListener pictureClickListener;
	private View.OnClickListener addClickListener;
	private ImagePicker picker;
	private UploadImageView addCell;
	/** The picture last opened by this layout, which delete(null) removes. */
	private UploadImageView current;
	private boolean destroyed;

	public AddPictureLayout(Context context) {
		this(context, null);
	}

	public AddPictureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumns(4);
	}

	/**
	 * rateId goes with each upload as its form field id; listener may be null.
	 */
	public void init(Activity activity, String rateId, UploadListener listener) {
		this.activity = activity;
		this.rateId = rateId;
		uploadListener = listener;
		picker = new ImagePicker(activity, this);
		picker.setMaxImageSide(640);
		addCell = new UploadImageView(getContext(), new AddPictureItem(null));
		addCell.setOnClickListener(this);
		addView(addCell);
	}

	public void setOnItemClick(OnItemClick listener) {
		itemClick = listener;
	}

	/**
	 * The host opens tapped pictures itself: the listener gets the UploadImageView.
	 */
	public void setOnItemClick(View.OnClickListener listener) {
		pictureClickListener = listener;
	}

	/**
	 * Told before the picker opens.
	 */
	public void setOnAddClickListener(View.OnClickListener listener) {
		addClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		UploadImageView cell = (UploadImageView) v;
		AddPictureItem item = cell.getItem();
		if (itemClick != null) {
			itemClick.onClick(item);
		}
		if (item.isAddView()) {
			if (addClickListener != null) {
				addClickListener.onClick(v);
			}
			picker.showPicker(PICK_REQUEST);
		} else if (pictureClickListener != null) {
			pictureClickListener.onClick(v);
		} else {
			current = cell;
			Intent intent = new Intent(activity, TouchGalleryActivity.class);
			intent.putExtra("URL", item.getDisplayUrl());
			activity.startActivityForResult(intent, VIEW_REQUEST);
		}
	}

	@Override
	public void onImageSelected(String originalPath, String croppedPath) {
		UploadImageView cell = new UploadImageView(getContext(), new AddPictureItem(croppedPath));
		cell.setOnClickListener(this);
		addView(cell, getChildCount() - 1);
		if (getChildCount() > MAX_PICTURES) {
			addCell.setVisibility(GONE);
		}
		upload(cell);
	}

	private void upload(UploadImageView cell) {
		AddPictureItem item = cell.getItem();
		item.state = AddPictureItem.UPLOADING;
		cell.showState();
		if (uploadListener != null) {
			uploadListener.beginUpload(item);
		}
		new UploadTask(cell).execute();
	}

	/**
	 * Uploads every picture whose upload failed again.
	 */
	public void retry() {
		for (int i = 0; i < getChildCount(); i++) {
			UploadImageView cell = (UploadImageView) getChildAt(i);
			if (cell.getItem().state == AddPictureItem.FAILED) {
				upload(cell);
			}
		}
	}

	/**
	 * Uploads the picture shown at this address again; no address retries every failed one.
	 */
	public void retry(String url) {
		if (TextUtils.isEmpty(url)) {
			retry();
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			UploadImageView cell = (UploadImageView) getChildAt(i);
			if (!cell.getItem().isAddView() && url.equals(cell.getItem().getDisplayUrl())) {
				upload(cell);
			}
		}
	}

	/**
	 * Removes the picture, or with null the one this layout last opened, and drops its upload on
	 * the server.
	 */
	public void delete(UploadImageView view) {
		final UploadImageView cell = view != null ? view : current;
		if (cell == null || cell.getParent() != this) {
			return;
		}
		removeView(cell);
		addCell.setVisibility(VISIBLE);
		imagesChanged = true;
		final AddPictureItem item = cell.getItem();
		if (item.id != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						NetLib.getInstance().deletePic(item.id, rateId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * The ids of the uploaded pictures, joined with separator.
	 */
	public String joinImageIds(String separator) {
		StringBuilder ids = new StringBuilder();
		for (AddPictureItem item : uploaded()) {
			if (ids.length() > 0) {
				ids.append(separator);
			}
			ids.append(item.id);
		}
		return ids.toString();
	}

	public String getShareImgIds() {
		return joinImageIds(",");
	}

	/**
	 * The address of the first uploaded picture, or null.
	 */
	public String getFirstImg() {
		ArrayList<AddPictureItem> items = uploaded();
		return items.isEmpty() ? null : items.get(0).url;
	}

	public String getFirstImgUrl() {
		return getFirstImg();
	}

	private ArrayList<AddPictureItem> uploaded() {
		ArrayList<AddPictureItem> items = new ArrayList<AddPictureItem>();
		for (int i = 0; i < getChildCount(); i++) {
			AddPictureItem item = ((UploadImageView) getChildAt(i)).getItem();
			if (item.state == AddPictureItem.UPLOADED && !item.isAddView()) {
				items.add(item);
			}
		}
		return items;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (picker != null) {
			picker.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onHostActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads go on while the host is paused; there is nothing to hold.
	 */
	public void pause() {
	}

	public void onHostPause() {
		pause();
	}

	/**
	 * Uploads still running finish unseen.
	 */
	public void destroy() {
		destroyed = true;
	}

	public void onHostDestroy() {
		destroy();
	}

	/**
	 * Sends one picture the way the avatar is sent, and shows its progress on the cell.
	 */
	private class UploadTask extends AsyncTask<Void, Integer, UploadImage> {
		private final UploadImageView cell;
		private final AddPictureItem item;

		UploadTask(UploadImageView cell) {
			this.cell = cell;
			this.item = cell.getItem();
		}

		@Override
		protected UploadImage doInBackground(Void... params) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("id", rateId));
			try {
				String result = NetLib.getInstance().chatSendImg(item.path, data, new UploadEntity.ProgressListener() {
					@Override
					public void onProgress(long current, float percent) {
						publishProgress((int) (percent * 100));
					}
				}, "chemi_img.jpg", "userfile");
				BaseGsonBean<UploadImage> respond = new Gson().fromJson(result,
						new TypeToken<BaseGsonBean<UploadImage>>() {
						}.getType());
				return respond != null && respond.isSuccess() ? respond.data : null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (!destroyed && item.state == AddPictureItem.UPLOADING) {
				cell.setProgress(values[0]);
			}
		}

		@Override
		protected void onPostExecute(UploadImage image) {
			// A picture deleted while it was sent stays deleted.
			if (destroyed || cell.getParent() != AddPictureLayout.this) {
				return;
			}
			if (image != null) {
				item.url = image.url;
				item.id = image.share_id;
				item.state = AddPictureItem.UPLOADED;
				imagesChanged = true;
			} else {
				item.state = AddPictureItem.FAILED;
				if (uploadListener != null) {
					uploadListener.failed(item);
				}
			}
			cell.showState();
		}
	}
}
