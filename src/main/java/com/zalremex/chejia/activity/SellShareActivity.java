/*
 * Presents a car valuation for sharing: it shows the RateResult passed under Constants.typeCar,
 * lets the user change the price in 0.1 steps or type it after a long press, and manages extra
 * photos through AddPictureLayout. A share tap records its target in shareType, then either shares
 * at once or first requests a share url. The getShareUrl reply stores the url and runs doShare
 * with the saved target. needUrl and pictureLayout.imagesChanged mark a changed price or changed
 * photos so that a new url is fetched. Activity results go to the Sina helper and to the picture
 * layout.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.AddPictureItem;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.bean.ShareUrl;
import com.zalremex.chejia.share.QqShareHelper;
import com.zalremex.chejia.share.SinaShare;
import com.zalremex.chejia.share.WeChatShare;
import com.zalremex.chejia.util.LogUtil;
import com.zalremex.chejia.view.AddPictureLayout;
import com.zalremex.chejia.view.TouchEdit;
import com.zalremex.chejia.view.UploadImageView;

public class SellShareActivity extends BaseActivity {

	private RateResult rateResult;
	private TextView nameText, dateText; 
	private TextView addHint, minusHint;
	private TextSwitcher priceSwitcher; 
	private TranslateAnimation slideInAnim, slideOutBottomAnim, slideOutTopAnim, popInAnim;
	private Animation slideInTopAnim;
	/**
	 * Duration in ms given to the four price-switch animations in loadAnimations.
	 */
	private final long animDuration = 300;
	/**
	 * Compared in onActivityResult, where a parameter of the same name shadows it, hence
	 * this.requestCode there.
	 */
	protected final int requestCode = 110;
	AlphaAnimation fadeAnim;
	private ShareUrl shareUrl;
	private SinaShare sinaShare;
	private AddPictureLayout pictureLayout;
	private View imgFailLayout;
	private TextView failText;
	private View retryView;
	
	protected UploadImageView uploadView;
	
	/**
	 * Set by the price buttons so the next share requests a url carrying the new price; cleared
	 * when a getShareUrl reply arrives.
	 */
	private boolean needUrl;
	
	/**
	 * Share targets for the switch in doShare; the weixin_friends button uses the bare literal 12
	 * instead of a constant.
	 */
	private final int typeWeixin = 0;
	private final int typeSina = 10;
	private final int typeQq = 11;
	private int shareType;
	/**
	 * Price shown in the switcher and sent with getShareUrl; it starts from rateResult.sharePrice
	 * and changes with the buttons or typed text.
	 */
	float sharePrice = 0.0f;

	@Override
	public void initView() {
		setContentView(R.layout.share_sell);
	}

	@Override
	public void onIntentData(Intent intent) {
		rateResult = (RateResult) intent.getSerializableExtra(Constants.typeCar);
	}

	@Override
	public void initListener() {
		nameText = (TextView) findViewById(R.id.rate_result_name);
		dateText = (TextView) findViewById(R.id.rate_result_date_miles);
		priceSwitcher = (TextSwitcher) findViewById(R.id.share_price_text);
		minusHint = (TextView) findViewById(R.id.share_1000_jian_text);
		// Both hints start invisible, and showPopUp shows one only for its slide and fade.
		minusHint.setVisibility(View.INVISIBLE);
		addHint = (TextView) findViewById(R.id.share_1000_add_text);
		addHint.setVisibility(View.INVISIBLE);
		findViewById(R.id.share_1000_btn_add).setOnClickListener(this);
		findViewById(R.id.share_1000_jian).setOnClickListener(this);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_weixin_friends).setOnClickListener(this);
		pictureLayout = (AddPictureLayout) findViewById(R.id.share_add_img);
		imgFailLayout = findViewById(R.id.share_sell_img_faild_layout);
		failText = (TextView) findViewById(R.id.share_sell_img_faild_text);	
		retryView = findViewById(R.id.share_sell_img_faild_retry);
	}

	@Override
	public void initData() {
		showRateResult();
		setupPictures();
		bindLongClick();
	}

	private void showRateResult() {
		if (rateResult != null) {
			nameText.setText(rateResult.car);
			try {
				// If has_run is null, trim throws; the catch prints the trace and the date text
				// keeps its layout value.
				dateText.setText("上牌时间:" + rateResult.shangpan_time + "\n" + rateResult.has_run.trim() + "万公里|" + rateResult.city);
			} catch (Exception e) {
				e.printStackTrace();
			}
			displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
					.showImageOnLoading(R.drawable.sub_default_img).showImageForEmptyUri(R.drawable.sub_default_img)
					.showImageOnFail(R.drawable.sub_default_img).cacheOnDisk(true).build();
			imageLoader.displayImage(rateResult.photo, (ImageView) findViewById(R.id.rate_result_img), displayOptions);
			
			sharePrice = rateResult.sharePrice;
			priceSwitcher.setText(sharePrice +"");
		}
	}

	private void bindLongClick() {
		findViewById(R.id.share_sell_price_layout).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so it is not also handled as a click.
				enablePriceEdit();
				return true;
			}
		});
	}

	// Makes the price text editable
	protected void enablePriceEdit() {
		// The TextSwitcher alternates between its two TouchEdit children, so both are enabled
		// because either may be showing after the next switch.
		TouchEdit left = (TouchEdit) priceSwitcher.getChildAt(0);
		TouchEdit right = (TouchEdit) priceSwitcher.getChildAt(1);
		enableEdit(left);
		enableEdit(right);
		priceSwitcher.requestFocus();
		// Moves the cursor to the end of whichever child is showing now.
		EditText editText = (EditText) priceSwitcher.getChildAt(priceSwitcher.getDisplayedChild());
		editText.setSelection(editText.getText().toString().length());
	}

	private void enableEdit(EditText edit) {
		edit.setEnabled(true);
		edit.setCursorVisible(true);
		// The watcher copies typed numbers into sharePrice.
		edit.addTextChangedListener(priceWatcher);
	}
	
	/**
	 * Called at the start of every click, so any button tap ends price editing; the text watcher
	 * stays attached.
	 */
	private void disableEdit() {
		TouchEdit left = (TouchEdit) priceSwitcher.getChildAt(0);
		left.setEnabled(false);
		TouchEdit right = (TouchEdit) priceSwitcher.getChildAt(1);
		right.setEnabled(false);
		left.setCursorVisible(false);
		right.setCursorVisible(false);
	}

	private void setupPictures() {
		if (rateResult != null) { 
			pictureLayout.setOnItemClick(new AddPictureLayout.OnItemClick() {
				@Override
				public void onClick(AddPictureItem data) {
					// Tapping the add tile clears imagesChanged, and tapping an existing image
					// sets it so the next share fetches a new url.
					if(data.isAddView()) {
						pictureLayout.imagesChanged = false;
					} else {
						pictureLayout.imagesChanged = true;
					}
				}
			});
			retryView.setOnClickListener(this);
			// A failed upload shows the retry view, whose tap reaches onClickById and calls
			// pictureLayout.retry; starting an upload hides it again.
			pictureLayout.init(this, rateResult.id, new AddPictureLayout.UploadListener() {
				
				@Override
				public void failed(AddPictureItem data) {
					retryView.setVisibility(View.VISIBLE);
					pictureLayout.imagesChanged = false;
				}
				
				@Override
				public void beginUpload(AddPictureItem data) {
					retryView.setVisibility(View.GONE);
					pictureLayout.imagesChanged = false;
				}
			});
		}
	}

	private TextWatcher priceWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// Text that is not a number, such as an empty field or a lone ".", leaves
				// sharePrice unchanged.
				sharePrice = Float.parseFloat(s.toString());
			}catch(Exception exception) {
				
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Slides the hint in from the bottom over 300 ms, then fades it out over 500 ms and hides it.
	 * The fade starts from the slide's end callback, so the two run in sequence.
	 */
	public void showPopUp(final View view) {
		addHint.clearAnimation();
		popInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(self, R.anim.slide_in_from_bottom);
		popInAnim.setDuration(300);
		popInAnim.setInterpolator(this, android.R.anim.decelerate_interpolator);
		fadeAnim = new AlphaAnimation(1.0f, 0.0f);
		fadeAnim.setDuration(500);

		// The view is made visible first, because an invisible view does not draw its animation.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(popInAnim);

		popInAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.startAnimation(fadeAnim);
			}
		});

		fadeAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Reloads all four animations on every price tap, so each switch gets fresh instances with
	 * animDuration applied.
	 */
	private void loadAnimations() {
		slideInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(self, R.anim.slide_in_from_bottom);
		slideInAnim.setDuration(animDuration);
		slideInAnim.setInterpolator(this, android.R.anim.decelerate_interpolator);
		
		slideOutBottomAnim = (TranslateAnimation) AnimationUtils.loadAnimation(self, R.anim.slide_out_to_bottom);
		slideOutBottomAnim.setDuration(animDuration);
		slideOutBottomAnim.setInterpolator(this, android.R.anim.decelerate_interpolator);
		
		slideOutTopAnim = (TranslateAnimation) AnimationUtils.loadAnimation(self, R.anim.slide_out_to_top);
		slideOutTopAnim.setDuration(animDuration);
		slideOutTopAnim.setInterpolator(this, android.R.anim.decelerate_interpolator);
		
		slideInTopAnim = AnimationUtils.loadAnimation(self, R.anim.slide_in_from_top);
		slideInTopAnim.setDuration(animDuration);
		slideInTopAnim.setInterpolator(this, android.R.anim.decelerate_interpolator);

	}

	@Override
	public void onClickById(int id) {
		disableEdit();
		switch (id) {
		case R.id.share_weixin:
			shareType = typeWeixin;
			// fetchShareUrl returns true only when the cached url can be used; otherwise the share
			// runs later from onDataLoaded.
			if (fetchShareUrl())  
				doShare();
			break;
		case R.id.share_weixin_friends:
			// doShare's case 12 routes this target to shareToWeChatScene.
			shareType = 12;
			if (fetchShareUrl())
				doShare();
			break;
		case R.id.share_sina:
			shareType = typeSina;
			if (fetchShareUrl()) 
				doShare();
			break;
		case R.id.share_qq:
			shareType = typeQq;
			if (fetchShareUrl()) 
				doShare();
			break;
		case R.id.share_1000_jian:
			// Each price button marks the url stale before it changes the price.
			needUrl = true;
			decreasePrice();
			break;
		case R.id.share_1000_btn_add:
			needUrl = true;
			increasePrice();
			break;
		case R.id.share_sell_img_faild_retry:
			pictureLayout.retry();
			break;			
		}
	}

	private void doShare() {
		// Uses the first added photo when there is one, otherwise the valuation photo.
		String image = getShareImage();
		String title = nameText.getText().toString();
		String content = "我有一辆" + nameText.getText() + "要卖，" + rateResult.shangpan_time + "上牌，行驶了" + rateResult.has_run
				+ "万公里。车的基本情况及价格见：";
		String url = shareUrl.url;
		switch (shareType) {
		case typeWeixin:
			// WeChat and QQ get the url appended to the text, while Sina gets the text and url
			// separately with the valuation photo.
			WeChatShare.shareToWeChat(this, image, title, content+url, url);
			break;
		case typeSina:
			sinaShare = new SinaShare(this);
			sinaShare.share(title, content, rateResult.photo, url);
			break;
		case typeQq:
			QqShareHelper.shareToQq(this, title, content+url, url, rateResult.photo);
			break;
		case 12:
			WeChatShare.shareToWeChatScene(this, image, title, content+url, url, false);
			break;
		}
		// Clearing the url means the next share tap finds it null and requests a fresh one.
		shareUrl = null;
	}
	
	private String getShareImage() {
		String imgStr = pictureLayout.getFirstImg();
		return TextUtils.isEmpty(imgStr) ? rateResult.photo : imgStr;
	}

	// Returns true when the current share url can be used; otherwise requests a new one
	private boolean fetchShareUrl() { 
		// A new url is requested when none is cached, the photos changed or the price changed. The
		// request sends the rate id, the price as text and the image ids joined with "|".
		if (shareUrl == null || pictureLayout.imagesChanged || needUrl) {
			new HttpRequestTask(this, "getShareUrl").execute(rateResult.id, sharePrice + "", pictureLayout.joinImageIds("|"));
			return false;
		}
		return true;
	}


	@Override
	public void onDataLoaded(BaseGsonBean data, String methodName) {
		if ("getShareUrl".equals(methodName)) {
			// Both flags are cleared before sharing, so the url just received counts as current.
			needUrl = false;
			pictureLayout.imagesChanged = false;
			shareUrl = (ShareUrl) data.data;
			LogUtil.log(shareUrl.url);
			doShare();
		}
	}

	private void increasePrice() {
		loadAnimations();
		showPopUp(addHint);
		// Adds 0.1 and rounds to two decimals: 12.34 becomes 12.44, times 100 gives 1244.0, plus
		// 0.5 gives 1244.5, truncation gives 1244, and dividing by 100 gives 12.44. The +0.5 keeps
		// a float result such as 1243.9999 from truncating to 1243.
		sharePrice = (int) ((sharePrice + 0.1f) * 100 + 0.5) / 100.0f;
		// Going up moves the new text in from the bottom and the old text out the top;
		// decreasePrice uses the opposite pair.
		priceSwitcher.setInAnimation(slideInAnim);
		priceSwitcher.setOutAnimation(slideOutTopAnim);
		priceSwitcher.setText(sharePrice + "");
	}

	private void decreasePrice() {
		loadAnimations();
		priceSwitcher.setInAnimation(slideInTopAnim);
		priceSwitcher.setOutAnimation(slideOutBottomAnim);
		// The price drops only while the result stays above zero: at 0.05, 0.05 - 0.1 is negative,
		// so nothing changes and no hint shows.
		if (sharePrice - 0.1 > 0) {
			showPopUp(minusHint);
			sharePrice = (int) ((sharePrice - 0.1f) * 100 + 0.5f) / 100.0f;
			priceSwitcher.setText(sharePrice + "");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Sina gets the result first inside its own try, so a failure there does not keep super or
		// the picture layout from seeing the result.
		try {
			if (sinaShare != null) {
				sinaShare.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
		pictureLayout.onActivityResult(requestCode, resultCode, data);	
		// Only an OK result for request code 110 removes uploadView from the picture layout.
		if(resultCode == RESULT_OK && requestCode == this.requestCode) {
			pictureLayout.delete(uploadView);
		}
	}
	
	@Override
	protected void onDestroy() {
		if(pictureLayout != null)
			pictureLayout.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The picture layout is paused after super.onPause, but destroyed before super.onDestroy.
		if(pictureLayout != null)
			pictureLayout.pause();
	}

}
