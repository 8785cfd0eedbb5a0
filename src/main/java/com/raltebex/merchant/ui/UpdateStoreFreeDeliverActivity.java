/*
 * Lets the user edit the order amount at which delivery becomes free, and save it to the server.
 * The starting value comes from the "freedeliver" intent extra. Saving checks for blank input,
 * shows the loading dialog and sends the input as "free" with the shop_id from the
 * "storemanage_config" preferences on a background thread. The JSON reply becomes a Message code
 * that the main-thread handler turns into a toast. On success the handler writes the value to
 * preferences and finishes; on err_code 9001 it sends the user to the login screen.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStoreFreeDeliverActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Codes passed in Message.what: 1 saved, 3 server refused with a message, 2 server login error
	 * (err_code 9001), -1 request, parse or empty-reply failure.
	 */
	protected static final int MESSAGE_STATE_LOGIN_FAILED = 2;
	protected static final int MESSAGE_GETSTORETYPE_EXCEPTION = -1;
	protected static final int SAVE_STORE_FREEDELIVER_FAILED = 3;
	protected static final int SAVE_STORE_FREEDELIVER_SUCCESS =1;
	private TextView iv_top_left;
	private TextView iv_top_right;
	private TextView tv_top_middle;
	EditText et_input;
	ImageButton search_clear_button;
	DialogLoading loading;
	private SharedPreferences sp;
	/**
	 * freedeliver seeds the input; shop_id is read from the intent, but the request uses the
	 * preferences value instead.
	 */
	String freedeliver,shop_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_store_deliver_free);
		registerBroadcast(this);
		initView();
	}
	private void initView() {
		iv_top_right=(TextView)findViewById(R.id.titile_right_text);
		iv_top_left=(TextView)findViewById(R.id.titile_left_imageview);
		tv_top_middle=(TextView)findViewById(R.id.titile_text);
		iv_top_left.setText("店铺信息");
		iv_top_left.setOnClickListener(this);
		tv_top_middle.setText("多少钱免配送费");
		iv_top_right.setTextColor(0xffffffff);
		iv_top_right.setText(R.string.save_store);
		et_input=(EditText)findViewById(R.id.et_input);
		// Requires the launching intent to carry extras; a null bundle makes initView throw.
		freedeliver=getIntent().getExtras().getString("freedeliver");
		et_input.setText(freedeliver);
		shop_id=getIntent().getExtras().getString("shop_id");
		loading = new DialogLoading(this);
		// Private preferences file, shared with the request (shop_id) and the success branch
		// (freedeliver).
		sp = this.getSharedPreferences("storemanage_config", 0);
		iv_top_right.setOnClickListener(this);
		iv_top_left.setOnClickListener(this);	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_left_imageview:
			finish();
			UIUtil.setBackActivityAnim(this);
			break;
		case R.id.titile_right_text:
			// Trimmed before checking, so whitespace-only input shows the prompt toast instead of
			// saving.
			checkStoreFreedeliver(et_input.getText().toString().trim());
			break;		
		default:
			break;
		}
		
	}
	private void checkStoreFreedeliver(String sprice) {
		if(StringUtils.isEmpty(sprice)){
			Toast.makeText(this, R.string.please_input_storeprice,Toast.LENGTH_SHORT).show();
		}else{
			 loading.show();
			 // The worker reads et_input itself, so sprice is checked here but not sent.
			 saveStoreFreedeliver(sprice);
		}

		
	}
	private void saveStoreFreedeliver(final String sname) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// TreeMap orders keys, so "free" comes before "shop_id" in the map given to
				// _MakeURL.
				TreeMap<String, Object> params = new TreeMap<String, Object>();	
				params.put("free", et_input.getText().toString().trim());
				// Empty string when preferences hold no shop_id.
				params.put("shop_id", sp.getString("shop_id", ""));
				String url = NetUtil._MakeURL(UpdateStoreFreeDeliverActivity.this,
						"https://merc.api.shop-api.example/merchants_shop/shop_edit.htm", params);
				String json = "";
				Message msg = Message.obtain();
				// Preset so an empty reply, which bypasses parsing, ends as the generic "save
				// failed" toast.
				msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				try {
					json = NetUtil.http_get(url);
					if (!StringUtils.isEmpty(json)) {
						JSONObject jsonStr = new JSONObject(json);
						// A missing key or non-numeric err_code/success throws JSONException and
						// is reported as -1.
						String err_msg = jsonStr.getString("err_msg");
						int err_code = jsonStr.getInt("err_code");
						int success = jsonStr.getInt("success");
						// success decides first; for example success 0 with err_code 9001 forces
						// re-login, while success 0 with err_code 1 shows the server's err_msg.
						if (1 == success) {
							msg.obj = err_msg;
							msg.what = SAVE_STORE_FREEDELIVER_SUCCESS;
							
						} else {
							
							if (err_code == 9001) {
								msg.what = MESSAGE_STATE_LOGIN_FAILED;
								msg.obj = err_msg;
							} else {
								msg.what = SAVE_STORE_FREEDELIVER_FAILED;
								
								msg.obj = err_msg;
							}
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
					// Stored on the message, but the handler only shows fixed text for -1.
					msg.obj = e;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				}catch(JSONException e){
					e.printStackTrace();
					msg.obj = e;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;

				}
				// Hands the result to the main thread; the worker never touches the dialog or
				// toasts itself.
				handler.sendMessage(msg);
			
			}
		}).start();
		
	}

	/**
	 * Bound to the main Looper because it is built during activity construction; it holds the
	 * activity through its inner-class reference.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Closed for every code, including unknown ones, before any toast appears.
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			
			switch (msg.what) {
			// 服务器返回登陆信息
			case MESSAGE_STATE_LOGIN_FAILED:
				String errorMsg1 = (String) msg.obj;
				Toast.makeText(UpdateStoreFreeDeliverActivity.this,errorMsg1, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(UpdateStoreFreeDeliverActivity.this,UserLoginActivity.class));
				// The login screen takes over and this page leaves the back stack.
				finish();
				break;
				
				
			// 不确定失败原因
			case MESSAGE_GETSTORETYPE_EXCEPTION:
				Toast.makeText(UpdateStoreFreeDeliverActivity.this,"保存失败", Toast.LENGTH_SHORT).show();
				break;
				
			case SAVE_STORE_FREEDELIVER_FAILED:
				String errorMsg = (String) msg.obj;
				Toast.makeText(UpdateStoreFreeDeliverActivity.this,errorMsg, Toast.LENGTH_SHORT).show();
				break;
				
			case SAVE_STORE_FREEDELIVER_SUCCESS:
				Toast.makeText(UpdateStoreFreeDeliverActivity.this,"保存成功", Toast.LENGTH_SHORT).show();
				// Stores the same trimmed text that was sent, using the "freedeliver" key;
				// commit() completes before finish().
				sp.edit().putString("freedeliver",et_input.getText().toString().trim()).commit();
				finish();
				break;
								
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Delegates unchanged to BaseActivity.
	 */
	@Override
	public void registerBroadcast(Activity mActivity) {
		super.registerBroadcast(mActivity);
	}

}
