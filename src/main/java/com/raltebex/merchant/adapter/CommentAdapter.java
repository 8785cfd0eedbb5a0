/*
 * ListView adapter that fills each item_comment row from a CommentList.Commnet: user name, star
 * rating, message and creation time.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.CommentList;

import java.util.List;

/**
 * 店铺评价列表：用户、星级、内容、时间（行数据是接口返回的 CommentList.Commnet）
 */
public class CommentAdapter extends BaseAdapter {
	private final Context context;
	private final List<?> list;

	public CommentAdapter(Context context, List<?> list) {
		this.context = context;
		// Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered; otherwise the old view is
			// overwritten.
			convertView = View.inflate(context, R.layout.item_comment, null);
		}
		// Every element must be a CommentList.Commnet, or this cast throws.
		CommentList.Commnet c = (CommentList.Commnet) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_user_name)).setText(c.user_name);
		((RatingBar) convertView.findViewById(R.id.star)).setRating(c.star);
		((TextView) convertView.findViewById(R.id.tv_commnet)).setText(c.message);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(c.create_time);
		return convertView;
	}
}
