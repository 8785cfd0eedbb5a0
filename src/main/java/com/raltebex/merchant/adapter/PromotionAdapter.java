/*
 * Binds promotions to item_promotion rows showing a subtitle, start and end times, and either a
 * share icon or a status flag. Deletion is handed to the caller: tapping the delete area posts a
 * message to the caller's Handler with what 6, arg1 the row position and obj the promotion. That
 * handler decides what follows.
 */
package com.raltebex.merchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.PromotionList;
import com.raltebex.merchant.comm.DialogLoading;

import java.util.List;

public class PromotionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PromotionList.Promotion> list;
	private Handler handler;

	public PromotionAdapter(Context context, List<PromotionList.Promotion> list,Handler handler,DialogLoading loadingdialog) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Inflating with a null root, as below, drops the layout parameters of the row's root element;
	 * the annotation silences the lint check about it.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_promotion, null);
			holder.sub_title = (TextView) convertView.findViewById(R.id.sub_title);
			holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
			holder.iv_promotion_flag = (ImageView) convertView.findViewById(R.id.iv_promotion_flag);
			holder.rl_promotion_del = (RelativeLayout) convertView.findViewById(R.id.rl_promotion_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PromotionList.Promotion promotion = list.get(position);
		
		// State 2 shows the flag and hides the share icon, and any other state does the reverse;
		// setting both views on every bind keeps a recycled row from showing a leftover icon.
		if(promotion.state == 2){
			holder.iv_promotion_flag.setVisibility(View.VISIBLE);
			holder.iv_share.setVisibility(View.GONE);
		}else {
			holder.iv_share.setVisibility(View.VISIBLE);
			holder.iv_promotion_flag.setVisibility(View.GONE);
		}
		holder.sub_title.setText(promotion.sub_title);
		holder.start_time.setText(promotion.start_time);
		holder.end_time.setText(promotion.end_time);
		// The promotion is attached to the subtitle view, so code holding that view can recover
		// the item.
		holder.sub_title.setTag(promotion);
		// The listener is replaced on every bind, so the captured position and promotion match the
		// row now shown rather than the one the recycled view first held.
		holder.rl_promotion_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what=6;
				msg.arg1=position;
				
				msg.obj=promotion;
				handler.sendMessage(msg);
				
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView sub_title;
		TextView start_time;
		TextView end_time;
		ImageView iv_share;
		ImageView iv_promotion_flag;
		RelativeLayout rl_promotion_del;
	}
}
