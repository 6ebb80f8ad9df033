package com.zalremex.chejia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.CarBrandFilterActivity;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.view.DatePickerDialog;
import com.zalremex.chejia.view.wheel.AbstractWheelTextAdapter;
import com.zalremex.chejia.view.wheel.WheelView;

import java.util.ArrayList;

/**
 * The car, city, first-registration date and mileage inputs of a valuation (layout rate_input).
 * The model comes from CarBrandFilterActivity, the city from a province/city wheel popup, the date
 * from DatePickerDialog. The host forwards its activity results to onCarBrandResult.
 */
public class RateInputView implements View.OnClickListener {
	static final int REQUEST_CAR = 10;

	private final Activity activity;
	private final Fragment fragment;
	public TextView carBrandText;
	public TextView cityText;
	public TextView dateText;
	private EditText milesEdit;

	public CarBrandBean selectedCarBrand;
	public CityBean selectedCity;
	/** "year/month", no zero padding. */
	public String shangpanTime;
	public int selectedYear;

	WheelView provinceWheel;
	private WheelView cityWheel;
	ArrayList<CityBean> provinces;
	private ArrayList<CityBean> cities;
	PopupWindow cityPopup;
	/** True while the province wheel scrolls; its cities are refilled when it stops. */
	boolean pending;
	private DatePickerDialog datePicker;
	private boolean locateOnInit = true;

	public RateInputView(View root, Fragment host) {
		this(root, host.getActivity(), host);
	}

	public RateInputView(View root, Activity host) {
		this(root, host, null);
	}

	private RateInputView(View root, Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		carBrandText = (TextView) root.findViewById(R.id.rate_input_car_text);
		cityText = (TextView) root.findViewById(R.id.rate_input_city_text);
		dateText = (TextView) root.findViewById(R.id.rate_input_date_text);
		milesEdit = (EditText) root.findViewById(R.id.rate_input_miles);
		root.findViewById(R.id.rate_input_car).setOnClickListener(this);
		root.findViewById(R.id.rate_input_city).setOnClickListener(this);
		root.findViewById(R.id.rate_input_date).setOnClickListener(this);

		View popup = LayoutInflater.from(activity).inflate(R.layout.rate_city_popup, null);
		provinceWheel = (WheelView) popup.findViewById(R.id.rate_province_wheel);
		cityWheel = (WheelView) popup.findViewById(R.id.rate_city_wheel);
		provinceWheel.addScrollingListener(new WheelScrollListener(this));
		popup.findViewById(R.id.rate_city_ok).setOnClickListener(this);
		popup.findViewById(R.id.rate_city_cancel).setOnClickListener(this);
		cityPopup = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (260 * ScreenUtil.density));
		cityPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cityPopup.setOutsideTouchable(true);

		datePicker = new DatePickerDialog(activity);
		datePicker.setOnDateListener(new YearMonthListener(this));

		// Posted, so that a host can still turn locating off right after construction.
		root.post(new Runnable() {
			@Override
			public void run() {
				if (locateOnInit && selectedCity == null) {
					locate();
				}
			}
		});
	}

	/** The located city is taken; with no fix, the city of the last valuation. */
	private void locate() {
		LocationHelper.requestLocationWithCache(activity, new LocationHelper.LocationCallback() {
			@Override
			public void onSuccess(LocationBean location) {
				CityBean city = LocalDbUtils.getCityByCode(location.city);
				setDefaultCity(city != null ? city : DataCache.getLastRateCity());
			}

			@Override
			public void onFailure() {
				setDefaultCity(DataCache.getLastRateCity());
			}
		}, 60 * 60 * 1000L);
	}

	private void setDefaultCity(CityBean city) {
		if (city != null && locateOnInit && selectedCity == null) {
			setCity(city);
		}
	}

	private void setCity(CityBean city) {
		selectedCity = city;
		cityText.setText(LocalDbUtils.getFullCityName(city.id));
	}

	public void setLocateOnInit(boolean locate) {
		locateOnInit = locate;
	}

	public Activity getActivity() {
		return activity;
	}

	public void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public String getMiles() {
		return milesEdit.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rate_input_car:
			Intent intent = new Intent(activity, CarBrandFilterActivity.class);
			if (fragment != null) {
				fragment.startActivityForResult(intent, REQUEST_CAR);
			} else {
				activity.startActivityForResult(intent, REQUEST_CAR);
			}
			activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.still);
			break;
		case R.id.rate_input_city:
			if (!cityPopup.isShowing()) {
				new DataLoadThread(this).start();
			}
			break;
		case R.id.rate_input_date:
			datePicker.showPicker(selectedCarBrand);
			break;
		case R.id.rate_city_ok:
			// A city is taken only once the province wheel has stopped and its cities are in.
			if (!pending && cities != null && !cities.isEmpty()) {
				setCity(cities.get(cityWheel.getCurrentItem()));
				cityPopup.dismiss();
			}
			break;
		case R.id.rate_city_cancel:
			cityPopup.dismiss();
			break;
		}
	}

	/** Takes the model CarBrandFilterActivity returns: the bean and its label (the action). */
	public void onCarBrandResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAR && resultCode == Activity.RESULT_OK && data != null) {
			selectedCarBrand = (CarBrandBean) data.getSerializableExtra(Constants.typeCar);
			carBrandText.setText(data.getAction());
		}
	}

	/** The inputs as a RateResult; RateResult.equals compares the ones set here. */
	public RateResult buildResult() {
		RateResult result = new RateResult();
		fillInto(result);
		return result;
	}

	/** Writes the inputs into a result, so that an unchanged input later equals it. */
	public void fillInto(RateResult result) {
		result.car = carBrandText.getText().toString();
		result.city = cityText.getText().toString();
		result.shangpan_time = shangpanTime;
		result.has_run = getMiles();
		if (selectedCarBrand != null) {
			result.carID = selectedCarBrand.id;
		}
		if (selectedCity != null) {
			result.cityID = selectedCity.id;
		}
	}

	/** Shows a stored result's car, city, date and mileage as the inputs. */
	public void fillFrom(RateResult result) {
		selectedCarBrand = new CarBrandBean();
		selectedCarBrand.id = result.carID;
		selectedCarBrand.name = result.car;
		carBrandText.setText(result.car);
		selectedCity = new CityBean();
		selectedCity.id = result.cityID;
		selectedCity.area_name = result.city;
		cityText.setText(result.city);
		shangpanTime = result.shangpan_time;
		dateText.setText(CommonUtils.formatDate(result.shangpan_time));
		milesEdit.setText(result.has_run);
	}

	/** Runs on DataLoadThread. */
	void loadProvinces() {
		provinces = LocalDbUtils.getProvinces();
	}

	/** Fills the city wheel with the cities of the province at index. */
	static void updateCityWheel(RateInputView owner, int index) {
		owner.cities = index < owner.provinces.size()
				? LocalDbUtils.getCitiesByParentId(owner.provinces.get(index).id) : new ArrayList<CityBean>();
		owner.cityWheel.setViewAdapter(owner.new CityWheelAdapter(owner.activity, owner.cities));
		owner.cityWheel.setCurrentItem(0);
	}

	/** The popup's top when it stands on the bottom of the screen. */
	int getPopupTop() {
		return ScreenUtil.screenHeight - cityPopup.getHeight();
	}

	class CityWheelAdapter extends AbstractWheelTextAdapter {
		private final ArrayList<CityBean> items;

		CityWheelAdapter(Context context, ArrayList<CityBean> items) {
			super(context);
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index).area_name;
		}
	}
}
