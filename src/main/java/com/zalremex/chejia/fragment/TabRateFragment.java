/*
 * Collects the inputs for a car price estimate through a RateInputView and checks them when the
 * start button is pressed. If the inputs match the last result, that result is reopened; otherwise
 * a RateTask asks the server. On success, the task fills the result back into the inputs, stores
 * it locally without its url, and opens RateResultActivity with it.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.net.LoadingTask;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.DataCache;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.LogUtil;
import com.zalremex.chejia.util.RateInputView;
import com.zalremex.chejia.util.RateResultStore;
import com.zalremex.chejia.view.TipDialog;

public class TabRateFragment extends BaseFragment {

	private RateInputView carSelector;
	/**
	 * The last server result, compared with carSelector.buildResult() to detect unchanged inputs.
	 * Its url has already been cleared.
	 */
	public RateResult rateResult;

	@Override
	public void initViews() {
		setLayoutId(R.layout.tab_rate);
		
	}

	@Override
	public void initFragmentData() {
		// Must be created before any click or activity result arrives, since onClick and
		// onActivityResult use carSelector without a null check.
		carSelector = new RateInputView(findViewInRoot(R.id.car_select), this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_rate_start_rate:
			startRate();
			break;

		default:
			break;
		}
		
	}


	/**
	 * Checks the inputs in on-screen order and stops at the first missing one with a toast. Any
	 * other exception in here is only printed.
	 */
	private void startRate() {	
		try {
			if (TextUtils.isEmpty(carSelector.carBrandText.getText())) {		
				carSelector.showToast("请选择车型信息");					
				return;
			}
			if (TextUtils.isEmpty(carSelector.cityText.getText())) {
				carSelector.showToast("请选择所在城市");
				return;
			}
			if (TextUtils.isEmpty(carSelector.dateText.getText())) {
				carSelector.showToast("请选择上牌时间");
				return;
			}
			// Mileage must parse as a number above zero. Text that does not parse throws and lands
			// in the outer catch, which shows the same toast.
			if(TextUtils.isEmpty(carSelector.getMiles())
					|| Float.parseFloat(carSelector.getMiles()) <= 0) {
				carSelector.showToast("请输入正确的行驶里程");
				return;
			}
			if(null != rateResult && rateResult.equals(carSelector.buildResult())) { // 输入信息没有更新的情况,直接获取历史评估结果.
				openResult(rateResult);
				return;
			}			
			// 评估车价统计.
			try {
				com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "CHEMI_RATE_COUNT");
				com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "GUZHI_BTN_VALUATION");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The city is saved only when a new request is about to be sent, not when a stored
			// result is reopened.
			DataCache.saveLastRateCity(carSelector.selectedCity);
			// No parameters are passed, because loadRatePrice reads every input straight from
			// carSelector.
			new RateTask(getActivity(), true).execute(new String[0]);
		} catch (NumberFormatException e) {
			carSelector.showToast("请输入正确的行驶里程");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void parseArguments(Bundle savedInstanceState) {
		
	}

	@Override
	public void initListeners() {
		findViewInRoot(R.id.tab_rate_start_rate).setOnClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.log("onActivityResult");
		// Every activity result is forwarded without checking requestCode. carSelector receives
		// both codes and the data.
		carSelector.onCarBrandResult(requestCode, resultCode, data);
	}
	
	@Override
	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Loads the estimate off the UI thread. A non-null errorMessage after loading marks failure for
	 * handleRateResult.
	 */
	public class RateTask extends LoadingTask {

		public RateTask(Activity activity, boolean showDialog) {
			super(activity, showDialog);
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return loadRatePrice((String[])params);		
		}

		@Override
		protected void onPostExecute(Object result) {
			handleRateResult((BaseGsonBean<RateResult>)result);
		}
		
		protected BaseGsonBean<RateResult> loadRatePrice(String... args) {
			BaseGsonBean<RateResult> result = null;
			try {
				long time = System.currentTimeMillis();
				// Reads carSelector's fields on the background thread. The city id becomes a
				// string by concatenation.
				result = NetLib.getInstance().getRatePrice(carSelector.selectedCarBrand.id, carSelector.shangpanTime, carSelector.selectedCity.id + "", carSelector.getMiles());
				long endTime = System.currentTimeMillis() - time;
				// Pads the call to at least three seconds. A reply after 1200 ms sleeps 1800 ms
				// more; one taking 3500 ms returns at once.
				if (endTime < 3000) {
					SystemClock.sleep(3000 - endTime);
				}
				// Failure is signalled only through errorMessage. A null reply gets the
				// data-exception text, and an unsuccessful reply gets the server's head.msg.
				if (result == null) {
					errorMessage = getResources().getString(R.string.data_exception);
				} else if (!result.isSuccess()) {
					errorMessage = result.head.msg;
				} 
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = getResources().getString(R.string.net_exception);
			} 
			return result;
		}

		protected void handleRateResult(BaseGsonBean<RateResult> result) {
			// Calls LoadingTask's own onPostExecute first, because this class's override routes
			// straight here and would otherwise skip it.
			super.onPostExecute(result);
			if (errorMessage != null) { // 于服务器通信异常
				TabRateFragment.this.showToast(errorMessage);
			} else { // 获取服务器给的对象
				// Reached only when errorMessage is null, which in loadRatePrice means result was
				// non-null and successful.
				RateResult rr = result.data;
				if (rr == null) {
					TipDialog.show(TabRateFragment.this.getActivity(), "您评估的车型太罕见了，换一辆车吧!");
				} else {
					carSelector.fillInto(rr); // 填充值.
					// rateResult and rr are the same object, so clearing url on the next line also
					// clears it on rateResult.
					rateResult = rr;
					rr.url = null; // 不缓存具体评估地址
					LocalDbUtils.saveRateResult(rr);
					RateResultStore.save(rr);
					openResult(rr);
				}
			}
		}
	}
	
	/**
	 * Passes the result as an Intent extra under Constants.typeCar. getActivity() must not be null
	 * here.
	 */
	public void openResult(RateResult result) {
		Intent intent = new Intent(getActivity(), RateResultActivity.class);
		intent.putExtra(Constants.typeCar, result);
		getActivity().startActivity(intent);
	}
}
