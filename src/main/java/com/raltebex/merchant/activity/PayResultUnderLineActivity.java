/*
 * Shows a settlement receipt for an offline-paid order. Order fields come from a PayInfo in the
 * launching intent, and numbered prompt lines are built with coloured highlights. The bank details
 * for the offline payment are fetched from the server. onCreate registers with EventBus and calls
 * initView before it reads HIDE_BOTTOM_BUTTON and calls initData, because initData uses both the
 * views and that flag. The screen closes on a RESULT_OK reply from OrderDetailActivity, on an
 * ACTION_CANCEL_ORDER event, or on back or go-shopping.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.GlobalUtil;
import com.raltebex.merchant.util.PayInfo;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @ClassName: PayResultUnderLineActivity 
 * @Description: 线下支付-结算凭证
 */
public class PayResultUnderLineActivity extends BaseActivity {
	public TextView shopNameView, orderNumberView, orderAmountView, orderFreightView, goShoppingButton, payModeView;

	public LinearLayout bottomPayLayout;
	public PayInfo payInfo;
	/**
	 * Read from the HIDE_BOTTOM_BUTTON extra, defaulting to false, before initData applies it to
	 * bottomPayLayout.
	 */
	public boolean hideBottomButton;
	/**
	 * Request code for OrderDetailActivity; a RESULT_OK reply under it also closes this screen.
	 */
	public static final int REQUEST_CODE_CANCEL_ORDER = 9;
	public Context context;

	private void initView(){
		((TextView) findViewById(com.calnonia.test.R.id.tv_title)).setText(getResources().getString(R.string.text_settle_accounts));
		View backView = findViewById(com.calnonia.test.R.id.iv_back);
		backView.setOnClickListener(this);
		backView.setVisibility(View.VISIBLE);
		
		shopNameView = (TextView) findViewById(R.id.tv_self_shop_name);
		orderNumberView = findViewById(R.id.tv_order_number);
		orderAmountView = findViewById(R.id.text_order_amounts);
		orderFreightView = findViewById(R.id.tv_order_freight);
		payModeView = findViewById(R.id.text_pay_mode);
		bottomPayLayout = findViewById(R.id.ll_bottom_pay_result_underline);
		((TextView) findViewById(R.id.btn_check_order)).setOnClickListener(this);
		goShoppingButton = findViewById(R.id.btn_go_shopping);
		goShoppingButton.setOnClickListener(this);
		
		//提示语
		String prompt1 = getResources().getString(R.string.text_prompt1_new);

		// The highlighted phrase is four characters long, hence the +4; the resource must contain
		// it, because a -1 index gives an invalid span range.
		int payNowIndex = prompt1.indexOf("立即付款");
		SpannableStringBuilder part1 = new SpannableStringBuilder(prompt1);
		part1.setSpan(new ForegroundColorSpan(Color.RED), payNowIndex, payNowIndex + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		((TextView) findViewById(R.id.text_prompt1_settleaccounts)).setText(part1);

		TextView prompt2 = (TextView) findViewById(R.id.text_prompt2_settleaccounts);//设置红色字体
		TextView prompt3 = (TextView) findViewById(R.id.text_prompt3_settleaccounts);
		TextView prompt4 = (TextView) findViewById(R.id.text_prompt4_settleaccounts);

		// Points earned for the order; 0 hides the points line below.
		int returnpoints = getIntent().getIntExtra("RETURNPOINTS",0);

		prompt2.setText(buildHighlightedText("1、"+getResources().getString(R.string.text_prompt2),"24小时"));
		
		// Number prefix for the last prompt line. It stays 2、 when the points line is hidden and
		// becomes 3、 when it is shown, so the visible list stays sequential.
		String nullStatus = "2、";
		if(returnpoints == 0){
			prompt3.setVisibility(View.GONE);
		}else{
			prompt3.setVisibility(View.VISIBLE);
			String prefix3 = "2、"+getResources().getString(R.string.text_obtain_integral);
			SpannableStringBuilder part3 = new SpannableStringBuilder(prefix3+returnpoints+getResources().getString(R.string.text_grant_integral));
			// Colours only the number. For example, with returnpoints 150 the span runs from
			// prefix3.length() to prefix3.length()+3.
			part3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750)),
					prefix3.length(), prefix3.length()+String.valueOf(returnpoints).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			prompt3.setText(part3);
			nullStatus = "3、";
		}

