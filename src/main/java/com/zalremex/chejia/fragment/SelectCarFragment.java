/*
 * Drives a three-level car picker: a brand list with a paged hot-brand header and a letter side
 * bar, a sliding series panel, and a sliding model panel whose rows are filtered by transmission
 * type and engine displacement. Brands come from the local database or the saved bundle. Series
 * and models are queried by id when showSeries and showModels run. onCreate restores lists,
 * positions and filter state and sets restoring, and initFragmentData then builds the animations
 * and the brand, series and model lists in that order. The model rows are always rebuilt by
 * refreshModelList from the current filters and curSeries.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.BrandListAdapter;
import com.zalremex.chejia.adapter.CarBrandAdapter;
import com.zalremex.chejia.adapter.SeriesListAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.PaiLiangBean;
import com.zalremex.chejia.util.DataCache;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.LogUtil;
import com.zalremex.chejia.util.ScreenUtil;
import com.zalremex.chejia.view.LoadingDialog;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SelectCarFragment extends BaseFragment {
	/**
	 * When non-null during view lookup, both the series and model panels are made visible at once.
	 * Being static, it is shared by every instance of the fragment.
	 */
	public static Fragment.SavedState savedState;
	private TranslateAnimation level3InAnim;
	private TranslateAnimation level3OutAnim;
	private ArrayList<CarBrandBean> brandList;
	private ArrayList<CarBrandBean> modelList;
	private ArrayList<CarBrandBean> seriesList;

	private GridView paiLiangGrid;
	private View bodyView;

	CheckBox handCheckBox;
	CheckBox autoCheckBox;

	private View paiLiangTitle;
	private View handAutoTitle;
	private View handAutoContainer;

	private View headerView;
	private ViewPager headerPager;
	private LinearLayout dotLayout;
	private HotBrandPagerAdapter headerAdapter;
	private PaiLiangAdapter paiLiangAdapter;
	protected BrandListAdapter brandAdapter;
	protected CarBrandBean curSeries;
	protected CarBrandBean curBrand;
	protected int modelScrollPosition;
	protected int seriesScrollPosition;
	protected boolean headerActive;
	protected int brandScrollPosition;

	PinnedSectionListView brandListView;
	PinnedSectionListView seriesListView;
	PinnedSectionListView modelListView;
	private SideBar sideBar;

	LoadingDialog loadingDialog;
	private SeriesListAdapter seriesAdapter;
	private TranslateAnimation level2InAnim;
	private TranslateAnimation level2OutAnim;
	View seriesPanel;
	View modelPanel;
	private CarBrandAdapter modelAdapter;
	/**
	 * These three positions are filled from the bundle in onCreate and are applied to the adapters
	 * only while restoring is true.
	 */
	private int selectedSeriesPos = 0;
	private int selectedModelPos = 0;
	private int selectedBrandPos = 0;

	/**
	 * Set in onCreate only when a bundle exists. Each init method reads it to choose between
	 * re-highlighting the saved selected row and scrolling to the saved scroll position.
	 * initModelList clears it at its end, so brand and series setup must run before that.
	 */
	private boolean restoring = false;

	ArrayList<CarBrandBean> hotBrands = null;
	/**
	 * Maps each section letter to the adapter position of its header row; buildBrandItems only
	 * adds to it.
	 */
	HashMap<String, Integer> brandLetterIndex = new HashMap<String, Integer>();

	/**
	 * Consulted by scrollToBrand before it falls back to a linear search of the adapter.
	 */
	private HashMap<String, Integer> brandPositions = new HashMap<String, Integer>();

	@Override
	public void initViews() {
		// Only the layout id is set here; the views themselves are looked up later in
		// initListeners through findViewInRoot.
		setLayoutId(R.layout.car_brand_filter);
	}

	@Override
	public void initListeners() {
		brandListView = (PinnedSectionListView) findViewInRoot(R.id.car_brand_pinnedlist);
		seriesPanel = findViewInRoot(R.id.car_brand_pinnedlist2_layout);
		seriesListView = (PinnedSectionListView) findViewInRoot(R.id.car_brand_pinnedlist2);
		modelListView = (PinnedSectionListView) findViewInRoot(R.id.car_brand_pinnedlist3);
		modelPanel = findViewInRoot(R.id.car_brand_pinnedlist3_layout);
		sideBar = (SideBar) findViewInRoot(R.id.car_brand_sidebar);

		if (savedState != null) {
			seriesPanel.setVisibility(View.VISIBLE);
			modelPanel.setVisibility(View.VISIBLE);
		}

		bodyView = findViewInRoot(R.id.body);
		paiLiangGrid = (GridView) findViewInRoot(R.id.select_car_pailiang);
		handCheckBox = (CheckBox) findViewInRoot(R.id.select_car_handle);
		autoCheckBox = (CheckBox) findViewInRoot(R.id.select_car_auto);

		paiLiangTitle = findViewInRoot(R.id.select_car_pailiang_title);
		handAutoTitle = findViewInRoot(R.id.select_car_handle_auto_title);
		handAutoContainer = findViewInRoot(R.id.select_car_handle_auto_continer);
	}

	@Override
	public void initFragmentData() {
		// The animations must exist before showSeries or showModels start them. The list order
		// matters because initModelList clears the restoring flag that the brand and series setup
		// also read.
		initLevel2Animations();
		initLevel3Animations();

		initBrandList();// 品牌列表
		initSeriesList();// 车系列表
		initModelList(); // 车型列表以及初始化车系的过滤

		initSideBar(); // 侧边字母栏
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The lists are saved so that a restore can skip the database queries; initBrandList
		// reloads brands only when the restored list is null or empty.
		outState.putParcelableArrayList("brandList", brandList);
		outState.putParcelableArrayList("modelListData", modelList);
		outState.putParcelableArrayList("seriesListData", seriesList);

		outState.putParcelable("curSeries", curSeries);
		outState.putParcelable("curBrand", curBrand);
		// The keys p1, p2 and p3 must match the ones read back in onCreate.
		outState.putInt("p1", brandScrollPosition);
		outState.putInt("p2", seriesScrollPosition);
		outState.putInt("p3", modelScrollPosition);

		// The filter state is saved as well, so a restored model list is queried with the same
		// transmission and displacement choices.
		outState.putSerializable("handleauto", autoHandState);
		outState.putSerializable("pailiangc", paiLiangList);
		// Selected positions are read from the live adapters rather than the selected*Pos fields,
		// so clicks made after a restore are captured too.
		outState.putInt("seriesSelectedPosition", seriesAdapter.getSelectedPosition());
		outState.putInt("modeSelectedPosition", modelAdapter.getSelectedPosition());
		outState.putInt("brandSelectedPosition", brandAdapter.getSelectedPosition());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState!=null){
			brandList = savedInstanceState.getParcelableArrayList("brandList");
			modelList = savedInstanceState.getParcelableArrayList("modelListData");
			seriesList = savedInstanceState.getParcelableArrayList("seriesListData");
			curSeries = savedInstanceState.getParcelable("curSeries");
			curBrand = savedInstanceState.getParcelable("curBrand");
			brandScrollPosition = savedInstanceState.getInt("p1");
			seriesScrollPosition = savedInstanceState.getInt("p2");
			modelScrollPosition = savedInstanceState.getInt("p3");

			// Both casts are unchecked. The null checks keep the field defaults, an empty
			// LinkedHashMap and an empty list, when a key is absent.
			Serializable serializable = savedInstanceState.getSerializable("handleauto");
			if (serializable != null) {
				autoHandState = (HashMap<String, Boolean>) serializable;
			}
			serializable = savedInstanceState.getSerializable("pailiangc");
			if (serializable != null) {
				paiLiangList = (ArrayList<PaiLiangBean>) serializable;
			}

			restoring = true;

			selectedSeriesPos = savedInstanceState.getInt("seriesSelectedPosition");
			selectedModelPos = savedInstanceState.getInt("modeSelectedPosition");
			selectedBrandPos = savedInstanceState.getInt("brandSelectedPosition");
		}
	}

	private void loadHotBrands() {

		// A cached list builds the pager at once. Otherwise an HTTP task with request type
		// getHotCarBrand is started, and its result reaches onDataLoaded, which caches it and
		// builds the pager.
		hotBrands = DataCache.getHotBrands();
		if (hotBrands == null) {
			FragmentHttpTask task = new FragmentHttpTask(getActivity(), "getHotCarBrand");
			task.execute();
		} else {
			setupHeaderPager();
		}
	}

	private void setupHeaderPager() {
		headerAdapter = new HotBrandPagerAdapter();
		// Keeps up to three pages on each side of the current one attached.
		headerPager.setOffscreenPageLimit(3);
		headerPager.setAdapter(headerAdapter);
		buildPageDots(headerAdapter.getCount());

	}

	/**
	 * Adds one 8dp square dot per page with a 10dp right margin; at density 2 that gives 16px dots
	 * 20px apart. It then marks the current page.
	 */
	private void buildPageDots(int count) {
		dotLayout.removeAllViews();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (8 * ScreenUtil.density),
				(int) (8 * ScreenUtil.density));
		params.setMargins(0, 0, (int) (10 * ScreenUtil.density), 0);
		for (int i = 0; i < count; i++) {
			ImageView img = new ImageView(getActivity());
			img.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.hot_selector_dot);
			dotLayout.addView(img);
		}
		selectPageDot(headerPager.getCurrentItem());
	}

	/**
	 * The current page's dot is set disabled and every other dot enabled.
	 */
	void selectPageDot(int pos) {
		int count = dotLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView img = (ImageView) dotLayout.getChildAt(i);
			if (i == pos) {
				img.setEnabled(false);
			} else {
				img.setEnabled(true);
			}
		}
	}

	@Override
	public void onDataLoaded(BaseGsonBean baseBean, String reqType) {
		// reqType is not checked, so any response delivered here is treated as the hot-brand list.
		hotBrands = (ArrayList<CarBrandBean>) baseBean.data;
		DataCache.saveHotBrands(hotBrands);
		setupHeaderPager();
	}

	private void initModelList() {

		modelAdapter = new CarBrandAdapter(getActivity());
		modelListView.setAdapter(modelAdapter);
		// When restoring with a chosen series, the model query is re-run right away using the
		// restored filters.
		if (restoring && curSeries != null) {
			refreshModelList();
		}
		modelAdapter.setBrandListener(new ModelSelectListener(this));

		if (restoring) {
			modelAdapter.setSelectedPosition(selectedModelPos);
		} else {
			modelListView.setSelection(modelScrollPosition);
		}

		autoCheckBox.setOnClickListener(autoClickListener);
		handCheckBox.setOnClickListener(handClickListener);

		restoring = false;
	}

	/**
	 * Each box passes its own transmission key so onHandAutoChanged can tell which box was
	 * clicked.
	 */
	private View.OnClickListener handClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onHandAutoChanged("手动", true);
		}
	};
	private View.OnClickListener autoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onHandAutoChanged("自动", true);
		}
	};

	/**
	 * Keys are transmission strings taken from each model's tsion value, or the two keys written
	 * by onHandAutoChanged; true means that type is allowed. The map must be Serializable to go
	 * into the bundle.
	 */
	private HashMap<String, Boolean> autoHandState = new LinkedHashMap<String, Boolean>();

	/**
	 * Holds one entry per nonzero displacement of the current series, with value true meaning
	 * selected. All entries true means no displacement filter.
	 */
	private ArrayList<PaiLiangBean> paiLiangList = new ArrayList<PaiLiangBean>();

	/**
	 * Shows or hides the transmission row and the displacement grid according to what the current
	 * series offers. A null or "null" key means some model has no transmission data, so the map is
	 * cleared and currentTransmission then returns null. Otherwise the row is shown only when both
	 * types exist: keys {自动, 手动} show it, while only {自动} hides it because there is nothing to
	 * choose.
	 */
	private void updateFilterState() {
		Set<String> keySet = autoHandState.keySet();
		if (keySet.contains(null) || keySet.contains("null")) {
			autoHandState.clear();
			updateHandAutoUi(false, false);
		} else {
			boolean isAuto = keySet.contains("自动");
			boolean isManual = keySet.contains("手动");
			if (isAuto == true && isManual == true) {
				updateHandAutoUi(true, true);
			} else {
				updateHandAutoUi(false, false);
			}
		}

		for (PaiLiangBean liangBean : paiLiangList) {
			if (liangBean.key == 0) {
				continue;
			}
		}
		// The grid appears only with two or more displacements, since a single value offers no
		// choice.
		if (paiLiangList.size() > 1) {
			setPaiLiangVisible(true);
		} else {
			setPaiLiangVisible(false);
		}
	}

	private void initSeriesList() {
		// Falls back to an empty list when nothing was restored, so the adapter always gets a
		// list.
		if (seriesList == null) {
			seriesList = new ArrayList<CarBrandBean>();
		}
		seriesAdapter = new SeriesListAdapter(getActivity(), buildSeriesItems(seriesList));
		seriesListView.setAdapter(seriesAdapter);
		seriesAdapter.setListener(new SeriesClickListener(this));
		seriesListView.setOnScrollListener(new SeriesScrollListener(this));
		if (restoring) {
			seriesAdapter.setSelectedPosition(selectedSeriesPos);
		} else {
			seriesListView.setSelection(seriesScrollPosition);
		}
	}

	private void initSideBar() {
		loadingDialog = new LoadingDialog(getActivity(), "");

		sideBar.setOnTouchingLetterChangedListener(new SelectCarSideBarListener(this));
	}

	private void initBrandList() {
		brandListView.setOnScrollListener(new SelectCarScrollListener(this));

		// A restored, non-empty list is reused; otherwise every brand is loaded from the local
		// database.
		if (brandList == null || brandList.isEmpty()) {
			brandList = LocalDbUtils.getAllCarBrands();
		}
		initBrandAndHeader();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initHeaderPager() {
		headerPager = (ViewPager) headerView.findViewById(R.id.header_viewpager);
		dotLayout = (LinearLayout) headerView.findViewById(R.id.dot_layout);
		// The header pager's page changes are handled by SelectCarPageListener, which receives
		// this fragment.
		headerPager.setOnPageChangeListener(new SelectCarPageListener(this));
	}

	private void initBrandAndHeader() {
		// The side bar shares this adapter with the list, so its letters and the rows come from
		// the same items.
		brandAdapter = new BrandListAdapter(getActivity(), buildBrandItems(brandList));
		sideBar.setAdapter(brandAdapter);

		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.select_car_header, null);
		initHeaderPager();
		// addHeaderView is called before setAdapter, as older ListView versions require. The
		// header also shifts every list position by one, which scrollToBrand corrects for.
		brandListView.addHeaderView(headerView);

		brandListView.setAdapter(brandAdapter);
		brandAdapter.setListener(new SelectCarBrandListener(this));
		if (restoring) {
			brandAdapter.setSelectedPosition(selectedBrandPos);
		} else {
			brandListView.setSelection(brandScrollPosition);
		}

		// Runs last because setupHeaderPager needs headerPager and dotLayout from initHeaderPager.
		loadHotBrands();
	}

	// Groups brands under their pinyin initial and remembers each section's position
	private ArrayList buildBrandItems(ArrayList<CarBrandBean> brandList) {
		ArrayList items = new ArrayList();
		String lastLetter = "";
		for (int i = 0; i < brandList.size(); i++) {
			CarBrandBean carBrandBean = brandList.get(i);
			// A header row of type 1 is inserted whenever the initial changes, so the input must
			// be sorted by initial. For example, brands with initials A, A, B give [header A (0),
			// A1, A2, header B (3), B1], and the index stores A→0 and B→3.
			if (!lastLetter.equals(carBrandBean.pinyin_initial)) {
				items.add(new BrandListAdapter.BrandItem(1, carBrandBean.pinyin_initial));
				lastLetter = carBrandBean.pinyin_initial;
				brandLetterIndex.put(lastLetter, items.size() - 1);
			}
			BrandListAdapter.BrandItem brandItem = new BrandListAdapter.BrandItem(0, carBrandBean.name);
			brandItem.bean = carBrandBean;
			items.add(brandItem);
		}
		return items;
	}

	/**
	 * Shows the hot brands four per page; each brand tile opens that brand through
	 * SelectCarBrandClickListener.
	 */
	public class HotBrandPagerAdapter extends PagerAdapter {
		final SelectCarFragment fragment = SelectCarFragment.this;

		private DisplayImageOptions imageOptions;

		public HotBrandPagerAdapter() {
			inflater = LayoutInflater.from(getActivity());
			imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.default_logo).showImageOnFail(R.drawable.default_logo).cacheOnDisk(true)
					.build();
		}

		@Override
		public int getCount() {
			// The page count is ceil(n / 4): 10 brands give 3 pages, and a null list gives 0.
			return hotBrands != null ? (int) Math.ceil(hotBrands.size() / 4.0) : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view != null && object != null && object.equals(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// For 10 brands the last page is passed a remainder of 2. buildPage still lays out
			// four slots, and the empty ones keep the weights equal so the logos stay the same
			// width.
			if (position < getCount() - 1) {
				view = buildPage(position, 4);
			} else {
				int remainder = hotBrands.size() % 4;
				view = buildPage(position, remainder);
			}

			// The page view itself is returned as the key object, and isViewFromObject matches it
			// back to the view with equals.
			container.addView(view);
			return view;
		}

		private View buildPage(int position, int count) {
			LinearLayout banner = new LinearLayout(getActivity());
			banner.setPadding((int) (20 * ScreenUtil.density), 0, (int) (20 * ScreenUtil.density), 0);
			for (int i = position * 4; i < position * 4 + 4; i++) {
				View item = inflater.inflate(R.layout.hot_item, null);
				if (i < hotBrands.size()) {
					final CarBrandBean brand = hotBrands.get(i);
					ImageView logo = (ImageView) item.findViewById(R.id.hot_logo);
					TextView name = (TextView) item.findViewById(R.id.hot_text);
					BrandListAdapter.displayLogo(getActivity(), brand, logo, imageOptions);
					name.setText(brand.name);
					item.setOnClickListener(new SelectCarBrandClickListener(this, brand));
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				banner.addView(item, params);
			}
			return banner;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null) {
				container.removeView((View) object);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void parseArguments(Bundle bundle) {
	}

	protected void scrollToBrand(String key) {
		// key is compared against brand ids. When it is neither cached nor found, position stays
		// 0, the first row.
		int position = 0;
		if (brandPositions.containsKey(key))
			position = brandPositions.get(key);
		else
			position = findBrandPosition(brandAdapter, key);
		// 设置高亮
		brandAdapter.setSelectedPosition(position);
		// 设置选中
		brandListView.setSelection(position + brandListView.getHeaderViewsCount());
	}

	private int findBrandPosition(BrandListAdapter brandAdapter, String key) {
		// Section header rows have no bean and are skipped by the null check.
		for (int i = 0; i < brandAdapter.getCount(); i++) {
			BrandListAdapter.BrandItem item = (BrandListAdapter.BrandItem) brandAdapter.getItem(i);
			if (item.bean != null && key.equals(item.bean.id)) {
				return i;
			}
		}
		return 0;
	}

	public boolean dispatchHeaderTouch(MotionEvent ev) {
		// 处理转动轮播
		if (headerActive) {
			headerPager.dispatchTouchEvent(ev);
			return true;
		}
		return false;
	}

	private void onHandAutoChanged(String typeName, boolean save) {
		// CheckBox has already toggled its checked state before onClick runs, so these reads see
		// the new state. Neither box checked means both types are allowed, which is stored as both
		// true. Both checked means the other box was checked before, and the clicked type wins.
		if (autoCheckBox.isChecked() == false && handCheckBox.isChecked() == false) {
			autoHandState.put("自动", true);
			autoHandState.put("手动", true);
		} else if (autoCheckBox.isChecked() && (!handCheckBox.isChecked() || "自动".equals(typeName))) {
			autoHandState.put("自动", true);
			autoHandState.put("手动", false);
		} else {
			autoHandState.put("自动", false);
			autoHandState.put("手动", true);
		}
		// refreshModelList rewrites both boxes from the map through updateHandAutoUi, leaving at
		// most one checked.
		refreshModelList();
	}

	private void updateHandAutoUi(boolean isAuto, boolean isManual) {
		// Both boxes are first unchecked and then re-checked from the map. If both keys are true
		// or either is missing, none is checked; if exactly one is true, only that box is checked.
		if (isAuto || isManual) {
			handAutoContainer.setVisibility(View.VISIBLE);
			handAutoTitle.setVisibility(View.VISIBLE);
			handCheckBox.setChecked(false);
			autoCheckBox.setChecked(false);
		} else {
			handAutoTitle.setVisibility(View.GONE);
			handAutoContainer.setVisibility(View.GONE);
			handCheckBox.setChecked(false);
			autoCheckBox.setChecked(false);

		}

		Object auto = autoHandState.get("自动");
		Object manual = autoHandState.get("手动");
		if (auto != null && manual != null) {
			boolean autoBool = (Boolean) auto;
			boolean manualBool = (Boolean) manual;
			if (autoBool && manualBool) {
				autoCheckBox.setChecked(false);
				handCheckBox.setChecked(false);
			} else {
				if (autoBool) {
					autoCheckBox.setChecked(true);
					handCheckBox.setChecked(false);
				}
				if (manualBool) {
					handCheckBox.setChecked(true);
					autoCheckBox.setChecked(false);
				}
			}
		}
	}

	/**
	 * A new adapter is built each time the grid is shown, so its allChecked flag is computed from
	 * the current list.
	 */
	private void setPaiLiangVisible(boolean visible) {
		if (!visible) {
			paiLiangTitle.setVisibility(View.GONE);
			paiLiangGrid.setVisibility(View.GONE);
		} else {
			paiLiangTitle.setVisibility(View.VISIBLE);
			paiLiangGrid.setVisibility(View.VISIBLE);
			paiLiangAdapter = new PaiLiangAdapter(paiLiangList);
			paiLiangGrid.setAdapter(paiLiangAdapter);
		}
	}

	/**
	 * When every displacement is selected, each box is drawn unchecked, so the "no filter" state
	 * looks like nothing ticked, the same as for the transmission boxes.
	 */
	class PaiLiangAdapter extends BaseAdapter {
		final SelectCarFragment fragment = SelectCarFragment.this;

		private List<PaiLiangBean> items = new ArrayList<PaiLiangBean>();

		private boolean allChecked = true;

		public PaiLiangAdapter(List<PaiLiangBean> items) {
			for (PaiLiangBean item : items) {
				if (!item.value) {
					allChecked = false;
				}
			}
			// The items are copied into this adapter's own list, but the PaiLiangBean objects are
			// shared, so value changes made in selectPaiLiang show here.
			this.items.clear();
			this.items.addAll(items);
		}

		public void updateItems(List<PaiLiangBean> items) {
			for (PaiLiangBean item : items) {
				if (!item.value) {
					allChecked = false;
				}
			}
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Activity activity = getActivity();
			View view = null;
			final PaiLiangBean bean = items.get(position);
			if (activity != null) {
				view = activity.getLayoutInflater().inflate(R.layout.checkbox_button, null);
				final CheckBox image = (CheckBox) view.findViewById(R.id.item_checkbox);
				// The label is the float key as text; for example 1.6f shows as "1.6".
				image.setText(bean.key + "");
				if (allChecked) {
					image.setChecked(false);
				} else {
					image.setChecked(bean.value);
				}
				// The key is kept as the tag for CheckBoxClickListener, which receives this
				// adapter and the box.
				image.setTag(bean.key);
				image.setOnClickListener(new CheckBoxClickListener(this, image));

			}
			return view;
		}
	}

	void selectPaiLiang(float key, boolean checked) {
		LogUtil.log("选中了：" + key + " boolean:" + checked);
		// Checking a box selects only that displacement; unchecking sets all entries back to true,
		// which means no filter. For example, [1.5, 1.8, 2.0] with 1.8 checked gives values [F, T,
		// F] and a filter of "1.8", and unchecking gives [T, T, T] and null.
		if (checked) {
			for (PaiLiangBean pailiang : paiLiangList) {
				pailiang.value = false;
				if (pailiang.key == key) {
					pailiang.value = checked;
				}
			}
		} else {
			for (PaiLiangBean pailiang : paiLiangList) {
				pailiang.value = true;
			}
		}
		paiLiangAdapter.updateItems(paiLiangList);
		refreshModelList();
	}

	private void refreshModelList() {
		// Must run first so the box visibility and check states match the map before the query.
		// curSeries must already be set, because its id selects the series.
		updateFilterState();
		String pl = currentPaiLiang();
		String ts = currentTransmission();
		String bd = curSeries.id;
		// pl and ts are null when that filter is off.
		ArrayList<CarBrandBean> filterList = LocalDbUtils.getCarModelsByCondition(pl, ts, bd);
		modelAdapter.setData(buildModelItems(filterList), true);
	}

	/**
	 * Returns null when either key is missing, which covers a cleared map, or when both are true.
	 * Otherwise it returns the single allowed type.
	 */
	private String currentTransmission() {
		String type = null;
		Object manual = autoHandState.get("手动");
		Object auto = autoHandState.get("自动");
		if (auto != null && manual != null) {
			boolean isAuto = (Boolean) auto;
			boolean isManual = (Boolean) manual;
			if (isAuto && isManual) {
				type = null;
			} else if (isAuto) {
				type = "自动";
			} else {
				type = "手动";
			}
		}
		return type;
	}

	/**
	 * Returns the key of the last selected entry, and null when every entry is selected, including
	 * an empty list where the loop never runs. For example, [F, T, F] over [1.5, 1.8, 2.0] gives
	 * "1.8".
	 */
	private String currentPaiLiang() {
		String liang = null;
		boolean allPailiangChecked = true;
		for (PaiLiangBean pailiang : paiLiangList) {
			if (pailiang.value) {
				liang = String.valueOf(pailiang.key);
			} else {
				allPailiangChecked = false;
			}
		}
		if (allPailiangChecked) {
			liang = null;
		}
		return liang;
	}

	private void loadModels(String seriesId, boolean restoringOld) {
		// While restoring, the model list and filters came from the bundle, so nothing is
		// reloaded.
		if (!restoringOld) {
			modelList = LocalDbUtils.getCarModels(seriesId);
			ArrayList<Float> displacements = LocalDbUtils.getDisplacements(seriesId);
			loadPaiLiang(displacements, restoringOld);
			loadAutoHandMap(modelList, restoringOld);
		}
	}

	private void loadPaiLiang(ArrayList<Float> displacements, boolean restoringOld) {
		if (!restoringOld) {
			paiLiangList = new ArrayList<PaiLiangBean>();
			for (float pailiang : displacements) {
				// Zero displacements are dropped, so they never appear as choices.
				if (pailiang != 0) {
					paiLiangList.add(new PaiLiangBean(pailiang, true));
				}
			}
		}
	}

	private void loadAutoHandMap(ArrayList<CarBrandBean> modelList, boolean restoringOld) {
		if (!restoringOld) {
			// Adds one key per distinct tsion value. A model with a null tsion adds a null key,
			// which updateFilterState treats as "no transmission data".
			autoHandState = new LinkedHashMap<String, Boolean>();
			for (CarBrandBean carBrandBean : modelList) {
				String tsionType = carBrandBean.tsion; // 变速类型
				autoHandState.put(tsionType, true);
			}
		}
	}

	protected void showModels(String seriesId) {
		// The scroll to the top is posted only when an earlier list had rows, so it runs after the
		// panel lays out.
		if (modelList != null && modelList.size() > 0) {
			modelListView.post(new ScrollRightListToTop(this));
		}
		modelPanel.setVisibility(View.VISIBLE);
		// Filters are loaded before refreshModelList because it reads them. Clearing restoring
		// afterwards makes later series choices reload from the database.
		loadModels(seriesId, restoring);
		refreshModelList();

		if (restoring) {
			restoring = false;
		}
		modelPanel.clearAnimation();
		modelPanel.startAnimation(level3InAnim);
	}

	private ArrayList buildSeriesItems(ArrayList<CarBrandBean> seriesList) {
		ArrayList items = new ArrayList();
		int lastFilter = 0;
		for (int i = 0; i < seriesList.size(); i++) {
			CarBrandBean carBrandBean = seriesList.get(i);
			// Inserts a manufacturer header whenever mfrs_id changes. Because lastFilter starts at
			// 0, a first series with mfrs_id 0 gets no header.
			if (lastFilter != carBrandBean.mfrs_id) {
				items.add(new BrandListAdapter.BrandItem(1, carBrandBean.mfrs_name));
				lastFilter = carBrandBean.mfrs_id;
			}
			BrandListAdapter.BrandItem brandItem = new BrandListAdapter.BrandItem(0, carBrandBean.name);
			brandItem.bean = carBrandBean;
			items.add(brandItem);
		}
		return items;
	}

	private ArrayList buildModelItems(ArrayList<CarBrandBean> modelList) {
		ArrayList items = new ArrayList();
		int lastFilter = 0;
		if (modelList != null) {
			for (int i = 0; i < modelList.size(); i++) {
				CarBrandBean carBrandBean = modelList.get(i);
				// Groups models by year under a label such as 2015款. A null list yields an empty
				// item list, and as with series, a first year of 0 gets no header.
				if (lastFilter != carBrandBean.year) {
					items.add(new BrandListAdapter.BrandItem(1, carBrandBean.year + "款"));
					lastFilter = carBrandBean.year;
				}
				BrandListAdapter.BrandItem brandItem = new BrandListAdapter.BrandItem(0, carBrandBean.name);
				brandItem.bean = carBrandBean;
				items.add(brandItem);
			}
		}
		return items;
	}

	private void initLevel3Animations() {
		// Slides the panel in from its own width to 0 over 200 ms. fillAfter keeps the end
		// position; the out animation's end is handled by Level3AnimationListener.
		level3InAnim = new TranslateAnimation(getResources().getDimensionPixelSize(R.dimen.car_leve3_w), 0, 0, 0);
		level3InAnim.setFillAfter(true);
		level3InAnim.setDuration(200);
		level3InAnim.setInterpolator(
				AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_interpolator));

		level3OutAnim = new TranslateAnimation(0, getResources().getDimensionPixelSize(R.dimen.car_leve3_w), 0, 0);
		level3OutAnim.setFillAfter(true);
		level3OutAnim.setDuration(200);
		level3OutAnim.setInterpolator(
				AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_interpolator));
		level3OutAnim.setAnimationListener(new Level3AnimationListener(this));
	}

	protected void hideSeriesPanel() {
		// clearAnimation drops any running or filled animation before the panel is hidden; the
		// slide-out runs only when the panel is visible.
		seriesPanel.clearAnimation();
		if (seriesPanel.getVisibility() == View.VISIBLE) {
			seriesPanel.startAnimation(level2OutAnim);
		}
	}

	public void showSeries(String brandId) {
		if (seriesList != null && seriesList.size() > 0) {
			seriesListView.post(new ScrollLeftListToTop(this));
		}
		seriesPanel.setVisibility(View.VISIBLE);
		// Series are always queried for the brand, and then the model panel is hidden because its
		// models belonged to the previous selection.
		seriesList = LocalDbUtils.getCarSeriesByBrand(brandId);
		seriesAdapter.setData(buildSeriesItems(seriesList), true);
		seriesPanel.clearAnimation();
		seriesPanel.startAnimation(level2InAnim);
		hideModelPanel();
	}

	final void hideModelPanel() {
		// Like hideSeriesPanel, this slides the panel out only when it is visible.
		modelPanel.clearAnimation();
		if (modelPanel.getVisibility() == View.VISIBLE) {
			modelPanel.startAnimation(level3OutAnim);
		}
	}

	public void initLevel2Animations() {
		// These are the same slide-in and slide-out pair as level three, sized by the level-two
		// width; Level2AnimationListener handles the end of the slide-out.
		level2InAnim = new TranslateAnimation(getResources().getDimensionPixelSize(R.dimen.car_leve2_w), 0, 0, 0);
		level2InAnim.setFillAfter(true);
		level2InAnim.setDuration(200);
		level2InAnim.setInterpolator(
				AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_interpolator));

		level2OutAnim = new TranslateAnimation(0, getResources().getDimensionPixelSize(R.dimen.car_leve2_w), 0, 0);
		level2OutAnim.setFillAfter(true);
		level2OutAnim.setDuration(200);
		level2OutAnim.setInterpolator(
				AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_interpolator));
		level2OutAnim.setAnimationListener(new Level2AnimationListener(this));
	}
}
