/*
 * Shows the details of one coupon passed in through the launching Intent and lets the user search
 * for goods to use it on. onCreate reads the coupon before initViews, so the field is already set
 * when the texts are filled and the use button's visibility is decided. Between onCreate and
 * onDestroy the activity is registered on the shared EventBus, and it closes itself when an
 * order-submitted event arrives.
 */
package com.raltebex.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.CouponV2;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.JustifyTextView;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyCouponsDetailActivity extends BaseActivity {

	/**
	 * Deserialized from the "coupon" extra and may be null; in that case the detail texts keep
	 * their layout values and the use button is hidden.
	 */
	public CouponV2 coupon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons_detail);
		EventBus.getDefault().register(this);
		coupon = (CouponV2) getIntent().getSerializableExtra("coupon");
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscriber
	public void onEventBus(JSONObject data) {
		// optString returns an empty string when the "do" key is absent, so such events match no
		// case and are ignored.
		switch (data.optString("do")) {
			case "com.raltebex.merchant.ACTION_SUBMIT_ORDER_SUCCESS": // 下单成功后会发送此广播
				finish();
				break;
		}
	}


	/**
	 * 初始化视图
	 */
	private void initViews(){
		TextView tv_title = (TextView) findViewById(com.calnonia.test.R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.text_coupon_detail));
		TextView tv_back = findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(view -> MyCouponsDetailActivity.this.finish());
		// 优惠券名称
		TextView tv_coupon_name = findViewById(R.id.tv_coupon_name);
		// 价格
		TextView tv_coupon_amount = findViewById(R.id.tv_coupon_amount);
		// 活动券类型
		TextView tv_coupon_type = findViewById(R.id.tv_coupon_type);
		// 券有效期
		TextView tv_coupon_valid_time = findViewById(R.id.tv_coupon_valid_time);
		// 券有效区域
		JustifyTextView tv_coupon_valid_use_area = findViewById(R.id.tv_coupon_valid_use_area);
		// 券说明
		TextView tv_coupon_remark = findViewById(R.id.tv_coupon_remark);
		TextView btn_use = findViewById(R.id.btn_use);
		// The use button is visible only for a present coupon whose used flag is 0.
		boolean useable = coupon != null && coupon.getIsUsed() == 0;
		btn_use.setVisibility(useable ? View.VISIBLE : View.GONE);
		btn_use.setOnClickListener(view -> {
			Intent intent = new Intent(this, CouponSearchSortActivity.class);
			final StringBuilder sb = new StringBuilder();
			// Each query parameter is appended only when it is non-empty: with couponId "12" and
			// merchantId "7" the URL becomes COUPON_GOODS?couponId=12&merchantId=7.
			sb.append(URLS.COUPON_GOODS);
			sb.append("?");
			if (coupon == null){
				intent.putExtra("URL", sb.toString());
				startActivity(intent);
				return;
			}
			final String couponId = coupon.getCouponId();
			final String merchantId = coupon.getMerchantId();
			if (!TextUtils.isEmpty(couponId)){
				sb.append("couponId=");
				sb.append(couponId);
			}
			if (!TextUtils.isEmpty(merchantId)){
				sb.append("&");
				sb.append("merchantId=");
				sb.append(merchantId);
			}
			intent.putExtra("URL", sb.toString());
			startActivity(intent);
		});
		if (coupon != null){
			tv_coupon_name.setText(coupon.getName());
			tv_coupon_amount.setText(getResources().getString(R.string.rmb)+ coupon.getPrice());
			tv_coupon_type.setText(coupon.getCouponTypeName());
			tv_coupon_valid_time.setText(String.format("%s - %s", coupon.getTakeEffectTime(), coupon.getBlankOutTime()));
			tv_coupon_valid_use_area.setText(coupon.getRegionNames());
			tv_coupon_remark.setText(coupon.getShopScopeNameTmp());
		}
	}

	@Override
	public void onClick(View view) {

	}
}
