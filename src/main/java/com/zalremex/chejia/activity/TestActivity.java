/*
 * Plays a three-stage 3D flip on a red-envelope image when it is tapped. The stages depend on the
 * image's measured size, so a pre-draw listener on the decor view holds this activity and is the
 * path to prepareAnimations once layout is known. Each stage carries its own listener object,
 * which also holds this activity. The stages turn 0→90 in 500 ms, 90→270 in 1000 ms and 270→450 in
 * 1000 ms, 2.5 s in all.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.util.Rotate3dAnimation;

public class TestActivity extends BaseActivity {

	private Animation firstAnim;
	Animation secondAnim, thirdAnim;

	ImageView envelope;

	Animation.AnimationListener firstListener = new FirstFlipListener(this);
	Animation.AnimationListener secondListener = new SecondFlipListener(this);
	Animation.AnimationListener thirdListener = new ThirdFlipListener(this);

	@Override
	public void initView() {
		setContentView(R.layout.read_envelopes_activity);
	}

	@Override
	public void onIntentData(Intent intent) {
	}

	@Override
	public void initListener() {

		getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		envelope = findImageView(R.id.red_envelopes_open);
		envelope.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClickById(int id) {

		// Any click starts the first stage, whatever the id; the envelope is the only view given
		// this listener.
		envelope.startAnimation(firstAnim);
	}

	private ViewTreeObserver.OnPreDrawListener preDrawListener = new PreDrawListener(this);

	// builds the three flip stages around the center of the envelope
	final void prepareAnimations() {

		// The pivot is the view's center; for example, a 300×400 px image pivots at (150, 200).
		float centerX = envelope.getWidth() / 2.0f;
		float centerY = envelope.getHeight() / 2.0f;

		firstAnim = new Rotate3dAnimation(0, 90, centerX, centerY, 0, true);
		firstAnim.setDuration(500);
		// Fill-after keeps each stage's end angle, so the view stays edge-on at 90 or 270 between
		// stages.
		firstAnim.setFillAfter(true);
		firstAnim.setInterpolator(new LinearInterpolator());
		firstAnim.setAnimationListener(firstListener);

		secondAnim = new Rotate3dAnimation(90, 270, centerX, centerY, 0, true);
		secondAnim.setDuration(1000);
		secondAnim.setFillAfter(true);
		secondAnim.setInterpolator(new LinearInterpolator());
		secondAnim.setAnimationListener(secondListener);

		// 450 is 90 plus a full turn, so the last stage also ends edge-on.
		thirdAnim = new Rotate3dAnimation(270, 450, centerX, centerY, 0, true);
		thirdAnim.setDuration(1000);
		thirdAnim.setFillAfter(true);
		thirdAnim.setInterpolator(new LinearInterpolator());
		thirdAnim.setAnimationListener(thirdListener);
	}

}
