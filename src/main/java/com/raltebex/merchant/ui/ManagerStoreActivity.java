/*
 * Shows one merchant's store settings and edits them one field at a time. On creation a worker
 * thread fetches the store record. Each change made through a wheel, the time picker or a switch
 * is sent as a single key to the edit endpoint, also on a worker thread. Every worker reports back
 * only by posting a Message to the shared handler. The handler closes the loading dialog, shows a
 * toast or updates the views, and mirrors accepted values into the storemanage_config preferences.
 * onResume repaints the screen from that cache, so values written by the child screens appear on
 * return. shop_id and type come only from the fetched record, so edits depend on the fetch having
 * finished first.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.StoreStatusAdapter;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.StoreAccount;
import com.raltebex.merchant.bean.StoreManagerInfo;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.ImageLoaderUtils;
import com.raltebex.merchant.comm.ScreenInfo;
import com.raltebex.merchant.comm.ShareUitl;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.placewheel.ArrayWheelAdapter;
import com.raltebex.merchant.placewheel.OnWheelChangedListener;
import com.raltebex.merchant.placewheel.WheelView;
import com.raltebex.merchant.wheelview.WheelMain;
import com.raltebex.merchant.widget.JKDCommonDialog;
import com.raltebex.merchant.widget.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺管理
 */
