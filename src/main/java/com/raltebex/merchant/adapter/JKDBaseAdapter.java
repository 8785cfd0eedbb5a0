/*
 * Base for list adapters backed by a List<T>: it supplies count, item and id, so subclasses only
 * write getView.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：数据是 List，行由子类的 getView 生成；V 是所用的列表控件类型
 */
public abstract class JKDBaseAdapter<T, V extends AdapterView<?>> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public JKDBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is reordered.
		return position;
	}
}
