/*
 * Edits the store's two contact phone numbers. initView fills both fields from the shared
 * "storemanage_config" preferences and reads shop_id from the same file. Tapping the left title
 * label runs checkStorePhone, which either toasts a validation error or calls saveStorePhone.
 * saveStorePhone sends both numbers and shop_id in a GET on a worker thread and posts the parsed
 * outcome to handler on the main thread. The numbers are written back to the preferences, and the
 * screen closes, only on a success reply.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 联系电话
 * 
 */
public class StorePhoneActivity extends BaseActivity implements View.OnClickListener {
	private TextView iv_top_right, iv_top_left, tv_top_middle;
	private EditText et_input_phone1, et_input_phone2;
	String shop_id;
	private SharedPreferences sp;
	DialogLoading loading;
	/**
	 * Message codes. -1 also serves as the default outcome set before the request is made, so any
	 * path that does not overwrite it ends in the save-failed toast.
	 */
	protected static final int MESSAGE_GETSTORETYPE_EXCEPTION = -1;
	protected static final int SAVE_STORE_PHONE_SUCCESS = 1;
	protected static final int MESSAGE_STATE_LOGIN_FAILED = 2;
	protected static final int SAVE_STORE_NAME_FAILED = 3;
	private ImageButton clear_select_store_phone,search_clear_button;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread, and the loading dialog is dismissed first whatever the
			// outcome.
			if (null != loading && loading.isShowing()) {
				loading.dismiss();
			}
			switch (msg.what) {
			case MESSAGE_GETSTORETYPE_EXCEPTION:
				Toast.makeText(StorePhoneActivity.this, "保存失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case SAVE_STORE_PHONE_SUCCESS:
				Toast.makeText(StorePhoneActivity.this, "保存成功", Toast.LENGTH_SHORT)
						.show();
				// Persists the trimmed text now in the fields under the keys initView reads back,
				// then finishes with the back transition.
				SharedPreferences.Editor editor =sp.edit();
				editor.putString("phone1",et_input_phone1.getText().toString().trim());
				editor.putString("phone2",et_input_phone2.getText().toString().trim());
				editor.commit();
				UIUtil.setBackActivityAnim(StorePhoneActivity.this);
				finish();
				break;
			// Login failure: shows the server's message, opens the login screen and closes this
			// one.
			case MESSAGE_STATE_LOGIN_FAILED:
				String errorMsg1 = (String) msg.obj;
				Toast.makeText(StorePhoneActivity.this, errorMsg1, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(StorePhoneActivity.this,
						UserLoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case SAVE_STORE_NAME_FAILED:
				String errorMsg = (String) msg.obj;
				Toast.makeText(StorePhoneActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_phone);
		
		registerBroadcast(this);
		initView();
	}

	private void initView() {
		iv_top_right = (TextView) findViewById(R.id.titile_right_text);
		iv_top_left = (TextView) findViewById(R.id.titile_left_imageview);
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		iv_top_left.setText("店铺信息");
		iv_top_left.setOnClickListener(this);
		et_input_phone1 = (EditText) findViewById(R.id.et_input_phone1);
		et_input_phone2 = (EditText) findViewById(R.id.et_input_phone2);
		loading = new DialogLoading(StorePhoneActivity.this);
		
		clear_select_store_phone = (ImageButton) this
				.findViewById(R.id.search_clear_firstbutton);
		clear_select_store_phone.setOnClickListener(this);
		
		search_clear_button = (ImageButton) this
				.findViewById(R.id.search_clear_button);
		search_clear_button.setOnClickListener(this);
		
		// The save label is set up but hidden with INVISIBLE below, so saving goes through the
		// back label instead. onClick has no case for the right label.
		iv_top_right.setTextColor(0xFFFFFFFF);
		iv_top_right.setText(R.string.save_store);
		tv_top_middle.setText(R.string.store_phone);
		sp=getSharedPreferences("storemanage_config", Context.MODE_PRIVATE);
		// The stored numbers are loaded before the watchers are attached, so this setText does not
		// fire them, and the clear buttons start in their layout-defined state.
		et_input_phone1.setText(sp.getString("phone1", ""));
		et_input_phone2.setText(sp.getString("phone2", ""));
		iv_top_right.setVisibility(View.INVISIBLE);
		iv_top_right.setOnClickListener(this);
		iv_top_left.setOnClickListener(this);
		sp=getSharedPreferences("storemanage_config", Context.MODE_PRIVATE);
		// An absent shop_id becomes an empty string and is still sent with the save request.
		shop_id=sp.getString("shop_id", "");
		et_input_phone1.addTextChangedListener(new TextWatcher() {

            // onTextChanged sees the text after the edit, so it sets the clear button's final
            // state: visible while the field holds any characters.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                if (et_input_phone1.getText().length() > 0) {
                	clear_select_store_phone.setVisibility(View.VISIBLE);
                } else {
                	clear_select_store_phone.setVisibility(View.INVISIBLE);
                }
            }

            // beforeTextChanged reads the length before the edit, and onTextChanged then corrects
            // it. For example, deleting the last digit briefly keeps the button VISIBLE, then
            // leaves it INVISIBLE.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                if (et_input_phone1.getText().length() > 0) {
                	clear_select_store_phone.setVisibility(View.VISIBLE);
                } else {
                	clear_select_store_phone.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
		
et_input_phone2.addTextChangedListener(new TextWatcher() {
			
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                
                if (et_input_phone2.getText().length() > 0) {
                    search_clear_button.setVisibility(View.VISIBLE);
                } else {
                    search_clear_button.setVisibility(View.INVISIBLE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                if (et_input_phone2.getText().length() > 0) {
                    search_clear_button.setVisibility(View.VISIBLE);
                    
                } else {
                    search_clear_button.setVisibility(View.INVISIBLE);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            	
            }
            
        });
	}

	private void saveStorePhone(final String str1,String str2) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				et_input_phone1.getText().toString().trim();
				// The request is built from the fields' trimmed text read when the thread runs,
				// not from str1 and str2.
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("mobile0", et_input_phone1.getText().toString().trim());
				params.put("mobile1", et_input_phone2.getText().toString().trim());
				params.put("shop_id", shop_id);
				String url = NetUtil._MakeURL(StorePhoneActivity.this,
						"http://merc.api.shop.example/merchants_shop/shop_edit.htm",params);
				Message msg = Message.obtain();
				// Preset outcome: if http_get returns an empty string, no branch below runs and
				// the handler shows the save-failed toast.
				msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				try {
					String json = NetUtil.http_get(url);
					if (!StringUtils.isEmpty(json)) {
						// getString and getInt throw JSONException when err_msg, err_code or
						// success is missing, and that is caught below as the same save failure.
						JSONObject jsonStr = new JSONObject(json);
						String err_msg = jsonStr.getString("err_msg");
						int err_code = jsonStr.getInt("err_code");
						int success = jsonStr.getInt("success");
						if (1 == success) {
							msg.obj = err_msg;	
							msg.what = SAVE_STORE_PHONE_SUCCESS;
						} else if (err_code == 9001) {
							// err_code 9001 sends the user to the login screen, and every other
							// non-success code just toasts err_msg.
							msg.what = MESSAGE_STATE_LOGIN_FAILED;
							msg.obj = err_msg;
						} else {
							msg.what = SAVE_STORE_NAME_FAILED;
							msg.obj = err_msg;
						}
					}
				} catch (AppException e1) {
					e1.printStackTrace();
					msg.obj = e1;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_clear_button:
			
            et_input_phone2.setText("");
            break;
            
		case R.id.search_clear_firstbutton:
            et_input_phone1.setText("");
            break;
			
		case R.id.titile_left_imageview:
			// The back label saves instead of simply leaving, so the screen closes only after
			// validation passes and the server reports success, or on a login failure.
			checkStorePhone(et_input_phone1.getText().toString().trim(),et_input_phone2.getText().toString().trim());
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure. Both fields empty fails, a non-empty
	 * first number must pass isRightFormat, and two equal non-empty numbers fail. For example,
	 * ("12345678901", "12345678901") fails on the third check. Only the first number is checked
	 * against isRightFormat.
	 */
	public  void checkStorePhone(String str1,String str2){
		if(StringUtils.isEmpty(str1)&&StringUtils.isEmpty(str2)){
			Toast.makeText(StorePhoneActivity.this, "至少预留一个电话", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isEmpty(str1)&&!isRightFormat(str1)){
			Toast.makeText(StorePhoneActivity.this, R.string.store_phone_hint, Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isEmpty(str1)&&!StringUtils.isEmpty(str2)&&str1.equals(str2)){
			Toast.makeText(StorePhoneActivity.this, "两个电话号码不能一样", Toast.LENGTH_SHORT).show();
		}else{
			saveStorePhone(str1,str2);
		}
	}
	
	/**
	 * Writes both numbers under phone1 and phone2, commits synchronously, then finishes with the
	 * back transition.
	 */
	private void savePhone(String str1,String str2){
		SharedPreferences sp=getSharedPreferences("storemanage_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putString("phone1",str1);
		editor.putString("phone2",str2);
		editor.commit();
		finish();
		UIUtil.setBackActivityAnim(StorePhoneActivity.this);
	}
	
	/**
	 * Matches exactly 11 ASCII digits and nothing else. "12345678901" passes, while "1234567890"
	 * (ten digits) and "123-4567890" fail. The pattern is compiled on each call.
	 */
	public Boolean isRightFormat(String phone) {
		String phone_format = "^[0-9]{11}$";    
		Pattern p = Pattern.compile(phone_format);    
		Matcher m = p.matcher(phone);    
		return m.matches();    
	}
	
	@Override
	public void registerBroadcast(Activity activity) {
		super.registerBroadcast(activity);
	}
}
