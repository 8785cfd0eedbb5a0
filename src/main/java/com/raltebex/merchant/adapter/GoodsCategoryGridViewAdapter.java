/*
 * Fills a grid of goods categories: each cell shows a category's name and its image from
 * image_url, with ic_good_logo passed in the display options as the placeholder.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.GoodsType;
import com.raltebex.merchant.comm.ImageLoaderUtils;

import java.util.List;

/**
 * 按分类添加商品：分类格子（图片、名称），名称控件的 tag 是该分类
 */
public class GoodsCategoryGridViewAdapter extends JKDBaseAdapter<GoodsType, GridView> {
	public GoodsCategoryGridViewAdapter(Context context, List<GoodsType> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when no recycled one is offered; a reused cell is fully
		// rebound below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.addgoods_category_item, null);
		}
		GoodsType type = list.get(position);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		tv.setText(type.cate_name);
		// The GoodsType itself is stored on the name view's tag, so a click handler can read the
		// category from the view without needing the position.
		tv.setTag(type);
		ImageLoaderUtils.disPlayImage(type.image_url, (ImageView) convertView.findViewById(R.id.image),
				ImageLoaderUtils.setImageOptiaons(R.drawable.ic_good_logo, true));
		return convertView;
	}
}
