/*
 * Shows a tip dialog over the activity given to the constructor each time a broadcast arrives. The
 * order is read from the application's AppContext, not from the intent. Only one dialog is kept in
 * the field, and one that is still showing is dismissed before it is replaced. OK closes the
 * dialog and opens HomeWebViewActivity with "from" and "web_url" chosen by order type; cancel only
 * closes it.
 */
package com.raltebex.merchant.comm;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.PollOrder;
import com.raltebex.merchant.ui.HomeWebViewActivity;

/**
 * 收到 PollingService 的新订单广播（NEW_ORDER_TIP）时在当前页弹出提示，可去订单页查看
 */
public class OrderTipBroadcastReciver extends BroadcastReceiver {
	private final Activity activity;
	private Dialog dialog;

	public OrderTipBroadcastReciver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final PollOrder order = ((AppContext) activity.getApplication()).getPollOrder();
		// Nothing is shown when there is no order, or when the activity is finishing and its
		// window is going away.
		if (order == null || activity.isFinishing()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new Dialog(activity, R.style.customDialogStyle);
		dialog.setContentView(R.layout.dialog_new_order_tip);
		((TextView) dialog.findViewById(R.id.dialog_content)).setText(order.content);
		dialog.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent web = new Intent(activity, HomeWebViewActivity.class);
				// Order type 1 picks the first "from" and URL pair; every other type picks the
				// second.
				web.putExtra("from", order.type == 1 ? "newOder" : "MyNewOder");
				web.putExtra("web_url", order.type == 1 ? "http://mshop.merchant.example/order?ref=1"
						: "http://mshop.merchant.example/cash?ref=1");
				activity.startActivity(web);
			}
		});
		dialog.findViewById(R.id.dialog_button_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
