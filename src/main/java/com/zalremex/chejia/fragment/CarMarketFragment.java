/*
 * Ties the market tab's views to its two list pages. initListeners finds the views, wires the
 * search box, clear button, area label and release button, links tabs and pager both ways, and
 * registers the release receiver. initFragmentData relies on pager and areaText from that step,
 * and builds or reuses both pages. A keyword or a new province is written into both pages before
 * each reloads. The receiver is unregistered in onDestroyView.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.ChooseBuySellActivity;
import com.zalremex.chejia.activity.SelectCityActivity;
import com.zalremex.chejia.util.LocalDbUtils;

/**
 * The car market tab: cars for sale (page 0, buyFragment) and requests to buy (page 1,
 * sellFragment), searched by keyword and narrowed to a province. A local
 * "com.zalremex.ACTION_RELEASE_SUCCESS" broadcast, sent when a post is out, shows and reloads the
 * list that holds it.
 */
public class CarMarketFragment extends BaseFragment {
	static final String ACTION_RELEASE_SUCCESS = "com.zalremex.ACTION_RELEASE_SUCCESS";
	/**
	 * Marks the city picker's result, so onActivityResult can tell it from other results.
	 */
	private static final int AREA_REQUEST = 100;

	ViewPager pager;
	CarMarketBuyFragment buyFragment;
	CarMarketBuyFragment sellFragment;
	View clearButton;
	private EditText searchEdit;
	private RadioGroup tabs;
	private TextView areaText;
	/**
	 * One receiver per fragment, so it can be unregistered in onDestroyView after initListeners
	 * registered it.
	 */
	private final BroadcastReceiver releaseReceiver = new ReleaseSuccessReceiver(this);

	@Override
	public void parseArguments(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.car_market);
	}

	@Override
	public void initListeners() {
		pager = (ViewPager) findViewInRoot(R.id.market_pager);
		tabs = (RadioGroup) findViewInRoot(R.id.market_tabs);
		searchEdit = (EditText) findViewInRoot(R.id.market_search);
		clearButton = findViewInRoot(R.id.market_search_clear);
		areaText = findTextView(R.id.market_area);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		clearButton.setOnClickListener(this);
		areaText.setOnClickListener(this);
		findViewInRoot(R.id.market_release).setOnClickListener(this);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The page is the checked button's index among the group's children, so the tab
				// order must match the pages: 0 for sale, 1 for wanted.
				pager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) tabs.getChildAt(position)).setChecked(true);
			}
		});
		// Each registration here is paired with the unregister in onDestroyView, so a rebuilt view
		// registers again.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(releaseReceiver,
				new IntentFilter(ACTION_RELEASE_SUCCESS));
	}

	@Override
	public void initFragmentData() {
		// page() is used so that after the view is rebuilt, these fields hold the same instances
		// the pager already shows.
		buyFragment = page(0, CarMarketBuyFragment.TYPE_SALE);
		sellFragment = page(1, CarMarketBuyFragment.TYPE_WANTED);
		// The label follows the kept buy page's area, so a restored page keeps its province; 0
		// reads as all areas.
		showArea(buyFragment.area);
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Returns the fields, so any page the pager creates itself is the same instance
				// page() found or made.
				return position == 0 ? buyFragment : sellFragment;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}

	/**
	 * The list the pager keeps for this page from an earlier view, else a new one.
	 */
	private CarMarketBuyFragment page(int position, int carType) {
		// FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + item id, and
		// the item id is the position by default. Page 1 is looked up as
		// "android:switcher:<market_pager id>:1".
		Fragment kept = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.market_pager + ":" + position);
		return kept != null ? (CarMarketBuyFragment) kept : CarMarketBuyFragment.newInstance(carType);
	}

	/**
	 * Both lists load again with this keyword.
	 */
	public void search(String keyword) {
		// Both pages share the keyword, so the other tab shows the same search.
		buyFragment.filter = keyword;
		sellFragment.filter = keyword;
		buyFragment.reload(true);
		sellFragment.reload(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.market_search_clear:
			// Only empties the field; the TextWatcher added in initListeners sees the change.
			searchEdit.setText("");
			break;
		case R.id.market_release:
			startActivity(ChooseBuySellActivity.createIntent(getActivity(), 0));
			break;
		case R.id.market_area:
			startActivityForResult(new Intent(getActivity(), SelectCityActivity.class), AREA_REQUEST);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing Intent leaves the area and both lists as they were.
		if (requestCode == AREA_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			// A missing extra gives 0, which showArea shows as all areas.
			int province = data.getIntExtra("SELECTED_PROVINCE_CODE", 0);
			showArea(province);
			buyFragment.area = province;
			sellFragment.area = province;
			buyFragment.reload(true);
			sellFragment.reload(true);
		}
	}

	private void showArea(int province) {
		// For example, province 0 shows market_area_all, and any other code is looked up as a city
		// name.
		areaText.setText(province == 0 ? getString(R.string.market_area_all) : LocalDbUtils.getCityName(province));
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(releaseReceiver);
		super.onDestroyView();
	}
}
