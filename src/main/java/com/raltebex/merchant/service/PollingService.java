/*
 * Polls the server for new orders each time the service is started. onStart launches an
 * OrderThread that sends one request and either stores the returned PollOrder in the shared
 * AppContext or clears it. On a non-empty result it calls showNotification, which picks a target
 * page from the order type, posts a notification that opens HomeWebViewActivity there, and
 * broadcasts NEW_ORDER_TIP. onCreate must run first, because it builds the reused Notification and
 * fetches appContext, and the worker thread reads both.
 */
package com.raltebex.merchant.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.PollOrder;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.ui.HomeWebViewActivity;

import java.util.TreeMap;

public class PollingService extends Service {
	private AppContext appContext;
	public static final String ACTION = "com.raltebex.merchant.service.PollingService";
	private NotificationManager mManager;
	private Notification mNotification;
	public static final String TAG = "PollingService";
	/**
	 * Static, so it is shared by every instance in the process. onDestroy clears it, and onCreate
	 * sets it back to true.
	 */
	public static boolean flag = true;

	/**
	 * Runs a single poll per start and does not loop, so further polls happen only when the
	 * service is started again.
	 */
	public class OrderThread extends Thread {
		private PollOrder pooOrder;
		// 登陆结果
		public static final int MESSAGE_STATE_LOGIN_FAILED = 9001;
		public static final int MESSAGE_STATE_FAILED = 11;
		public static final int MESSAGE_STATE_SUECCSS = 10;
		public static final int MESSAGE_STATE_ERROR = -1;

		@Override
		public void run() {
			super.run();

			// flag is read once, before the request. A thread already past this check still
			// finishes and updates AppContext after onDestroy.
			if (flag) {
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("position_id", "2");// 显示位置1首页2订单
				params.put("is_first", "1");
				params.put("is_close", "0");// 1关闭，0打开

				try {
					Result result = ApiResult.getResult2( PollingService.this
									.getApplicationContext(),
									params,
									"http://merc.api.merchant.example/merchants_order/poll_order.htm",
									PollOrder.class);
					if (result.getSuccess() == 1) {
						pooOrder = (PollOrder) result.getObject();
						// A count of 0 is treated the same as no order: the stored PollOrder is
						// cleared and no notification appears.
						if (pooOrder == null || pooOrder.count == 0) {
							PollingService.this.appContext.setPollOrder(null);
						} else {
							PollingService.this.appContext
									.setPollOrder(pooOrder);
							showNotification(pooOrder);
							System.out.println("New message!");
						}
					} else if (result.getErr_code() == MESSAGE_STATE_LOGIN_FAILED) {
						// Every failure path, including an AppException thrown by the request,
						// clears the stored PollOrder, so AppContext only holds an order from the
						// latest successful poll.
						Log.v(TAG, "result--->>登陆失效");
						PollingService.this.appContext.setPollOrder(null);
					} else {
						Log.v(TAG, "异常--->>" + result.getErr_msg());
						PollingService.this.appContext.setPollOrder(null);
					}
				} catch (AppException e) {
					e.printStackTrace();
					PollingService.this.appContext.setPollOrder(null);
				}
			}

		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and is used only through start requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		flag = true;
		initNotifiManager();
		appContext = (AppContext) getApplicationContext();
	}

	private void initNotifiManager() {
		mManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		mNotification = new Notification();
		mNotification.tickerText = "您有新消息啦！";
		mNotification.icon = icon;
		// DEFAULT_ALL adds the default sound, vibration and lights, and FLAG_AUTO_CANCEL removes
		// the notification when it is tapped.
		mNotification.defaults |= Notification.DEFAULT_ALL;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A new thread per start keeps the network request off the main thread; overlapping starts
		// run concurrent polls.
		OrderThread ot = new OrderThread();
		ot.start();
	}

	private void showNotification(PollOrder pooOrder) {
		Intent intent = null;

		String message_content = null;
		// Type 1 maps to 0, and type 2 with a non-empty list maps to 1. Anything else leaves -1,
		// so no intent is built and the method returns without notifying or broadcasting; for
		// example, type 2 with an empty list shows nothing.
		int pooOrderType = -1;
		if (pooOrder != null && pooOrder.type == 1) {
			message_content = pooOrder.content;
			pooOrderType = 0;
		} else if (pooOrder != null && pooOrder.type == 2
				&& pooOrder.list != null && !pooOrder.list.isEmpty()) {
			message_content = pooOrder.content;
			pooOrderType = 1;
		}
		if (pooOrderType == 0) {
			intent = new Intent(this, HomeWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "newOder");
			bundle.putString("web_url",
					"http://mshop.merchant.example/order?ref=1");
			intent.putExtras(bundle);
		} else if (pooOrderType == 1) {
			intent = new Intent(this, HomeWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "MyNewOder");
			bundle.putString("web_url", "http://mshop.merchant.example/cash?ref=1");
			intent.putExtras(bundle);
		}
		if (intent == null) {
			return;
		}

		mNotification.when = System.currentTimeMillis();
		// Together with notify id 0 below, each new order replaces the previous notification and
		// its pending intent instead of stacking them.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mNotification.setLatestEventInfo(this, this.getResources()
				.getString(R.string.app_name), message_content, pendingIntent); 
		mManager.notify(0, mNotification);
		// 发送新订单提示广播
		Intent brointent = new Intent();

		brointent.setAction("NEW_ORDER_TIP");

		brointent.putExtra("order", "orderorderorder");

		sendBroadcast(brointent);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
		flag = false;
	}

}
