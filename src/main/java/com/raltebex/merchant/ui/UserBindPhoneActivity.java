/*
 * Runs the screen that binds a phone number to the account with an SMS verification code. Each
 * button's request runs on a new worker thread, which reports back through a Message whose what
 * code picks a branch in the main-thread handler. A successful code request starts a 60-second
 * countdown that locks the button, and a successful bind opens the home web page. An SMS content
 * observer is registered on setup and unregistered in onDestroy. Back and the title's left view
 * both open a confirmation dialog, and confirming it returns to login.
 */
package com.raltebex.merchant.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.SingeTextDialogInterface;
import com.raltebex.merchant.comm.SmsUtil;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;

import java.util.TreeMap;

/**
 *绑定手机界面
 *
 */


public class UserBindPhoneActivity extends BaseActivity implements View.OnClickListener,SingeTextDialogInterface {
	/**
	 * Capped at 11 characters by its input filter; its length decides the get-code button's style
	 * in PhoneWatcher.
	 */
	private EditText et_phone_bind;
	private EditText et_code_bind;
	private Button bt_get_code;
	private TextView custom_phone;
	private DialogLoading dialogLoading;
	/**
	 * Created only when a code is sent successfully, and cancelled in onDestroy so later ticks do
	 * not update a destroyed screen's button.
	 */
	private MyCount myCountthread;
	/**
	 * The what codes are SUCCESS, ERROR and EXCEPTION for binding and the CODE_ ones for
	 * requesting a code; the handler switches on them.
	 */
	private static final int SUCCESS = 1;//成功
	private static final int ERROR = 0;//失败
	private static final int CODE_SUCCESS = 2;
	private static final int CODE_ERROR = 3;
	private static final int EXCEPTION =-1;//异常
	private static final int CODE_EXCEPTION =4;//异常
	private TreeMap<String, Object> params;
	/**
	 * Built once with the handler and the code field, then registered as an observer of the SMS
	 * provider.
	 */
	private SmsUtil smscode;//用来接收系统短信
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_phone_bind);
		initView();
	}

	private void initView() {
		registerBroadcast(this);
		// Outside touches cannot close it, so the loading state ends only when the handler gets a
		// message and dismisses it.
		dialogLoading=new DialogLoading(this);
		dialogLoading.setCanceledOnTouchOutside(false);
		((TextView)findViewById(R.id.titile_text)).setText("绑定手机号");
		((TextView)findViewById(R.id.titile_left_imageview)).setText("放弃");
		((TextView)findViewById(R.id.titile_left_imageview)).setOnClickListener(this);
		et_phone_bind = (EditText) findViewById(R.id.et_phone_bind);
		et_code_bind = (EditText) findViewById(R.id.et_code_bind);
		et_phone_bind.addTextChangedListener(new PhoneWatcher());
		et_code_bind.addTextChangedListener(new CodeWatcher());
		bt_get_code = (Button) findViewById(R.id.bt_get_code);
		bt_get_code.setOnClickListener(this);
		findViewById(R.id.bt_bind).setOnClickListener(this);
		// The length filter blocks any 12th character, so PhoneWatcher only ever sees lengths up
		// to 11.
		et_phone_bind.setFilters(new InputFilter[]{StringUtils.emojiFilter(),new InputFilter.LengthFilter(11)});
		et_code_bind.setFilters(new InputFilter[]{StringUtils.emojiFilter()});//屏蔽输入表情
		custom_phone=(TextView)findViewById(R.id.custom_phone);
		// Without LinkMovementMethod the ClickableSpan set below would not get taps.
		custom_phone.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder style = new SpannableStringBuilder(custom_phone.getText());
		// Removes spans copied from the layout text so that only the phone span is left.
		style.clearSpans();
		TextViewURLSpan myURLSpan = new TextViewURLSpan();
		// Covers the last 12 characters of the layout text; with 20 characters it spans 8 to 20.
		// Text shorter than 12 characters makes setSpan throw.
		style.setSpan(myURLSpan,custom_phone.length() - 12, custom_phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		custom_phone.setText(style);
		if (smscode == null) {
			smscode = new SmsUtil(this, handler, et_code_bind);
		}
		// Passing true for descendants reports changes under any sub-path of the SMS URI as well.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smscode);
	}
	@Override
	public void onBackPressed() {
			// super is not called, so back never closes the screen directly; it only leaves
			// through dialog_ok.
			UIUtil.showSingeTextDialog(this, "绑定手机后，用户可以及时联系\n到您，手机未绑定将无法使用商\n户端的所有功能", "", "", "您确定要放弃绑定吗？", "1005");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smscode != null) {
			getContentResolver().unregisterContentObserver(smscode);
		}
		if (myCountthread != null) {
			myCountthread.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_get_code:
			getCode();
			break;
		case R.id.bt_bind:
			bindPhone();
			break;
		case R.id.titile_left_imageview:
			UIUtil.showSingeTextDialog(this, "绑定手机后，用户可以及时联系\n到您，手机未绑定将无法使用商\n户端的所有功能", "", "", "您确定要放弃绑定吗？", "1005");
			break;
		default:
			break;
		}

	}
	// 获取验证码
		private void getCode() {
			// Checks in order: empty, length other than 11, then no network. The first failure
			// shows a toast and nothing is sent.
			if (StringUtils.isEmpty(et_phone_bind.getText().toString().trim())) {
						Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
					}else if (!(et_phone_bind.getText().toString().trim().length()==11)) {
						Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
					}else if (!NetUtil.isNetworkConnected(this)) {
						Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					}else {
							if (params == null) {
								params = new TreeMap<String, Object>();
							} else {
								params.clear();
							}
							// Disabled before the request so repeated taps cannot send twice; a
							// CODE_ERROR or CODE_EXCEPTION result or the countdown's end makes it
							// clickable again.
							bt_get_code.setClickable(false);
							dialogLoading.show();
							new Thread(){
								public void run(){
									// The message belongs to the handler, so sending it from this
									// worker thread gets it handled on the main thread.
									Message msg = handler.obtainMessage();
									TreeMap<String, Object> params = new TreeMap<String, Object>();
									params.put("is_check", "2");
									params.put("mobile", et_phone_bind.getText().toString().trim());
									try {
										Result result = ApiResult.getResult(UserBindPhoneActivity.this, params, "http://merc.api.example/merchants_system/mobile_send.htm", null);
										// Only a success value of 1 counts. An error text is
										// attached only when it is non-empty, so the handler shows
										// no toast otherwise.
										if (result.getSuccess() == 1) {
											msg.what = CODE_SUCCESS;
										} else {
											msg.what = CODE_ERROR;
											if (!TextUtils.isEmpty(result.getErr_msg())) {
												msg.obj = result.getErr_msg();
											}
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
		}
	
	/*绑定手机号*/
	private void bindPhone() {
		// Same checks as getCode plus a non-empty code; the code's length is not checked.
		if (StringUtils.isEmpty(et_phone_bind.getText().toString().trim())) {
			UIUtil.ToastMessage(this,"手机号不能为空");
		}else if (!(et_phone_bind.getText().toString().trim().length()==11)) {
			UIUtil.ToastMessage(this,"请输入正确手机号");
		}else if (StringUtils.isEmpty(et_code_bind.getText().toString().trim())) {
			UIUtil.ToastMessage(this,"请输入验证码");
		}else if (!NetUtil.isNetworkConnected(this)) {
			UIUtil.ToastMessage(this, R.string.network_not_connected);
		}else {
				if (params == null) {
					params = new TreeMap<String, Object>();
				} else {
					params.clear();
				}
				// Unlike getCode, the bind button stays clickable; the loading dialog is what
				// covers the screen during the request.
				dialogLoading.show();
				new Thread(){
					public void run(){
						Message msg = handler.obtainMessage();
						TreeMap<String, Object> params = new TreeMap<String, Object>();
						params.put("mobile", et_phone_bind.getText().toString().trim());
						params.put("code", et_code_bind.getText().toString().trim());
						try {
							Result result = ApiResult.getResult(UserBindPhoneActivity.this, params, "https://merc.api.example/merchants_system/mobile_bind.htm", null);
							if (result.getSuccess() == 1) {
								msg.what = SUCCESS;
								msg.obj = result.getObject();
							} else {
								msg.what = ERROR;
								if (!StringUtils.isEmpty(result.getErr_msg())) {
									msg.obj = result.getErr_msg();
								}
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
	/*异步处理*/
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Every result, good or bad, first closes the loading dialog.
			if(dialogLoading!=null&&dialogLoading.isShowing()){
				dialogLoading.dismiss();
			}
			switch (msg.what) {
			case ERROR:
				if(msg.obj!=null){
					   UIUtil.ToastMessage(UserBindPhoneActivity.this, msg.obj.toString());
				}
				break;
			case SUCCESS:
				UIUtil.ToastMessage(UserBindPhoneActivity.this, "绑定成功");
				// 与登录后相同，进入网页首页
				Bundle home = new Bundle();
				home.putString("web_url", "http://mshop.shopapp.example/home/");
				intentJump(UserBindPhoneActivity.this, HomeWebViewActivity.class, home);
				break;
			case EXCEPTION:
				if(msg.obj!=null){
					AppException e = (AppException) msg.obj;
					e.makeToast(UserBindPhoneActivity.this);
				}
				break;
			case CODE_SUCCESS:
				// 60 seconds with 1-second ticks; each success stores a new timer in
				// myCountthread.
				myCountthread = new MyCount(60 * 1000, 1000);
				myCountthread.start();
				UIUtil.ToastMessage(UserBindPhoneActivity.this, R.string.code_send_success_hint);
				break;
			case CODE_ERROR:
				// Re-enabled so the user can try again after a server refusal.
				bt_get_code.setClickable(true);
				if (msg.obj != null) {
					UIUtil. ToastMessage(UserBindPhoneActivity.this,msg.obj.toString());
				}
				break;
			case CODE_EXCEPTION:
				bt_get_code.setClickable(true);
				if (msg.obj != null) {
					AppException e = (AppException) msg.obj;
					e.makeToast(UserBindPhoneActivity.this);
				}
				break;

			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage.
			return false;
		}
	});
	
	@Override
	public void dialog_ok() {
		// Confirming the dialog drops binding and goes back to login.
		intentJump(this, UserLoginActivity.class);
		finish();
	}

	@Override
	public void dialog_cancel() {
		
	}

	class PhoneWatcher implements TextWatcher{

		 public void afterTextChanged(Editable s) {
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Exactly 11 digits shows the active red style and fewer shows gray. Clickability is
			// not changed here, since the countdown controls it.
			if (s.length()==11) {
				bt_get_code.setBackgroundResource(R.drawable.bg_code_red_white);
				bt_get_code.setTextColor(getResources().getColor(R.color.comm_code_red));
			}else if (s.length()<11) {
				bt_get_code.setBackgroundResource(R.drawable.bg_gray_white_unselect);
    			bt_get_code.setTextColor(getResources().getColor(R.color.comm_code_gray));
			}
		}
		
	}
	/**
	 * Attached to the code field but reacts to nothing.
	 */
	class CodeWatcher implements TextWatcher{

		 public void afterTextChanged(Editable s) {
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		
	}
	// 倒计时
	/*
	 * 构造CountDownTimer对象 millisInFuture:表示以毫秒为单位 倒计时的总数，.例如 millisInFuture=1000
	 * 表示1秒 countDownInterval:表示 间隔 毫秒，例如 countDownInterval=1000 表示每 1000 毫秒调用一次
	 * onTick()
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button to clickable, red style and its normal label once the 60 seconds
			// end.
			bt_get_code.setClickable(true);
			bt_get_code.setText(R.string.get_code);
			bt_get_code.setBackgroundResource(R.drawable.bg_code_red_white);
			bt_get_code.setTextColor(getResources().getColor(R.color.comm_code_red));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Re-applied on every tick. The label divides with integer truncation, so 42800 ms
			// left shows 42.
			bt_get_code.setClickable(false);
			bt_get_code.setBackgroundResource(R.drawable.bg_gray_white_unselect);
			bt_get_code.setTextColor(getResources().getColor(R.color.comm_assistbody));
			bt_get_code.setText("再次发送(" + millisUntilFinished / 1000 + ")秒");
			
		}
	}
	/*点击文字跳转到电话*/
	private class TextViewURLSpan extends ClickableSpan{
		/**
		 * Draws the span blue and underlined so it reads as a link.
		 */
		public void updateDrawState(TextPaint ds) {
	        ds.setColor(getResources().getColor(R.color.comm_blue));
	        ds.setUnderlineText(true);
		 } 
		@Override
		public void onClick(View widget) {
			// ACTION_VIEW with a tel: URI opens the dialer with the service number filled in and
			// places no call.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+getResources().getString(R.string.customer_service)));
			startActivity(intent);
		} 
	}
	
}
