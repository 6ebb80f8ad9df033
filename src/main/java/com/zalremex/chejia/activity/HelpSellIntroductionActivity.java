/*
 * Static introduction page for the help-sell service: it sizes its image to the screen when set up
 * and closes with a slide-down animation on back.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.widget.LinearLayout;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.util.ScreenUtil;

/*
* 帮忙卖车介绍
*/
public class HelpSellIntroductionActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.help_sell_introduction);
	}

	@Override
	public void onIntentData(Intent intent) {
	}

	@Override
	public void initListener() {
		// The width is the screen width minus 20 density-scaled units; for example, 1080 px at
		// density 3 gives 1020.
		int imgWidth = (int) (ScreenUtil.screenWidth - 20 * ScreenUtil.density);
		// keep the image's aspect ratio
		int imgHeight = (int) (imgWidth * 1.3435185185185186);
		findViewById(R.id.help_sell_img).setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgHeight));
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClickById(int id) {
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.still, R.anim.push_down_out);
	}
}
