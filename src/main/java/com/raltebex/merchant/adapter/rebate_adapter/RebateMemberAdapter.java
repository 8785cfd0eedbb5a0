/*
 * Binds rebate member records to RecyclerView rows showing the user name, mobile number and bind
 * time, each exactly as the record holds it.
 */
package com.raltebex.merchant.adapter.rebate_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.rebate.RebateMember;
import com.raltebex.merchant.util.SimpleHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利会员：会员名、手机号、绑定时间
 */
public class RebateMemberAdapter extends RecyclerView.Adapter<SimpleHolder> {
    public Context context;
    /**
     * Starts empty, so binding before data arrives shows nothing; setMData replaces the reference,
     * and a null list counts as zero rows.
     */
    public List<RebateMember.DataBean.RecordListBean> mData = new ArrayList<>();

    public RebateMemberAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the list reference; the new rows appear after the adapter is notified of the
     * change.
     */
    public void setMData(List<RebateMember.DataBean.RecordListBean> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SimpleHolder(LayoutInflater.from(context).inflate(R.layout.item_rebate_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
        RebateMember.DataBean.RecordListBean item = mData.get(position);
        ((TextView) holder.find(R.id.tv_user_name)).setText(item.getUserName());
        ((TextView) holder.find(R.id.tv_mobile)).setText(item.getMobile());
        ((TextView) holder.find(R.id.tv_bind_time)).setText(item.getBindTime());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
