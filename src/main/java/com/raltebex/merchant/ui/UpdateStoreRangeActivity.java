/*
 * Edits a shop's delivery range. The screen is pre-filled from the launching intent and saved from
 * the title-bar right text. Saving requires the field to parse as a positive integer. The value is
 * then sent by a GET request on a background thread, together with the shop_id stored in the
 * "storemanage_config" preferences. The thread maps the JSON reply to a message code for handler.
 * On the UI thread, handler dismisses the loading dialog, then stores the new range locally and
 * closes, shows the error, or sends the user to log in again.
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

public class UpdateStoreRangeActivity extends BaseActivity implements View.OnClickListener{
	ImageButton search_clear_button;//清空搜索文本框按钮
	private TextView iv_top_left,iv_top_right;
	private TextView tv_top_middle;
    EditText et_input_phone1;
	
    /**
     * Outcome codes posted from the worker thread to handler. They share values with the price
     * screen's codes but are only compared within this class.
     */
    protected static final int SAVE_STORE_RANGE_SUCCESS = 1;
	protected static final int SAVE_STORE_RANGE_FAILED = 3;
	protected static final int MESSAGE_GETSTORETYPE_EXCEPTION = -1;
	protected static final int MESSAGE_STATE_LOGIN_FAILED = 2;
	
    DialogLoading loading;
    
    private SharedPreferences sp;
    String shop_id;
    String beginrange;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_storerange);
		registerBroadcast(this);
		initView();
	}

	private void initView() {
		iv_top_right = (TextView) findViewById(R.id.titile_right_text);
		iv_top_left = (TextView) findViewById(R.id.titile_left_imageview);
		iv_top_left.setText("店铺信息");
		tv_top_middle = (TextView)findViewById(R.id.titile_text);
		iv_top_left.setOnClickListener(this);

		tv_top_middle.setText(R.string.store_range);
		iv_top_right.setTextColor(Color.WHITE);
		iv_top_right.setText(R.string.save_store);
		
		et_input_phone1 = (EditText) findViewById(R.id.et_input_phone1);
		
		// getExtras() is dereferenced directly, so the intent must carry extras. "beginrange"
		// supplies the value shown for editing.
		shop_id = getIntent().getExtras().getString("shop_id");
		beginrange = getIntent().getExtras().getString("beginrange");
		et_input_phone1.setText(beginrange);
		sp = getSharedPreferences("storemanage_config", MODE_PRIVATE);

		this.loading = new DialogLoading(this);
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
			// The trimmed text is parsed as an int. "0" and "-5" give range <= 0, and "" or "2.5"
			// throw NumberFormatException and leave range at 0. All of these show the
			// range-cannot-be-0 toast. "15" gives 15 and goes on to save.
			int range = 0;
			try {
				range = Integer.valueOf(et_input_phone1.getText().toString().trim());
			} catch (NumberFormatException e) {
				// empty or non-numeric input counts as 0
			}
			if (range > 0) {
				// When called from here, the text has already parsed as a positive integer, so the
				// emptiness check in checkStoreName does not trigger on this path.
				checkStoreName(et_input_phone1.getText().toString().trim());				
			} else {
				 Toast.makeText(this, "配送范围不能为0", Toast.LENGTH_SHORT).show();
				
			}
	
			break;
			
		default:
			break;
		}
	}
	
	private void checkStoreName(String sname){
		if(StringUtils.isEmpty(sname)){
			Toast.makeText(this, R.string.please_input_storerange, Toast.LENGTH_SHORT).show();
		}else{
			loading.show();
			saveStoreRange(sname);
		}
	}
	
	private void saveStoreRange(final String sname) {

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The sorted TreeMap holds "range" from the field and shop_id from preferences.
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("range", et_input_phone1.getText().toString().trim());
				params.put("shop_id", sp.getString("shop_id", ""));
				String url = NetUtil._MakeURL(UpdateStoreRangeActivity.this,"http://merc.api.shop.example/merchants_shop/shop_edit.htm",params);
				// Prints the full request URL, parameters included, and then the raw response to
				// standard output.
				System.out.println("=============>" + url);
				Message msg = Message.obtain();
				// msg.what is preset to the exception code, so an empty response body with no else
				// branch still reports the generic save-failed toast.
				msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				try {
					String json = NetUtil.http_get(url);
					System.out.println("=============>" + json);
					if (!StringUtils.isEmpty(json)) {
						JSONObject jsonStr = new JSONObject(json);
						String err_msg = jsonStr.getString("err_msg");
						int err_code = jsonStr.getInt("err_code");
						int success = jsonStr.getInt("success");
						// Only success == 1 counts as saved. A reply missing err_msg, err_code or
						// success throws JSONException, which is caught below as the exception
						// code.
						if (1 == success) {
														
							msg.obj = err_msg;
							msg.what = SAVE_STORE_RANGE_SUCCESS;;
						} else {
							
							// err_code 9001 is routed to the re-login path. Other failures toast
							// the server's err_msg.
							if (err_code == 9001) {
								msg.what = MESSAGE_STATE_LOGIN_FAILED;
								msg.obj = err_msg;
							}else{
								msg.what = SAVE_STORE_RANGE_FAILED;
								msg.obj = err_msg;
							}
						}					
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
	 * Created during field initialisation on the main thread, so results are handled on the UI
	 * thread, where views and finish() may be used.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (null != loading && loading.isShowing()) {
				loading.dismiss();
			}
			
			switch (msg.what) {
			case MESSAGE_GETSTORETYPE_EXCEPTION:
				Toast.makeText(UpdateStoreRangeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			case SAVE_STORE_RANGE_SUCCESS:
				Toast.makeText(UpdateStoreRangeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				// Stores the trimmed range under "beginrange" with a synchronous commit before
				// closing the screen.
				sp.edit().putString("beginrange", et_input_phone1.getText().toString().trim()).commit();
				finish();
				break;
			case SAVE_STORE_RANGE_FAILED:				
				String errorMsg = (String) msg.obj;
				Toast.makeText(UpdateStoreRangeActivity.this,errorMsg, Toast.LENGTH_SHORT).show();
				
				break;
			case MESSAGE_STATE_LOGIN_FAILED:
				String errorMsg1 = (String) msg.obj;
				Toast.makeText(UpdateStoreRangeActivity.this,errorMsg1, Toast.LENGTH_SHORT).show();	
				//跳转到登陆页面,请重新登录
			    Intent intent = new Intent(UpdateStoreRangeActivity.this, UserLoginActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		};

	};
	
	@Override
	public void registerBroadcast(Activity act){
		super.registerBroadcast(act);
	}
	
}
