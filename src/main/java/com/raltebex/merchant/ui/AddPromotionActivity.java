/*
 * Collects a promotion's subtitle, start time and end time, checks them locally, then posts them
 * to the server on a background thread and reports the outcome through a Handler on the UI thread.
 * Tapping a time field opens a wheel picker dialog. Its OK button sends a MSG_WHAT_TIME message,
 * and the time_type field, set just before the dialog opens, tells the Handler which field to
 * fill. Saving checks, in order: network, a non-empty subtitle, a non-empty start, a non-empty
 * end, a start not before the current minute, and an end strictly after the start, with a separate
 * toast for each failure. On success the subtitle is stored in SharedPreferences and
 * AddPromotionSuccessActivity is started with the three values before this screen finishes.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.ScreenInfo;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.wheelview.WheelMain;
import com.raltebex.merchant.wheelview.WheelView;
import com.raltebex.merchant.widget.JKDCommonDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class AddPromotionActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_top_left;
	private TextView tv_top_middle;
	private TextView tv_top_right;
	private EditText et_sub_title;
	private EditText et_start_time;
	private EditText et_end_time;

	private DialogLoading dialogLoading;
	/**
	 * Result codes for the save request. They must stay distinct from MSG_WHAT_TIME (0), because
	 * one Handler dispatches both kinds of message on msg.what.
	 */
	private final static int SUCCESS = 1;
	private final static int ERROR = 2;
	private final static int EXCEPTION = -1;

	/**
	 * Opened by the same file name that AddPromotionSuccessActivity reads its store settings from.
	 */
	private SharedPreferences promotion;
	private static final String SHARED_PREFERENCES_NAME = "storemanage_config";

	private static final int MSG_WHAT_TIME = 0;
	WheelMain wheelMain;// 日期/时间控件
	int time_type = 0;// 1:开始时间，2:结束时间
	/**
	 * Trimmed subtitle captured when save is tapped, so the Handler can store it and pass it on
	 * after the background request returns.
	 */
	private String sub_title;
	private AppContext app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_promotion);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		promotion = getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		app = (AppContext) getApplication();
		dialogLoading = new DialogLoading(this);
		// 头部控件
		iv_top_left = (ImageView) findViewById(R.id.titile_left_imageview);
		iv_top_left.setImageResource(R.drawable.ic_common_back);
		iv_top_left.setOnClickListener(this);
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		tv_top_right = (TextView) findViewById(R.id.titile_right_text);
		tv_top_middle.setText(R.string.add_promotion);
		tv_top_right.setText(R.string.save_store);
		tv_top_right.setOnClickListener(this);

		// 店铺活动
		et_sub_title = (EditText) findViewById(R.id.et_sub_title);

		// Consumes the editor action only for an Enter key event, so Enter does not trigger the
		// default action. IME actions that arrive with a null event still get the default
		// handling.
		et_sub_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});

		et_start_time = (EditText) findViewById(R.id.et_start_time);
		et_end_time = (EditText) findViewById(R.id.et_end_time);

		// 初始化点击事件
		et_sub_title.setOnClickListener(this);
		et_start_time.setOnClickListener(this);
		et_end_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		getApplicationContext();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (view.getId()) {

		case R.id.et_sub_title:
			imm.showSoftInput(et_sub_title, 0);
			break;
		case R.id.et_start_time:
			imm.hideSoftInputFromWindow(et_start_time.getWindowToken(), 0);
			// time_type must be set before the dialog opens, because the Handler reads it only
			// later, when OK is tapped.
			time_type = 1;
			initDateTime(true, true);
			break;
		case R.id.et_end_time:
			imm.hideSoftInputFromWindow(et_start_time.getWindowToken(), 0);
			time_type = 2;
			initDateTime(true, true);
			break;
		case R.id.titile_left_imageview:
			this.finish();
			break;
		case R.id.titile_right_text:
			sub_title = et_sub_title.getText().toString().trim();
			saveInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存商铺活动内容
	 */
	private void saveInfo() {
		if (NetUtil.isNetworkConnected(this)) {
			if (!TextUtils.isEmpty(et_sub_title.getText().toString().trim())) {
				if (!TextUtils.isEmpty(et_start_time.getText().toString().trim())) {
					if (!TextUtils.isEmpty(et_end_time.getText().toString().trim())) {
						// With a null end time, currTime checks that the start is not before the
						// current minute. The next call passes both values and requires the end to
						// be strictly later, so equal start and end times fail here with the
						// end-time hint.
						if (currTime(et_start_time.getText().toString().trim(), null)) {
							if (currTime(et_start_time.getText().toString().trim(), et_end_time.getText().toString()
									.trim())) {
								// The message is obtained on the UI thread before the worker
								// starts. The worker fills what, obj and arg1 and sends it back,
								// and the Handler then dismisses dialogLoading.
								final Message msg = handler.obtainMessage();
								dialogLoading.show();
								new Thread() {

									public void run() {
										try {
											TreeMap<String, Object> params = new TreeMap<String, Object>();
											// user_code is sent only when non-empty. The TreeMap
											// keeps the parameters ordered by key.
											String user_code = app.getUserInfo().user_code;
											if (!TextUtils.isEmpty(user_code))
												params.put("user_code", user_code);
											params.put("sub_title", et_sub_title.getText().toString().trim());
											params.put("start_time", et_start_time.getText().toString().trim());
											params.put("end_time", et_end_time.getText().toString().trim());
											Result result = ApiResult.getResult(AddPromotionActivity.this, params,
													"http://merc.api.example/merchants_act/act_new.htm", null);
											// Any success value other than 1 counts as an error.
											// The server message, when present, goes to obj and
											// the code goes to arg1, but the Handler only shows
											// obj.
											if (result.getSuccess() == 1) {
												msg.what = SUCCESS;
											} else {
												msg.what = ERROR;
												if (!TextUtils.isEmpty(result.getErr_msg())) {
													msg.obj = result.getErr_msg();
												}
												msg.arg1 = result.getErr_code();
											}
										} catch (AppException e) {
											e.printStackTrace();
											msg.what = EXCEPTION;
											msg.obj = e;
										}
										handler.sendMessage(msg);
									}
								}.start();

							} else {
								Toast.makeText(this, R.string.promotion_end_time_hint, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, R.string.promotion_start_time_hint, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, R.string.hint_promotion_end_time, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.hint_promotion_start_time, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.hint_promotion_add, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 校验时间
	 * 
	 * @param start_time 开始时间
	 * @param end_time 结束时间，为空时校验开始时间不早于当前时间
	 */
	private boolean currTime(String start_time, String end_time) {
		// Both texts are parsed at minute precision with the pattern below, so a field must hold
		// text in that form to be compared.
		boolean currTime = true;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		Date begin;
		Date end;
		Date current;
		if (TextUtils.isEmpty(end_time)) {
			try {
				begin = dfs.parse(start_time);
				// Formatting and then re-parsing the current time drops seconds and milliseconds.
				// A start in the current minute therefore gives a difference of 0 and is accepted.
				current = dfs.parse(dfs.format(new Date(System.currentTimeMillis())));
				if ((begin.getTime() - current.getTime()) >= 0) {
					currTime = true;
				} else {
					currTime = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			try {
				begin = dfs.parse(start_time);
				end = dfs.parse(end_time);
				// The comparison is strict: an end equal to the start gives 0 and returns false.
				if (end.getTime() - begin.getTime() > 0) {
					currTime = true;
				} else {
					currTime = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return currTime;
	}

	// 设置SharedPreferences
	private void setSubTitle(String sub_tiltle) {
		// With an empty argument the editor is still committed and the stored value stays
		// unchanged. commit writes synchronously.
		SharedPreferences.Editor editor = promotion.edit();
		if (!TextUtils.isEmpty(sub_tiltle)) {
			editor.putString("sub_title", sub_tiltle);
		}
		editor.commit();
	}

	/**
	 * The Handler is built in a field initializer, so it runs on the activity's thread and
	 * receives both the worker's result and the picker's choice there. Every message first
	 * dismisses the loading dialog if it is showing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (dialogLoading != null && dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}
			switch (msg.what) {
			case SUCCESS:
				// The subtitle is stored only when non-empty, so an earlier saved value is not
				// overwritten with blank text.
				if (!TextUtils.isEmpty(sub_title)) {
					setSubTitle(sub_title);
				}
				Intent intent = new Intent(AddPromotionActivity.this, AddPromotionSuccessActivity.class);
				intent.putExtra("sub_title", sub_title);
				intent.putExtra("start_time", et_start_time.getText().toString().trim());
				intent.putExtra("end_time", et_end_time.getText().toString().trim());
				startActivity(intent);
				UIUtil.setGoActivityAnim(AddPromotionActivity.this);
				AddPromotionActivity.this.finish();
				UIUtil.setBackActivityAnim(AddPromotionActivity.this);
				break;
			case ERROR:
				if (msg.obj != null) {
					Toast.makeText(AddPromotionActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}

				break;
			case EXCEPTION:
				if (msg.obj != null)
					((AppException) msg.obj).makeToast(AddPromotionActivity.this);
				break;
			case MSG_WHAT_TIME:
				// time_type picks the target field. For any other value the picked time is
				// dropped.
				switch (time_type) {
				case 1:
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
						// The picked value is written, reformatted by StringUtils.formatMinutes,
						// only when comareTime with a null second argument returns false.
						// Otherwise a hint toast appears and the field keeps its old text.
						if (!StringUtils.comareTime(msg.obj.toString(), null)) {
							et_start_time.setText(StringUtils.formatMinutes(msg.obj.toString()));
						} else {
							Toast.makeText(AddPromotionActivity.this, R.string.promotion_start_time_hint,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 2:
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
						if (!StringUtils.comareTime(msg.obj.toString(), null)) {
							et_end_time.setText(StringUtils.formatMinutes(msg.obj.toString()));
						} else {
							Toast.makeText(AddPromotionActivity.this, R.string.promotion_end_time_hint,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				break;
			}
		}
	};

	/**
	 * 初始化日期时间控件
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void initDateTime(boolean isShowDate, boolean isShowTime) {

		LayoutInflater layoutinflater = LayoutInflater.from(this);
		final ScreenInfo screenInfo = new ScreenInfo(this);
		Calendar calendar = Calendar.getInstance();

		View timepickerview = layoutinflater.inflate(R.layout.timepicker, null);
		// Each call builds a new picker view and replaces the wheelMain field, which the OK
		// listener reads when it is tapped.
		wheelMain = new WheelMain(timepickerview, isShowTime);// 是否显示时间控件

		wheelMain.screenheight = screenInfo.getHeight();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		// The wheels start at the current date and time. Calendar.MONTH is zero-based and is
		// passed through unchanged.
		wheelMain.initDateTimePicker(year, month, day, hour, min);

		final JKDCommonDialog dateDialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		dateDialog.setCanceledOnTouchOutside(true);
		dateDialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		dateDialog.setContentView(timepickerview);
		dateDialog.show();
		// The dialog window takes the width reported by ScreenInfo and fills the height.
		dateDialog.getWindow().setLayout(screenInfo.getWidth(), ViewGroup.LayoutParams.FILL_PARENT);

		Button button_ok = (Button) timepickerview.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) timepickerview.findViewById(R.id.dialog_button_cancle);
		button_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dateDialog.dismiss();
				// The chosen date text travels as msg.obj to the same Handler used for save
				// results.
				Message msg = handler.obtainMessage();
				msg.what = MSG_WHAT_TIME;
				msg.obj = wheelMain.getDate();
				handler.sendMessage(msg);
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});
		timepickerview.setFocusableInTouchMode(true);
		// Any touch that reaches the picker's root view dismisses the dialog and consumes the
		// event.
		timepickerview.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (dateDialog != null && dateDialog.isShowing()) {
					dateDialog.dismiss();
					flag = true;
				}

				return flag;
			}
		});
		// Hides the date wheels for a time-only picker. onClick always passes true, so they stay
		// visible on this screen.
		if (!isShowDate) {
			WheelView wv_year = (WheelView) timepickerview.findViewById(R.id.year);
			wv_year.setVisibility(View.GONE);
			WheelView wv_month = (WheelView) timepickerview.findViewById(R.id.month);
			wv_month.setVisibility(View.GONE);
			WheelView wv_day = (WheelView) timepickerview.findViewById(R.id.day);
			wv_day.setVisibility(View.GONE);
		}
	}

}
