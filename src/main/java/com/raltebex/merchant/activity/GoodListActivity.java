/*
 * Shows a read-only list of goods passed in as a JSON string through the "GOODS" intent extra,
 * along with an optional shop name and a total quantity. onCreate builds the views first. initData
 * then parses the string and sums goods_number over every entry, and also over each entry's gifts
 * unless the "HINTGIFTS" extra is true. The parsed "list" array is kept in the goods field and
 * read directly by the inner adapter, which binds one row per entry and appends a sub-row for each
 * gift.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.ImageUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodListActivity extends BaseActivity {

    public Context context;
    /**
     * Parsed "list" array from the payload; set in initData and shared with the adapter, which
     * reads it on every call instead of keeping its own copy.
     */
    public JSONArray goods;
    public TextView countView, shopNameView;
    public ListView goodsListView;
    /**
     * When true, gifts are left out of the total and are not shown in rows; read from the
     * "HINTGIFTS" extra, defaulting to false.
     */
    public boolean hintGifts;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodlist);
        context = this;
        initView();
        String data = getIntent().getStringExtra("GOODS");
        hintGifts = getIntent().getBooleanExtra("HINTGIFTS", false);
        // A null or empty payload shows a failure toast and closes the screen, so initData only
        // ever receives a non-empty string.
        if(!TextUtils.isEmpty(data)){
            initData(data);
        } else {
            ToastUtils.show(getString(R.string.toast_get_date_fail));
            finish();
        }
    }

    private void initView(){


        TextView mBackBtn = findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mBackBtn.setVisibility(View.VISIBLE);

        TextView mTitleView = findViewById(com.calnonia.test.R.id.tv_title);
        mTitleView.setText(getResources().getString(R.string.text_good_list));

        // The title bar's right-hand view is reused as the total-count label, and it is made
        // visible only once a count has been computed.
        countView = findViewById(R.id.btn_right);
        shopNameView = findViewById(R.id.tv_shop_name_goodlist);
        goodsListView = findViewById(R.id.lv_goods_goodlist);
    }

    private void initData(String data){
        try {
            JSONObject json = new JSONObject(data);
            String shopName = json.optString("shopName", "");
            if(!TextUtils.isEmpty(shopName)){
                shopNameView.setText(shopName);
            }
            // An absent or empty "list" closes the activity without a message, while a malformed
            // payload only prints the stack trace and leaves the screen open with no adapter.
            goods = json.optJSONArray("list");
            if(goods != null && goods.length() > 0){
                int count = 0;
                for(int i = 0; i < goods.length(); i++){
                    JSONObject temp = goods.optJSONObject(i);
                    if(temp != null){
                        JSONObject item = temp.optJSONObject("items");
                        if(item != null){
                            // Entries without an "items" object add nothing, and a missing
                            // goods_number counts as 0. Example: two entries with goods_number 2
                            // and 3 plus one gift of 1 give 6, or 5 when hintGifts is true.
                            count += item.optInt("goods_number", 0);
                        }
                        if(!hintGifts){
                            JSONArray gifts = temp.optJSONArray("gifts");
                            if(gifts != null && gifts.length() > 0){
                                for(int j = 0; j < gifts.length(); j++){
                                    JSONObject giftT = gifts.optJSONObject(j);
                                    if(giftT != null){
                                        count += giftT.optInt("goods_number", 0);
                                    }
                                }
                            }
                        }
                    }
                }
                // The sum is converted to a string and inserted into the R.string.text_count_goods
                // format.
                countView.setText(String.format(getString(R.string.text_count_goods), count + ""));
                countView.setVisibility(View.VISIBLE);
                // The adapter is created only here, after goods was checked to be non-null and
                // non-empty, so getCount can call goods.length() directly.
                GoodListAdapter2 adapter = new GoodListAdapter2();
                // The activity's flag is copied into the adapter, and getView consults that copy
                // through isHintGifts.
                adapter.setHintGifts(hintGifts);
                goodsListView.setAdapter(adapter);
            } else {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each goods entry to an item_good_list row, reusing recycled rows through a ViewHolder
     * stored as the view's tag.
     */
    public class GoodListAdapter2 extends BaseAdapter {

        public LayoutInflater inflater;
        public boolean hintGifts;

        public boolean isHintGifts() {
            return hintGifts;
        }

        public void setHintGifts(boolean hintGifts) {
            this.hintGifts = hintGifts;
        }

        @Override
        public int getCount() {
            return goods.length();
        }

        @Override
        public Object getItem(int position) {
            return goods.opt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is created lazily from the parent's context on the first row, then
            // reused for both rows and gift sub-rows.
            if(null == inflater){
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view;
            ViewHolder holder;
            if(null == convertView){
                view = inflater.inflate(R.layout.item_good_list, parent, false);
                holder = new ViewHolder();
                holder.setIcon((ImageView) view.findViewById(R.id.iv_good_item));
                holder.setName((TextView) view.findViewById(R.id.tv_good_name_item));
                holder.setPrice((TextView) view.findViewById(R.id.tv_good_price_item));
                holder.setCount((TextView) view.findViewById(R.id.tv_count_item));
                holder.setGiftContainer((LinearLayout) view.findViewById(R.id.ll_gift_parent_goodlist));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            JSONObject temp = goods.optJSONObject(position);
            JSONObject item = temp.optJSONObject("items");
            if(item != null) {
                ImageUtil.showImg(GoodListActivity.this, holder.getIcon(), item.optString("goods_thumb", ""));
                String name = item.optString("goods_name");
                if(!TextUtils.isEmpty(name)){
                    holder.getName().setText(name);
                } else {
                    // Every view is reset on both branches because a recycled row still shows the
                    // previous entry's values.
                    holder.getName().setText("");
                }
                String price = item.optString("goods_price", "");
                if(!TextUtils.isEmpty(price)){
                    // The price must parse as a double; the parsed value is formatted by
                    // GlobalUtil.get2Double and prefixed with the R.string.rmb text. An empty
                    // price hides the label with INVISIBLE, so the row keeps its layout.
                    price = getResources().getString(R.string.rmb) + GlobalUtil.get2Double(Double.parseDouble(price));
                    holder.getPrice().setText(price);
                    holder.getPrice().setVisibility(View.VISIBLE);
                }else {
                    holder.getPrice().setVisibility(View.INVISIBLE);
                }
                // The price variable is reused for the quantity text, and a missing goods_number
                // shows as "× 0".
                price = "× " + item.optInt("goods_number");
                holder.getCount().setText(price);
            } else {
                ImageUtil.showImg(GoodListActivity.this, holder.getIcon(), "");
                holder.getName().setText("");
                holder.getPrice().setVisibility(View.INVISIBLE);
                holder.getCount().setText("");
            }
            JSONArray gifts = temp.optJSONArray("gifts");
            //如果有赠品，加在下面，显示赠品字样
            if(gifts != null && gifts.length() > 0 && !isHintGifts()) {
                holder.getGiftContainer().setVisibility(View.VISIBLE);
                // Old gift sub-rows are removed first, since the container may come from a
                // recycled row.
                holder.getGiftContainer().removeAllViews();
                for (int i = 0; i < gifts.length(); i++) {
                    JSONObject item_gift = gifts.optJSONObject(i);
                    // A sub-row is inflated and added for every gift slot, including null entries,
                    // which are added without being filled in.
                    View itemView = inflater.inflate(R.layout.item_shopping_car_gift, null);
                    if(null != item_gift){
                        String gift_name = item_gift.optString("goods_name", "");
                        TextView gift_name_shoppingcart = itemView.findViewById(R.id.tv_gift_name_shoppingcart);
                        TextView tv_count = itemView.findViewById(R.id.tv_count);
                        if (!TextUtils.isEmpty(gift_name)) {
                            gift_name_shoppingcart.setVisibility(View.VISIBLE);
                            gift_name_shoppingcart.setText(String.format("%s %s", getResources().getString(R.string.text_good_gift), gift_name));
                        } else {
                            gift_name_shoppingcart.setVisibility(View.INVISIBLE);
                        }
                        int goods_number = item_gift.optInt("goods_number", 0);
                        // A gift quantity of 0 or a missing one shows the entry's stock_note text
                        // instead; otherwise the count is shown, for example, as "x 2".
                        if (goods_number == 0) {
                            tv_count.setText(item_gift.optString("stock_note", ""));
                        } else {
                            tv_count.setText(String.format(Locale.CHINA, "x %s", goods_number + ""));
                        }
                    }
                    holder.getGiftContainer().addView(itemView);
                }
            }else{
                // GONE rather than INVISIBLE, so rows without shown gifts take no space for the
                // container.
                holder.getGiftContainer().setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Caches the row's child views so that getView does not repeat findViewById on recycled
         * rows.
         */
        public final class ViewHolder {

            public ImageView icon;
            public TextView name, price, count;
            public LinearLayout giftContainer;

            ImageView getIcon() {
                return icon;
            }

            void setIcon(ImageView icon) {
                this.icon = icon;
            }

            TextView getName() {
                return name;
            }

            void setName(TextView name) {
                this.name = name;
            }

            TextView getPrice() {
                return price;
            }

            void setPrice(TextView price) {
                this.price = price;
            }

            TextView getCount() {
                return count;
            }

            void setCount(TextView count) {
                this.count = count;
            }

            public LinearLayout getGiftContainer() {
                return giftContainer;
            }

            public void setGiftContainer(LinearLayout giftContainer) {
                this.giftContainer = giftContainer;
            }
        }
    }
}
