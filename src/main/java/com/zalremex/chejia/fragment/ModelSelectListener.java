package com.zalremex.chejia.fragment;

import android.app.Activity;
import android.content.Intent;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.activity.CarBrandFilterActivity;
import com.zalremex.chejia.adapter.CarBrandAdapter;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.util.LocalDbUtils;

import java.io.Serializable;

/**
 * Returns the tapped model to the picker's caller: RESULT_OK, the bean under Constants.typeCar and
 * its full name as the Intent action. The picker's state is kept, so that it opens where it was.
 */
class ModelSelectListener implements CarBrandAdapter.OnBrandSelectedListener {
    final SelectCarFragment fragment;

    ModelSelectListener(SelectCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBrandSelected(CarBrandBean model) {
        SelectCarFragment.savedState = fragment.getFragmentManager().saveFragmentInstanceState(fragment);
        Intent data = new Intent(LocalDbUtils.getCarFullName(model.id));
        data.putExtra(Constants.typeCar, (Serializable) model);
        Activity activity = fragment.getActivity();
        activity.setResult(Activity.RESULT_OK, data);
        ((CarBrandFilterActivity) activity).finishWithSlideOut();
    }
}
