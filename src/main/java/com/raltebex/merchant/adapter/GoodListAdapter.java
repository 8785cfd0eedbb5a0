/*
 * Abstract list adapter that shows goods rows and passes a tap on a row's cart icon to the
 * subclass through buy. getView reuses rows through the ViewHolder stored in each row's tag. It
 * sizes each image from the screen width. It then uses displayPrice to choose which price field
 * and unit to show. The goods list is shared state: setData swaps the reference without a refresh,
 * while addAll refills the current list and calls notifyDataSetChanged.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Good;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.ArrayList;

public abstract class GoodListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Starts empty, so getCount is 0 before any data arrives.
     */
    public ArrayList<Good> goods = new ArrayList<>();
    public LayoutInflater inflater;
    /**
     * One LayoutParams object is shared by every row's image; getView overwrites its width and
     * height on each call before applying it.
     */
    public LinearLayout.LayoutParams itemParams;

    /**
     * If the value matches neither constant, getView sets no price text, and a recycled row keeps
     * its old price.
     */
    public int displayPrice = DISPLAY_PRICE_ORIGINAL;


    public static final int DISPLAY_PRICE_ORIGINAL=1;//原价
    public static final int DISPLAY_PRICE_TG=2;//特惠



    public GoodListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Only stores the mode; rows already on screen change only after the list is refreshed.
     */
    public void setDisplay_price(int display_price) {
        displayPrice = display_price;
    }

    public int getDisplay_price() {
        return displayPrice;
    }


    @Override
    public int getCount() {
        return goods.size();
    }

    /**
     * Receives the Good read back from the tapped cart icon's tag.
     */
    public abstract void buy(Good good);

    @Override
    public Good getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_index_good, parent, false);

            // 提取控制
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_img);   // 商品图片
            holder.title = (TextView) convertView.findViewById(com.calnonia.test.R.id.tv_title);  // 商品标题
            holder.price = (TextView) convertView.findViewById(R.id.tv_price_group);  // 价格
            holder.shoppingIcon = (ImageView) convertView.findViewById(R.id.img_shopping_home_item);    // 购物车
            holder.profit = (TextView) convertView.findViewById(R.id.tv_profits_home_item);   // 创客赚
            holder.shoppingIcon = (ImageView) convertView.findViewById(R.id.img_shopping_home_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //计算imageview的宽度==itemParams的宽度
        holder.image.measure(0,0);
        // Width is half the screen width minus 23dp, and height is 1.1 times that, rounded to the
        // nearest pixel by adding 0.5. For example, with a 1080px screen and dip2px(23) giving 69,
        // the width is (1080-69)/2 = 505 and the height is 555.5+0.5 = 556.
        itemParams.width=(ScreenUtil.getSceneWidth()- ScreenUtil.dip2px(23))/2;
        itemParams.height=(int)(1.1*((double)itemParams.width)+0.5);
        holder.image.setLayoutParams(itemParams);
        ImageUtil.showImg(context, holder.image, goods.get(position).getUrl());

        holder.title.setText(goods.get(position).getName());



        // In original mode the price comes from getPrice as text. In the other mode it comes from
        // getTgprice passed through String.valueOf. If the text stays empty, price stays 0.0.
        String priceStr="";
        if (displayPrice==DISPLAY_PRICE_ORIGINAL){
            priceStr=goods.get(position).getPrice();
        }else if (displayPrice==DISPLAY_PRICE_TG){
            priceStr=String.valueOf(goods.get(position).getTgprice());
        }

        double price = 0.0;
        if (!TextUtils.isEmpty(priceStr)) {
            // Non-empty text must be numeric, or parseDouble throws NumberFormatException.
            price = Double.parseDouble(priceStr);
        }

        if (displayPrice==DISPLAY_PRICE_ORIGINAL){
            holder.price.setText(String.format("%s/%s", GlobalUtil.get2Double(price),goods.get(position).getPrice_unit()));
        }else if (displayPrice==DISPLAY_PRICE_TG){
            holder.price.setText(String.format("%s/%s", GlobalUtil.get2Double(price),goods.get(position).getTgprice_unit()));
        }

        // The profit line is hidden explicitly when empty, so a recycled row does not keep another
        // good's profit. When shown, it always uses getPrice_unit, whatever the price mode.
        if (!EmptyUtil.isEmpty(goods.get(position).getProfit_price())) {
            double profitPrice = Double.parseDouble(goods.get(position).getProfit_price());
            String template = String.format(context.getString(R.string.goods_detail_profit), GlobalUtil.get2Double(profitPrice));
            holder.profit.setText(String.format("%s/%s", template,goods.get(position).getPrice_unit()));
            holder.profit.setVisibility(View.VISIBLE);
        } else {
            holder.profit.setVisibility(View.GONE);
        }

        // The Good travels on the icon's tag rather than in the lambda, so a recycled icon reports
        // whichever item it was last bound to.
        holder.shoppingIcon.setTag(goods.get(position));
        holder.shoppingIcon.setOnClickListener((v)->{
            Good tag = (Good) v.getTag();
            buy(tag);
        });

        return convertView;
    }


    /**
     * Stores the caller's list itself and does not refresh; later changes to that list show up at
     * the next redraw.
     */
    public void setData(ArrayList<Good> goods) {
        this.goods = goods;
    }

    /**
     * Clears first, so passing the adapter's own list empties it. A null argument makes addAll
     * throw after the clear; the list stays empty and the refresh still runs.
     */
    public void addAll(ArrayList<Good> goods) {
        try {
            this.goods.clear();
            this.goods.addAll(goods);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }


    /**
     * Holds the looked-up child views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        /**
         * 商品图片
         */
        public ImageView image;
        /**
         * 商品标题
         */
        public TextView title;
        /**
         * 购物车图标
         */
        public ImageView shoppingIcon;
        /**
         * 赚多少
         */
        public TextView profit;
        /**
         * 维护总的价格
         */
        public TextView price;
    }
}
