/*
 * First step of the help-sell flow: the user picks a car model in CarBrandFilterActivity, and the
 * returned brand and its display text are kept here. Next forwards both to HelpSellActivity, as a
 * serialized extra and the intent action. It refuses to go on until a brand has been picked. The
 * introduction link opens HelpSellIntroductionActivity, and back closes with a slide-right
 * animation.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CarBrandBean;

import java.io.Serializable;

/*
* 帮忙卖车首页
*/
public class HelpSellStartActivity extends BaseActivity {
    /**
     * Null until the first successful pick; the Next button tests it.
     */
    private CarBrandBean carBrand;

    private TextView carText;
    /**
     * Display text of the chosen brand, copied from the result's action and forwarded as the next
     * intent's action.
     */
    private String action;

    @Override
    public void initView() {
        setContentView(R.layout.help_sell_start);
    }

    @Override
    public void onIntentData(Intent intent) {
    }

    @Override
    public void initListener() {
        findViewById(R.id.help_sell_next).setOnClickListener(this);
        findViewById(R.id.help_sell_car_layout).setOnClickListener(this);
        carText = (TextView) findViewById(R.id.sell_car_text);

        findViewById(R.id.help_sell_introduction).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClickById(int id) {
        switch (id) {
            case R.id.help_sell_car_layout:
                Intent intent = new Intent(this, CarBrandFilterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 0 must match the check in onActivityResult.
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.still);
                break;
            case R.id.help_sell_next:
                // Keeps the form from opening with no brand, since HelpSellActivity reads the
                // brand id when it submits.
                if (carBrand == null) {
                    showToast("请先选择车型");
                    return;
                }
                Intent sIntent = new Intent(this, HelpSellActivity.class);
                sIntent.setAction(action);
                sIntent.putExtra(Constants.typeCar, (Serializable) carBrand);
                startActivity(sIntent);
                // The event is logged only after the form is started, so blocked taps are not
                // counted.
                com.umeng.analytics.MobclickAgent.onEvent(self,"HELPSELL_BTN_HELPSELL");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier brand and text in place.
        if (resultCode == RESULT_OK && requestCode == 0) {
            carBrand = (CarBrandBean) data.getSerializableExtra(Constants.typeCar);
            action = data.getAction();
            carText.setText(data.getAction());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.still, R.anim.right_out);
    }
}
