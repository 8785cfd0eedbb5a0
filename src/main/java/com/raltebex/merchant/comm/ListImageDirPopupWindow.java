/*
 * Shows the picker's image folders in a focusable popup list built from a supplied content view
 * and reports the tapped folder to a listener.
 */
package com.raltebex.merchant.comm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.ImageFloder;

import java.util.List;

/**
 * 选图页底部弹出的图片文件夹列表
 */
public class ListImageDirPopupWindow extends PopupWindow {

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}

	private OnImageDirSelected onImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, final List<ImageFloder> datas, View view) {
		// The true flag makes the popup focusable, and with outside touches enabled a tap outside
		// dismisses it.
		super(view, width, height, true);
		setOutsideTouchable(true);
		ListView list = (ListView) view.findViewById(R.id.id_list_dir);
		list.setAdapter(new ArrayAdapter<ImageFloder>(view.getContext(), R.layout.list_dir_item, R.id.id_dir_item_name, datas) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or reuses the row and fills the name field with the
				// item's toString, which the next line replaces with the folder name.
				View row = super.getView(position, convertView, parent);
				ImageFloder f = getItem(position);
				((TextView) row.findViewById(R.id.id_dir_item_name)).setText(f.getName());
				((TextView) row.findViewById(R.id.id_dir_item_count)).setText(f.getCount() + "张");
				ImageLoaderUtils.disPlayImage("file://" + f.getFirstImagePath(),
						(ImageView) row.findViewById(R.id.id_dir_item_image));
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (onImageDirSelected != null) {
					// Reads from the same list the adapter shows, so position maps straight to the
					// tapped row; with no listener set, the tap is ignored.
					onImageDirSelected.selected(datas.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected onImageDirSelected) {
		this.onImageDirSelected = onImageDirSelected;
	}
}
