/*
 * Lets the user replace the bound phone number by entering a legal number, a new 11-digit mobile
 * and an SMS code. The code button and the submit button each start a background thread that posts
 * a request through ApiResult and sends one Message back to the main-thread handler. The handler
 * hides the loading dialog and branches on msg.what. A successful code request starts a 60-second
 * countdown that keeps the code button disabled, and a successful bind closes both this screen and
 * the settings screen. An SMS content observer is registered in onCreate and released in onDestroy
 * together with the countdown.
 */
package com.raltebex.merchant.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.dordabex.libraryutil.app.AppManager;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.SmsUtil;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.net.NetUtil;

import java.util.TreeMap;

/**
 * 更换绑定手机号
 * 
 */
public class UserBindUpdatePhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_legal_no, et_phone_bind, et_code_bind;
	private Button bt_get_code;
	private DialogLoading dialogLoading;
	/**
	 * Shared by both requests and cleared before each one, so keys from one request never leak
	 * into the next.
	 */
	private TreeMap<String, Object> params;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_update_phone);
		registerBroadcast(this);
		dialogLoading = new DialogLoading(this);
		// Back and outside touches cannot close the loading dialog, so only the handler dismisses
		// it once a result Message arrives.
		dialogLoading.setCanceledOnTouchOutside(false);
		dialogLoading.setCancelable(false);
		((TextView) findViewById(R.id.titile_text)).setText("更换绑定手机号");
        ((TextView) findViewById(R.id.titile_left_imageview)).setText(R.string.cancel);
	    findViewById(R.id.titile_left_imageview).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		bt_get_code = (Button) findViewById(R.id.bt_get_code);
		bt_get_code.setOnClickListener(this);
		et_legal_no = (EditText) findViewById(R.id.et_legal_no);
		et_phone_bind = (EditText) findViewById(R.id.et_phone_bind);
		et_code_bind = (EditText) findViewById(R.id.et_code_bind);
		// The legal number is capped at 18 characters, with emoji blocked.
		et_legal_no.setFilters(new InputFilter[] {
				StringUtils.emojiFilter(),
				new InputFilter.LengthFilter(18) });
		// The cap of 11 matches the exact-length checks in getCode and bindPhone, so PhoneWatcher
		// never sees more than 11 characters.
		et_phone_bind.setFilters(new InputFilter[] {
				StringUtils.emojiFilter(),
				new InputFilter.LengthFilter(11) });
		et_code_bind.setFilters(new InputFilter[] { StringUtils.emojiFilter() });
		et_phone_bind.addTextChangedListener(new PhoneWatcher());
		et_code_bind.addTextChangedListener(new CodeWatcher());
		// 注册短信变化监听
		if (smscode == null)
			smscode = new SmsUtil(this, handler, et_code_bind);
		// With notifyForDescendants true, changes under any SMS sub-URI notify the SmsUtil
		// observer, which was built with the handler and the code field.
		this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smscode);
	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
        finishCurrentActivity(this);
    }
    
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消注册短信监听
		if(smscode!=null)
		getContentResolver().unregisterContentObserver(smscode);
		// Cancelling stops onTick/onFinish from changing the button after the screen is gone; the
		// timer is null if no code was ever sent.
		if(myCountthread!=null)
			myCountthread.cancel();
	}
	
	/** 
    * 接收线程传过来的消息 
    */  
  private Handler handler = new Handler(new Handler.Callback() {
       @Override  
        public boolean handleMessage(Message msg) {  
           // Runs for every message type, because every request path shows the dialog before its
           // thread starts.
           if(dialogLoading!=null&&dialogLoading.isShowing())
        	   dialogLoading.dismiss();
               switch (msg.what) {  
                    case ERROR:
                    	if(msg.obj!=null){
                        	Toast.makeText(UserBindUpdatePhoneActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                           }
                        break;
                    case SUCCESS:
                    		Toast.makeText(UserBindUpdatePhoneActivity.this, "手机号更改绑定成功", Toast.LENGTH_SHORT).show();
                    		// Also closes the settings screen, so going back does not show the old
                    		// number.
                    		AppManager.getAppManager().finishActivity(UserBindUpdatePhoneSettingActivity.class);
                            UserBindUpdatePhoneActivity.this.finish();
                        break;
                    case EXCEPTION:
                    	if(msg.obj!=null){
                    	((AppException)msg.obj).makeToast(UserBindUpdatePhoneActivity.this);
                    	}
                        break;
                    case CODE_SUCCESS:
                		  //记时开始
                    	   myCountthread= new MyCount(60000, 1000);
                    		myCountthread.start();
                    		Toast.makeText(UserBindUpdatePhoneActivity.this, R.string.code_send_success_hint, Toast.LENGTH_SHORT).show();
               		break;
                    case CODE_ERROR:
                    	// getCode disabled the button before sending, so a failed request must
                    	// re-enable it here. On success it stays disabled until the countdown
                    	// ends.
                    	bt_get_code.setClickable(true);
                    	if(msg.obj!=null){
                        	Toast.makeText(UserBindUpdatePhoneActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                           }
                    	break;
                    case CODE_EXCEPTION:
                    	bt_get_code.setClickable(true);
                    	if(msg.obj!=null){
                    		((AppException)msg.obj).makeToast(UserBindUpdatePhoneActivity.this);
                         }
                    	break;
                   }  
               // Returning false also passes the message to the Handler's own handleMessage, which
               // does nothing by default.
               return false;  
     }});  
  /**
   * Codes 1/0/-1 answer the bind request and 2/3/4 answer the code request, so the handler knows
   * which button state to restore.
   */
  private static final int SUCCESS = 1;
  private static final int ERROR = 0;
  private static final int EXCEPTION = -1;
  private static final int CODE_SUCCESS = 2;
  private static final int CODE_ERROR = 3;
  private static final int CODE_EXCEPTION = 4;
  private MyCount myCountthread;
  private SmsUtil smscode;
    public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titile_left_imageview:
		    finishCurrentActivity(this);
		    break;
		case R.id.bt_get_code://获取验证码
			getCode();
			break;
		case R.id.bt_submit://提交
			bindPhone();
			break;

		default:
			break;
		}
	}
    
	
    /**
     * 获取绑定手机验证码
     */
    private void getCode() {
    	// The same two phone checks, empty and then not exactly 11 characters, are repeated in
    	// bindPhone.
    	if (StringUtils.isEmpty(et_phone_bind.getText()
				.toString().trim())) {
			Toast.makeText(UserBindUpdatePhoneActivity.this, "请输入手机号",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (et_phone_bind.getText().toString().trim()
				.length() != 11) {
			Toast.makeText(UserBindUpdatePhoneActivity.this, "请输入正确手机号",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(params==null)
			params = new TreeMap<String, Object>();
		else
			params.clear();
		// Blocks repeat taps while a request is in flight; the handler or MyCount.onFinish makes
		// it clickable again.
		bt_get_code.setClickable(false);
		dialogLoading.show();
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
			    params.put("mobile", et_phone_bind.getText().toString().trim());
				try {
					Result result = ApiResult.getResult(
							UserBindUpdatePhoneActivity.this, params,
							"https://api.shop.example/merchants_system/mobile_send.htm", null);
					// Only success == 1 counts as sent; any other value becomes CODE_ERROR,
					// carrying the server's message and error code.
					if (result.getSuccess() == 1) {
						msg.what = CODE_SUCCESS;
					} else {
						msg.what = CODE_ERROR;
						// msg.obj is set only for a non-empty message, so an error with no text
						// shows no toast but still re-enables the button.
						if(!TextUtils.isEmpty(result.getErr_msg()))
						msg.obj = result.getErr_msg();
						msg.arg1 = result.getErr_code();
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = CODE_EXCEPTION;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
    }
    
	
	/**
	 * Colours the code button from the phone length: red at exactly 11 characters, gray below
	 * that.
	 */
	class PhoneWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		     if(s.length()==11){//当输入11位手机号时，按钮变为红色
		    	 bt_get_code.setBackgroundResource(R.drawable.bg_code_red_white);
		    	 bt_get_code.setTextColor(getResources().getColor(R.color.comm_code_red));
		     }else if(s.length()<11){//手机号不足11位时，按钮变为灰色
		    	 bt_get_code.setBackgroundResource(R.drawable.bg_gray_white_unselect);
			 	 bt_get_code.setTextColor(getResources().getColor(R.color.comm_code_gray));
		     }
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}
	
class CodeWatcher implements  TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			  s.length();
		}
	}


	/**
     * 定义一个倒计时的内部类
     */
     class MyCount extends CountDownTimer {     
         /**
          * Counts down the resend wait while the code button stays disabled.
          */
         public MyCount(long millisInFuture, long countDownInterval) {     
             super(millisInFuture, countDownInterval);
         }   
         @Override
         public void onFinish() { 
        	// Makes the button clickable again and restores its red look and label.
        	bt_get_code.setClickable(true);
            bt_get_code.setText("发送验证码");    
        	bt_get_code.setBackgroundResource(R.drawable.bg_code_red_white);
       	    bt_get_code.setTextColor(getResources().getColor(R.color.comm_code_red));
         }   
         @Override
         public void onTick(long millisUntilFinished) {  
          
        	// Re-applied on every tick, so the button stays disabled and gray for the whole wait.
        	bt_get_code.setClickable(false);
            bt_get_code.setBackgroundResource(R.drawable.bg_gray_white_unselect);
     	    bt_get_code.setTextColor(getResources().getColor(R.color.comm_assistbody));
            // Whole seconds from integer division; for example 30500 ms left shows "再次发送(30)秒".
            bt_get_code.setText("再次发送("+millisUntilFinished / 1000+")秒");
         }    
     }   
	
     /**
      * 提交绑定手机
      */
     private void bindPhone() {
    	 // Checks the phone the same way as getCode, then requires a non-empty code before the
    	 // network check.
    	 if (StringUtils.isEmpty(et_phone_bind.getText()
 				.toString().trim())) {
 			Toast.makeText(UserBindUpdatePhoneActivity.this, "请输入手机号",
 					Toast.LENGTH_SHORT).show();
 			return;
 		}
 		if (et_phone_bind.getText().toString().trim()
 				.length() != 11) {
 			Toast.makeText(UserBindUpdatePhoneActivity.this, "请输入正确手机号",
 					Toast.LENGTH_SHORT).show();
 			return;
 		}
 		if (StringUtils.isEmpty(et_code_bind.getText()
 				.toString().trim())) {
 			Toast.makeText(UserBindUpdatePhoneActivity.this, "请输入验证码",
 					Toast.LENGTH_SHORT).show();
 			return;
 		}
 		if (!NetUtil.isNetworkConnected(this)) {
 			Toast.makeText(this, R.string.network_not_connected,
 					Toast.LENGTH_SHORT).show();
 			return;
 		}
 		
 		if(params==null)
 			params = new TreeMap<String, Object>();
 		else
 			params.clear();
 	   	dialogLoading.show();
 		new Thread() {
 			public void run() {
 				Message msg = handler.obtainMessage();
 			    // All three fields are read when the thread runs, so they take the text shown at
 			    // that moment.
 			    params.put("legal_no", et_legal_no.getText().toString().trim());
 			    params.put("mobile", et_phone_bind.getText().toString().trim());
 			    params.put("code", et_code_bind.getText().toString().trim());
 				try {
 					Result result = ApiResult.getResult(
 							UserBindUpdatePhoneActivity.this, params,
 							"https://api.shop.example/merchants_system/mobile_bind.htm", null);
 					// success == 1 becomes SUCCESS and anything else becomes ERROR, with an
 					// optional message; AppException becomes EXCEPTION.
 					if (result.getSuccess() == 1) {
 						msg.what = SUCCESS;
 						msg.obj = result.getObject();
 					} else {
 						msg.what = ERROR;
 						if(!StringUtils.isEmpty(result.getErr_msg()))
 						msg.obj = result.getErr_msg();
 						msg.arg1 = result.getErr_code();
 					}
 				} catch (AppException e) {
 					e.printStackTrace();
 					msg.obj = e;
 					msg.what = EXCEPTION;
 				}
 				handler.sendMessage(msg);
 			} 
 		}.start();
	}
}
