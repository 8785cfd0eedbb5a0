/*
 * Shows the result screen after a promotion is saved and offers three share buttons. The subtitle
 * and times come from the launching Intent, and the store status and image URL come from the
 * storemanage_config preferences. A share goes ahead only when the stored status equals the
 * store_show string and the user's shop_id is nonzero. Its title and text are the subtitle
 * followed by the promotion_share_title format filled with the start and end times, and it links
 * to the shop page for that shop_id. onActivityResult passes results to the share library's SSO
 * handler.
 */
package com.raltebex.merchant.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.ShareUitl;
import com.umeng.socialize.sso.UMSsoHandler;

public class AddPromotionSuccessActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_left_back;
	private TextView tv_top_middle;
	private Button bt_preview_promotion;

	private TextView share_weixin;
	private TextView share_weixin_circle;
	private TextView share_qq;

	private DialogLoading loadingdialog;

	private SharedPreferences sp = null;
	private String store_status;

	private String sub_title;

	private String end_time;

	private String start_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_promotion_success);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		sp = getSharedPreferences("storemanage_config", Context.MODE_PRIVATE);
		// A missing value falls back to the store_noshow string, and sharing is allowed only when
		// the value equals store_show.
		store_status = sp.getString("store_status",getString(R.string.store_noshow));

		// 初始化框
		loadingdialog = new DialogLoading(this);

		// 头部布局
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		tv_top_middle.setText(R.string.add_promotion);
		iv_left_back = (ImageView) findViewById(R.id.titile_left_imageview);
		iv_left_back.setImageResource(R.drawable.ic_common_back);
		iv_left_back.setOnClickListener(this);

		bt_preview_promotion = (Button) findViewById(R.id.bt_preview_promotion);
		bt_preview_promotion.setOnClickListener(this);
		//初始化分享按钮
		share_weixin = (TextView) findViewById(R.id.share_weixin);
		share_weixin_circle = (TextView) findViewById(R.id.share_weixin_circle);
		share_qq = (TextView) findViewById(R.id.share_qq);
		share_weixin.setOnClickListener(this);
		share_weixin_circle.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		
		// Without extras the three fields stay null, and string concatenation renders them as the
		// text null in the share message.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			sub_title = b.getString("sub_title");
			end_time= b.getString("end_time");
			start_time= b.getString("start_time");
		}
	}

	@Override
	protected void onResume() {
		// Any loading dialog still showing is closed each time the screen resumes.
		if (null != loadingdialog) {
			if (loadingdialog.isShowing() == true) {
				loadingdialog.dismiss();
			}
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// Read on every click. When it is empty, the share buttons send a fixed placeholder image
		// URL instead of the stored one.
		String imges= sp.getString("store_model_img_url", "");
		switch (view.getId()) {
		
		case R.id.share_weixin:
			if(getString(R.string.store_show).equals(store_status)){
				// With shop_id 0 the click does nothing: there is no share and no toast.
				if(appContext.getUserInfo().shop_id!=0){
					if(null!=sp&&!TextUtils.isEmpty(imges)){
						ShareUitl.getInstance(this).WeixinFriend(sub_title+getString(R.string.promotion_share_title,start_time,end_time), sub_title+getString(R.string.promotion_share_title,start_time,end_time), imges,null, "http://mshop.example/shop/view/" +appContext.getUserInfo().shop_id);
					}else{
						ShareUitl.getInstance(this).WeixinFriend(sub_title+getString(R.string.promotion_share_title,start_time,end_time), sub_title+getString(R.string.promotion_share_title,start_time,end_time),"http://img.example/images/nopic.png",null, "http://mshop.example/shop/view/" +appContext.getUserInfo().shop_id);
					}
				}
			}else{
				Toast.makeText(getApplicationContext(), R.string.share_prohibit_hint, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_weixin_circle:
			// Same checks and arguments as the first button, but the share goes through
			// WeixinCircle.
			if(getString(R.string.store_show).equals(store_status)){
				if(appContext.getUserInfo().shop_id!=0){
					if(null!=sp&&!TextUtils.isEmpty(imges)){
						ShareUitl.getInstance(this).WeixinCircle(sub_title+getString(R.string.promotion_share_title,start_time,end_time), sub_title+getString(R.string.promotion_share_title,start_time,end_time), imges, null,"http://mshop.example/shop/view/" +appContext.getUserInfo().shop_id);
					}else{
						ShareUitl.getInstance(this).WeixinCircle(sub_title+getString(R.string.promotion_share_title,start_time,end_time), sub_title+getString(R.string.promotion_share_title,start_time,end_time),"http://img.example/images/nopic.png",null, "http://mshop.example/shop/view/" +appContext.getUserInfo().shop_id);
					}
				}
			}else{
				Toast.makeText(getApplicationContext(), R.string.share_prohibit_hint, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_qq:
			// Same checks and arguments again, sent through QQFriend.
			if(getString(R.string.store_show).equals(store_status)){
				if(appContext.getUserInfo().shop_id!=0){
					if(null!=sp&&!TextUtils.isEmpty(imges)){
						ShareUitl.getInstance(this).QQFriend(sub_title+getString(R.string.promotion_share_title,start_time,end_time), sub_title+getString(R.string.promotion_share_title,start_time,end_time), imges, null, "http://mshop.example/shop/view/" +appContext.getUserInfo().shop_id);
					}else{
						ShareUitl.getInstance(this).QQFriend(sub_title+getString(R.string.promotion_share_title,start_time,end_time), sub_title+getString(R.string.promotion_share_title,start_time,end_time), "http://img.example/images/nopic.png", null, "http://mshop.example/shop/view/" +appContext.getUserInfo().shop_id);
					}
				}
			}else{
				Toast.makeText(getApplicationContext(), R.string.share_prohibit_hint, Toast.LENGTH_SHORT).show();
			}
			break;
		
		case R.id.titile_left_imageview:
			// 返回键
			finishCurrentActivity(this);
			break;
		default:
			break;
		}
	}
	/**
	 * 该方法用来获取分享请求的回调。 这一步不可或缺。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The handler is looked up by request code from the controller held by the ShareUitl
		// instance. Results with no matching handler are ignored.
		UMSsoHandler ssoHandler = ShareUitl.getInstance(this).getController().getConfig().getSsoHandler(requestCode);

		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);

		}
	}
}
