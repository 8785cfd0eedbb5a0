/*
 * Binds category items from a GoodsCategoryBean list into popup list rows, showing each item's
 * name and marking one chosen row. The chosen row is held in popListPosition, which callers read
 * and set from outside. getView paints that row with red text and a visible check image, and every
 * other row with grey text and no check. Replacing the list through setData does not refresh the
 * list by itself.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.GoodsCategoryBean;

import java.util.List;

/**
 * 点击分类弹出后，显示的listview的适配器
 */
public class CategoryPopAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Index of the highlighted row; -1 matches no row because positions start at 0, so nothing is
	 * marked until a caller sets it.
	 */
	private int popListPosition = -1;
	private Context mContext;

	public int getPopListPosition() {
		return popListPosition;
	}

	public void setPopListPosition(int popListPosition) {
		this.popListPosition = popListPosition;
	}

	private List<GoodsCategoryBean.GoodsCategoryItem> mName = null;

	public CategoryPopAdapter(Context context,
			List<GoodsCategoryBean.GoodsCategoryItem> name) {

		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);

		this.mName = name;

	}

	public void setData(List<GoodsCategoryBean.GoodsCategoryItem> name) {

		// Only swaps the reference; the caller must call notifyDataSetChanged for the list to
		// redraw.
		this.mName = name;

	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are not reached while the data is
		// unset.
		return mName == null ? 0 : mName.size();
	}

	@Override
	public Object getItem(int position) {
		return mName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.category_popupwindow_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.menu_pop_name);
			holder.good_type_check_image = (ImageView) convertView
					.findViewById(R.id.good_type_check_image);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Holder lookup happens before reading the item, so a recycled row is fully rebound with
		// this position's data.
		final GoodsCategoryBean.GoodsCategoryItem bean = mName.get(position);

		holder.name.setText(bean.name);
		// Both branches set color and visibility, because a recycled row may still carry the
		// previous row's highlight; e.g. with popListPosition 2, row 2 turns red with a check and
		// rows 0, 1, 3 are reset.
		if (position == popListPosition) {
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.text_red_color_DE));
			holder.good_type_check_image.setVisibility(View.VISIBLE);
		}  else {
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.text_black_color_66));
			holder.good_type_check_image.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public ImageView good_type_check_image;
	}
}
