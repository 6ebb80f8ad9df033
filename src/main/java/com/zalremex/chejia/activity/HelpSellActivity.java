/*
 * Collects a help-me-sell car listing (brand, registration city and date, asking price, mileage,
 * name, phone and description) and sends it as a "sellCar" request. The brand and its display text
 * arrive in the launching intent. The user can replace them by picking again in
 * CarBrandFilterActivity, whose result comes back through onActivityResult. submitForm checks the
 * fields in screen order, stops at the first problem with a dialog message, and posts only when
 * all checks pass. onDataLoaded then opens the result page.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.chejia.view.CityPicker;
import com.zalremex.chejia.view.DatePickerDialog;
import com.zalremex.chejia.view.LoadingDialog;

/*
* 帮忙卖
*/
public class HelpSellActivity extends BaseActivity {
    /**
     * Both pickers are created in initData and hold listeners built around this activity, so the
     * city and date rows work only after initData has run.
     */
    private DatePickerDialog datePicker;
    private CityPicker cityPicker;

    private TextView carText;
    TextView cityText, dateText;
    private EditText priceEdit, milesEdit, nameEdit, phoneEdit;
    private EditText desEdit;

    /**
     * Both values go unchanged into the sellCar request; cityId is 0 until something assigns it.
     */
    protected int cityId;
    protected String shangpanTime;

    /**
     * Only its id is sent. The name shown in carText comes from the intent action, not from this
     * object.
     */
    private CarBrandBean carBrand;
    private String action;

    /**
     * submitForm fills these as each field passes its check, so they hold the values of the last
     * submit attempt.
     */
    private String price, miles, name, phone;

    @Override
    public void initView() {
        setContentView(R.layout.help_sell_car);
    }

    @Override
    public void onIntentData(Intent intent) {
        // The action string carries the brand's display text alongside the serialized brand.
        carBrand = (CarBrandBean) intent.getSerializableExtra(Constants.typeCar);
        action = intent.getAction();
    }

    @Override
    public void initListener() {
        findViewById(R.id.help_sell_car_layout).setOnClickListener(this);
        carText = (TextView) findViewById(R.id.sell_car_text);

        cityText = (TextView) findViewById(R.id.help_sell_city_text);
        findViewById(R.id.help_sell_city_layout).setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.help_sell_date_text);
        findViewById(R.id.help_sell_date_layout).setOnClickListener(this);
        findViewById(R.id.help_sell_price_layout).setOnClickListener(this);
        priceEdit = (EditText) findViewById(R.id.help_sell_price_text);
        milesEdit = (EditText) findViewById(R.id.help_sell_miles_text);
        findViewById(R.id.help_sell_miles_layout).setOnClickListener(this);

