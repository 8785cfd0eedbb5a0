/*
 * Shows one points-exchange item and lets the merchant redeem it. onCreate wires the views; if the
 * intent has extras it reads exchange_id and loads the item with initData. showExchangeDetail
 * fills the screen and enables the exchange button only when the account points cover the cost.
 * The button opens a confirmation dialog whose positive action calls exchange, which on success
 * posts an EventBus event, opens IntegralExchangeSuccessActivity and reloads the detail. The
 * activity registers with EventBus in onCreate, unregisters in onDestroy, and finishes when an
 * event with the matching "do" action arrives.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class IntegralExchangeActivity extends BaseActivity {
    /**
     * Id from the "exchange_id" extra, sent as exchangeId by both the detail request and the
     * exchange request.
     */
    public String exchangeId;
    public TextView exchangeButton;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_exchange);
        context = this;
        // Registering here pairs with the unregister in onDestroy; both pass the activity itself
        // through context.
        EventBus.getDefault().register(context);
        Intent intent = getIntent();
        // initView runs before the extras check, so the button starts disabled even when no id is
        // passed and nothing is loaded.
        initView();
        if (intent.getExtras() != null) {
            exchangeId = intent.getExtras().getString("exchange_id");
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Receives JSONObject events; only the one action string below finishes the screen, and any
     * other "do" value is ignored.
     */
    @Subscriber
    public void onEventBus(JSONObject obj) {
        String action = obj.optString("do");
        switch (action) {
            case "con.jiuxian.merchant.ACTION_FINISH_INTEGRALEXCHANGEAC":
                finish();
                break;
        }
    }

    private void initView() {
        TextView title = findViewById(com.calnonia.test.R.id.tv_title);
        title.setText(getResources().getString(R.string.integral_detail));
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_right).setOnClickListener(view -> finish());
        exchangeButton = findViewById(R.id.btn_exchange_integral);
        // The button starts disabled with the not-enough-points label until showExchangeDetail
        // decides otherwise.
        findViewById(R.id.btn_exchange_integral).setEnabled(false);
        ((TextView) findViewById(R.id.btn_exchange_integral)).setText(getResources().getString(R.string.integral_lack));
        exchangeButton.setOnClickListener(v -> showConfirmDialog());
    }

    /**
     * 弹出积分兑换确认提示框
     */
    private void showConfirmDialog() {
        BaseCommonDialog builder = new BaseCommonDialog(context);
        // The cost in the dialog is read back from tv_integral_car, so it is whatever the last
        // detail load put there.
        String integral = ((TextView) findViewById(R.id.tv_integral_car)).getText().toString().trim();
        builder.setMessage(Html.fromHtml("确定使用 <font color=#FC4750><b>" + integral + "</b></font> 积分兑换?"));
        // The exchange request is sent before the dialog closes; cancel only dismisses.
        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            exchange();
            dialogInterface.dismiss();
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        DialogUtil.show(builder);
    }

    private void initData() {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            // Disabled during every load so it cannot be tapped against old numbers while a reload
            // runs; it stays disabled if the request fails.
            exchangeButton.setEnabled(false);
            JXHttpParams params = new JXHttpParams();
            params.put("exchangeId", exchangeId);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.INTEGRAL_EXCHANGE_DETAIL, params, result -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject resultObj = new JSONObject(result);
                    int code = resultObj.optInt("error_code");
                    // error_code 1 fills the screen from data, 99 asks for re-login, and any other
                    // code toasts msg.
                    switch (code) {
                        case 1:
                            showExchangeDetail(resultObj.optJSONObject("data"));
                            break;
                        case 99:
                            Result.showReLoginDialog(this, resultObj.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(resultObj.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net_check);
        }
    }

    private void showExchangeDetail(JSONObject obj) {
        // A missing data object leaves the screen and the disabled button as they were.
        if (obj == null) {
            return;
        }
        ImageUtil.showImg(this, (ImageView) findViewById(R.id.img_ad), obj.optString("image_path"), R.drawable.shoppic_default, R.drawable.shoppic_default);
        ((TextView) findViewById(R.id.tv_title_integral_exchange)).setText(obj.optString("name"));
        ((TextView) findViewById(R.id.tv_integral_car)).setText(obj.optString("exchange_points"));
        ((TextView) findViewById(R.id.tv_rest)).setText(obj.optString("account_points"));
        ((TextView) findViewById(R.id.tv_description)).setText(obj.optString("description"));

        ((TextView) findViewById(R.id.tv_exchange_process)).setText(R.string.coupons_01);
        String sFlow = obj.optString("process");
        if (!TextUtils.isEmpty(sFlow)) {
            // The process text goes into a tagged TextView; removing the earlier tagged view first
            // keeps a reload from adding a second copy.
            TextView tv = new TextView(context);
            tv.setTextColor(getResources().getColor(R.color.color_666666));
            tv.setLineSpacing(1.2f, 1.2f);
            tv.setText(sFlow);
            tv.setTag("exchange_process_text");
            LinearLayout llProcess = findViewById(R.id.ll_exchange_process);
            llProcess.removeView(llProcess.findViewWithTag("exchange_process_text"));
            llProcess.addView(tv);
        } else {
            // With no process text the whole process section is hidden.
            findViewById(R.id.ll_exchange_process).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_exchange_des)).setText(R.string.coupons_02);
        String sInfo = obj.optString("introduction");
        if (!TextUtils.isEmpty(sInfo)) {
            TextView tv = new TextView(context);
            tv.setTextColor(getResources().getColor(R.color.color_666666));
            tv.setLineSpacing(1.2f, 1.2f);
            tv.setText(sInfo);
            tv.setTag("exchange_des_text");
            LinearLayout llDes = findViewById(R.id.ll_exchange_des);
            llDes.removeView(llDes.findViewWithTag("exchange_des_text"));
            llDes.addView(tv);
        } else {
            findViewById(R.id.ll_exchange_des).setVisibility(View.GONE);
        }

        // The red span covers the first occurrence of exchange_points in the formatted text; for a
        // cost of "50" found at index 3 it colors indices 3 to 5.
        String text = String.format(Locale.CHINA, getString(R.string.consume_integral), obj.optString("exchange_points"));
        int indexStart = text.indexOf(obj.optString("exchange_points"));
        int indexEnd = indexStart + obj.optString("exchange_points").length();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redColor = new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750));
        builder.setSpan(redColor, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(R.id.tv_consume)).setText(builder);
        // Compares the two values as doubles: a cost of 100 against 80 points disables the button,
        // while equal values enable it.
        if (obj.optDouble("exchange_points") > obj.optDouble("account_points")) {
            findViewById(R.id.btn_exchange_integral).setEnabled(false);
            ((TextView) findViewById(R.id.btn_exchange_integral)).setText(getResources().getString(R.string.integral_lack));
        } else {
            findViewById(R.id.btn_exchange_integral).setEnabled(true);
            ((TextView) findViewById(R.id.btn_exchange_integral)).setText(getResources().getString(R.string.exchange_now));
        }
    }

    /**
     * 兑换积分
     */
    private void exchange() {
        // Same offline check as initData: no request is sent and only a toast is shown.
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            JXHttpParams params = new JXHttpParams();
            params.put("exchangeId", exchangeId);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.INTEGRAL_EXCHANGE, params, result -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject resultObj = new JSONObject(result);
                    int code = resultObj.optInt("error_code");
                    switch (code) {
                        case 1:
                            // On success the event is posted before the success screen opens, and
                            // initData then reloads the detail so the balance and button state
                            // reflect the spent points.
                            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_ACTION_INTEGRAL_EXCHANGE_SUCCESS").getJsonObject());
                            Intent intent = new Intent(IntegralExchangeActivity.this, IntegralExchangeSuccessActivity.class);
                            startActivity(intent);
                            initData();
                            break;
                        case 99:
                            Result.showReLoginDialog(this, resultObj.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(resultObj.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                // On transport failure only the loading dialog is dismissed and a toast shown; the
                // item is not reloaded.
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net_check);
        }
    }
}
