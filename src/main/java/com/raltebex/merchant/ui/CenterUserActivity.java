/*
 * Shows the merchant's user-centre screen. onCreate builds the views, then loadData fetches the
 * centre data on a worker thread and posts the outcome to handler, which runs on the main thread.
 * Depending on that outcome, handler fills in the name and store image, shows the error layout, or
 * sends the user to login. The content scroll view stays invisible until a SUCCESS message
 * arrives. onClick routes the menu rows and gates most of them on the user object read once in
 * initView: an empty user_code leads to login, and a null or "7" state leads to a hint toast.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.bean.UserCenter;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.ImageLoaderUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;

import java.util.TreeMap;

/**
 * 用户中心
 */
public class CenterUserActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_top_left, iv_top_right, iv_store;
	private TextView tv_top_middle, user_name;
	private RelativeLayout rl_store, rl_goods, rl_promotion, rl_order, rl_password, rl_message, rl_feedback;
	private Button bt_exit;
	private ScrollView sv_content;
	private View error_layout;
	private TextView textview_error_msg;
	private DialogLoading loadingdialog;
	private AppContext app;
	/**
	 * Read from AppContext once in initView and not refreshed here; every gate in onClick checks
	 * this object's user_code and state.
	 */
	private User user;
	
	/**
	 * Message codes sent from the worker thread to handler; 9001 is compared against the server's
	 * err_code and is then reused unchanged as the message what.
	 */
	private static final int ERROR = 0;
	private static final int EXCEPTION = -1;
	private static final int SUCCESS = 1;
	private static final int MESSAGE_STATE_LOGIN_FAILED = 9001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// loadData, which uses loadingdialog and the views that handler updates.
		setContentView(R.layout.activity_user_center);
		initView();
		loadData();
	}
	private void initView(){
		app = (AppContext)getApplication();
		user = app.getUserInfo();
		loadingdialog = new DialogLoading(this);
		// Tapping outside does not close the loading dialog, so it normally stays up until handler
		// dismisses it when the request ends.
		loadingdialog.setCanceledOnTouchOutside(false);
		
		iv_top_left = (ImageView)findViewById(R.id.titile_left_imageview);
		iv_top_left.setImageResource(R.drawable.ic_common_back);
		iv_top_left.setOnClickListener(this);
		iv_top_right = (ImageView)findViewById(R.id.titile_right_imageview);
		iv_top_right.setImageResource(R.drawable.ic_setting);
		iv_top_right.setOnClickListener(this);
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		tv_top_middle.setText(R.string.center_user);
		iv_store = (ImageView)findViewById(R.id.iv_store);
		sv_content = (ScrollView)findViewById(R.id.sv_content);
		sv_content.setVisibility(View.INVISIBLE);//初始设置不可见
		user_name = (TextView)findViewById(R.id.user_name);
		
		error_layout = findViewById(R.id.common_error_layout);
		textview_error_msg = (TextView) findViewById(R.id.err_msg);
		
		rl_store = (RelativeLayout)findViewById(R.id.rl_store);
		rl_goods = (RelativeLayout)findViewById(R.id.rl_goods);
		rl_promotion = (RelativeLayout)findViewById(R.id.rl_promotion);
		rl_order = (RelativeLayout)findViewById(R.id.rl_order);
		rl_password = (RelativeLayout)findViewById(R.id.rl_password);
		rl_message = (RelativeLayout)findViewById(R.id.rl_message);
		rl_feedback = (RelativeLayout)findViewById(R.id.rl_feedback);
		bt_exit = (Button)findViewById(R.id.bt_exit);//退出按钮
		
		bt_exit.setOnClickListener(this);
		rl_store.setOnClickListener(this);
		rl_goods.setOnClickListener(this);
		rl_promotion.setOnClickListener(this);
		rl_order.setOnClickListener(this);
		rl_password.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		
		android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Divides before multiplying, so the store image is about 7/20 of the window width: a
		// width of 1080 gives 1080/20*7 = 378, and 1079 gives 53*7 = 371.
		lp.height = UIUtil.getWindowWidth(this) / 20 * 7;
		iv_store.setLayoutParams(lp);
	}
	/**
	 * Requests the user-centre data only when a network is connected; the result always comes back
	 * through handler rather than being applied on the worker thread.
	 */
	private void loadData(){
		// When offline, no request is made and no dialog is shown; the error layout and a toast
		// report the missing connection instead.
		if(NetUtil.isNetworkConnected(this)){
			loadingdialog.show();
			new Thread(){
				public void run() {
					// The message is obtained before the request so the branches below only fill
					// in what, obj and arg1, and the single send at the end reports whichever
					// outcome was set.
					Message msg = handler.obtainMessage();
					Result res = null;
					try {
		        		// An empty sorted map, because this endpoint needs no extra parameters.
		        		TreeMap<String, Object> params = new TreeMap<String, Object>();//无额外参数
		        		// UserCenter.class tells ApiResult which type to put into the result's
		        		// object.
		        		res = ApiResult.getResult(CenterUserActivity.this,params, "https://merc.api.example/merchants_owner/index.htm", UserCenter.class);
		        		if(res != null){
		        			if(res.getSuccess() == 1){
		        				if(res.getObject() != null){
		        					msg.what = SUCCESS;
		        					msg.obj = res.getObject();
		        				}
		        			} else if(res.getErr_code() == MESSAGE_STATE_LOGIN_FAILED){
		        				msg.what = MESSAGE_STATE_LOGIN_FAILED;
		        				String err_msg =  res.getErr_msg();
								if(!TextUtils.isEmpty(err_msg)){
									msg.obj = err_msg;
									}
		        			} else {
		        				msg.what = ERROR;
		        				String err_msg =  res.getErr_msg();
								if(!TextUtils.isEmpty(err_msg)){
									msg.obj = err_msg;
		        				}msg.arg1 = res.getErr_code();
							}
		        		}
		        	} catch (AppException e) {
		        		// The exception itself travels to the main thread so it can show its own
		        		// toast there.
		        		msg.what = EXCEPTION;
		        		msg.obj = e;
		        	}
					handler.sendMessage(msg);
				};
			}.start();
		} else {
			error_layout.setVisibility(View.VISIBLE);
			textview_error_msg.setText(R.string.network_not_connected);
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is closed first, whatever the outcome.
			if(loadingdialog != null && loadingdialog.isShowing())loadingdialog.dismiss();
			switch (msg.what) {
			case SUCCESS:
				// This is the only place the content becomes visible; the error cases show
				// error_layout instead.
				sv_content.setVisibility(View.VISIBLE);
				if(msg.obj != null){
					UserCenter usercenter = (UserCenter)msg.obj;
					user_name.setText(usercenter.user_name);
					// Uses the remote store image when the server gave a non-empty URL, otherwise
					// the default head drawable.
					if(!TextUtils.isEmpty(usercenter.image)){
						ImageLoaderUtils.disPlayImage(usercenter.image, iv_store, ImageLoaderUtils.setImageOptiaons(0, true));
					} else {
						iv_store.setImageResource(R.drawable.ic_user_center_head);
					}
				}
				break;
			case ERROR:
				error_layout.setVisibility(View.VISIBLE);
				// The error layout is shown even without server text; in that case its message
				// view keeps whatever text it already had.
				if(msg.obj != null){
					textview_error_msg.setText(msg.obj.toString());
					Toast.makeText(CenterUserActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} break;
			case MESSAGE_STATE_LOGIN_FAILED:
				if(msg.obj != null){
					String errorMsg = (String) msg.obj;
					Toast.makeText(CenterUserActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
				// Opens login without finishing this screen, so returning from login lands back
				// here.
				startActivity(new Intent(CenterUserActivity.this, UserLoginActivity.class));
				break;
			case EXCEPTION:
				error_layout.setVisibility(View.VISIBLE);
				AppException e = (AppException)msg.obj;
				e.makeToast(CenterUserActivity.this);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The parent's back handling runs first, then dismissDialog from BaseActivity.
		dismissDialog();
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titile_left_imageview://返回键
			finishCurrentActivity(this);
			break;
		case R.id.titile_right_imageview://设置
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			UIUtil.setGoActivityAnim(this);
			break;
		case R.id.rl_store://店铺管理
			// Only the state is checked for the store, not user_code: a null state, or one equal
			// to "7" after trimming, shows the hint instead of opening the screen.
			if(user.state == null || user.state.trim().equals("7")){
				Toast.makeText(this, R.string.home_hint, Toast.LENGTH_SHORT).show();
			}else{
			intent = new Intent(this, ManagerStoreActivity.class);
			startActivity(intent);
			UIUtil.setGoActivityAnim(this);
			}
			break;
		case R.id.rl_goods://商品管理
			// Goods, promotion and order first require a user_code; the break inside this if skips
			// the state check and goes straight to login.
			if(TextUtils.isEmpty(user.user_code)){
				intent = new Intent(this, UserLoginActivity.class);
				startActivity(intent);
				UIUtil.setGoActivityAnim(this);
				break;
			}
			if(user.state== null ||user.state.trim().equals("7")){
				Toast.makeText(this, R.string.home_hint, Toast.LENGTH_SHORT).show();
			}else{
			intent = new Intent(this, ManagerGoodsActivity.class);
			startActivity(intent);
			UIUtil.setGoActivityAnim(this);
			}
			break;
		case R.id.rl_promotion:
			if(TextUtils.isEmpty(user.user_code)){
				intent = new Intent(this, UserLoginActivity.class);
				startActivity(intent);
				UIUtil.setGoActivityAnim(this);
				break;
			}
			if(user.state == null ||user.state.trim().equals("7")){
				Toast.makeText(this, R.string.home_hint, Toast.LENGTH_SHORT).show();
			}else{
			intent = new Intent(this, ManagerPromotionActivity.class);
			startActivity(intent);
			UIUtil.setGoActivityAnim(this);
			}
			break;
		case R.id.rl_order://订单管理
			if(TextUtils.isEmpty(user.user_code)){
				intent = new Intent(this, UserLoginActivity.class);
				startActivity(intent);
				UIUtil.setGoActivityAnim(this);
				break;
			}
			if(user.state == null ||user.state.trim().equals("7")){
				Toast.makeText(this, R.string.home_hint, Toast.LENGTH_SHORT).show();
			}else{
			intent = new Intent(this, ManagerOrderActivity.class);
			startActivity(intent);
			UIUtil.setGoActivityAnim(this);
			}
			break;
		// Password change, like feedback, has no login or state gate.
		case R.id.rl_password://密码修改
			intent = new Intent(this, UserPasswordUpdateActivity.class);
			startActivity(intent);
			UIUtil.setGoActivityAnim(this);
			break;
		case R.id.rl_message:
			// Messages use the same state gate as the store, without the user_code check.
			if(user.state == null ||user.state.trim().equals("7")){
				Toast.makeText(this, R.string.home_hint, Toast.LENGTH_SHORT).show();
			}else{
			intent = new Intent(this, CenterMessageActivity.class);
			startActivity(intent);
			UIUtil.setGoActivityAnim(this);
			}
			break;
		case R.id.rl_feedback:
			intent = new Intent(this, SettingFeedBackActivity.class);
			startActivity(intent);
			UIUtil.setGoActivityAnim(this);
			break;
		case R.id.bt_exit://退出登录
			// Login info is cleared before the login screen opens; this screen is then finished
			// with the back animation so it is not left underneath.
			app.cleanLoginInfo();//销毁用户信息
			startActivity(new Intent(this, UserLoginActivity.class));
			UIUtil.setGoActivityAnim(this);
			finish();
			UIUtil.setBackActivityAnim(this);
			break;
		default:
			break;
		}
	}
}
