/*
 * Shows provinces in a list grouped under pinned letter headers, with a side bar for jumping to a
 * letter and a row that reports the located province. Picking a list row, or the located row once
 * a location has arrived, returns that province's id as "SELECTED_PROVINCE_CODE" with RESULT_OK.
 * buildCityList fills letterIndex while building the rows, and the side bar listener reads it back
 * on touch. The located and locating flags gate the location row: a tap before a location arrives
 * starts a new lookup instead of returning.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.CityListAdapter;
import com.zalremex.chejia.adapter.CityListAdapter.CityData;
import com.zalremex.chejia.adapter.CityListAdapter.CityListItem;
import com.zalremex.chejia.adapter.CityListAdapter.CityListListener;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.LocationHelper;
import com.zalremex.chejia.view.LoadingDialog;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCityActivity extends BaseActivity {

	PinnedSectionListView cityList;
	TextView cityText;
	/**
	 * Set only by the location callback; the located row returns it once located is true.
	 */
	CityBean selectedCity;
	boolean located = false;
	LoadingDialog loadingDialog;
	private View selectedView;

	private ImageView locateIcon;
	private CityListAdapter cityAdapter;

	private SideBar sideBar;

	private Animation rotateAnim;

	/**
	 * Maps each header initial to that header's row position in the adapter list.
	 */
	HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();

	/**
	 * True while a lookup is in flight; startLocate checks it so repeated taps issue a single
	 * request.
	 */
	boolean locating = false;

	private CityListListener cityListener = new CityListListener() {

		@Override
		public void onSelect(int position, CityData city) {
			Intent intent = new Intent();
			intent.putExtra("SELECTED_PROVINCE_CODE", city.id);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.car_select_city);
	}

	@Override
	public void onIntentData(Intent intent) {
	}

	@Override
	public void initListener() {
		locateIcon = (ImageView) findViewById(R.id.new_car_city_position_refresh);
		cityText = (TextView) findViewById(R.id.new_car_current_city);
		selectedView = findViewById(R.id.new_car_city_position_selected);

		cityList = (PinnedSectionListView) findViewById(R.id.car_city_pinnedlist);
		sideBar = (SideBar) findViewById(R.id.car_city_sidebar);
	}

	@Override
	public void initData() {
		rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		locateIcon.setOnClickListener(this);
		selectedView.setOnClickListener(this);
		// buildCityList fills letterIndex here, before any side bar touch can read it.
		cityAdapter = new CityListAdapter(this, buildCityList());
		cityList.setAdapter(cityAdapter);
		sideBar.setAdapter(cityAdapter);
		initSidebar();
		initListListeners();
		// A lookup starts as soon as the screen opens.
		startLocate();
	}

	private void initListListeners() {
		cityAdapter.setCityListListener(cityListener);
		cityList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	protected void initIntent() {
	}

	// Builds the list with one header row per initial letter, followed by its provinces
	private ArrayList<CityListItem> buildCityList() {
		ArrayList<CityBean> cities = LocalDbUtils.getProvincesByPinYin();
		// A nationwide entry with id 0 and initial "*" is put at the front, so it gets its own
		// header at row 0.
		CityBean allCity = new CityBean();
		allCity.area_name = "全国";
		allCity.id = 0;
		allCity.initial = "*";
		allCity.parentid = 0;
		cities.add(0, allCity);
		ArrayList<CityListItem> result = new ArrayList<CityListItem>();
		String lastInitial = "";
		for (int i = 0; i < cities.size(); i++) {
			CityBean bean = cities.get(i);
			// A header is added whenever the initial differs from the previous entry, so provinces
			// must arrive grouped by initial. A letter seen again later gets a second header, and
			// letterIndex keeps the later position. Example: initials *, A, A, B give rows [H*, *,
			// HA, A, A, HB, B] and letterIndex {*:0, A:2, B:5}.
			if (!lastInitial.equals(bean.initial)) {
				// Headers are created with type 1 and province rows with type 0.
				result.add(new CityListItem(1, bean.initial));
				lastInitial = bean.initial;
				letterIndex.put(lastInitial, result.size() - 1);
			}
			CityListItem item = new CityListItem(0, bean.area_name);
			item.cityData = new CityData(bean);
			result.add(item);
		}
		return result;
	}

	private void initSidebar() {
		loadingDialog = new LoadingDialog(this, "");
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				Integer position = letterIndex.get(s);
				// Letters with no province have no entry and are ignored.
				if (position != null) {
					cityList.setSelection(position);
				}
			}
		});
	}

	@Override
	public void onClickById(int id) {
		switch (id) {
		case R.id.new_car_city_position_refresh:
			startLocate();
			break;
		case R.id.new_car_city_position_selected:
			// Before a location arrives, the row retries the lookup instead of returning a
			// province.
			if (!located) {
				startLocate();
				break;
			} else {
				Intent intent = new Intent();
				intent.putExtra("SELECTED_PROVINCE_CODE", selectedCity.id);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}

		}
	}

	private void startLocate() {
		if (!locating) {

			locate();

		}
	}

	private void startLocateAnim() {
		locateIcon.clearAnimation();
		locateIcon.startAnimation(rotateAnim);
	}

	final void stopLocateAnim() {
		locateIcon.clearAnimation();
	}

	private void locate() {
		// located is cleared first, so the row cannot return the previous province while this
		// lookup runs.
		located = false;
		locating = true;
		cityText.setText("定位中...");
		startLocateAnim();
		// 1 * 60 * 60 * 1000 is 3,600,000 ms (one hour), passed as the last argument of
		// requestLocationWithCache.
		LocationHelper.requestLocationWithCache(getApplicationContext(), new BDLocationListener() {
			@Override
			public void onReceiveLocation(final BDLocation location) {
				// A null location falls back to a fixed default province name, so selectedCity is
				// still set.
				if (location == null) {
					selectedCity = LocalDbUtils.getProvinceByName("北京", false);
				} else {
					selectedCity = LocalDbUtils.getProvinceByName(location.getCity(), true);
				}

				cityText.setText(selectedCity.area_name);
				stopLocateAnim();
				located = true;
				locating = false;
			}
		}, 1 * 60 * 60 * 1000);
	}

}
