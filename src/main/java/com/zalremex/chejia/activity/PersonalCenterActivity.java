/*
 * Shows the signed-in user's profile and sends taps on its rows to the editors. The BaseActivity
 * init steps set the layout, bind the views and build the avatar options and picker; onResume then
 * refills every field from UserSession each time the screen comes back, so names and signs saved
 * by the editor screens appear without a result being passed back.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.ImagePicker;
import com.zalremex.chejia.util.UserSession;

/**
 * The signed-in user's page (opened from the side menu header): avatar, name, sign and phone. The
 * avatar is changed through ImagePicker and CropHeaderActivity (request 120), the name through
 * ResetNameActivity and the sign through ResetTagsActivity; onResume shows what they saved.
 */
public class PersonalCenterActivity extends BaseActivity {

	/**
	 * Request code handed to the picker; the cropped avatar comes back under 120, not under this
	 * value.
	 */
	private static final int PICK_IMAGE = 121;

	private ImagePicker imagePicker;
	private ImageView headerImage;
	private TextView nameText;
	private TextView signText;
	private TextView phoneText;
	private DisplayImageOptions headerOptions;
	/**
	 * Refreshed in each onResume; the click handler reads its name and sign.
	 */
	private UserInfo user;

	@Override
	public void initView() {
		setContentView(R.layout.personal_center);
	}

	@Override
	public void onIntentData(Intent intent) {
	}

	@Override
	public void initListener() {
		headerImage = findImageView(R.id.pc_header_img);
		nameText = findTextView(R.id.pc_name);
		signText = findTextView(R.id.pc_sign);
		phoneText = findTextView(R.id.pc_phone);
		findViewById(R.id.pc_header_layout).setOnClickListener(this);
		findViewById(R.id.pc_name_layout).setOnClickListener(this);
		findViewById(R.id.pc_sign_layout).setOnClickListener(this);
	}

	@Override
	public void initData() {
		headerOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.pc_default_header).showImageForEmptyUri(R.drawable.pc_default_header)
				.showImageOnFail(R.drawable.pc_default_header).build();
		imagePicker = new ImagePicker(this, new PersonalCenterHeaderListener(this));
		imagePicker.setMaxImageSide(640);
	}

	@Override
	protected void onResume() {
		super.onResume();
		user = UserSession.getUser();
		// A signed-out session closes the page, so the rows never read a null user.
		if (user == null) {
			finish();
			return;
		}
		imageLoader.displayImage(user.img, headerImage, headerOptions);
		// With no name the phone number stands in, and an empty sign shows a placeholder string.
		nameText.setText(TextUtils.isEmpty(user.name) ? user.getPn() : user.name);
		signText.setText(TextUtils.isEmpty(user.getSign()) ? getString(R.string.account_sign_empty) : user.getSign());
		phoneText.setText(user.getPn());
	}

	@Override
	public void onClickById(int id) {
		switch (id) {
		case R.id.pc_header_layout:
			imagePicker.showPicker(PICK_IMAGE);
			break;
		case R.id.pc_name_layout:
			// A null name is sent as an empty string; the sign is sent as it is.
			startActivity(new Intent(this, ResetNameActivity.class).putExtra("_EXTRA",
					user.name == null ? "" : user.name));
			break;
		case R.id.pc_sign_layout:
			startActivity(new Intent(this, ResetTagsActivity.class).putExtra("_EXTRA", user.getSign()));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker is given every result before the avatar check below.
		imagePicker.onActivityResult(requestCode, resultCode, data);
		// CropHeaderActivity hands the new avatar URL back as the Intent's action.
		if (requestCode == 120 && resultCode == RESULT_OK && data != null) {
			imageLoader.displayImage(data.getAction(), headerImage, headerOptions);
		}
	}
}
