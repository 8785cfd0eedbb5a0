package com.raltebex.merchant.placewheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器：每项一个文字
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView tv = (TextView) getEmptyItem(convertView, parent);
		tv.setText(String.valueOf(items[index]));
		return tv;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
