/*
 * Displays a chosen image file in a crop view and, when the user confirms, writes the cropped
 * bitmap as a JPEG into the image loader's cache directory. It then uploads that file and
 * registers the returned URL as the user's avatar. The upload and the avatar update run in a
 * background task, and its result is judged only by whether an error message was set. On success
 * the local user record is updated and the URL is passed back to the caller as the result intent's
 * action.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UploadImage;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.BaseNetTask;
import com.zalremex.chejia.util.IoUtil;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.chejia.view.CropView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CropHeaderActivity extends com.zalremex.chejia.BaseActivity {

	private String filePath;
	private CropView cropView;

	@Override
	public void initView() {
		setContentView(R.layout.crop_header);
	}

	@Override
	public void onIntentData(Intent intent) {
		filePath = intent.getStringExtra("p");
	}

	@Override
	public void initListener() {
		cropView = (CropView) findViewById(R.id.crop);
		imageLoader.displayImage("file://" + filePath, cropView.imageView, displayOptions);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClickById(int id) {
	}

	public String savedPath, avatarUrl;

	public void crop(View view) {
		FileOutputStream out = null;
		try {
			File dir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(activity);
			// The millisecond timestamp makes each crop's file name different, so a later crop
			// does not overwrite an earlier one.
			String fileName = "MEMO" + System.currentTimeMillis() + "MEMO" + ".jpg";
			File file = new File(dir, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			// JPEG quality 60 trades image detail for a smaller upload.
			cropView.getCropBitmap().compress(Bitmap.CompressFormat.JPEG, 60, out);
			savedPath = file.getAbsolutePath();
			// The upload starts only if writing the file threw nothing. An IOException skips it
			// and shows a toast.
			new ImageUploadTask(self, true).execute(new String[0]);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showToast("头像保存失败");
		} catch (IOException e) {
			e.printStackTrace();
			showToast("头像保存失败");
		} finally {
			IoUtil.closeQuietly(out);
		}
	}

	public class ImageUploadTask extends BaseNetTask {
		public ImageUploadTask(Activity activity, boolean progress) {
			super(activity, progress);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleUploadResult((BaseGsonBean) result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The params passed in are an empty array and are ignored; the file comes from the
			// savedPath field set in crop().
			return uploadAvatar((String[]) params);
		}

		/**
		 * Runs two requests in sequence: upload the image, then set the avatar to the returned
		 * URL. It returns the setHeader response on full success, the upload response if the
		 * second step fails, and null if the upload response cannot be parsed or any exception
		 * occurs. Each failure path also sets errorMessage.
		 */
		protected BaseGsonBean uploadAvatar(String... params) {
			BaseGsonBean gsonBean = null;
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("id", "-168"));

			try {
				String result = netLib.chatSendImg(savedPath, data, new AvatarUploadProgressListener(this), "chemi_img.jpg", "userfile");
				Type type = new TypeToken<BaseGsonBean<UploadImage>>() {
				}.getType();
				BaseGsonBean<UploadImage> respond = new Gson().fromJson(result, type);
				if (respond == null) {
					errorMessage = "数据错误";
					return null;
				}
				if (!respond.isSuccess()) {
					errorMessage = respond.head.msg;
					return respond;
				}
				UploadImage uploadImage = respond.data;
				avatarUrl = uploadImage.url;
				// Runs only after a successful upload, so avatarUrl is always set before it is
				// sent.
				gsonBean = netLib.setHeader(avatarUrl);
				if (gsonBean == null) {
					errorMessage = "数据错误";
					return respond;
				}
				if (!gsonBean.isSuccess()) {
					errorMessage = gsonBean.head.msg;
					return respond;
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = "网络错误";
				gsonBean = null;
			}
			return gsonBean;
		}

		protected void handleUploadResult(BaseGsonBean gsonBean) {
			super.onPostExecute(gsonBean);
			// Success is decided by the absence of an error message, not by the returned bean,
			// which may be null or a failed upload response.
			if (!TextUtils.isEmpty(errorMessage)) {
				showToast(errorMessage);
			} else {
				showToast("修改成功");
				UserInfo user = UserSession.getUser();
				user.img = avatarUrl;
				UserSession.saveUser(user);
				// The caller receives the new avatar URL as the result intent's action string, not
				// as an extra.
				setResult(RESULT_OK, new Intent().setAction(avatarUrl));
				finish();
			}
		}
	}

}
