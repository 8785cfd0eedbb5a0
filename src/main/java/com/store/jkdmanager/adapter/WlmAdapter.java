/*
 * Shows a list of WlyBean entries, one code field per row, and turns key, tap and delete actions
 * into calls on ReceiveActivity and on one optional listener. Each handler first reports the
 * adapter's own position field together with the row index to the activity, then passes the
 * touched view to itemClickListener, which tells the actions apart by that view. The context must
 * be a ReceiveActivity, since every handler casts it.
 */
package com.store.jkdmanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.store.jkdmanager.R;
import com.store.jkdmanager.bean.WlyBean;
import com.store.jkdmanager.receive.ReceiveActivity;

import java.util.List;

public class WlmAdapter extends RecyclerView.Adapter<WlmAdapter.ViewHolder> {
    public Context context;
    public List<WlyBean> beans;
    public ItemOnClickListener itemClickListener;
    /**
     * Passed as-is to selectedPosition beside the row index; inside the handlers, plain position
     * means the bound row, and this.position means this field.
     */
    public int position;


    public WlmAdapter(Context context, List<WlyBean> beans,int position) {
        this.context = context;
        this.beans = beans;
        this.position = position;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return beans == null ? 0 : beans.size();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setmItemOnClickListener(ItemOnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final WlyBean bean = beans.get(position);
        // The tag holds the row index; each handler returns early when the tag no longer matches
        // the position it captured at bind time.
        holder.ed_wly.setTag(position);
        holder.ed_wly.setText(bean.logisticsCode);
        // Only a null code leaves the field editable; an empty string disables it, although the
        // focus check below treats empty and null alike.
        holder.ed_wly.setEnabled(bean.logisticsCode == null);
        if(TextUtils.isEmpty(bean.logisticsCode) && bean.isFoucs){
            holder.ed_wly.requestFocus();
        }
        holder.ed_wly.setOnKeyListener((v, keyCode, event) -> {
            int index = (int) v.getTag();
            if (index != position) return false;
            ((ReceiveActivity) context).selectedPosition(this.position,index);
            // Only Enter on key down is consumed and forwarded; Enter key up and all other keys
            // return false so the EditText handles them, yet selectedPosition has already run for
            // each of them.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                if (itemClickListener != null) {
                    itemClickListener.itemOnClickListener(v);
                }
                return true;
            }
            return false;
        });

        holder.ll_wly.setTag(position);
        holder.ll_wly.setEnabled(true);
        holder.ll_wly.setOnClickListener(v -> {
            int index = (int) v.getTag();
            if (index != position) return;
            // Rows that already have a code ignore taps.
            if (bean.logisticsCode != null) return;
            ((ReceiveActivity) context).selectedPosition(this.position,index);
            if(CameraPermiss.isCameraUseable()){
                // The row is disabled before forwarding so further taps do nothing until the next
                // bind sets it enabled again; without a usable camera only a toast is shown.
                holder.ll_wly.setEnabled(false);
                if (itemClickListener != null){
                    itemClickListener.itemOnClickListener(v);
                }
            }else {
                ToastUtils.show(R.string.text_open_camera_permission);
            }
        });

        holder.iv_del.setTag(position);
        // The delete icon is visible exactly when the field is not editable, that is once a code
        // is set.
        holder.iv_del.setVisibility(bean.logisticsCode == null ? View.GONE : View.VISIBLE);
        holder.iv_del.setOnClickListener(v -> {
            int index = (int) v.getTag();
            if (index != position) return;
            ((ReceiveActivity) context).selectedPosition(this.position,index);
            if (itemClickListener != null) {
                itemClickListener.itemOnClickListener(v);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_wly_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_wly)
        public LinearLayout ll_wly;
        @BindView(R.id.ed_wly)
        public EditText ed_wly;
        @BindView(R.id.iv_del)
        public ImageView iv_del;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the three @BindView fields from itemView; every handler in onBindViewHolder
            // reads them.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemOnClickListener {
        void itemOnClickListener(View view);
    }
}
