/*
 * Shows one row per entry of adapterData, but the row text never reads the array. Even positions
 * show "上线" in black at size 18, odd positions "下线" in gray at size 12; for example, position 2
 * gives "上线". Only the array's length matters for display.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltebex.merchant.R;

public class StoreStatusAdapter extends BaseAdapter {

	private String[] adapterData;
	private Context context;

	public StoreStatusAdapter(Context context, String[] adapterData) {
		this.adapterData = adapterData;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array passed to the constructor would throw here.
		return adapterData.length;
	}

	@Override
	public Object getItem(int position) {
		return adapterData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated each time, so convertView is never reused.
		convertView=View.inflate(context, R.layout.store_status_item, null);
		TextView status_text=(TextView) convertView.findViewById(R.id.status_text);
		if(position%2==0){
			status_text.setText("上线");
			status_text.setTextColor(Color.BLACK);
			status_text.setTextSize(18);
		}else{
			status_text.setText("下线");
			status_text.setTextColor(Color.GRAY);
			status_text.setTextSize(12);
		}
		return convertView;
	}

}
