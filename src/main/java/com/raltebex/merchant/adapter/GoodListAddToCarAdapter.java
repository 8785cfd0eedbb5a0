/*
 * Abstract list adapter for goods rows that carry an add-to-cart icon; a tap on the icon passes
 * that row's Good to addToCar. No constructor takes a Context, so the inflater is created from the
 * parent's context on the first getView call. A row is bound only when its position is inside the
 * list and the item has a non-empty pid; otherwise a recycled row keeps whatever it showed before.
 * setData shares the caller's list, and addAll refills the current list and refreshes.
 */
package com.raltebex.merchant.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.view.TagTextView;
import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Good;
import com.raltebex.merchant.util.GlobalUtil;
import com.raltebex.merchant.util.MeasureTextViewUtils;
import com.dordabex.libraryutil.module_util.ImageUtil;

import java.util.ArrayList;

public abstract class GoodListAddToCarAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until data is set.
     */
    public ArrayList<Good> goods = new ArrayList<>();
    public LayoutInflater inflater;

    public abstract void addToCar(Good good);

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Good getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Created lazily and then kept, since the parent's context is the only one available.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_good_add_to_car, parent, false);

            holder = new ViewHolder();
            // 购物车图标
            holder.cartIcon = (ImageView) convertView.findViewById(R.id.iv_shopping_car);
            // 商品图片
            holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.title = (TagTextView) convertView.findViewById(com.calnonia.test.R.id.tv_title);
            holder.priceGroup = (TextView) convertView.findViewById(R.id.tv_price_group);
            holder.priceOne = (TextView) convertView.findViewById(R.id.tv_price_one);
            // ￥
            holder.rmbSearch = (TextView) convertView.findViewById(R.id.tv_rmb_search);
            //商品促销文字标签
            holder.promo=(TextView) convertView.findViewById(R.id.tv_good_promo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This guard also covers a goods list set to null through setData, but getCount would
        // still call size on null first.
        if (goods != null && goods.size() > position && !TextUtils.isEmpty(goods.get(position).getPid())) {
            // 商品图片
            ImageUtil.showImg(parent.getContext(), holder.image, goods.get(position).getUrl());

            String promo_tag=goods.get(position).getPromo_tag();

            String type=goods.get(position).isSelf()?"自营":"店铺";
            // getAllowLoan must not return null, because equals is called on it. Only the exact
            // value "1" yields the loan tag; anything else gives an empty tag.
            String allowLoan=goods.get(position).getAllowLoan().equals("1")?"可贷款":"";

            holder.title.setDoubleTagAndContent(allowLoan,type,goods.get(position).getName());

            // When the price is empty the currency sign is hidden, but priceOne is not cleared and
            // keeps its earlier text on a recycled row.
            if (!TextUtils.isEmpty(goods.get(position).getPrice())) {
                holder.rmbSearch.setVisibility(View.VISIBLE);

                // The price must be numeric text; parseDouble throws on anything else.
                String priceOne = GlobalUtil.get2Double(Double.parseDouble(goods.get(position).getPrice())) + "/" + goods.get(position).getPrice_unit();
                if (!TextUtils.isEmpty(priceOne)) {
                    holder.priceOne.setText(priceOne);
                }


            } else {
                holder.rmbSearch.setVisibility(View.GONE);
            }

            //商品标签
            if (!TextUtils.isEmpty(promo_tag)){
                holder.promo.setVisibility(View.VISIBLE);
                holder.promo.setText(promo_tag);

                //动态设置控件的导航关系
                MeasureTextViewUtils.showTextTag(holder.priceOne, holder.promo);
            }else {
                holder.promo.setVisibility(View.GONE);
            }



            // The Good is read back from the tag on click, so the listener always uses the item
            // currently bound to this row.
            holder.cartIcon.setTag(goods.get(position));
            holder.cartIcon.setOnClickListener((v) -> {
                Good good = (Good) v.getTag();
                addToCar(good);
            });


        }


        return convertView;
    }

    /**
     * Shares the caller's list and does not refresh.
     */
    public void setData(ArrayList<Good> goods) {
        this.goods = goods;
    }

    /**
     * Clearing comes first, so passing the adapter's own list empties it. A null argument is
     * caught after the clear, leaving the list empty, and the list is still refreshed.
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



    public class ViewHolder {
        public ImageView cartIcon;
        public ImageView image;
        public TagTextView title;
        public TextView priceGroup;
        public TextView priceOne;
        public TextView rmbSearch;
        public TextView promo;
    }
}
