package com.zalremex.chejia.util;

import android.view.View;

/**
 * A tap anywhere on the tip closes it.
 */
class HelpTipClickListener implements View.OnClickListener {
	final HelpTipUtil tip;

	HelpTipClickListener(HelpTipUtil tip) {
		this.tip = tip;
	}

	@Override
	public void onClick(View v) {
		tip.dismiss();
	}
}
