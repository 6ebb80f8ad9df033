/*
 * Opens RateResultActivity for a tapped row of the fragment's appraisal history list, passing that
 * row bean's info as an extra.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.ApprRateHistoryBean;

class ApprDetailItemClickListener implements AdapterView.OnItemClickListener {
    final ApprDetailHistoryFragment fragment;

    ApprDetailItemClickListener(ApprDetailHistoryFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.fragment.getActivity(), RateResultActivity.class);
        // The list view's position runs one ahead of the adapter index, so tapping position 1
        // reads adapter item 0, and position 0 would ask for item -1.
        ApprRateHistoryBean bean = (ApprRateHistoryBean) this.fragment.listAdapter.getItem(position - 1);
        // Only the bean's info is sent, under Constants.typeCar, with _TYPE fixed at 1.
        intent.putExtra(Constants.typeCar, bean.info);
        intent.putExtra("_TYPE", 1);
        this.fragment.startActivity(intent);
    }
}
