/*
 * Opens a tapped rate history row. For type 0 it passes the whole RateResult to
 * RateResultActivity. For any other type it copies the url and photo into a new DetailResultBean
 * and sends that to RateDetailResultActivity.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.activity.RateDetailResultActivity;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.DetailResultBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.view.SwipeItemClickListener;

class RateHistoryItemClickListener extends SwipeItemClickListener
{
	final TabRateHistoryFragment fragment;

	RateHistoryItemClickListener(TabRateHistoryFragment historyFragment)
	{
		this.fragment = historyFragment;
	}

	@Override
	public void onItemClick(int position)
	{
		// position - 1 skips the list's leading row, so position 1 reads adapter item 0.
		RateResult result = (RateResult) this.fragment.historyAdapter.getItem(position - 1);
		if (this.fragment.type == 0)
		{
			Intent intent = new Intent(this.fragment.getActivity(), RateResultActivity.class);
			intent.putExtra(Constants.typeCar, result);
			this.fragment.startActivity(intent);
		}
		else
		{
			// Only url and photo are copied, so the other RateResult fields do not reach the
			// detail screen.
			DetailResultBean detail = new DetailResultBean();
			detail.url = result.url;
			detail.photo = result.photo;
			Intent intent = new Intent(this.fragment.getActivity(), RateDetailResultActivity.class);
			intent.putExtra("_EXTRA", detail);
			this.fragment.startActivity(intent);
		}

	}
}
