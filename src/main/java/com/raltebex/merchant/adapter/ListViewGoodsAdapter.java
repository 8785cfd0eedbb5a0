/*
 * Fills goods list rows from GoodsInfo.Good records: a main-item flag, an image, the name, a fixed
 * subtitle, the shop price split into whole and decimal parts, and a struck-through market price.
 * Views are found once per inflated row and kept in a static holder in the row's tag. Both prices
 * are parsed from strings and formatted to two decimals, so each must hold a number. The bound
 * record is attached to the name view's tag.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.GoodsInfo;
import com.raltebex.merchant.comm.ImageLoaderUtils;
import com.raltebex.merchant.comm.StringUtils;

import java.util.List;

public class ListViewGoodsAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private List<GoodsInfo.Good> listItems;

    public ListViewGoodsAdapter(Context context, List<GoodsInfo.Good> data){
        listItems = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is used directly and must not be null.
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

        if (convertView == null)
        {

            holder = new ViewHolder();
            convertView=inflater.inflate(R.layout.item_goods_list, null);
            holder.iv_goods_img=(ImageView)convertView.findViewById(R.id.iv_goods_img);
            holder.iv_flag = (ImageView)convertView.findViewById(R.id.iv_flag);
            holder.tv_goods_name=(TextView)convertView.findViewById(R.id.tv_goods_name);
            holder.tv_sub_title=(TextView)convertView.findViewById(R.id.tv_sub_title);
            holder.flag_current_price=(TextView)convertView.findViewById(R.id.flag_current_price);
            holder.tv_current_price=(TextView)convertView.findViewById(R.id.tv_current_price);
            holder.tv_current_price_point=(TextView)convertView.findViewById(R.id.tv_current_price_point);
            holder.tv_market_price=(TextView)convertView.findViewById(R.id.tv_market_price);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        GoodsInfo.Good good= listItems.get(position);



        // Only the exact string "1" shows the flag; is_main must be non-null or equals throws.
        if(good.is_main.equals("1")) {
            holder.iv_flag.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_flag.setVisibility(View.GONE);
        }

        String imageUrl = good.image;
        // Rows with an empty image address fall back to the bundled logo instead of loading.
        if (!StringUtils.isEmpty(imageUrl)) {
            ImageLoaderUtils.disPlayImage(imageUrl,
                    holder.iv_goods_img);
        } else {
            holder.iv_goods_img.setImageResource(R.drawable.ic_good_logo);
        }
        // 商品名称
        holder.tv_goods_name.setText(good.pro_name);
        holder.tv_sub_title.setText("fdada");
        // 当前价格
        String strPrice = String.format("%.2f",
                Double.parseDouble(good.shop_price));

        // The last three characters are the separator and two decimals, e.g. shop_price "12.5"
        // formats to "12.50" and splits into "12" and ".50". A non-numeric value throws
        // NumberFormatException.
        holder.tv_current_price.setText(strPrice.substring(0,
                strPrice.length() - 3));
        holder.tv_current_price_point.setText(strPrice.substring(
                strPrice.length() - 3, strPrice.length()));
        // 市场价格
        holder.tv_market_price.setText("¥"+String.format("%.2f",
                Double.parseDouble(good.market_price)));

        // setFlags replaces all paint flags, so anti-aliasing is set again along with the
        // strike-through.
        holder.tv_market_price.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Lets the record for this row be read back from the name view.
        holder.tv_goods_name.setTag(good);


        return convertView;
    }

    /**
     * Static so holders keep no reference to the adapter.
     */
    private static  class ViewHolder
    {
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