        findViewById(R.id.help_sell_name_layout).setOnClickListener(this);
        findViewById(R.id.help_sell_phone_layout).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.help_sell_name_text);
        phoneEdit = (EditText) findViewById(R.id.help_sell_phone_text);
        findViewById(R.id.sell_commit).setOnClickListener(this);
        desEdit = (EditText) findViewById(R.id.help_sell_des_text);
        findViewById(R.id.help_sell_introduction).setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Views must already be bound, because showCarBrand and prefillPhone write into carText and
        // phoneEdit.
        showCarBrand();
        prefillPhone();
        initCityPicker();
        initDatePicker();
    }

    private void showCarBrand() {
        if (carBrand != null) {
            // Shows the action text rather than a field of carBrand. With no brand passed, the row
            // stays empty and submitForm asks for a model.
            carText.setText(action);
        }
    }

    private void prefillPhone() {
        if (UserSession.hasValidUser()) {
            // Fills in the signed-in user's number so it need not be retyped; the field stays
            // editable.
            phoneEdit.setText(UserSession.getUser().getPn());
        }
    }

    private void initDatePicker() {
        datePicker = new DatePickerDialog(this);
        datePicker.setOnDateListener(new HelpSellDateListener(this));
    }

    private void initCityPicker() {
        cityPicker = new CityPicker(this);
        cityPicker.setOnSelectListener(new HelpSellSelectListener(this));
    }

    @Override
    public void onClickById(int id) {
        switch (id) {
            case R.id.help_sell_car_layout:
                Intent intent = new Intent(this, CarBrandFilterActivity.class);
                // Request code 10 must match the check in onActivityResult. The reorder flag
                // brings an existing brand-filter screen to the front instead of stacking a new
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.still);
                break;
            case R.id.help_sell_city_layout:// 上牌地点
                cityPicker.showPicker();

                break;
            case R.id.help_sell_date_layout:
                // Passes the current brand, which is null if none was passed in or picked.
                datePicker.showPicker(carBrand);
                break;
            case R.id.sell_commit:// 提交
                submitForm();
                break;
            case R.id.help_sell_introduction:
                Intent introIntent = new Intent(this, HelpSellIntroductionActivity.class);
                startActivity(introIntent);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.still);
                break;
            default:
                break;
        }
    }

    /** 提交表单 */
    private void submitForm() {
        com.umeng.analytics.MobclickAgent.onEvent(self,"HELPSELL_BTN_SUBMIT");
        // Each failed check returns at once, so only the first missing or bad field is reported.
        if(TextUtils.isEmpty(carText.getText().toString())) {
            showMessage("请选择车型");
            return;
        }
        if(TextUtils.isEmpty(cityText.getText().toString())) {
            showMessage("请选择上牌地点");
            return;
        }
        if(TextUtils.isEmpty(dateText.getText().toString())) {
            showMessage("请选择首次上牌时间");
            return;
        }
        price = priceEdit.getText().toString();
        if(TextUtils.isEmpty(price)) {
            showMessage("请输入预售价格");
            return;
        }
        // Rejects zero or negative amounts such as "0" or "-3"; "12.5" passes. The mileage check
        // below works the same way.
        if(CommonUtils.parseDoubleSafe(price) <= 0) {
            showMessage("请输入正确的预售价格");
            return;
        }
        miles = milesEdit.getText().toString();
        if(TextUtils.isEmpty(miles)) {
            showMessage("请输入行驶里程");
            return;
        }
        if(CommonUtils.parseDoubleSafe(miles) <= 0) {
            showMessage("请输入正确的行驶里程");
            return;
        }
        name = nameEdit.getText().toString();
        if(TextUtils.isEmpty(name)) {
            showMessage("请输入您的姓名");
            return;
        }
        phone = phoneEdit.getText().toString();
        // Only the length is checked: "1381234567" (10 characters) fails, and any 11-character
        // text passes.
        if(TextUtils.isEmpty(phone) || phone.length() != 11) {
            showMessage("请输入11位的手机号码");
            return;
        }
        // The arguments are positional: brand id, city id, registration date, price, miles, name,
        // phone, description, then an empty last value. Keep the order matching the "sellCar"
        // request.
        new HttpRequestTask(this, "sellCar", true).execute(carBrand.id + "", cityId + "", shangpanTime,// param
                price, miles, name, phone, desEdit.getText().toString(), "");
    }

    /**
     * Every validation message is shown through a LoadingDialog rather than a toast.
     */
    public void showMessage(String text) {
        LoadingDialog dialog = new LoadingDialog(self);
        dialog.setMessage(text);
        dialog.showDialog();
    }

    /** 发布成功后跳转到结果页 */
    @Override
    public void onDataLoaded(BaseGsonBean baseGsonBean, String actionString) {
        showToast("发布成功!");
        Intent intent = new Intent(this, HelpResultActivity.class);
        intent.putExtra("_TYPE", 1);
        startActivity(intent);
        // The result page is started first, and a Handler on the current thread runs
        // HelpSellFinishTask 1000 ms later.
        new Handler().postDelayed(new HelpSellFinishTask(this), 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from request 10 replaces the brand and its text; a cancelled pick
        // keeps the previous ones.
        if (resultCode == RESULT_OK && requestCode == 10) {
            carBrand = (CarBrandBean) data.getSerializableExtra(Constants.typeCar);
            carText.setText(data.getAction());
        }
    }
}
