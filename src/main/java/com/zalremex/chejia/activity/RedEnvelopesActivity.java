/*
 * Opens a red envelope behind a flip animation. A tap disables the open button, starts the first
 * quarter turn and starts a RedEnvelopeOpener with the signed-in user's pn value. Success
 * (initIntent) and failure (onFailure) are posted through the handler made in initData. The
 * animation listeners, the pre-draw listener and the runnables each receive this activity.
 * prepareAnimations reads the button's measured size, so it must run after layout.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.redenvelope.RedEnvelopeOpener;
import com.zalremex.chejia.util.Rotate3dAnimation;
import com.zalremex.chejia.util.UserSession;

public class RedEnvelopesActivity extends BaseActivity implements RedEnvelopeOpener.OpenCallback {

	/**
	 * Reset to false on every open tap.
	 */
	boolean outcomeIn = false;
	ImageView openButton;
	private Animation firstAnim;
	Animation secondAnim;
	Animation thirdAnim;

	Animation.AnimationListener firstListener = new FirstAnimListener(this);
	Animation.AnimationListener secondListener = new SecondAnimListener(this);
	Animation.AnimationListener thirdListener = new ThirdAnimListener(this);

	private Handler handler;
	private ViewTreeObserver.OnPreDrawListener preDrawListener = new LayoutReadyListener(
			this);
	private RedEnvelopeOpener envelopeTask;

	@Override
	public void initView() {
		setContentView(R.layout.read_envelopes_activity);
	}

	@Override
	public void onIntentData(Intent intent) {
	}

	@Override
	public void initListener() {
		openButton = findImageView(R.id.red_envelopes_open);

		openButton.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// initIntent and onFailure post through this handler, so they rely on initData having run
		// first.
		handler = new Handler();

		// The pre-draw listener fires once the window is laid out, when the button has its final
		// width and height.
		getWindow().getDecorView().getViewTreeObserver()
				.addOnPreDrawListener(preDrawListener);

	}

	@Override
	public void onClickById(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.red_envelopes_open:
			outcomeIn = false;
			// Blocks further taps while the envelope is being opened.
			openButton.setClickable(false);

			startOpening();
			break;
		}
	}

	private void startOpening() {
		openButton.startAnimation(firstAnim);

		envelopeTask = RedEnvelopeOpener.create(this, this, ""
				+ UserSession.getUser().getPn());
		envelopeTask.start();
	}

	/**
	 * Builds three rotations about the button's centre: 0→90 in 500 ms, 90→270 in 1000 ms and
	 * 270→450 in 1000 ms. fillAfter holds each end pose, and each animation reports to its own
	 * listener.
	 */
	final void prepareAnimations() {
		float cx = openButton.getWidth() / 2f;
		float cy = openButton.getHeight() / 2f;
		firstAnim = new Rotate3dAnimation(0, 90, cx, cy, 0, true);
		firstAnim.setDuration(500);
		firstAnim.setFillAfter(true);
		firstAnim.setInterpolator(new LinearInterpolator());
		firstAnim.setAnimationListener(firstListener);

		secondAnim = new Rotate3dAnimation(90, 270, cx, cy, 0, true);
		secondAnim.setDuration(1000);
		secondAnim.setFillAfter(true);
		secondAnim.setInterpolator(new LinearInterpolator());
		secondAnim.setAnimationListener(secondListener);

		thirdAnim = new Rotate3dAnimation(270, 450, cx, cy, 0, true);
		thirdAnim.setDuration(1000);
		thirdAnim.setFillAfter(true);
		thirdAnim.setInterpolator(new LinearInterpolator());
		thirdAnim.setAnimationListener(thirdListener);
	}

	/**
	 * The opener's success callback. Posting moves the follow-up onto the handler's thread.
	 */
	@Override
	public void initIntent() {
		handler.post(new StopFlipRunnable(this));
	}

	@Override
	public void onFailure(String failureMsg) {
		handler.post(new OpenFailedRunnable(this, failureMsg));

	}

}
