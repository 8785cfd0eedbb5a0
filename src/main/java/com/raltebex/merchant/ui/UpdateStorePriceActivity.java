/*
 * Edits a shop's minimum order price. The screen opens with the current value from the launching
 * intent and saves it when the title-bar right text is tapped. A non-empty value starts a
 * background thread that sends a GET request with the price and the shop_id stored in the
 * "storemanage_config" preferences. The thread turns the JSON reply into one of four message codes
 * and posts it to handler. On the UI thread, handler dismisses the loading dialog and then shows a
 * toast, saves the price locally, or opens the login screen.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class UpdateStorePriceActivity extends BaseActivity implements View.OnClickListener{
	ImageButton search_clear_button;//清空搜索文本框按钮
	private TextView iv_top_left,iv_top_right;
	private TextView tv_top_middle;
    EditText et_input_phone1;
	
    /**
     * Message codes that the worker thread posts to handler, one for each save outcome. The
     * handler switch only needs the four values to differ from one another.
     */
    protected static final int SAVE_STORE_PRICE_SUCCESS = 1;
	protected static final int SAVE_STORE_PRICE_FAILED = 3;
	protected static final int MESSAGE_GETSTORETYPE_EXCEPTION = -1;
	protected static final int MESSAGE_STATE_LOGIN_FAILED = 2;
	
    DialogLoading loading;
    
    private SharedPreferences sp;
    
    String shop_id ;
    String beginprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_storeprice);
		registerBroadcast(this);
		initView();
	}

	private void initView() {
		iv_top_right = (TextView) findViewById(R.id.titile_right_text);
		iv_top_left = (TextView) findViewById(R.id.titile_left_imageview);
		tv_top_middle = (TextView)findViewById(R.id.titile_text);
		iv_top_left.setText("店铺信息");
		iv_top_left.setOnClickListener(this);
		tv_top_middle.setText(R.string.store_beginprice);
		iv_top_right.setTextColor(Color.WHITE);
		iv_top_right.setText(R.string.save_store);
		
		et_input_phone1 = (EditText) findViewById(R.id.et_input_phone1);
		// getExtras() is dereferenced directly, so the launching intent must carry extras. The
		// "beginprice" string pre-fills the field, so the merchant edits the current value.
		beginprice = getIntent().getExtras().getString("beginprice");
		et_input_phone1.setText(beginprice);
		
		shop_id = getIntent().getExtras().getString("shop_id");
		
		this.loading = new DialogLoading(this);
		// The range screen uses the same preferences file. The save request reads shop_id from it,
		// and a successful save writes beginprice back to it.
		sp = getSharedPreferences("storemanage_config", MODE_PRIVATE);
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
		    // Input is trimmed before the emptiness check, so text made only of spaces counts as
		    // empty and shows the please-input toast.
		    checkStorePrice(et_input_phone1.getText().toString().trim());
			break;
			
		default:
			break;
		}
	}
	
	private void checkStorePrice(String sprice){
		if(StringUtils.isEmpty(sprice)){
			Toast.makeText(this, R.string.please_input_storeprice, Toast.LENGTH_SHORT).show();
		}else{
			// The loading dialog is shown before the thread starts, and handler dismisses it when
			// a result message arrives. Each handled outcome in the worker ends in sendMessage.
			loading.show();
			saveStorePrice(sprice);
		}
	}
	
	private void saveStorePrice(final String sname) {

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A TreeMap keeps the keys sorted when they are passed to NetUtil._MakeURL, so
				// "minimum" comes before "shop_id".
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("minimum", et_input_phone1.getText().toString().trim());
				params.put("shop_id", sp.getString("shop_id", ""));
				String url = NetUtil._MakeURL(UpdateStorePriceActivity.this,"http://merc.api.shop.example/merchants_shop/shop_edit.htm",params);
				Message msg = Message.obtain();
				try {
					String json = NetUtil.http_get(url);
					// An empty response body is treated like a transport failure and ends with the
					// generic save-failed toast.
					if (!StringUtils.isEmpty(json)) {
						JSONObject jsonStr = new JSONObject(json);
						String err_msg = jsonStr.getString("err_msg");
						int err_code = jsonStr.getInt("err_code");
						int success = jsonStr.getInt("success");
						// Only success == 1 counts as saved. err_msg, err_code and success are
						// read for every reply, so a body missing any of them throws JSONException
						// and becomes MESSAGE_GETSTORETYPE_EXCEPTION.
						if (1 == success) {
														
							msg.obj = err_msg;
							msg.what = SAVE_STORE_PRICE_SUCCESS;;
						} else {
							
							// err_code 9001 goes to the re-login path. Any other failure shows the
							// server's err_msg in a toast.
							if (err_code == 9001) {
								msg.what = MESSAGE_STATE_LOGIN_FAILED;
								msg.obj = err_msg;
							}else{
								msg.what = SAVE_STORE_PRICE_FAILED;
								msg.obj = err_msg;
							}
						}					
					} else {
						msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
					}
				} catch (AppException e1) {
					e1.printStackTrace();
					msg.obj = e1;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				}catch (JSONException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * The no-argument constructor runs during field initialisation, on the main thread, so
	 * messages are handled on the UI thread. That is where views may be touched and the activity
	 * finished.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (null != loading && loading.isShowing()) {
				loading.dismiss();
			}
			
			switch (msg.what) {
			case SAVE_STORE_PRICE_SUCCESS:
				Toast.makeText(UpdateStorePriceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				
				// The trimmed field text is stored under "beginprice". commit() writes
				// synchronously, before finish() closes the screen.
				sp.edit().putString("beginprice", et_input_phone1.getText().toString().trim()).commit();
				finish();
				break;
			case SAVE_STORE_PRICE_FAILED:				
				String errorMsg = (String) msg.obj;
				Toast.makeText(UpdateStorePriceActivity.this,errorMsg, Toast.LENGTH_SHORT).show();
				
				break;
			case MESSAGE_STATE_LOGIN_FAILED:
				String errorMsg1 = (String) msg.obj;
				Toast.makeText(UpdateStorePriceActivity.this,errorMsg1, Toast.LENGTH_SHORT).show();	
				//跳转到登陆页面,请重新登录
			    Intent intent = new Intent(UpdateStorePriceActivity.this, UserLoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case MESSAGE_GETSTORETYPE_EXCEPTION:
				Toast.makeText(UpdateStorePriceActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		};

	};
	
	/**
	 * Passes straight through to BaseActivity; onCreate calls it once before initView.
	 */
	@Override
	public void registerBroadcast(Activity act){
		super.registerBroadcast(act);
	}
	
}
