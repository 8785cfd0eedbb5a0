/*
 * Binds a list of goods, each a map of string fields, to item_prestoregood_list rows. A ViewHolder
 * kept in the row tag lets recycled rows skip the findViewById lookups. Each row shows a main-item
 * flag, an image from its URL or a local placeholder, the name and subtitle, and a price split
 * into its whole part and its decimal part.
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
import com.raltebex.merchant.comm.ImageLoaderUtils;
import com.raltebex.merchant.comm.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 商品资料管理列表适配器
 */
public class MyGoodsListAdapter extends BaseAdapter {

	/**
	 * Each map is expected to supply is_main and a shop_price string that Double.parseDouble
	 * accepts, since getView reads both directly.
	 */
	private  List<Map<String, String>> listItems;
	private LayoutInflater inflater;

	public MyGoodsListAdapter(Context context, List<Map<String, String>> data) {

		listItems=data;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return listItems.size();
	}
	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_prestoregood_list, null);
			holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
			holder.iv_flag = (ImageView) convertView.findViewById(R.id.iv_flag);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);
			holder.flag_current_price = (TextView) convertView.findViewById(R.id.flag_current_price);
			holder.tv_current_price = (TextView) convertView.findViewById(R.id.tv_current_price);
			holder.tv_current_price_point = (TextView) convertView.findViewById(R.id.tv_current_price_point);
			holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = listItems.get(position);
		//标记显示
		if(map.get("is_main").equals("1")){
			holder.iv_flag.setVisibility(View.VISIBLE);
		}else {
			holder.iv_flag.setVisibility(View.GONE);
		}
		//商品图片
		String imageUrl = map.get("image");
		// An empty URL gets the local placeholder, so a recycled row never keeps the previous
		// item's picture.
		if (!StringUtils.isEmpty(imageUrl)) {
			ImageLoaderUtils.disPlayImage(imageUrl, holder.iv_goods_img);
		} else {
			holder.iv_goods_img.setImageResource(R.drawable.img_goods_list);
		}
		holder.tv_goods_name.setText(map.get("pro_name"));
		holder.tv_sub_title.setText(map.get("sub_title"));
		// The price is rounded to two decimals and cut before its last three characters, e.g.
		// "12.5" becomes "12.50" and shows as "12" and ".50" in separate views.
		String strPrice = String.format("%.2f", Double.parseDouble(map.get("shop_price")));
		holder.tv_current_price.setText(strPrice.substring(0, strPrice.length() - 3));
		holder.tv_current_price_point.setText(strPrice.substring(strPrice.length() - 3, strPrice.length()));
		// The row's map is attached to the name view, so code holding that view can get the item
		// back.
		holder.tv_goods_name.setTag(map);
		return convertView;
	}

	
	private static class ViewHolder {
		ImageView iv_flag;
		ImageView iv_goods_img;
		TextView tv_goods_name;
		TextView tv_sub_title;
		TextView flag_current_price;
		TextView tv_current_price;
		TextView tv_current_price_point;
		TextView tv_market_price;
	}
}
