/*
 * Shows an overlay of up to three choice panels (buy, sell and one more, shown only when the type
 * is positive) that slide into place after the window attaches and slide back out on back or
 * background tap. The type and an optional RateResult come in through the intent and decide which
 * panels exist and what the third button carries. Buy and sell open CarSourceReleaseActivity with
 * type 0 or 1. The third button stores the rate result, finishes every activity but
 * MainTabActivity and returns there.
 */
package com.zalremex.chejia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.RateResultStore;
import com.zalremex.chejia.util.ScreenUtil;

import java.io.Serializable;

public class ChooseBuySellActivity extends BaseActivity {
	protected TranslateAnimation animation;
	Animation.AnimationListener animationListener = new EmptyAnimListener(this);
	private RateResult rateResult;
	TranslateAnimation slideAnim;
	Interpolator interpolator;

	private int type;

	/**
	 * Adds the rate result under "rate_result", the key onIntentData reads back with
	 * getSerializableExtra and casts to RateResult.
	 */
	public static Intent createIntentWithRate(Context context, int type, RateResult rateResult) {
		Intent intent = createIntent(context, type);
		intent.putExtra("rate_result", rateResult);
		return intent;
	}

	public static Intent createIntent(Context context, int type) {
		Intent intent = new Intent();
		intent.putExtra("_TYPE", type);
		intent.setClass(context, ChooseBuySellActivity.class);
		return intent;
	}

	@Override
	public void initView() {
		setContentView(R.layout.buy_shell_show);
	}

	@Override
	public void onIntentData(Intent intent) {
		// A missing "_TYPE" extra gives 0, which hides the third panel and skips its animations.
		type = intent.getIntExtra("_TYPE", 0);
		Serializable obj = intent.getSerializableExtra("rate_result");
		if (obj != null) {
			rateResult = (RateResult) obj;
		}
	}

	private View bgView;
	View buyView, sellView, apprView;

	@Override
	public void initListener() {
		bgView = findViewById(R.id.bg);
		bgView.setOnClickListener(this);
		buyView = findViewById(R.id.buy);
		buyView.setVisibility(View.INVISIBLE);
		sellView = findViewById(R.id.sell);
		sellView.setVisibility(View.INVISIBLE);
		apprView = findViewById(R.id.appr);
		// INVISIBLE keeps the panel in the layout so it can be animated in later. GONE removes it
		// entirely, which is why the show and hide paths also check type > 0.
		if (type > 0) {
			apprView.setVisibility(View.INVISIBLE);
		} else {
			apprView.setVisibility(View.GONE);
		}
		findViewById(R.id.buy_btn).setOnClickListener(this);
		findViewById(R.id.sell_btn).setOnClickListener(this);
		findViewById(R.id.appr_btn).setOnClickListener(this);
	}

	int slideStartY;
	float slideDistance;

	@Override
	public void initData() {
		// Panels start below the screen middle and end above their layout spot. Example:
		// screenHeight 1280 and density 2 give a start of 640 + 160 = 800 px and an end offset of
		// -200 px.
		slideStartY = (int) (ScreenUtil.screenHeight / 2 + 80 * ScreenUtil.density);
		slideDistance = -100 * ScreenUtil.density;
	}

	@Override
	public void onClickById(int id) {
		switch (id) {
		case R.id.bg:
			hidePanels();
			break;
		case R.id.buy_btn:
			// The intent variable declared here is reused by the later cases, since a switch
			// shares one scope.
			Intent intent = new Intent(ChooseBuySellActivity.this, CarSourceReleaseActivity.class);
			intent.putExtra("_TYPE", 0);
			startActivity(intent);
			break;
		case R.id.sell_btn:
			intent = new Intent(ChooseBuySellActivity.this, CarSourceReleaseActivity.class);
			intent.putExtra("_TYPE", 1);
			startActivity(intent);
			break;
		case R.id.appr_btn:
			// The result is stored only when one was passed in; the jump back to MainTabActivity
			// happens either way.
			if (rateResult != null) {
				RateResultStore.save(rateResult);
			}
			// Other activities are finished by class name before MainTabActivity is started with
			// CLEAR_TOP, so the user lands on the existing main tab.
			ActivityStack.getInstance().finishAllExcept(MainTabActivity.class.getName());
			intent = new Intent(ChooseBuySellActivity.this, MainTabActivity.class);
			intent.putExtra("_TYPE", 291);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

	private TranslateAnimation slideDownAnim, slideUpAnim;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		showPanels();
	}

	// Shows the option panels one after another
	private void showPanels() {
		// Each panel starts 100 ms after the previous one.
		new Handler().postDelayed(new SlideDownBuyRunnable(this), 300);
		new Handler().postDelayed(new SlideDownSellRunnable(this), 400);
		if (type > 0)
			new Handler().postDelayed(new SlideDownApprRunnable(this), 500);
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so the back key never finishes the activity directly; it only
		// starts the staggered slide-up of each visible panel.
		new Handler().postDelayed(new SlideUpBuyRunnable(this), 100);
		new Handler().postDelayed(new SlideUpSellRunnable(this), 200);
		if (type > 0)
			new Handler().postDelayed(new SlideUpApprRunnable(this), 300);
	}

	protected void slideUp(View view) {
		// Any running slide-down is cancelled first so the two animations cannot overlap on one
		// view.
		view.clearAnimation();
		slideUpAnim = new TranslateAnimation(0, 0, 0, slideDistance);
		slideUpAnim.setDuration(400);
		// fillAfter keeps the view at its end offset, because the translation moves only the
		// drawing and not the layout position.
		slideUpAnim.setFillAfter(true);
		interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
		slideUpAnim.setInterpolator(interpolator);
		slideUpAnim.setAnimationListener(new SlideUpEndListener(this, view));
		view.startAnimation(slideUpAnim);
	}

	void slideDown(View view) {
		slideDownAnim = new TranslateAnimation(0, 0, slideStartY, slideDistance);
		slideDownAnim.setDuration(400);
		slideDownAnim.setFillAfter(true);
		interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
		slideDownAnim.setInterpolator(interpolator);
		slideDownAnim.setAnimationListener(new SlideDownStartListener(this, view));
		view.startAnimation(slideDownAnim);
	}

	private void hidePanels() {
		// A tap on the background behaves exactly like the back key.
		onBackPressed();
	}
}
