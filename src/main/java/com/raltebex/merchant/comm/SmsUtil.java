/*
 * Each change notification from the observed content queries the newest inbox message body. The
 * first standalone run of 4 to 6 digits in it is posted to the edit text on the handler's thread.
 * The class does not register itself as an observer.
 */
package com.raltebex.merchant.comm;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库，收到新短信时把其中的验证码（4 到 6 位数字）填进输入框
 */
public class SmsUtil extends ContentObserver {
	private final Activity activity;
	private final Handler handler;
	private final EditText editText;

	public SmsUtil(Activity activity, Handler handler, EditText editText) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			// Sorted by date descending, so moveToFirst lands on the newest message.
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[]{"body"}, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				// The lookarounds reject digits inside longer numbers: "code 12345678" gives no
				// match, while "code 4821." yields 4821.
				Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(cursor.getString(0));
				if (m.find()) {
					final String code = m.group();
					handler.post(new Runnable() {
						@Override
						public void run() {
							editText.setText(code);
						}
					});
				}
			}
		} catch (Exception e) {
			// Any failure, such as a query refused for lack of SMS read permission, is only
			// logged.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