public class ManagerStoreActivity extends BaseActivity implements
		OnClickListener, OnWheelChangedListener {

	/**
	 * Value views for the setting rows. Several also feed the dialogs, which parse their current
	 * text to preset the wheel position, so their text must stay in the format the dialogs parse.
	 */
	private TextView tv_top_middle, tv_store_status, tv_authorize_store,
			tv_guarantee_plan, tv_store_phone, tv_select_image_photo,
			tv_store_address_val, tv_begintime, tv_endtime, tv_deliver_good_price,
			tv_free_deliver_price, tv_input_store_name, tv_input_store_beginprice,
			tv_input_store_range, tv_store_image_model, titile_right_see,
			titile_left_imageview;

	/**
	 * Shared between showShareDialog and showSelectImageDialog; each call rebinds them to the
	 * buttons of the view it has just inflated.
	 */
	private Button dialog_button_share1, dialog_button_share2,
			dialog_button_share3, dialog_button_cancel ;

	/**
	 * Row containers whose clicks reach onClick. setNetdata enables or disables four of them
	 * according to flags in the fetched record.
	 */
	private LinearLayout ll_store_status, ll_authorize_store, ll_get_money_account,
			ll_store_address, ll_store_phone, ll_store_name, ll_store_beginprice,
			ll_store_range, ll_store_begintime, ll_store_endtime,
			ll_free_deliver_price, ll_deliver_good_price;

	/**
	 * Arrow icons beside the editable rows. They are made INVISIBLE rather than GONE when a row is
	 * disabled, so the row keeps its layout width.
	 */
	private ImageView store_image_model,iv_store_range,iv_free_deliver_price,iv_deliver_good_price,iv_store_beginprice;

	private RelativeLayout rl_store_image;

	/**
	 * Each switch's listener sends one boolean field to the server through changeState, unless
	 * applyingNetSwitches is set.
	 */
	private SwitchButton switch_push_support_credit, switch_push_give_receipt,
			switch_support_online_payment;

	/**
	 * The add icon and tv_select_image_photo are shown only when there is no header image and the
	 * store is not an authorized store; model_image_pb is visible only while an image is loading.
	 */
	private ImageView add_model_image;
	private ProgressBar model_image_pb;
	/**
	 * Divider under the authorized-store row, hidden together with that row.
	 */
	private View v_authorize_store;

	/**
	 * Handler message codes. Each value must stay distinct, because handleMessage picks its branch
	 * on msg.what alone. A Message whose what is never set keeps its default of 0 and lands in
	 * FETCH_STORE_INFO_FAILED.
	 */
	protected static final int FETCH_STORE_INFO_FAILED = 0;
	protected static final int FETCH_STORE_INFO_SUCCESS = 1;
	protected static final int SAVE_STORE_INFO_SUCCESS = 2;
	protected static final int SAVE_STORE_INFO_FAILED = 3;
	/**
	 * Posted for err_code 9001 by all three network methods. The handler then opens the login
	 * screen and closes this one.
	 */
	protected static final int MESSAGE_STATE_LOGIN_FAILED = 4;
	protected static final int NO_STORE_INFO = 5;
	/**
	 * Carries either an AppException or a JSONException in obj; the handler tells them apart with
	 * instanceof.
	 */
	protected static final int MESSAGE_GETSTORETYPE_EXCEPTION = 6;
	/**
	 * Posted for every successful saveStoreInfo call, whatever the field (status, range and prices
	 * too), with the field name in obj.
	 */
	protected static final int SAVE_STORE_TIME_SUCCESS = 7;
	protected static final int SAVE_STORE_TIME_FAILED = 8;

	/**
	 * Posted by changeState on success. arg1 says which switch (1 receipt, 2 card, 3 online pay)
	 * and arg2 the checked state (1 or 0).
	 */
	protected static final int CHANGE_STORE_STATE_SUCCESS = 9;
	/**
	 * Cache of store values, keyed per user by setView. localEditor is taken once in setView and
	 * reused for every later write. Writes go through commit, so they are stored before the next
	 * line runs.
	 */
	private SharedPreferences sp;
	private Editor localEditor;
	private InputMethodManager imm;
	/**
	 * Filled from the fetched record and handed to the account screen. The Serializable cast in
	 * onClick needs the list object to implement Serializable; a null list passes the cast.
	 */
	public List<StoreAccount> accountlist;

	/**
	 * Shown before each network request; handleMessage dismisses it first for every message, so
	 * each outcome closes it.
	 */
	private DialogLoading loadingMaindialog;
	/**
	 * Held as a field only for the image dialog; the other dialogs use a final local of the same
	 * name.
	 */
	private JKDCommonDialog dialog;
	/**
	 * mCurrentStatusName is set from the status wheel by updateCities and written to the view and
	 * cache when the server accepts the state change.
	 */
	private String mCurrentStatusName, sub_title;
	private String store_status;

	/**
	 * Store type codes compared with type. Only 0 and 1 may open the image dialog, and only 2 is
	 * exempt from the header-image check before showing the store.
	 */
	private static final int COMPETITIVE_STORE = 0;
	private static final int FLAGSHIP_STORE = 1;
	private final static int AUTHORIZED_STORE = 2;//销授店铺类型常量值，不可修改

	/**
	 * Sent with every edit and put into child-screen intents. It stays 0 until setNetdata copies
	 * the fetched value.
	 */
	private int shop_id = 0;
	/**
	 * Starts at 6, which matches none of the three type codes. Until a fetch or NO_STORE_INFO sets
	 * it, tapping the image does nothing and showing the store requires a header image.
	 */
	private int type = 6;
	// True while setNetdata applies fetched switch states, so the listeners send nothing.
	private boolean applyingNetSwitches = false;
	/**
	 * Replaced on each time-picker dialog; the OK handler reads the chosen time from the current
	 * instance.
	 */
	private WheelMain wheelMain;
	/**
	 * One field shared by every wheel dialog. Each OK handler and updateCities read whichever
	 * wheel was assigned most recently.
	 */
	private WheelView wheel_textView;
	private String[] textString;
	/**
	 * Rebuilt each time their dialog opens; the OK handler indexes them with the wheel position.
	 */
	String[] deliverBeginPrice, deliverGoodPrice, freeDeliverPrice;
	/**
	 * Values being saved, stored before saveStoreInfo runs and read back by
	 * SAVE_STORE_TIME_SUCCESS. A second save of the same kind before the first reply arrives
	 * overwrites the pending value.
	 */
	private String deliver_range, begin_price, freedeliver, goodPrice, msrecordtime;

	/**
	 * The layout must be set before initView, because findByID looks up views in it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_manager_store);

		initView();
	}

	public void ImageCommonShow(){
		tv_select_image_photo.setVisibility(View.GONE);
		add_model_image.setVisibility(View.GONE);
		store_image_model.setVisibility(View.VISIBLE);
		tv_store_image_model.setVisibility(View.VISIBLE);
		store_image_model.setImageResource(R.drawable.default_image_model);
	}

	/**
	 * The order matters: views are bound first, setView then prepares sp and localEditor, which
	 * both the switch listeners and the handler's setNetdata write through, and only then is the
	 * fetch started.
	 */
	private void initView() {
		findByID();
		setView();
		setOnClick();
		// Without a network no fetch is made, so shop_id and type keep their initial values and
		// the screen shows only what setResumeData reads from the cache.
		if (NetUtil.isNetworkConnected(this)) {
			initData();
		} else {
			if (loadingMaindialog != null && loadingMaindialog.isShowing()) {
				loadingMaindialog.dismiss();
			}
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}

		// Called once per creation; the override here only passes through to the base class.
		registerBroadcast(this);
	}

	/**
	 * Registers clicks for the rows not already wired in findByID and sets the image loader's
	 * default options before any image is displayed.
	 */
	public void setOnClick() {
		titile_right_see.setOnClickListener(this);
		rl_store_image.setOnClickListener(this);
		ll_store_status.setOnClickListener(this);
		ll_store_address.setOnClickListener(this);
		ll_store_phone.setOnClickListener(this);
		ll_store_begintime.setOnClickListener(this);
		ll_store_endtime.setOnClickListener(this);
		ll_store_beginprice.setOnClickListener(this);
		ll_store_range.setOnClickListener(this);
		ll_store_name.setOnClickListener(this);
		ImageLoaderUtils.setImageOptiaons(R.drawable.default_image_model, true);
		adapterData = new String[]{"显示店铺", "隐藏店铺"} ;
		new StoreStatusAdapter(this, adapterData);
	}

	/**
	 * Keeps the cache per user. When a different user_id is stored, every cached store value is
	 * cleared before the current id is written. For example, a stored "12" with current user 34
	 * clears the file and writes "34". On first use the stored value is empty, so nothing is
	 * cleared.
	 */
	public void setView() {
		tv_top_middle.setText(getString(R.string.home_store_manager));
		sp = getSharedPreferences("storemanage_config", MODE_PRIVATE);
		localEditor = sp.edit() ;
		String user_id = sp.getString("user_id", "");
		if (!StringUtils.isEmpty(user_id) 
				&& !String.valueOf(appContext.getUserInfo().user_id).equals(user_id)) {
			localEditor.clear().commit();
		}
		// Written on every creation, so the next check compares against the user who last opened
		// this screen.
		localEditor.putString("user_id", String.valueOf(appContext.getUserInfo().user_id)).commit() ;
	}

	/**
	 * Binds the views, sets the title bar texts, attaches the three switch listeners and creates
	 * the loading dialog. All three listeners write the same "push" key, so it records only the
	 * most recent toggle of any switch.
	 */
	public void findByID() {
		tv_store_image_model = (TextView) findViewById(R.id.tv_store_image_model);
		titile_right_see = (TextView) findViewById(R.id.titile_right_see);//设置"预览"
		titile_right_see.setTextSize(14);
		titile_right_see.setText("预览");
		titile_left_imageview = (TextView) findViewById(R.id.titile_left_imageview);//设置"店铺管理"
		titile_left_imageview.setTextSize(14);
		titile_left_imageview.setText("店铺管理");
		titile_left_imageview.setOnClickListener(this);
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		rl_store_image = (RelativeLayout) findViewById(R.id.store_image);
		ll_store_status = (LinearLayout) findViewById(R.id.ll_store_status);
		tv_store_status = (TextView) findViewById(R.id.tv_store_status);
		ll_store_address = (LinearLayout) findViewById(R.id.ll_store_address);
		ll_store_phone = (LinearLayout) findViewById(R.id.ll_store_phone);
		tv_store_phone = (TextView) findViewById(R.id.tv_store_phone);
		ll_store_begintime = (LinearLayout) findViewById(R.id.ll_store_begintime);
		ll_store_endtime = (LinearLayout) findViewById(R.id.ll_store_endtime);
		ll_store_beginprice = (LinearLayout) findViewById(R.id.ll_store_beginprice);
		ll_store_range = (LinearLayout) findViewById(R.id.ll_store_range);
		tv_deliver_good_price = (TextView) findViewById(R.id.tv_deliver_good_price);
		tv_begintime = (TextView) findViewById(R.id.tv_begintime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_store_address_val = (TextView) findViewById(R.id.tv_store_address_val);
		tv_input_store_name = (TextView) findViewById(R.id.tv_input_store_name);
		tv_input_store_beginprice = (TextView) findViewById(R.id.tv_input_store_beginprice);
		tv_input_store_range = (TextView) findViewById(R.id.tv_input_store_range);
		ll_free_deliver_price = (LinearLayout) findViewById(R.id.ll_free_deliver_price) ;
		ll_free_deliver_price.setOnClickListener(this);
		ll_deliver_good_price = (LinearLayout) findViewById(R.id.ll_deliver_good_price) ;
		ll_deliver_good_price.setOnClickListener(this);
		switch_push_support_credit = (SwitchButton) findViewById(R.id.switch_push_support_credit);
		switch_push_give_receipt = (SwitchButton) findViewById(R.id.switch_push_give_receipt);
		switch_support_online_payment = (SwitchButton) findViewById(R.id.switch_support_online_payment) ;
		// A user toggle sends is_card_pay as 1 or 0. The third argument, 2, tells the handler to
		// update this switch when the server confirms.
		switch_push_support_credit.setOnCheckedChangeListener(new OnCheckedChangeListener() {//是否支持刷卡
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (applyingNetSwitches) {
					return;
				}
				Editor editor = sp.edit() ;
				if (isChecked) {
					// Arguments: value sent, server field name, which switch the handler updates
					// (2 is this one), and the checked state echoed back in arg2.
					changeState(1, "is_card_pay",2,1) ;
					editor.putBoolean("push", true) ;
					editor.commit() ;
				} else {
					changeState(0,"is_card_pay",2,0) ;
					editor.putBoolean("push", false) ;
					editor.commit() ;
				}
			}
		});
		// Same pattern with is_invoice and switch number 1.
		switch_push_give_receipt.setOnCheckedChangeListener(new OnCheckedChangeListener() {//是否开发票
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (applyingNetSwitches) {
					return;
				}
				Editor editor = sp.edit() ;
				if (isChecked) {
					changeState(1,"is_invoice",1,1) ;
					editor.putBoolean("push", true) ;
					editor.commit() ;
				} else {
					changeState(0, "is_invoice",1,0) ;
					editor.putBoolean("push", false) ;
					editor.commit() ;
				}
			}
		});
		tv_authorize_store = (TextView) findViewById(R.id.tv_authorize_store);
		tv_guarantee_plan = (TextView) findViewById(R.id.tv_guarantee_plan);
		tv_deliver_good_price = (TextView) findViewById(R.id.tv_deliver_good_price);
		tv_free_deliver_price = (TextView) findViewById(R.id.tv_free_deliver_price);
		ll_authorize_store = (LinearLayout) findViewById(R.id.ll_authorize_store);
		v_authorize_store = findViewById(R.id.v_authorize_store);
		switch_support_online_payment = (SwitchButton) findViewById(R.id.switch_support_online_payment) ;
		ll_get_money_account = (LinearLayout) findViewById(R.id.ll_get_money_account) ;
		ll_get_money_account.setOnClickListener(this) ;
		// Checked before its listener is attached below, so this initial state sends nothing to
		// the server.
		switch_support_online_payment.setChecked(true);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		store_image_model = (ImageView) findViewById(R.id.store_image_model);
		model_image_pb = (ProgressBar) findViewById(R.id.model_image_pb);
		tv_select_image_photo = (TextView) findViewById(R.id.tv_select_image_photo);
		add_model_image = (ImageView) findViewById(R.id.add_model_image);
		ll_store_name = (LinearLayout) findViewById(R.id.ll_store_name) ;
		// Created here because initView may start initData right after findByID, and every later
		// request shows this dialog.
		loadingMaindialog = new DialogLoading(this);
		loadingMaindialog.setCanceledOnTouchOutside(false);// 设置Dialog外部不cancel
		ll_store_status.setEnabled(false) ;
		// Same pattern with is_online_pay and switch number 3. setNetdata can disable this switch
		// when online_pay_flag is 0.
		switch_support_online_payment.setOnCheckedChangeListener(new OnCheckedChangeListener() {//是否支持在线付款
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (applyingNetSwitches) {
					return;
				}
				Editor editor = sp.edit() ;
				if (isChecked) {
					changeState(1,"is_online_pay",3,1) ;
					editor.putBoolean("push", true) ;
					editor.commit() ;
				} else {
					changeState(0,"is_online_pay",3,0) ;
					editor.putBoolean("push", false) ;
					editor.commit() ;
				}
			}
		});
		
		// Bound last; setNetdata toggles their visibility together with the enabled state of their
		// rows.
		iv_store_beginprice = (ImageView) findViewById(R.id.iv_store_beginprice);
		iv_store_range = (ImageView) findViewById(R.id.iv_store_range);
		iv_free_deliver_price = (ImageView) findViewById(R.id.iv_free_deliver_price);
		iv_deliver_good_price = (ImageView) findViewById(R.id.iv_deliver_good_price);
	}

	/**
	 * Sends one switch field to the edit endpoint on a new thread and posts the outcome to the
	 * handler. The parameter type hides the store-type field and here means the 0 or 1 value sent.
	 * The parameters are kept in a TreeMap, so _MakeURL receives them sorted by key.
	 */
	private void changeState(final int type,final String cname,final int change_type,final int ischecked) {
		if (loadingMaindialog != null) {
			loadingMaindialog.show() ;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put(cname,type) ;
				params.put("shop_id", shop_id);
				String url = NetUtil._MakeURL(ManagerStoreActivity.this, "http://api.merchant.example/merchants_shop/shop_edit.htm", 
						params) ;
				// If the response is empty, what stays at 0 and the handler takes the
				// FETCH_STORE_INFO_FAILED branch with a null obj.
				Message msg = Message.obtain();
				try {
					String json =  NetUtil.http_get(url);
					if (!StringUtils.isEmpty(json)) {
						JSONObject jsonStr = new JSONObject(json) ;
						// getString and getInt throw JSONException when a key is missing or has
						// the wrong type, which routes to MESSAGE_GETSTORETYPE_EXCEPTION.
						String err_msg = jsonStr.getString("err_msg") ;
						int err_code = jsonStr.getInt("err_code") ;
						int success = jsonStr.getInt("success") ;
						// success is tested first; err_code only decides which failure message is
						// posted.
						if (1 == success) {
							msg.obj = err_msg ;
							msg.arg1 = change_type ;
							msg.arg2 = ischecked ;
							msg.what = CHANGE_STORE_STATE_SUCCESS ;
						} else if (err_code == 9001) {
							msg.what = MESSAGE_STATE_LOGIN_FAILED;
							msg.obj = err_msg ;
						} else {
							msg.what = SAVE_STORE_INFO_FAILED;
							msg.obj = err_msg ;
						}
					}
				} catch (AppException e1) {
					e1.printStackTrace();
					msg.obj = e1 ;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = e ;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				}
				// The handler was created on the main thread when the activity was constructed, so
				// the reply is handled on the main thread, where views may be touched.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs after onCreate and on every return from a child screen, so edits those screens cached
	 * are shown without a new fetch.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setResumeData() ;
	}

	/**
	 * Repaints the values from the cache. For the phone, both numbers present shows phone1, only
	 * phone2 shows phone2, only phone1 shows phone1, and neither leaves the current text alone.
	 * All other keys default to "", so an empty cache shows blanks.
	 */
	public void setResumeData() {
		tv_input_store_name.setText(sp.getString("shop_name", ""));
		if (!StringUtils.isEmpty(sp.getString("phone2", "")) 
				&& !StringUtils.isEmpty(sp.getString("phone1", ""))) {
			tv_store_phone.setText(sp.getString("phone1", ""));
		}
		if (StringUtils.isEmpty(sp.getString("phone1", "")) 
				&& !StringUtils.isEmpty(sp.getString("phone2", ""))) {
			tv_store_phone.setText(sp.getString("phone2", ""));
			localEditor.putString("phone2", sp.getString("phone2", "")).commit() ;
		}
		if (!StringUtils.isEmpty(sp.getString("phone1", "")) 
				&& StringUtils.isEmpty(sp.getString("phone2", ""))) {
			tv_store_phone.setText(sp.getString("phone1", ""));
			localEditor.putString("phone1", sp.getString("phone1", "")).commit() ;
		}
		String strStatus = sp.getString("store_status", "");
		String strBegintime = sp.getString("beginTime", "");
		String strEndtime = sp.getString("endTime", "");
		String strAddress1 = sp.getString("store_address1", "");
		String strAddress2 = sp.getString("store_address2", "");
		String strBeginprice = sp.getString("beginprice", "");
		String strBeginrange = sp.getString("beginrange", "");
		String is_operation = sp.getString("is_operation", "") ;
		String deliver = sp.getString("deliver", "");
		String freedeliver = sp.getString("freedeliver", "");
		tv_store_status.setText(strStatus);
		tv_begintime.setText(strBegintime);
		tv_endtime.setText(strEndtime);
		// store_address1 holds province, city and district and store_address2 the street, as split
		// by setNetdata, so joining them rebuilds the full address.
		tv_store_address_val.setText(strAddress1+strAddress2);
		tv_input_store_beginprice.setText(strBeginprice);
		tv_input_store_range.setText(strBeginrange);	
		tv_deliver_good_price.setText(deliver);
		tv_free_deliver_price.setText(freedeliver);
		// With a cached image URL the image views are shown, but the image is loaded only while
		// loading_img is true, and the flag is cleared at once, so each set of the flag causes one
		// load. Without a URL the placeholder state is shown.
		String model_imgage_url = sp.getString("store_model_img_url", "") ;
		if (!StringUtils.isEmpty(model_imgage_url)) {
			tv_select_image_photo.setVisibility(View.GONE);
			add_model_image.setVisibility(View.GONE);
			store_image_model.setVisibility(View.VISIBLE);
			tv_store_image_model.setVisibility(View.VISIBLE);
			if (sp.getBoolean("loading_img", false)) {
				ImageLoaderUtils.disPlayImage(model_imgage_url, store_image_model, null);
				sp.edit().putBoolean("loading_img", false).commit();
			}
		} else {
			ImageCommonShow();
		}
		// Matches setNetdata: is_operation 1 hides the image label.
		if ("1".equals(is_operation)) {
			tv_store_image_model.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Created on the main thread; every worker in this class posts to it, and it is the only place
	 * their results reach the views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingMaindialog != null && loadingMaindialog.isShowing()) {
				loadingMaindialog.dismiss();
			}
			switch (msg.what) {
			// obj is the server's err_msg text, or null when initData got success 1 with no
			// object.
			case FETCH_STORE_INFO_FAILED:
				String error = (String) msg.obj;
				Toast.makeText(ManagerStoreActivity.this, error, Toast.LENGTH_SHORT).show();
				break;
			// The cast holds because initData passes StoreManagerInfo.class to
			// ApiResult.getResult.
			case FETCH_STORE_INFO_SUCCESS:
				Result res = (Result) msg.obj;
				StoreManagerInfo info = (StoreManagerInfo) res.getObject();
				setNetdata(info);
				break;
			case SAVE_STORE_INFO_SUCCESS:
				Toast.makeText(ManagerStoreActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
				User user = appContext.getUserInfo() ;
				if (user != null && !StringUtils.isEmpty(user.getState())) {
					appContext.updataUserInfo("4") ;//修改店铺信息
				}
				break;

			// Posted by changeState when success is not 1 and err_code is not 9001; the switch
			// keeps the position the user gave it.
			case SAVE_STORE_INFO_FAILED:
				String errorMsg2 = (String) msg.obj;
				Toast.makeText(ManagerStoreActivity.this, errorMsg2, Toast.LENGTH_SHORT).show();
				break;
			// finish runs after starting the login screen, so going back does not return to this
			// screen.
			case MESSAGE_STATE_LOGIN_FAILED:
				String errorMsg1 = (String) msg.obj;
				Toast.makeText(ManagerStoreActivity.this, errorMsg1, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(ManagerStoreActivity.this,UserLoginActivity.class));
				finish() ;
				break;
			// From then on the image-change and header-image checks treat this account as an
			// authorized store.
			case NO_STORE_INFO:
				type = AUTHORIZED_STORE; //没有店铺信息，店铺类型设为2
				String errorMsg3 = (String) msg.obj;
				Toast.makeText(ManagerStoreActivity.this, errorMsg3, Toast.LENGTH_SHORT).show();
				break;

			// An AppException shows its own toast; any other exception shows its message text.
			case MESSAGE_GETSTORETYPE_EXCEPTION:
				if (msg.obj instanceof AppException) {
					((AppException) msg.obj).makeToast(ManagerStoreActivity.this);
				} else {
					Toast.makeText(ManagerStoreActivity.this, ((Exception) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;

			// Only the keys sent through saveStoreInfo arrive here. Times and status are written
			// to both the view and the cache. Range and the three prices are written to both as
			// well.
			case SAVE_STORE_TIME_SUCCESS:
				Toast.makeText(ManagerStoreActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
				// ttype is the pname that saveStoreInfo was given, which selects the view and
				// cache key to update from the pending field.
				String ttype = (String) msg.obj;
				if ("hours_from".equals(ttype)) {
					tv_begintime.setText(msrecordtime) ;
					localEditor.putString("beginTime", msrecordtime).commit() ;
				} else  if ("hours_to".equals(ttype)) {
					tv_endtime.setText(msrecordtime) ;
					localEditor.putString("endTime", msrecordtime).commit() ;
				} else if ("state".equals(ttype)) {
					tv_store_status.setText(mCurrentStatusName) ;
					sp = getSharedPreferences("storemanage_config", MODE_PRIVATE) ;	
					localEditor.putString("store_status", mCurrentStatusName).commit() ;
				} else if ("range".equals(ttype)) {
					tv_input_store_range.setText(deliver_range) ;
					localEditor.putString("beginrange", deliver_range).commit() ;
				} else if ("minimum".equals(ttype)) {
					tv_input_store_beginprice.setText(begin_price) ;
					localEditor.putString("beginprice", begin_price).commit() ;
				} else if ("free".equals(ttype)) {
					tv_free_deliver_price.setText(freedeliver) ;
					localEditor.putString("freedeliver", freedeliver).commit() ;
				} else if ("delivery".equals(ttype)) {
					tv_deliver_good_price.setText(goodPrice) ;
					localEditor.putString("deliver", goodPrice).commit() ;
				}
				break;

			case SAVE_STORE_TIME_FAILED:
				String errorMsg = (String) msg.obj;
				Toast.makeText(ManagerStoreActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				break;

			// Example: turning the card switch off calls changeState(0, "is_card_pay", 2, 0); on
			// success arg1 is 2 and arg2 is 0, so the card switch is set unchecked.
			case CHANGE_STORE_STATE_SUCCESS:
				if (1 == msg.arg1) {
					if (1 == msg.arg2) {
						switch_push_give_receipt.setChecked(true);
					} else {
						switch_push_give_receipt.setChecked(false) ;
					}
				} else if (2 == msg.arg1) {
					if (1 == msg.arg2) {
						switch_push_support_credit.setChecked(true);
					} else {
						switch_push_support_credit.setChecked(false) ;
					}
				} else if (3 == msg.arg1) {
					if (1 == msg.arg2) {
						switch_support_online_payment.setChecked(true);
					} else {
						switch_support_online_payment.setChecked(false) ;
					}
				}
				break ;
			default:
				break;
			}
		}

		// Copies the fetched record into the fields, the views and the cache. shop_id and type are
		// taken first, since later checks in this method and the click handlers depend on type.
		// Each cache write is committed on its own.
		private void setNetdata(StoreManagerInfo info) 
		{
			shop_id = info.shop_id ;
			type = info.type ;
			sub_title = info.sub_title ;
			// updateState is only cached here; nothing in this class reads it back.
			localEditor.putInt("type", type).commit();
			localEditor.putInt("updateState", info.updateState).commit();//是否可以修改店铺信息
			store_image_model.setVisibility(View.VISIBLE);
			if (info != null) {
				// The URL is cached whether or not the load succeeds, so setResumeData and the
				// status check both see an image. On failure or cancel the placeholder is shown
				// and its label hidden.
				if (!StringUtils.isEmpty(info.image)) {
					ImageLoaderUtils.disPlayImage(info.image,store_image_model, null,new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,View view) {
							model_image_pb.setVisibility(View.VISIBLE);
						}
						@Override
						public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
							model_image_pb.setVisibility(View.GONE);
							ImageCommonShow();
							tv_store_image_model.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
							model_image_pb.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingCancelled(String imageUri,View view) {
							model_image_pb.setVisibility(View.GONE);
							ImageCommonShow();
							tv_store_image_model.setVisibility(View.GONE);
						}
					});
					localEditor.putString("store_model_img_url", info.image).commit() ;
				} else {//没有图片则只要不是销授版就显示选择图片
					if (AUTHORIZED_STORE != type) {
						model_image_pb.setVisibility(View.GONE);
						tv_select_image_photo.setVisibility(View.VISIBLE);
						add_model_image.setVisibility(View.VISIBLE);
						store_image_model.setVisibility(View.GONE);
						tv_store_image_model.setVisibility(View.GONE);
						model_image_pb.setVisibility(View.GONE);	
					}
				}

				// String.valueOf of a number is never empty, so this write always happens, and the
				// same holds for the is_operation check below.
				if (!StringUtils.isEmpty(String.valueOf(info.shop_id))) {
					localEditor.putString("shop_id", String.valueOf(info.shop_id)).commit() ;
				}
				// Other store types lose the authorized-store row and its divider; for type 2 they
				// keep their layout visibility.
				if (AUTHORIZED_STORE != type) {
					ll_authorize_store.setVisibility(View.GONE) ;//隐藏授权店铺布局
					v_authorize_store.setVisibility(View.GONE) ;//隐藏授权店铺布局下面的那条线
				}
				if (!StringUtils.isEmpty(String.valueOf(info.template_id))) {
					localEditor.putString("store_model_img_id", String.valueOf(info.template_id)).commit() ;
				}
				if (!StringUtils.isEmpty(String.valueOf(info.is_operation))) {
					localEditor.putString("is_operation", String.valueOf(info.is_operation)).commit() ;
				}
				if (1 == info.is_operation) {
					tv_store_image_model.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(info.shop_name)) {
					tv_input_store_name.setText(info.shop_name) ;
					localEditor.putString("shop_name", info.shop_name).commit() ;
				}
				// state 1 shows the first label and any other value the second. The label itself
				// is cached, and showSelectStatusDialog later compares the view text against it.
				if (!StringUtils.isEmpty(String.valueOf(info.state))) {
					if (info.state == 1) {
						tv_store_status.setText("显示店铺") ;
						localEditor.putString("store_status", "显示店铺").commit() ;
					} else {
						tv_store_status.setText("隐藏店铺") ;
						localEditor.putString("store_status", "隐藏店铺").commit() ;
					}
				}
				accountlist = info.accountlist ;

				tv_authorize_store.setText(info.factory_name);
				// Values other than 0 and 1 leave the view text as it was.
				if (1 == info.is_compensation) {
					tv_guarantee_plan.setText("已加入") ;
				} else if (0 == info.is_compensation) {
					tv_guarantee_plan.setText("未加入") ;
				}
				//配送费
				if (StringUtils.isEmpty(info.delivery)) {
					tv_deliver_good_price.setText("0") ;
				} else {
					tv_deliver_good_price.setText(info.delivery);
					localEditor.putString("deliver", info.delivery).commit() ;
				}
				//免配送费
				if (StringUtils.isEmpty(info.free)) {
					tv_free_deliver_price.setText("0") ;
				} else {
					tv_free_deliver_price.setText(info.free);
					localEditor.putString("freedeliver", info.free).commit() ;
				}

				// Example: province "A", city "B", empty district and street "C" give
				// store_address1 "AB", store_address2 "C" and the view "ABC". setResumeData
				// rebuilds the same text by joining the two keys.
				StringBuffer strBuffer = new StringBuffer();
				if (!StringUtils.isEmpty(info.province)){
					strBuffer.append(info.province);
				}
				if (!StringUtils.isEmpty(info.city)){
					strBuffer.append(info.city);
				}
				if (!StringUtils.isEmpty(info.district)){
					strBuffer.append(info.district);
				}
				// The flag must be raised before the first setChecked and cleared only after the
				// last, or a switch set outside this window would send its fetched value back
				// through changeState. Any nonzero value means checked.
				applyingNetSwitches = true;
				if (0 == info.is_invoice) {
					switch_push_give_receipt.setChecked(false);
				} else {
					switch_push_give_receipt.setChecked(true);
				}
				if (0 == info.is_online_pay) {
					switch_support_online_payment.setChecked(false) ;
				} else {
					switch_support_online_payment.setChecked(true) ;
				}
				if (0 == info.is_card_pay) {
					switch_push_support_credit.setChecked(false);
				} else {
					switch_push_support_credit.setChecked(true);
				}
				applyingNetSwitches = false;
				localEditor.putString("store_address1", strBuffer.toString()).commit() ;
				if (! StringUtils.isEmpty(info.street)) {
					strBuffer.append(info.street);
					localEditor.putString("store_address2", info.street).commit() ;
				} else {
					localEditor.putString("store_address2", "").commit() ;
				}
				tv_store_address_val.setText(strBuffer);
				// phone1 always receives mobile and phone2 mobile1. mobile is shown when present,
				// otherwise mobile1; with both empty neither the view nor the cache changes.
				if (!StringUtils.isEmpty(info.mobile)) {
					if (!StringUtils.isEmpty(info.mobile1)) {
						tv_store_phone.setText(info.mobile);
						localEditor.putString("phone1", info.mobile).commit() ;
						localEditor.putString("phone2", info.mobile1).commit() ;
					}
				}
				if (StringUtils.isEmpty(info.mobile)) {
					if (!StringUtils.isEmpty(info.mobile1)) {
						tv_store_phone.setText(info.mobile1);
						localEditor.putString("phone2", info.mobile1).commit() ;
						localEditor.putString("phone1", info.mobile).commit() ;
					}
				}
				if (!StringUtils.isEmpty(info.mobile) && StringUtils.isEmpty(info.mobile1)) {
					tv_store_phone.setText(info.mobile);
					localEditor.putString("phone1", info.mobile).commit() ;
					localEditor.putString("phone2", info.mobile1).commit() ;
				}
				if (!StringUtils.isEmpty(info.hours_from)){
					tv_begintime.setText(info.hours_from);
					localEditor.putString("beginTime", info.hours_from).commit() ;
				}
				if (!StringUtils.isEmpty(info.hours_to)){
					tv_endtime.setText(info.hours_to);
					localEditor.putString("endTime", info.hours_to).commit() ;
				}
				// The minimum is floored to an integer, so 12.8 is shown and cached as "12".
				// selectBeginPrice relies on that, since it parses the text with Integer.valueOf.
				if (!StringUtils.isEmpty(String.valueOf(info.minimum))){
					tv_input_store_beginprice.setText(String.valueOf((int)Math.floor(info.minimum)));
					localEditor.putString("beginprice", String.valueOf((int)Math.floor(info.minimum))).commit() ;
				}
				if (!StringUtils.isEmpty(info.ranges)){
					tv_input_store_range.setText(info.ranges);
					localEditor.putString("beginrange", info.ranges).commit() ;
				}
				// Coordinates are only cached; this class never shows them.
				if (!StringUtils.isEmpty(info.latitude)){
					localEditor.putString("latitude", info.latitude).commit() ;
				}
				if (!StringUtils.isEmpty(info.longitude)){
					localEditor.putString("longitude", info.longitude).commit() ;
				}
				// Each flag works the same way: 0 disables the row and hides its arrow, any other
				// value enables both. A disabled row does not report clicks, so its wheel dialog
				// cannot open.
				if (0 == info.range_flag) {
					ll_store_range.setEnabled(false) ;
					iv_store_range.setVisibility(View.INVISIBLE) ;
				} else {
					ll_store_range.setEnabled(true) ;
					iv_store_range.setVisibility(View.VISIBLE) ;
				}
				if (0 == info.delivery_flag) {
					ll_deliver_good_price.setEnabled(false) ;
					iv_deliver_good_price.setVisibility(View.INVISIBLE) ;
				} else {
					ll_deliver_good_price.setEnabled(true) ;
					iv_deliver_good_price.setVisibility(View.VISIBLE) ;
				}
				if (0 == info.free_flag) {
					ll_free_deliver_price.setEnabled(false) ;
					iv_free_deliver_price.setVisibility(View.INVISIBLE) ;
				} else {
					ll_free_deliver_price.setEnabled(true) ;
					iv_free_deliver_price.setVisibility(View.VISIBLE) ;
				}
				if (0 == info.minimum_flag) {
					ll_store_beginprice.setEnabled(false) ;
					iv_store_beginprice.setVisibility(View.INVISIBLE) ;
				} else {
					ll_store_beginprice.setEnabled(true) ;
					iv_store_beginprice.setVisibility(View.VISIBLE) ;
				}
				// With online_pay_flag 0 the user cannot toggle online payment.
				if (0 == info.online_pay_flag) {
					switch_support_online_payment.setEnabled(false) ;
				} else {
					switch_support_online_payment.setEnabled(true) ;
				}
			}
		}
	};

	/**
	 * Fetches the store record with no extra parameters on a new thread. success 1 with a null
	 * object leaves what at 0, which the handler treats as FETCH_STORE_INFO_FAILED. err_code 9001
	 * leads to login, 6005 to NO_STORE_INFO, and any other code to FETCH_STORE_INFO_FAILED. Only
	 * AppException is caught here.
	 */
	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				Result res = null ;
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				try {
					res = ApiResult.getResult(ManagerStoreActivity.this,
							params, 
							"http://api.merchant.example/merchants_shop/shop_info.htm", 
							StoreManagerInfo.class);
					if (1 == res.getSuccess()) {
						if (res.getObject() != null) {
							msg.what = FETCH_STORE_INFO_SUCCESS;
							msg.obj = res;
						}
					} else {
						if (res.getErr_code() == 9001) {
							msg.what = MESSAGE_STATE_LOGIN_FAILED;
							msg.obj = res.getErr_msg();
						} else if (res.getErr_code() == 6005) {
							msg.obj = res.getErr_msg();
							msg.what = NO_STORE_INFO;
						} else {
							msg.obj = res.getErr_msg();
							msg.what = FETCH_STORE_INFO_FAILED;
						}
					}
				} catch (AppException e1) {
					e1.printStackTrace();
					msg.obj = e1 ;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Routes each row and title-bar click by view id. Rows disabled by setNetdata never get here.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.store_image:
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(rl_store_image.getWindowToken(), 0);
			// The cached is_operation must be exactly "0". A missing value, "1", type 2 or the
			// initial 6 makes the tap do nothing beyond hiding the keyboard.
			if ("0".equals(sp.getString("is_operation", ""))
					&& (FLAGSHIP_STORE == type || COMPETITIVE_STORE == type)) {
				showSelectImageDialog();
			}
			break;
		case R.id.ll_store_name:
			// The rename screen opens only while the shown name is blank; once a name is shown
			// this row does nothing.
			if (StringUtils.isEmpty(tv_input_store_name.getText().toString().trim())) {
				Intent intent3 = new Intent(this,UpdateStoreNameActivity.class) ;
				intent3.putExtra("shop_id", shop_id) ;
				intent3.putExtra("shop_name", tv_input_store_name.getText().toString().trim()) ;
				startActivity(intent3) ;
			}
			break;
		case R.id.ll_store_status:  //店铺状态选择
			imm.hideSoftInputFromWindow(ll_store_status.getWindowToken(), 0);
			showSelectStatusDialog();
			break;
		case R.id.ll_store_address:
			// The address, phone and account screens get only shop_id; what they change comes back
			// through the cache that onResume reads.
			Intent intent6 = new Intent(this,StoreAddressActivity.class) ;
			intent6.putExtra("shop_id", shop_id) ;
			startActivity(intent6) ;
			UIUtil.setGoActivityAnim(this);//界面跳转进入
			break;
		case R.id.ll_store_phone:
			Intent intent5 = new Intent(this,StorePhoneActivity.class) ;
			intent5.putExtra("shop_id", shop_id) ;
			startActivity(intent5) ;
			UIUtil.setGoActivityAnim(this);//界面跳转进入
			break;
		// Arguments: no date wheels, show the time wheels, and true for the opening time (false,
		// as in the next case, for the closing time).
		case R.id.ll_store_begintime:
			imm.hideSoftInputFromWindow(ll_store_begintime.getWindowToken(), 0);
			initDateTime(false,true,true);
			break;
		case R.id.ll_store_endtime:
			imm.hideSoftInputFromWindow(ll_store_endtime.getWindowToken(), 0);
			initDateTime(false,true,false);
			break;
		case R.id.ll_store_range:
			selectdeliverRange() ;
			break;
		case R.id.ll_store_beginprice:
			selectBeginPrice() ;
			break;
		case R.id.ll_deliver_good_price:
			selectDeliverGoodPrice() ;
			break;
		case R.id.ll_free_deliver_price:
			selectFreeDeliverPrice() ;
			break;
		case R.id.ll_get_money_account:
			Intent intent7 = new Intent(this,StoreAccountActivity.class) ;
			intent7.putExtra("shop_id", shop_id) ;
			// Passes the list fetched by setNetdata; it is null until a fetch succeeds.
			intent7.putExtra("accountlist", (java.io.Serializable) accountlist) ;
			startActivity(intent7) ;
			UIUtil.setGoActivityAnim(this);//界面跳转进入
			break;
		case R.id.titile_left_imageview:
			finish() ;
			UIUtil.setBackActivityAnim(this);//页面返回关闭
			break;
			
		// The preview address is built from shop_id, so before a successful fetch it uses 0.
		case R.id.titile_right_see:	
			Bundle bundle = new Bundle();
			bundle.putString("title", "店铺预览");
			bundle.putString("web_url", "http://wap.merchant.example/shop/info/"+shop_id+"?api_ref=1");
			intentJump(this, WebViewActivity.class,bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Offers sharing to three services. Each share needs the cached status to equal the store_show
	 * string and the user's shop_id to be nonzero. The status is read from the cache with
	 * store_noshow as default. The share text is store_share_hint formatted with the cached shop
	 * name, or the shown name if none is cached, and the shown address, and it is passed twice.
	 * The cached image URL is used, or a default image when none is cached.
	 */
	@SuppressLint("InflateParams")
	public void showShareDialog() {
		sp = getSharedPreferences("storemanage_config", MODE_PRIVATE);
		this.store_status = sp.getString("store_status",
				getString(R.string.store_noshow));
		final JKDCommonDialog dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.view_common_share_dialog, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		dialog_button_share1 = (Button) view.findViewById(R.id.dialog_button_share1);
		dialog_button_share2 = (Button) view.findViewById(R.id.dialog_button_share2);
		dialog_button_share3 = (Button) view.findViewById(R.id.dialog_button_share3);
		dialog_button_cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
		dialog_button_share1.setText(R.string.share_weixin);
		dialog_button_share2.setText(R.string.share_weixin_circle);
		dialog_button_share3.setText(R.string.share_qq_friend);
		dialog_button_cancel.setText(R.string.cancel);

		dialog.setContentView(view);

		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.show();
		dialog.getWindow().setLayout(screenInfo.getWidth(), LayoutParams.MATCH_PARENT);

		dialog_button_share1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (getString(R.string.store_show).equals(store_status)) {
					// This uses the shop_id of the logged-in user's info, not the shop_id field
					// filled by the fetch.
					if (0 != ManagerStoreActivity.this.appContext.getUserInfo().shop_id) {
						ShareUitl
						.getInstance(ManagerStoreActivity.this)
						.WeixinFriend(
								getString(R.string.store_share_hint,
										sp.getString("shop_name",
												tv_input_store_name.getText().toString().trim()),
												tv_store_address_val.getText().toString()),
												getString(R.string.store_share_hint,
														sp.getString("shop_name",
																tv_input_store_name.getText().toString().trim()),
																tv_store_address_val.getText().toString()),
																sp.getString("store_model_img_url",
																		"http://img.merchant.example/do_not_delete/nopic.png"), null,
																		"http://mshop.merchant.example/shop/view/"
																				+ ManagerStoreActivity.this.appContext.getUserInfo().shop_id);
					}
				} else {
					// A duration of 0 has the same value as Toast.LENGTH_SHORT.
					Toast.makeText(getApplicationContext(),
							R.string.share_prohibit_hint, 0).show();
				}

			}
		});

		dialog_button_share2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if(getString(R.string.store_show).equals(store_status)) {
					if (0 != ManagerStoreActivity.this.appContext.getUserInfo().shop_id) {
						ShareUitl
						.getInstance(ManagerStoreActivity.this)
						.WeixinCircle(
								getString(R.string.store_share_hint,
										sp.getString("shop_name",
												tv_input_store_name.getText().toString().trim()),
												tv_store_address_val.getText().toString()),
												getString(R.string.store_share_hint,
														sp.getString("shop_name",
																tv_input_store_name.getText().toString().trim()),
																tv_store_address_val.getText().toString()),
																sp.getString("store_model_img_url",
																		"http://img.merchant.example/do_not_delete/nopic.png"), null,
																		"http://mshop.merchant.example/shop/view/"
																				+ ManagerStoreActivity.this.appContext.getUserInfo().shop_id);
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.share_prohibit_hint,
							0).show();
				}

			}
		});

		dialog_button_share3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (getString(R.string.store_show).equals(store_status)) {
					if (0 != ManagerStoreActivity.this.appContext.getUserInfo().shop_id) {
						ShareUitl
						.getInstance(ManagerStoreActivity.this)
						.QQFriend(
								getString(R.string.store_share_hint,
										sp.getString("shop_name",
												tv_input_store_name.getText().toString().trim()),
												tv_store_address_val.getText().toString()),
												getString(R.string.store_share_hint,
														sp.getString("shop_name",
																tv_input_store_name.getText().toString().trim()),
																tv_store_address_val.getText().toString()),
																sp.getString("store_model_img_url",
																		"http://img.merchant.example/do_not_delete/nopic.png"), null,
																		"http://mshop.merchant.example/shop/view/"
																				+ ManagerStoreActivity.this.appContext.getUserInfo().shop_id);
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.share_prohibit_hint,
							0).show();
				}

			}
		});

		dialog_button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// Touches on empty parts of the dialog's root view close the dialog; touches on the
		// buttons are consumed by the buttons and never get here. It returns true only when it
		// actually dismissed.
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean handled = false ;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					handled = true ;
				}
				return handled ;
			}
		});
	}

	/**
	 * Builds a time-picker dialog preset to the current time, or to the time already shown for the
	 * side being edited. Despite their names, price holds the opening-time text and range the
	 * closing-time text. Text such as "09:30" presets hour 9 and minute 30. Text that does not
	 * split into exactly two parts keeps the current time, and parts that are not numbers throw
	 * NumberFormatException.
	 */
	@SuppressLint("InflateParams")
	private void initDateTime(boolean isShowDate,boolean isShowTime,final boolean beginTime) {
		LayoutInflater inflater = LayoutInflater.from(this);
		ScreenInfo screenInfo = new ScreenInfo(this);
		int year, month, day, hour, min;
		Calendar calendar = Calendar.getInstance() ;
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		wheelMain = new WheelMain(timepickerview, isShowTime);
		wheelMain.screenheight = screenInfo.getHeight() ;
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);
		String price = tv_begintime.getText().toString().trim() ;
		String range = tv_endtime.getText().toString().trim() ;
		if (beginTime) {
			if(!StringUtils.isEmpty(price)) {
				String[] mstime = price.split(":") ;
				if (mstime != null && mstime.length == 2) {
					hour = Integer.valueOf(mstime[0]) ;
					min = Integer.valueOf(mstime[1]) ;
				}
			}
		} else {
			if(!StringUtils.isEmpty(range)) {
				String[] mstime = range.split(":") ;
				if (mstime != null && mstime.length == 2) {
					hour = Integer.valueOf(mstime[0]) ;
					min = Integer.valueOf(mstime[1]) ;
				}
			}
		}

		wheelMain.initDateTimePicker(year, month, day, hour, min);
		final JKDCommonDialog dateDialog = new JKDCommonDialog(this,R.style.customDialogStyle) ;
		dateDialog.setCanceledOnTouchOutside(true);
		dateDialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		dateDialog.setContentView(timepickerview);
		dateDialog.show();
		dateDialog.getWindow().setLayout(screenInfo.getWidth(), LayoutParams.MATCH_PARENT);

		Button button_ok = (Button) timepickerview.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) timepickerview.findViewById(R.id.dialog_button_cancle);
		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sp = getSharedPreferences("storemanage_config", MODE_PRIVATE);
				// Takes the part of getDate() after its first space and splits it at the colon
				// into hour and minute.
				String mstime = wheelMain.getDate().split(" ")[1] ;
				int mtime = Integer.valueOf(mstime.split(":")[0]) ;
				int stime = Integer.valueOf(mstime.split(":")[1]) ;
				// Pads one-digit parts with a zero. For "8:5", the first step gives "08:5" and the
				// second "08:05"; "14:5" becomes "14:05".
				if (mtime < 10) {
					mstime = "0" + mstime.split(":")[0] + ":" +mstime.split(":")[1] ;
				}
				if (stime < 10) {
					mstime = mstime.split(":")[0] + ":0" + mstime.split(":")[1] ;
				}
				// The opening time may not be later than the shown closing time: hours are
				// compared first, then minutes on equal hours, and equal times are accepted. For
				// example 10:00 against a closing time of 09:30 is refused with a toast. When no
				// closing time is shown there is no check. msrecordtime is set before the request
				// so the success branch can write it. The dialog closes in every branch.
				if (beginTime) {
					String strTime = tv_endtime.getText().toString().trim() ;
					if (!StringUtils.isEmpty(strTime)) {
						String[] strTimes = strTime.split(":");
						int hourT = Integer.valueOf(strTimes[0]) ;
						int minT = Integer.valueOf(strTimes[1]) ;
						if (mtime < hourT) {
							loadingMaindialog.show();
							msrecordtime = mstime ;
							saveStoreInfo("hours_from",mstime) ;
							dateDialog.dismiss();
						} else if (mtime == hourT){
							if(stime <= minT) {
								loadingMaindialog.show();
								msrecordtime = mstime ;
								saveStoreInfo("hours_from",mstime) ;
								dateDialog.dismiss();
							} else {
								dateDialog.dismiss();
								Toast.makeText(ManagerStoreActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show() ;
							}
						} else {
							dateDialog.dismiss();
							Toast.makeText(ManagerStoreActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show() ;
						}
					} else {
						loadingMaindialog.show();
						msrecordtime = mstime ;
						saveStoreInfo("hours_from",mstime) ;
						dateDialog.dismiss();
					}
				} else {
					String strTime = tv_begintime.getText().toString().trim() ;
					if (!StringUtils.isEmpty(strTime)) {
						String[] strTimes = strTime.split(":");
						int hourT = Integer.valueOf(strTimes[0]) ;
						int minT = Integer.valueOf(strTimes[1]) ;
						if (mtime > hourT) {
							loadingMaindialog.show();
							msrecordtime = mstime ;
							saveStoreInfo("hours_to",mstime) ;
							dateDialog.dismiss();
						} else if (mtime == hourT){
							if (stime >= minT) {
								loadingMaindialog.show();
								msrecordtime = mstime ;
								saveStoreInfo("hours_to",mstime) ;
								dateDialog.dismiss();
							} else {
								dateDialog.dismiss();
								Toast.makeText(ManagerStoreActivity.this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show() ;
							}
						} else {
							dateDialog.dismiss();
							Toast.makeText(ManagerStoreActivity.this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show() ;
						}
					} else {
						loadingMaindialog.show();
						msrecordtime = mstime ;
						saveStoreInfo("hours_to",mstime) ;
						dateDialog.dismiss();
					}
				}
			}
		});
		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});

		// Only the time wheels stay visible; the date wheels are hidden because every caller
		// passes false.
		if (!isShowDate) {
			com.raltebex.merchant.wheelview.WheelView years = (com.raltebex.merchant.wheelview.WheelView) timepickerview.findViewById(R.id.year) ;
			years.setVisibility(View.GONE);
			com.raltebex.merchant.wheelview.WheelView months = (com.raltebex.merchant.wheelview.WheelView) timepickerview.findViewById(R.id.month) ;
			months.setVisibility(View.GONE);
			com.raltebex.merchant.wheelview.WheelView days = (com.raltebex.merchant.wheelview.WheelView) timepickerview.findViewById(R.id.day) ;
			days.setVisibility(View.GONE);
		}
		// Same pattern as the share dialog: a touch on empty space closes the picker without
		// saving.
		timepickerview.setFocusableInTouchMode(true);
		timepickerview.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean handled = false ;
				if (dateDialog != null && dateDialog.isShowing()) {
					dateDialog.dismiss();
					handled = true ;
				}
				return handled ;
			}
		});
	}

	/**
	 * Shows one action plus cancel, reusing the dialog field and the share button fields. The
	 * action opens the image-template screen only with a network and a non-authorized store type.
	 * The dialog closes whichever branch runs.
	 */
	@SuppressLint("InflateParams")
	public void showSelectImageDialog() {
		dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.view_common_dialog, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		dialog_button_share1 = (Button) view.findViewById(R.id.dialog_button_share1);
		dialog_button_share2 = (Button) view.findViewById(R.id.dialog_button_share2);
		dialog_button_share3 = (Button) view.findViewById(R.id.dialog_button_share3);
		dialog_button_cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
		dialog_button_share1.setText("更改店招");
		dialog_button_share2.setVisibility(View.GONE) ;
		dialog_button_share3.setVisibility(View.GONE) ;
		dialog_button_cancel.setText("取消");

		dialog.setContentView(view);

		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.show();
		dialog.getWindow().setLayout(screenInfo.getWidth(), LayoutParams.MATCH_PARENT);

		dialog_button_share1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (NetUtil.isNetworkConnected(ManagerStoreActivity.this)) {
					if (AUTHORIZED_STORE != type) {
						intentJump(StoreModelImageActivity.class);
					} else {
						Toast.makeText(ManagerStoreActivity.this, "没有权限更改", Toast.LENGTH_SHORT).show() ;
					}
				} else {
					Toast.makeText(ManagerStoreActivity.this, R.string.network_not_connected, 
							Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss() ;
			}
		});

		dialog_button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean handled = false ;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					handled = true ;
				}
				return handled ;
			}
		});
	}

	/**
	 * Every wheel registers this class through addChangingListener, but no position change is
	 * tracked here.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	/**
	 * Maps the position of the wheel last assigned to the status label at that index, for example
	 * position 1 to the second label. It must run while the status wheel is the current
	 * wheel_textView.
	 */
	private void updateCities() {
		int pCurrent = wheel_textView.getCurrentItem();
		mCurrentStatusName = textString[pCurrent];
	}

	/**
	 * Sends one string field, with shop_id, to the edit endpoint on a new thread. On success it
	 * posts pname, so the handler knows which pending field to write. The caller must store the
	 * pending value in its field before calling. On failure the view and cache keep their old
	 * values.
	 */
	private void saveStoreInfo(final String pname,final String pval) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put(pname,pval) ;
				params.put("shop_id", shop_id);
				String url = NetUtil._MakeURL(ManagerStoreActivity.this, "http://api.merchant.example/merchants_shop/shop_edit.htm", 
						params) ;
				Message msg = Message.obtain();
				try {
					String json =  NetUtil.http_get(url);
					if (!StringUtils.isEmpty(json)) {
						JSONObject jsonStr = new JSONObject(json) ;
						String err_msg = jsonStr.getString("err_msg") ;
						int err_code = jsonStr.getInt("err_code") ;
						int success = jsonStr.getInt("success") ;
						if (1 == success) {
							msg.obj = pname ;
							msg.what = SAVE_STORE_TIME_SUCCESS;
						} else if (err_code == 9001) {
							msg.what = MESSAGE_STATE_LOGIN_FAILED;
							msg.obj = err_msg ;
						} else {
							msg.what = SAVE_STORE_TIME_FAILED;
							msg.obj = err_msg ;
						}
					}
				} catch (AppException e1) {
					e1.printStackTrace();
					msg.obj = e1 ;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = e ;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Lets the user pick the first or second status label. The wheel is preset to position 1 when
	 * the shown status is the second label, and to 0 for anything else, including empty text.
	 */
	@SuppressLint("InflateParams")
	public void showSelectStatusDialog() {
		final JKDCommonDialog dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.wheel_text, null);
		textString = new String[] {"显示店铺", "隐藏店铺"};
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheel_textView = (WheelView) view.findViewById(R.id.wheel_textView);
		wheel_textView.setViewAdapter(new ArrayWheelAdapter<String>(this, textString));
		if ("隐藏店铺".equals(tv_store_status.getText().toString().trim())) {
			wheel_textView.setCurrentItem(1);
		} else {
			wheel_textView.setCurrentItem(0);
		}
		wheel_textView.addChangingListener(this);

		// Seeds mCurrentStatusName with the preset position, so it holds a label before the user
		// moves the wheel.
		updateCities();

		dialog.setContentView(view);

		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.show();
		dialog.getWindow().setLayout(screenInfo.getWidth(), LayoutParams.MATCH_PARENT);

		Button button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) view.findViewById(R.id.dialog_button_cancle);
		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Showing the store requires every listed field, checked in this order, and only
				// the first missing one is reported. Authorized stores are exempt from the header
				// image. Hiding the store skips all checks and sends state 0.
				// onChanged does nothing, so the wheel's choice is read here.
				updateCities();
				if ("显示店铺".equals(mCurrentStatusName)) {
					if (StringUtils.isEmpty(sp.getString("store_model_img_url", ""))
							&& AUTHORIZED_STORE != type) {
							Toast.makeText(ManagerStoreActivity.this, "请选择店铺头图", Toast.LENGTH_SHORT).show() ;
					} else if (StringUtils.isEmpty(tv_input_store_name.getText().toString().trim())) {
						Toast.makeText(ManagerStoreActivity.this, "请输入店铺名称", Toast.LENGTH_SHORT).show() ;
					} else if (StringUtils.isEmpty(tv_store_address_val.getText().toString().trim())) {
						Toast.makeText(ManagerStoreActivity.this, "请选择店铺地址", Toast.LENGTH_SHORT).show() ;
					} else if (StringUtils.isEmpty(tv_store_phone.getText().toString().trim())) {
						Toast.makeText(ManagerStoreActivity.this, "请输入电话", Toast.LENGTH_SHORT).show() ;
					} else if (StringUtils.isEmpty(tv_begintime.getText().toString().trim())) {
						Toast.makeText(ManagerStoreActivity.this, "请选择营业起始时间", Toast.LENGTH_SHORT).show() ;
					} else if (StringUtils.isEmpty(tv_endtime.getText().toString().trim())) {
						Toast.makeText(ManagerStoreActivity.this, "请选择营业结束时间", Toast.LENGTH_SHORT).show() ;
					} else if (StringUtils.isEmpty(tv_input_store_beginprice.getText().toString().trim())) {
						Toast.makeText(ManagerStoreActivity.this, "请输入配送价格", Toast.LENGTH_SHORT).show() ;
					} else if (StringUtils.isEmpty(tv_input_store_range.getText().toString().trim())) {
						Toast.makeText(ManagerStoreActivity.this, "请输入配送范围", Toast.LENGTH_SHORT).show() ;
					} else {
						loadingMaindialog.show();
						saveStoreInfo("state","1") ;
					}
				} else {
					loadingMaindialog.show();
					saveStoreInfo("state","0") ;
				}
				dialog.dismiss();
			}
		});

		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		view.setFocusableInTouchMode(true);
		// Same pattern as the other dialogs: touching empty space closes the dialog without
		// saving.
		view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean handled = false ;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					handled = true ;
				}
				return handled ;
			}
		});
	}

	/**
	 * Offers ranges 1 to 10, with position equal to the value minus one, so a shown "3" presets
	 * position 2. Shown text that is not a number throws NumberFormatException.
	 */
	public void selectdeliverRange() {
		final JKDCommonDialog dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.wheel_text, null);
		final String[] deliverRangeString ={"1","2","3","4","5","6","7","8","9","10"};
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheel_textView = (WheelView) view.findViewById(R.id.wheel_textView);
		wheel_textView.setViewAdapter(new ArrayWheelAdapter<String>(this, deliverRangeString));
		String store_range = tv_input_store_range.getText().toString().trim() ;
		if (!StringUtils.isEmpty(store_range)) {
			int index = Integer.valueOf(store_range) ;
			wheel_textView.setCurrentItem(index - 1);
		}
		wheel_textView.addChangingListener(this);

		dialog.setContentView(view);

		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.show();
		dialog.getWindow().setLayout(screenInfo.getWidth(), LayoutParams.MATCH_PARENT);

		Button button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) view.findViewById(R.id.dialog_button_cancle);
		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadingMaindialog.show();
				// The label string is what is sent, for example position 4 sends "5".
				deliver_range = deliverRangeString[wheel_textView.getCurrentItem()] ;
				saveStoreInfo("range",deliver_range) ;
				dialog.dismiss();
			}
		});

		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean handled = false ;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					handled = true ;
				}
				return handled ;
			}
		});
	}

	/**
	 * Offers delivery fees 0 to 20, where position equals value, so the shown text presets the
	 * wheel directly.
	 */
	public void selectDeliverGoodPrice() {
		final JKDCommonDialog dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.wheel_text, null);
		deliverGoodPrice = new String[21] ;
		for (int i = 0; i <= 20; i ++) {
			deliverGoodPrice[i] = new StringBuilder().append(i).toString() ;
		}
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheel_textView = (WheelView) view.findViewById(R.id.wheel_textView);
		wheel_textView.setViewAdapter(new ArrayWheelAdapter<String>(this, deliverGoodPrice));
		String good_price = tv_deliver_good_price.getText().toString().trim() ;
		if (!StringUtils.isEmpty(good_price)) {
			int index = Integer.valueOf(good_price) ;
			wheel_textView.setCurrentItem(index);
		}
		wheel_textView.addChangingListener(this);

		dialog.setContentView(view);

		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.show();
		dialog.getWindow().setLayout(screenInfo.getWidth(), LayoutParams.MATCH_PARENT);

		Button button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) view.findViewById(R.id.dialog_button_cancle);
		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadingMaindialog.show();
				// Stored in goodPrice before sending, so the success branch can write the same
				// value to the view and to the deliver key.
				goodPrice = deliverGoodPrice[wheel_textView.getCurrentItem()] ;
				saveStoreInfo("delivery",goodPrice) ;
				dialog.dismiss();
			}
		});

		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean handled = false ;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					handled = true ;
				}
				return handled ;
			}
		});
	}

	/**
	 * Offers thresholds 0 to 200 in steps of 5, label i*5 at position i. The preset position is
	 * the shown value divided by 5 with integer division, so "35" and "37" both preset position 7,
	 * showing 35.
	 */
	public void selectFreeDeliverPrice() {
		final JKDCommonDialog dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.wheel_text, null);
		freeDeliverPrice = new String[41] ;
		for (int i = 0; i <= 40; i ++) {
			freeDeliverPrice[i] = new StringBuilder().append(i * 5).toString() ;
		}
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheel_textView = (WheelView) view.findViewById(R.id.wheel_textView);
		wheel_textView.setViewAdapter(new ArrayWheelAdapter<String>(this, freeDeliverPrice));
		String free = tv_free_deliver_price.getText().toString().trim() ;
		if (!StringUtils.isEmpty(free)) {
			int index = Integer.valueOf(free) ;
			wheel_textView.setCurrentItem(index / 5);
		}
		wheel_textView.addChangingListener(this);

		dialog.setContentView(view);

		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.show();
		dialog.getWindow().setLayout(screenInfo.getWidth(), LayoutParams.MATCH_PARENT);

		Button button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) view.findViewById(R.id.dialog_button_cancle);
		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadingMaindialog.show();
				// Stored in freedeliver before sending, so the success branch writes it to the
				// view and to the cache key of the same name.
				freedeliver = freeDeliverPrice[wheel_textView.getCurrentItem()] ;
				saveStoreInfo("free",freedeliver) ;
				dialog.dismiss();
			}
		});

		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean handled = false ;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					handled = true ;
				}
				return handled ;
			}
		});
	}

	/**
	 * Offers minimum prices 0 to 100, where position equals value. setNetdata floors the fetched
	 * minimum so the text here parses as an integer.
	 */
	public void selectBeginPrice() {
		final JKDCommonDialog dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.wheel_text, null);
		deliverBeginPrice = new String[101] ;
		for (int i = 0; i <= 100; i ++) {
			deliverBeginPrice[i] = new StringBuilder().append(i).toString() ;
		}
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheel_textView = (WheelView) view.findViewById(R.id.wheel_textView);
		wheel_textView.setViewAdapter(new ArrayWheelAdapter<String>(this, deliverBeginPrice));
		String beginprice = tv_input_store_beginprice.getText().toString().trim() ;
		if (!StringUtils.isEmpty(beginprice)) {
			int index = Integer.valueOf(beginprice) ;
			wheel_textView.setCurrentItem(index);
		}
		wheel_textView.addChangingListener(this);

		dialog.setContentView(view);

		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.show();
		dialog.getWindow().setLayout(screenInfo.getWidth(), LayoutParams.MATCH_PARENT);

		Button button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) view.findViewById(R.id.dialog_button_cancle);
		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadingMaindialog.show();
				// Stored in begin_price before sending, so the success branch writes it to the
				// view and to the beginprice key.
				begin_price = deliverBeginPrice[wheel_textView.getCurrentItem()] ;
				saveStoreInfo("minimum",begin_price) ;
				dialog.dismiss();
			}
		});

		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean handled = false ;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					handled = true ;
				}
				return handled ;
			}
		});
	}

	/**
	 * Starts the given screen with no extras and plays the forward transition animation.
	 */
	private void intentJump(Class<?> activity){	
		Intent intent = new Intent(ManagerStoreActivity.this,activity);
		startActivity(intent);
		UIUtil.setGoActivityAnim(ManagerStoreActivity.this);//界面跳转进入
	}

	/**
	 * 数据 
	 */
	private String[] adapterData ;

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results whose requestCode has no registered SSO handler get null from the lookup below
		// and are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = ShareUitl.getInstance(ManagerStoreActivity.this).getController()
				.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}	
	}

	/* (non-Javadoc)
	 * @see com.raltebex.merchant.ui.BaseActivity#registerBroadcast(android.app.Activity)
	 */
	@Override
	public void registerBroadcast(Activity activity) {
		// Called once from initView; adds nothing to the base class behaviour.
		super.registerBroadcast(activity);
	}

}
