/*
 * Lists AfterSaleReason rows with a choose button; the row whose key equals selectMode is shown
 * selected, and every button shares one click listener that finds its row from the view tag.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.AfterSaleReason;
import com.raltebex.merchant.util.SimpleHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后原因/退货方式列表，selectMode 为当前选中的 key（-1 未选）
 */
public class AfterSaleResonAdapter extends RecyclerView.Adapter<SimpleHolder> {
    public Context context;
    public View.OnClickListener clickListener;
    /**
     * Changing selectMode does not refresh any rows by itself; the caller must notify the adapter.
     */
    public int selectMode;
    public List<AfterSaleReason> mData = new ArrayList<>();

    public AfterSaleResonAdapter(Context context, View.OnClickListener clickListener, int selectMode) {
        this.context = context;
        this.clickListener = clickListener;
        this.selectMode = selectMode;
    }

    /**
     * Copies into the adapter's own list, so later edits to the caller's list are not seen; null
     * just empties it.
     */
    public void setMData(List<AfterSaleReason> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SimpleHolder(LayoutInflater.from(context).inflate(R.layout.item_after_sale_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
        AfterSaleReason reason = mData.get(position);
        ((TextView) holder.find(R.id.tv_reason_name)).setText(reason.getValue());
        View choose = holder.find(R.id.btn_choose);
        choose.setSelected(reason.getKey() == selectMode);
        // The tag carries the row position, the only way the shared listener can tell which row
        // was tapped.
        choose.setTag(position);
        choose.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
