/*
 * Binds rebate detail goods to RecyclerView rows showing the name, goods number, quantity bought
 * and amount. The caller replaces the list through setMData, and the adapter reads it only when
 * binding.
 */
package com.raltebex.merchant.adapter.rebate_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.rebate.RebateDetailBean;
import com.raltebex.merchant.util.SimpleHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 返利明细：商品名称、编号、数量、返利金额
 */
public class RebateDetailAdapter extends RecyclerView.Adapter<SimpleHolder> {
    public Context context;
    /**
     * Starts empty so the view can bind before data arrives; setMData may pass null, which
     * getItemCount treats as zero rows.
     */
    public List<RebateDetailBean.DataBean.GoodsInfoListBean> mData = new ArrayList<>();

    public RebateDetailAdapter(Context context) {
        this.context = context;
    }

    public void setMData(List<RebateDetailBean.DataBean.GoodsInfoListBean> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SimpleHolder(LayoutInflater.from(context).inflate(R.layout.item_rebate_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
        // A null name shows as empty text and any other name is trimmed. A quantity of 3 shows as
        // "x3" and an amount of 12.5 as "¥12.50"; the fixed locale keeps a dot as the decimal
        // separator whatever the device locale is.
        RebateDetailBean.DataBean.GoodsInfoListBean item = mData.get(position);
        ((TextView) holder.find(R.id.tv_goods_name)).setText(item.getGoodsName() == null ? "" : item.getGoodsName().trim());
        ((TextView) holder.find(R.id.tv_goods_sn)).setText(item.getGoodsSn());
        ((TextView) holder.find(R.id.tv_goods_num)).setText(String.format("x%s", item.getGoodsBuyNum()));
        ((TextView) holder.find(R.id.tv_goods_amount)).setText(String.format(Locale.CANADA, "¥%.2f", item.getGoodsAmount()));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
