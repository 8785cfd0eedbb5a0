/*
 * Shows the result screen after a product is added. initData copies the product id, image path,
 * name, subtitle and price from the launching intent. initView reads store_status from the
 * storemanage_config preferences and wires every button to onClick. Each share button works only
 * when store_status equals the store_show string, and whether sub_title is present picks the
 * description format that is sent. onActivityResult hands results to the share controller's
 * single-sign-on handler, so share logins started from here can complete.
 */
package com.raltebex.merchant.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.ShareUitl;
import com.raltebex.merchant.comm.UIUtil;
import com.umeng.socialize.sso.UMSsoHandler;

public class AddGoodsSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private Button bt_setmain, bt_goon, bt_watch;
	/**
	 * Filled from intent extras in initData. A missing extra stays null and is still placed into
	 * the share text and links.
	 */
	private String pro_id, imageurl,pro_name,sub_title,shop_price,store_status;
	private TextView share_weixin, share_qq, share_weixin_circle;
	private ImageView titile_left_imageview;
	private TextView titile_text;
	private SharedPreferences sp = null;
	private DialogLoading loadingdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods_success);
		// Registered before the views are set up; the override at the end only delegates to
		// BaseActivity.
		registerBroadcast(AddGoodsSuccessActivity.this);
		initData();
		initView();

	}

	private void initData() {
		Intent intent = getIntent();
		pro_id = intent.getStringExtra("pro_id");
		imageurl = intent.getStringExtra("imageurl");
		pro_name = intent.getStringExtra("pro_name");
		sub_title = intent.getStringExtra("sub_title");
		shop_price = intent.getStringExtra("shop_price");

	}
	@Override
	protected void onResume() {
		// Dismisses the loading dialog if it is still showing when the screen comes back to the
		// foreground.
		if (loadingdialog != null && loadingdialog.isShowing()) {
			loadingdialog.dismiss();
		}
		super.onResume();
	}

	private void initView() {
		sp = getSharedPreferences("storemanage_config",
				MODE_PRIVATE);
		// With no stored value the default is the store_noshow string. That fails the store_show
		// check in onClick, so sharing stays blocked until a status is saved.
		store_status = sp.getString("store_status",getString(R.string.store_noshow));	

		loadingdialog = new DialogLoading(this);
		bt_setmain = (Button) findViewById(R.id.bt_setmain);
		bt_goon = (Button) findViewById(R.id.bt_goon);
		bt_watch = (Button) findViewById(R.id.bt_watch);

		share_weixin = (TextView) findViewById(R.id.share_weixin);
		share_weixin_circle = (TextView) findViewById(R.id.share_weixin_circle);
		share_qq = (TextView) findViewById(R.id.share_qq);
		titile_left_imageview = (ImageView) findViewById(R.id.titile_left_imageview);
		titile_left_imageview.setImageResource(R.drawable.ic_common_back);
		titile_text = (TextView) findViewById(R.id.titile_text);
		titile_text.setText(R.string.goods_add);

		bt_setmain.setOnClickListener(this);
		bt_goon.setOnClickListener(this);
		bt_watch.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_weixin_circle.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		titile_left_imageview.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.share_weixin:
			// Sharing is refused with a toast unless the store is showing; the same check guards
			// all three share targets.
			if(getString(R.string.store_show).equals(store_status)){
			// An empty sub_title uses good_price with only the price; otherwise
			// good_price_subtitle gets both price and subtitle. The title, image address and goods
			// link are the same in both branches.
			if (com.raltebex.merchant.comm.StringUtils.isEmpty(sub_title)) {
				ShareUitl.getInstance(AddGoodsSuccessActivity.this).WeixinFriend(getString(R.string.goods_share_hint,pro_name,shop_price),
						getString(R.string.good_price,shop_price),
						"http://img10.merchant.example"+imageurl, 
						null, "http://mshop.merchant.example/goods/view/"+pro_id);
			} else {
				ShareUitl.getInstance(AddGoodsSuccessActivity.this).WeixinFriend(getString(R.string.goods_share_hint,pro_name,shop_price),
						getString(R.string.good_price_subtitle,shop_price,sub_title),
						"http://img10.merchant.example" + imageurl,
						null, "http://mshop.merchant.example/goods/view/"+pro_id);
			}
			}else {
				Toast.makeText(getApplicationContext(), R.string.share_prohibit_hint, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.share_weixin_circle:
			if(getString(R.string.store_show).equals(store_status)){
			if (com.raltebex.merchant.comm.StringUtils.isEmpty(sub_title)) {
				ShareUitl.getInstance(AddGoodsSuccessActivity.this).WeixinCircle(getString(R.string.goods_share_hint,pro_name,shop_price),
											getString(R.string.good_price,shop_price),
								"http://img10.merchant.example" + imageurl, null, 
								"http://mshop.merchant.example/goods/view/"+pro_id);
			} else {
				ShareUitl.getInstance(AddGoodsSuccessActivity.this).WeixinCircle(getString(R.string.goods_share_hint,pro_name,shop_price),
						getString(R.string.good_price_subtitle,shop_price,sub_title),
								"http://img10.merchant.example" + imageurl,
								null, "http://mshop.merchant.example/goods/view/"+pro_id);
			}
			}else {
				Toast.makeText(getApplicationContext(), R.string.share_prohibit_hint, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.share_qq:
			if(getString(R.string.store_show).equals(store_status)){
			if (com.raltebex.merchant.comm.StringUtils.isEmpty(sub_title)) {
				ShareUitl.getInstance(AddGoodsSuccessActivity.this)
						.QQFriend(getString(R.string.goods_share_hint,pro_name,shop_price),
								getString(R.string.good_price,shop_price),
								"http://img10.merchant.example" + imageurl, 
								null, "http://mshop.merchant.example/goods/view/"+pro_id);
			} else {
				ShareUitl.getInstance(AddGoodsSuccessActivity.this)
						.QQFriend(getString(R.string.goods_share_hint,pro_name,shop_price),
								getString(R.string.good_price_subtitle,shop_price,sub_title),
								"http://img10.merchant.example" + imageurl,
								null, "http://mshop.merchant.example/goods/view/"+pro_id);
			}
			}else {
				Toast.makeText(getApplicationContext(), R.string.share_prohibit_hint, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.bt_goon:
			// Opens a fresh add-goods screen with fromActivity AddNewGoods and finishes this one,
			// so Back from there does not return to this result page.
			Intent intent = new Intent(AddGoodsSuccessActivity.this,
					AddGoodsActivity.class);
			intent.putExtra("fromActivity", "AddNewGoods");
			startActivity(intent);
			UIUtil.setGoActivityAnim(AddGoodsSuccessActivity.this);
			finish();
			break;
		case R.id.bt_watch:
				// The page address is built from the shop_id in appContext's user info and from
				// pro_id. Unlike bt_goon, this screen stays open beneath the web view.
				Bundle b = new Bundle();
				b.putString("web_url", "http://mshop.merchant.example/goods/info/"
						+ appContext.getUserInfo().shop_id+"/" + pro_id);
				Intent in = new Intent(AddGoodsSuccessActivity.this,
						WebViewActivity.class);
				in.putExtras(b);
				startActivity(in);
				UIUtil.setGoActivityAnim(AddGoodsSuccessActivity.this);	
			break;

		case R.id.titile_left_imageview:
			finish();
			UIUtil.setBackActivityAnim(AddGoodsSuccessActivity.this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UIUtil.setBackActivityAnim(AddGoodsSuccessActivity.this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When getSsoHandler gives null for this requestCode, the result is left alone. Otherwise
		// the handler completes the authorization with the returned data.
		UMSsoHandler ssoHandler = ShareUitl.getInstance(
				AddGoodsSuccessActivity.this).getController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	public void registerBroadcast(final Activity mActivity) {
		super.registerBroadcast(mActivity);
	}
}