		prompt4.setText(buildHighlightedText(nullStatus+getResources().getString(R.string.text_prompt4),"谨防钓鱼链接或诈骗电话！"));
	}

	private void initData(){
		// Null when the extra is absent; then none of the fields, the pay mode or the network
		// fetch below are set up.
		payInfo = (PayInfo)getIntent().getSerializableExtra("PAYINFO");
		if(payInfo != null){
			if(!TextUtils.isEmpty(payInfo.getShop_name())){
				shopNameView.setText(payInfo.getShop_name());
			}

			if(!TextUtils.isEmpty(payInfo.getOrderSN())){
				orderNumberView.setText(payInfo.getOrderSN());
			}

			if(!TextUtils.isEmpty(payInfo.getMoney())){
				// Only null or empty strings are skipped; text that is not numeric makes
				// Double.valueOf throw NumberFormatException.
				double pay = Double.valueOf(payInfo.getMoney());
				orderAmountView.setText(String.format(Locale.CHINA, "¥%s", GlobalUtil.get2Double(pay)));
			}

			if(!TextUtils.isEmpty(payInfo.getLgs_price())){
				double pay = Double.valueOf(payInfo.getLgs_price());
				orderFreightView.setText(String.format(Locale.CHINA, "¥%s", GlobalUtil.get2Double(pay)));
			}

			goShoppingButton.setText(getResources().getString(R.string.text_go_shopping));
			bottomPayLayout.setVisibility(hideBottomButton ? View.GONE : View.VISIBLE);
			String mode = "";
			// Any pay mode other than these two leaves the label empty.
			if(payInfo.getPay_mode() == 178){
				mode = getResources().getString(R.string.text_pay_mode_pre);
			}else if(payInfo.getPay_mode() == 131){
				mode = getResources().getString(R.string.text_pay_mode_underline);
			}
			payModeView.setText(mode);
			loadOfflinePayInfo();
		}
	}

	private void loadOfflinePayInfo(){
		// A result of 0 counts as offline: a toast is shown and no request is made, so the bank
		// fields keep their layout contents.
		if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {
			ToastUtils.show(R.string.no_net);
			return;
		}
		// The loading dialog is dismissed in both the success and the error callback.
		DialogUtil.show(getLoadingDialog());
		HttpTool.post(URLS.GET_OFFLINEPAY_INFO, null, res -> {
			try {

				// Dismissed before parsing, so a JSONException does not leave the dialog on
				// screen.
				DialogUtil.dismiss(getLoadingDialog());

				JSONObject res3 = new JSONObject(res);
				String errCode = res3.optString("error_code");

				// Only error_code "1" fills the bank fields; any other code is ignored without
				// feedback.
				if ("1".equals(errCode)) {
					// optJSONObject returns null for a missing key, so a success response must
					// contain data.offlinepay_info.
					JSONObject jsonData = res3.optJSONObject("data").optJSONObject("offlinepay_info");
					TextView company = (TextView) findViewById(R.id.tv_company);
					TextView bank = (TextView) findViewById(R.id.tv_bank_name);
					TextView account = (TextView) findViewById(R.id.tv_card_number);
					TextView largeCount = (TextView) findViewById(R.id.tv_big_number);
					TextView remark = (TextView) findViewById(R.id.tv_remarks);
					company.setText(jsonData.optString("company"));
					bank.setText(jsonData.optString("bank"));
					account.setText(jsonData.optString("account").trim());
					largeCount.setText(jsonData.optString("large_number"));
					String remark_content = jsonData.optString("remark");

					// The remarks view is set only in this branch. The note suffix is moved to its
					// own line and coloured.
					if (remark_content.endsWith("（非常重要！）")) {
						remark_content = remark_content.replace("（非常重要！）", "\n（非常重要！）");
						int start = remark_content.indexOf("（非常重要！）");
						// The suffix is seven characters, so end points just past it; indexOf runs
						// after the newline was inserted, so start matches the new text.
						int end = start + 7;
						SpannableStringBuilder style = new SpannableStringBuilder(remark_content);

						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750)), start,
								end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

						remark.setText(style);

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}, error -> {
			ToastUtils.show(R.string.no_net_check);
			DialogUtil.dismiss(getLoadingDialog());
		}, getSimpleName());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CANCEL_ORDER) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_check_order) {
			// Without PayInfo there is no order id to open, so the tap is ignored.
			if (payInfo == null) {
				return;
			}
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("ORDER_ID", payInfo.getOrderId());
			startActivityForResult(intent, REQUEST_CODE_CANCEL_ORDER);
		} else if (id == R.id.btn_go_shopping) {
			goHome();
		} else if (id == com.calnonia.test.R.id.iv_back) {
			// RESULT_OK tells the caller that the user left through back.
			setResult(RESULT_OK);
			finish();
		}
	}

	private void goHome(){
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		// Posts ACTION_GOHOME to EventBus subscribers of JSONObject events after starting
		// MainActivity.
		EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_GOHOME").getJsonObject());
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result_under_line);
		context = this;
		// Registration is needed for onEventBus to receive posts; onDestroy undoes it.
		EventBus.getDefault().register(this);
		initView();
		hideBottomButton = getIntent().getBooleanExtra("HIDE_BOTTOM_BUTTON", false);
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscriber
	public void onEventBus(JSONObject obj) {
		// Only ACTION_CANCEL_ORDER closes the screen; every other "do" value is ignored.
		switch (obj.optString("do")) {
		case "com.raltebex.merchant.ACTION_CANCEL_ORDER":
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Colours the first occurrence of search in orig. For example, orig "ab24小时c" with search
	 * "24小时" gives index 2 and end 6. search must occur in orig, or index is -1.
	 */
	private SpannableStringBuilder buildHighlightedText(String orig,String search){
		int index = orig.indexOf(search);
		int end = index+search.length();
		SpannableStringBuilder style = new SpannableStringBuilder(orig);

		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750)),
				index,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		return style;
	}
}
