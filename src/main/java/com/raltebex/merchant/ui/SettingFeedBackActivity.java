/*
 * Shows the merchant's feedback thread and sends new feedback. Loading and sending both go through
 * request(), which calls ApiResult on a new background thread and posts exactly one Message to the
 * handler. The handler runs on the main thread, refills the list shared with FeedBackAdapter, and
 * shows toasts. After a successful send it clears the input and reloads. onCreate must set up the
 * adapter and views before the first load(), because the handler uses them.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.FeedBackAdapter;
import com.raltebex.merchant.bean.FeedBackList;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 名称：SettingFeedBackActivity<br>
 * 功能描述：意见反馈：我的反馈与客服回复（右边是我，左边是回复），输入后发送<br>
 */
public class SettingFeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the Message.what codes. LOADED and SENT carry the result object, FAILED carries
	 * the server's error text and EXCEPTION carries the AppException.
	 */
	private static final int LOADED = 1;
	private static final int SENT = 2;
	private static final int FAILED = 0;
	private static final int EXCEPTION = -1;
	/**
	 * This is the same instance the adapter holds, so it is changed in place and never replaced.
	 */
	private final List<FeedBackList.FeedBack> list = new ArrayList<FeedBackList.FeedBack>();
	private FeedBackAdapter adapter;
	private EditText et_feedback;
	private TextView tv_hint;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADED:
				// The list is cleared before adding, so each load replaces the whole thread. A
				// null result or null list leaves it empty and shows the hint.
				list.clear();
				FeedBackList result = (FeedBackList) msg.obj;
				if (result != null && result.list != null) {
					list.addAll(result.list);
				}
				tv_hint.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case SENT:
				et_feedback.setText("");
				Toast.makeText(SettingFeedBackActivity.this, "反馈已提交", Toast.LENGTH_SHORT).show();
				load();
				break;
			case FAILED:
				Toast.makeText(SettingFeedBackActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case EXCEPTION:
				((AppException) msg.obj).makeToast(SettingFeedBackActivity.this);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		((TextView) findViewById(R.id.titile_text)).setText(R.string.setting_feedback);
		findViewById(R.id.titile_left_imageview).setOnClickListener(this);
		findViewById(R.id.bt_send).setOnClickListener(this);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		adapter = new FeedBackAdapter(this, list);
		((ListView) findViewById(R.id.lv_feedback)).setAdapter(adapter);
		load();
	}

	private void load() {
		request("http://merc.api.example/merchants_owner/feedback_list.htm", null, LOADED);
	}

	private void request(final String url, final String message, final int what) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				// Loading passes no message, so the parameter map stays empty; only a send puts
				// "message" into it.
				if (message != null) {
					params.put("message", message);
				}
				try {
					Result result = ApiResult.getResult(SettingFeedBackActivity.this, params, url,
							what == LOADED ? FeedBackList.class : null);
					// Any success value other than 1 becomes FAILED with the server message,
					// whichever request was made.
					if (result.getSuccess() == 1) {
						msg.what = what;
						msg.obj = result.getObject();
					} else {
						msg.what = FAILED;
						msg.obj = result.getErr_msg();
					}
				} catch (AppException e) {
					msg.what = EXCEPTION;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_send) {
			// The text is trimmed first, so input made only of spaces counts as empty and is not
			// sent.
			String message = et_feedback.getText().toString().trim();
			if (StringUtils.isEmpty(message)) {
				Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
			} else {
				request("http://merc.api.example/merchants_owner/feedback.htm", message, SENT);
			}
		} else {
			// Any other registered click, here the title's back image, closes the page.
			finish();
			UIUtil.setBackActivityAnim(this);
		}
	}
}
