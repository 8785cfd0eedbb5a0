/*
 * Collects a merchant's registration details (company name, licence number, legal representative's
 * name, mobile and ID number) and keeps a draft of them in SharedPreferences. On creation the
 * fields are first filled from the RegisterInfoDao record of the logged-in user, and then any
 * draft saved by the same user is laid over them. A draft left by a different user_id is wiped
 * first. The next button validates the input and passes the trimmed values to
 * RegisterCommitActivity. Back and the title's left view save the draft and show an exit dialog
 * whose confirm callback returns to login only when type is 1.
 */
package com.raltebex.merchant.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.RegisterInfo;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.SingeTextDialogInterface;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.dao.RegisterInfoDao;

public class RegisterInfoActivity extends BaseActivity implements View.OnClickListener,
		SingeTextDialogInterface {

	private EditText																			register_storeName_editText;		// 店铺/公司全称
	private EditText																			register_number_editText;		// 营业执照注册号
	private EditText																			register_people_name_editText;	// 法人姓名
	private EditText																			register_people_tel_editText;		// 法人联系电话
	private EditText																			register_people_card_editText;	// 法人身份证号
	private Button																				register_next_Button;		// "下一步"按钮

	private TextView																			titile_left_imageview;
	private TextView																			titile_text;
	private User																				user;
	private RegisterInfo																			registerInfo;

	private TextView																			tv_contact_phone;
	private RegisterInfoDao																			registerInfoDao;
	private AppContext																			appContext;
	private SharedPreferences																	sp;
	private SharedPreferences.Editor															editor;
	/**
	 * Stays 0 until the user asks to leave through back or the title's left view; dialog_ok acts
	 * only when it is 1, and nothing here sets it back to 0.
	 */
	private int 																				type = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerinfo);
		appContext = (AppContext) getApplication();
		/** 实例化sp对象，保存最新登录的Userid,便于退出申请是保存数据 */
		sp = getSharedPreferences("user_registinfo", MODE_PRIVATE);
		editor = sp.edit();

		// Order matters. updateLastUser must read the stored user_id before saveUserCode
		// overwrites it. showUserInfo runs after initView, so the saved draft replaces the DAO
		// values, and a missing key keeps the field as it is.
		initView();
		updateLastUser();
		saveUserCode();
		showUserInfo();
	}

	/**
	 * Commits the current user's id at once, so that on a later launch updateLastUser can tell
	 * whether the stored draft belongs to this account.
	 */
	public void saveUserCode() {
		editor.putString("user_id",
				appContext.getUserInfo().user_id + "").commit();
	}

	private void initView() {

		titile_left_imageview = (TextView) findViewById(R.id.titile_left_imageview);
		titile_left_imageview.setText("上一步");
		register_storeName_editText = (EditText) findViewById(R.id.register_storeName_editText);
		register_number_editText = (EditText) findViewById(R.id.register_number_editText);
		register_people_name_editText = (EditText) findViewById(R.id.register_people_name_editText);
		register_people_tel_editText = (EditText) findViewById(R.id.register_people_tel_editText);
		register_people_card_editText = (EditText) findViewById(R.id.register_people_card_editText);
		titile_text = (TextView) findViewById(R.id.titile_text);
		titile_text.setText(R.string.register_quest);

		/** 下一步 */
		register_next_Button = (Button) findViewById(R.id.register_next_Button);
		register_next_Button.setOnClickListener(this);

		/** 返回 */
		titile_left_imageview.setOnClickListener(this);
		/** 店铺/公司全称 */
		register_storeName_editText.setOnClickListener(this);
		/** 营业执照注册号 */
		register_number_editText.setOnClickListener(this);

		tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
		tv_contact_phone.setText(Html
				.fromHtml("<font color='#2280F6'><u>400-555-0100</u></font>"));
		tv_contact_phone.setOnClickListener(this);
		
		user = appContext.getUserInfo();
		registerInfoDao = new RegisterInfoDao(this);
		// The DAO is read only for a logged-in user with a non-zero id. Each field is filled only
		// when its stored value is non-empty, so the layout's own text stays otherwise.
		if(user!=null && user.getUser_id()!=0){
			registerInfo = registerInfoDao.getResterInfoById(user.getUser_id());
			if(registerInfo!=null){
				if(!StringUtils.isEmpty(registerInfo.getCompany_name())){
					register_storeName_editText.setText(registerInfo.getCompany_name().toString());
				}
				if(!StringUtils.isEmpty(registerInfo.getLicense_no())){
					register_number_editText.setText(registerInfo.getLicense_no().toString());
				}
				if(!StringUtils.isEmpty(registerInfo.getLegal_name())){
					register_people_name_editText.setText(registerInfo.getLegal_name().toString());
				}
				if(!StringUtils.isEmpty(registerInfo.getLegal_mobile())){
					register_people_tel_editText.setText(registerInfo.getLegal_mobile().toString());
				}
				if(!StringUtils.isEmpty(registerInfo.getLegal_no())){
					register_people_card_editText.setText(registerInfo.getLegal_no().toString());
				}
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contact_phone: {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent phone_intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:4005550100"));
			startActivity(phone_intent);
			break;
		}
		case R.id.register_next_Button:

			// The checks run in field order. The first failure shows its toast and breaks out of
			// the switch, so exactly one message appears and nothing is saved or started.
			if (StringUtils.isEmpty(register_storeName_editText.getText()
					.toString().trim())) {
				Toast.makeText(this, "请输入店铺/公司全称", Toast.LENGTH_SHORT).show();
				break;
			}

			if (StringUtils.isEmpty(register_number_editText.getText()
					.toString().trim())) {
				Toast.makeText(this, "请输入营业执照注册号", Toast.LENGTH_SHORT).show();
				break;
			}

			// Only the length after trimming is tested, not the characters; for example "
			// ABCDEFGHIJKLMNO " trims to 15 characters and passes.
			if (15 != register_number_editText.getText().toString().trim()
					.length()) {
				Toast.makeText(this,
						"请输入合法的营业执照注册号", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.isEmpty(register_people_name_editText.getText()
					.toString().trim())) {
				Toast.makeText(this, "请输入法人姓名", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.isEmpty(register_people_tel_editText.getText()
					.toString().trim())) {
				Toast.makeText(this, "请输入法人联系电话", Toast.LENGTH_SHORT).show();
				break;
			}
			// Any 11 characters pass; "1380013800" has 10 and is rejected.
			if (11 != register_people_tel_editText.getText().toString().trim()
					.length()) {
				Toast.makeText(this, "请输入合法的手机号码", Toast.LENGTH_SHORT).show();
				break;

			}
			if (StringUtils.isEmpty(register_people_card_editText.getText()
					.toString().trim())) {
				Toast.makeText(this, "请输入法人身份证号", Toast.LENGTH_SHORT).show();
				break;
			}

			// Rejected only when the length matches neither allowed value; a 17-character entry
			// fails both comparisons and shows the toast.
			if (15 != register_people_card_editText.getText().toString().trim()
					.length()
					&& 18 != register_people_card_editText.getText().toString()
							.trim().length()) {
				Toast.makeText(this, "身份证号长度应为18位或15位", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// The draft is saved before leaving so that returning to this screen restores the
			// entries. The Bundle keys below are the same names saveUserInfo uses for the draft.
			saveUserInfo();
			Intent intent = new Intent(this, RegisterCommitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("storeName", register_storeName_editText.getText()
					.toString().trim());
			bundle.putString("number", register_number_editText.getText()
					.toString().trim());
			bundle.putString("people_name", register_people_name_editText
					.getText().toString().trim());
			bundle.putString("people_tel", register_people_tel_editText
					.getText().toString().trim());
			bundle.putString("people_card", register_people_card_editText
					.getText().toString().trim());

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.titile_left_imageview: 
			// Must be set before the dialog is shown, because dialog_ok reads it to decide whether
			// to leave.
			type = 1 ;
			saveUserInfo();
			UIUtil.showSingeTextDialog(
					this,
					"您确定要退出申请吗？退出后下次您可以直接登录继续完成申请。",
					"确定", "", "退出申请");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void dialog_ok() {
		if(type==1){
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			// Finishing removes this screen, so back from the login screen does not return to the
			// form.
			finish();
		}
	}

	@Override
	public void dialog_cancel() {
	}

	@Override
	public void onBackPressed() {
		saveUserInfo();
		type = 1 ;
		UIUtil.showSingeTextDialog(this,
				"您确定要退出申请吗？退出后下次您可以直接登录继续完成申请。", "确定", "",
				"退出申请");
	}
	
	/** 保存填写的信息 */
	public void saveUserInfo(){
		editor.putString("storeName", register_storeName_editText.getText().toString().trim());
		editor.putString("number", register_number_editText
				.getText().toString().trim());
		editor.putString("people_name",
				register_people_name_editText.getText().toString().trim());
		editor.putString("people_tel",
				register_people_tel_editText.getText().toString().trim());
		editor.putString("people_card",
				register_people_card_editText.getText().toString().trim());
	
		// Each save tags the draft with the current user id, which updateLastUser later compares.
		editor.putString("user_id", appContext.getUserInfo().user_id + "");
		editor.commit();
	}
	
	// 切换账户判断
	public void updateLastUser() {
		// An empty default means no draft has been stored yet, so nothing is cleared. For example,
		// if the stored id is "12" and the current id is 15, every key, user_id included, is
		// removed, and saveUserCode then writes "15".
		String user_id = sp.getString("user_id", "");
		if (!StringUtils.isEmpty(user_id)
				&& !(appContext.getUserInfo().user_id + "").equals(user_id)) {
			editor.clear().commit();
		}
	}
	
	public void showUserInfo(){
		// A stored empty string still replaces the DAO value, because saveUserInfo writes every
		// field even when it is blank.
		register_storeName_editText.setText(sp.getString("storeName", register_storeName_editText.getText().toString()));
		register_number_editText.setText(sp.getString("number", register_number_editText.getText().toString()));
		register_people_name_editText.setText(sp.getString("people_name", register_people_name_editText.getText().toString()));
		register_people_tel_editText.setText(sp.getString("people_tel", register_people_tel_editText.getText().toString()));
		register_people_card_editText.setText(sp.getString("people_card", register_people_card_editText.getText().toString()));
	}
	
}
