package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;

/**
 * The help-buy process, one step at a time; the host's next button moves on through
 * showNextStep(), and the last step leads back to the first.
 */
public class HelpBuyProcessFragment extends BaseFragment {
	private ViewFlipper steps;

	@Override
	public void parseArguments(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.help_buy_process);
	}

	@Override
	public void initListeners() {
		steps = (ViewFlipper) findViewInRoot(R.id.help_buy_steps);
	}

	@Override
	public void initFragmentData() {
	}

	/**
	 * Shows the next step.
	 */
	public void showNextStep() {
		if (steps != null) {
			steps.showNext();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
