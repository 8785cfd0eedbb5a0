/*
 * Lists filter menu entries, showing each map's "title" value. The row at popListPosition is
 * painted in the red color and every other row in the dark text color.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltebex.merchant.R;

import java.util.List;
import java.util.Map;

/**
 * 商品管理的筛选菜单：每项显示 title，当前选中项标红
 */
public class MenuPopAdapter extends JKDBaseAdapter<Map<String, String>, ListView> {
	/**
	 * Starts at 0, so the first entry is highlighted until a position is set.
	 */
	private int popListPosition = 0;

	public MenuPopAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	/**
	 * Both setters only store their value; rows pick up the change the next time they are bound.
	 */
	public void setData(List<Map<String, String>> list) {
		this.list = list;
	}

	public void setPopListPosition(int popListPosition) {
		this.popListPosition = popListPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.menu_popupwindow_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.menu_pop_name);
		name.setText(list.get(position).get("title"));
		name.setTextColor(context.getResources().getColor(
				position == popListPosition ? R.color.comm_red_color : R.color.text_black_color_33));
		return convertView;
	}
}
