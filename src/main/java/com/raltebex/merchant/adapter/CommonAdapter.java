/*
 * Base ListView adapter for lists of T: getView gets a holder for mItemLayoutId from
 * CommonViewHolder.get and hands it, with the row's item, to the subclass's convert.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raltebex.merchant.bean.CommonViewHolder;

import java.util.List;

/**
 * 通用列表适配器：每行一个 itemLayoutId，由子类 convert 绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * Stored as given, not copied.
	 */
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId, boolean needinflate) {
		mContext = context;
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		// Runs on every getView, recycled rows included, so convert has to set every view it uses.
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(CommonViewHolder helper, T item);
}
