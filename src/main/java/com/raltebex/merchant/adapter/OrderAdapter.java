/*
 * Binds orders to item_order rows and derives from order_owner_status and order_status which state
 * label, bottom action bar, divider and appointment time each row shows. The accept and cancel
 * buttons in the bottom bar do no work themselves. Each posts a message to the Handler supplied by
 * the caller, with what 2, arg1 2 for accept or 1 for cancel, arg2 the row position and obj the
 * order_id. The caller's handler carries out the action.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.OrderList;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderList.Order> list;
	private Handler handler;
	private static final int Order_STATE = 2;
	private static final int ORDER_INIT = 0;//初始化状态
	private static final int ORDER_UNDELIVERED = 1;
	private static final int ORDER_DELIVERED = 2;
	private static final int ORDER_RECEIVE = 3;
	private static final int ORDER_COMMNET = 5;

	public OrderAdapter(Context context, List<OrderList.Order> list,Handler handler) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order, null);

			holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.receive_time = (TextView) convertView.findViewById(R.id.receive_time);//预约时间
			holder.tv_receive_time = (TextView) convertView.findViewById(R.id.textView3);//预约时间标题
			holder.line = convertView.findViewById(R.id.line);//线条
			holder.order_state_success = (TextView) convertView.findViewById(R.id.order_state_success); //订单完成
			holder.order_state_fail = (TextView) convertView.findViewById(R.id.order_state_fail);	   //订单取消
			holder.order_state_confirm = (TextView) convertView.findViewById(R.id.order_state_confirm);//已接单
			holder.order_ok = (TextView) convertView.findViewById(R.id.order_ok);
			holder.order_cancle = (TextView) convertView.findViewById(R.id.order_cancle);
			holder.rl_item_bottom = (RelativeLayout) convertView.findViewById(R.id.rl_item_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderList.Order order = list.get(position);
		// Prefixing "" makes the argument a String, so setText shows the value rather than
		// treating a number as a resource id.
		holder.order_id.setText("" + order.order_sn);
		holder.order_time.setText(order.create_time);
		// New orders show the action bar and divider, with no status label and no appointment
		// time.
		if (order.order_owner_status == ORDER_INIT) {//新单
			holder.rl_item_bottom.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.receive_time.setVisibility(View.VISIBLE);
			holder.order_state_confirm.setVisibility(View.GONE);
			holder.order_state_success.setVisibility(View.GONE);
			holder.order_state_fail.setVisibility(View.GONE);
			holder.receive_time.setVisibility(View.GONE);
			holder.tv_receive_time.setVisibility(View.GONE);
		} else if (order.order_owner_status == 2 && (order.order_status == 3 || order.order_status == 5 )) {//完成(已结算，已点评)
			holder.rl_item_bottom.setVisibility(View.GONE);
			holder.order_state_fail.setVisibility(View.GONE);
			holder.order_state_confirm.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			holder.order_state_success.setVisibility(View.VISIBLE);
			holder.tv_receive_time.setVisibility(View.VISIBLE);//预约时间
			holder.receive_time.setVisibility(View.VISIBLE);
			holder.receive_time.setText(order.service_time);
		} else if (order.order_owner_status == 1) {//取消
			holder.rl_item_bottom.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
			holder.order_state_success.setVisibility(View.GONE);
			holder.order_state_fail.setVisibility(View.VISIBLE);
			holder.order_state_confirm.setVisibility(View.GONE);
			holder.receive_time.setVisibility(View.GONE);
			holder.tv_receive_time.setVisibility(View.GONE);
		}else if (order.order_owner_status == ORDER_DELIVERED) {//接单
			holder.rl_item_bottom.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			holder.order_state_confirm.setVisibility(View.VISIBLE);
			holder.receive_time.setVisibility(View.VISIBLE);
			holder.tv_receive_time.setVisibility(View.VISIBLE);//预约时间
			holder.order_state_fail.setVisibility(View.GONE);
			holder.order_state_success.setVisibility(View.GONE);
			holder.receive_time.setText(order.service_time);//预约时间

		}
		// Listeners are set again on every bind because the view is recycled; the captured
		// position and order must belong to this row, not to the row the view was first built for.
		holder.order_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// obtainMessage takes a pooled Message already targeted at the caller's handler,
				// so sendMessage delivers it there.
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = 2;
				msg.arg2 = position;
				msg.obj = order.order_id;
				handler.sendMessage(msg);
			}
		});
		holder.order_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = 1;
				msg.arg2 = position;
				msg.obj = order.order_id;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView order_id;
		TextView order_time;
		TextView receive_time;
		TextView tv_receive_time;
		View line;
		TextView order_state_success;
		TextView order_state_fail;
		TextView order_state_confirm;
		TextView order_ok;
		TextView order_cancle;
		RelativeLayout rl_item_bottom;
	}
}
