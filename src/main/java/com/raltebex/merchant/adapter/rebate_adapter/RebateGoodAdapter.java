/*
 * Binds rebate records per category to RecyclerView rows showing the category name, goods count
 * and amount; setMData swaps the list, which is read only while binding.
 */
package com.raltebex.merchant.adapter.rebate_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.rebate.RebateGoodBean;
import com.raltebex.merchant.util.SimpleHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 返利商品：分类名称、商品数、返利金额
 */
public class RebateGoodAdapter extends RecyclerView.Adapter<SimpleHolder> {
    public Context context;
    /**
     * Empty at start; a null list from setMData yields zero rows instead of a crash in
     * getItemCount.
     */
    public List<RebateGoodBean.DataBean.RecordListBean> mData = new ArrayList<>();

    public RebateGoodAdapter(Context context) {
        this.context = context;
    }

    public void setMData(List<RebateGoodBean.DataBean.RecordListBean> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SimpleHolder(LayoutInflater.from(context).inflate(R.layout.item_rebate_good, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
        // The count goes through String.valueOf because an int passed to setText would be taken as
        // a string resource id. An amount of 8 shows as "¥8.00", with a dot under any device
        // locale.
        RebateGoodBean.DataBean.RecordListBean item = mData.get(position);
        ((TextView) holder.find(R.id.tv_category_name)).setText(item.getCategoryName());
        ((TextView) holder.find(R.id.tv_goods_num)).setText(String.valueOf(item.getGoodsNum()));
        ((TextView) holder.find(R.id.tv_amount)).setText(String.format(Locale.CANADA, "¥%.2f", item.getAmount()));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
