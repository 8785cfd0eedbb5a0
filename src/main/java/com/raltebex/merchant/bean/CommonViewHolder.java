/*
 * Inflates a list row once and caches its child views by id, so an adapter can reuse both the row
 * and the lookups when rows are recycled.
 */
package com.raltebex.merchant.bean;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltebex.merchant.comm.ImageLoaderUtils;

/**
 * 通用列表行：缓存行内控件，按 id 取
 */
public class CommonViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the holder in the row's tag is what lets get hand back the same holder when the
		// adapter passes this row back as convertView.
		convertView.setTag(this);
	}

	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		return convertView == null ? new CommonViewHolder(context, parent, layoutId)
				: (CommonViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	/** 显示本地图片文件 */
	public CommonViewHolder setImageByUrl(int viewId, String path) {
		ImageLoaderUtils.disPlayImage("file://" + path, (ImageView) getView(viewId));
		return this;
	}
}
