/*
 * Binds each message-center entry to a row showing its message text and create_time as given, and
 * keeps the entry on the message view's tag.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.MessageCenter;

import java.util.List;

/**
 * 消息中心列表：内容、时间
 */
public class MessageAdapter extends JKDBaseAdapter<MessageCenter.Message, ListView> {
	public MessageAdapter(Context context, List<MessageCenter.Message> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled one is offered; both texts and the tag are
		// rebound every time, so a reused row shows the current message.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message, null);
		}
		MessageCenter.Message m = list.get(position);
		TextView message = (TextView) convertView.findViewById(R.id.message);
		message.setText(m.message);
		// 点一行时从这里取出该条消息
		message.setTag(m);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(m.create_time);
		return convertView;
	}
}
