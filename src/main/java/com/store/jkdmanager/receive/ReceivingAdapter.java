/*
 * Binds each receiving detail row: barcode, product name, purchase quantity, a quantity control
 * limited to 0..purchaseqty, and a nested list of logistics-code boxes handled by WlmAdapter.
 * Quantity changes are written straight into the activity's shared list. Box actions call back
 * into the activity to submit a typed code, open the capture screen for a scanned one, or delete
 * the selected box's code.
 */
package com.store.jkdmanager.receive;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.view.NumberController;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.comm.ArouterManager;
import com.store.jkdmanager.R;
import com.store.jkdmanager.adapter.WlmAdapter;
import com.store.jkdmanager.bean.ReceivingOrderDetail;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ReceivingAdapter extends CommonAdapter<ReceivingOrderDetail> {
    private final ReceiveActivity activity;

    public ReceivingAdapter(ReceiveActivity activity, Context context, int layoutId, List<ReceivingOrderDetail> datas) {
        super(context, layoutId, datas);
        this.activity=activity;
    }

    @Override
    public int getItemCount() {
        // Counts rows in the activity's list, the same list object given to the superclass.
        return ReceiveActivity.getReceivingDetails(activity).size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so a row's id changes when rows shift.
        return position;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ReceivingOrderDetail receivingDetail, final int position) {
        // The index is looked up with indexOf on the shared list and captured by the listeners
        // below, so they use the row's position at bind time.
        final int index = ReceiveActivity.getReceivingDetails(activity).indexOf(receivingDetail);
        TextView tv_link_mapping = viewHolder.getView(R.id.tv_text);
        String originalMsg = receivingDetail.barcode ;
        tv_link_mapping.setText(originalMsg);
        viewHolder
                .setText(R.id.tv_goodsname,receivingDetail.productname)
                .setText(R.id.tv_count,String.valueOf(receivingDetail.purchaseqty));
        NumberController view = viewHolder.getView(R.id.manager_item_number_controller);
        view.setNumberLimit(0, receivingDetail.purchaseqty);
        // A null received quantity is shown as 0.
        view.setNumber(receivingDetail.receiptsqty == null ? 0 : receivingDetail.receiptsqty);
        view.setNumberChangeListener(new NumberController.onNumberChangeListener() {

            @Override
            public void onChanged(NumberController numberController, int oldNumber, int number, boolean isChangedByMan) {
                // Writes only while the row is still in the list, so a row cleared by a new search
                // is not put back.
                if (ReceiveActivity.getReceivingDetails(activity).contains(receivingDetail)) {
                    receivingDetail.receiptsqty = number;
                    ReceiveActivity.getReceivingDetails(activity).set(index, receivingDetail);
                }

            }

            @Override
            public void onMaxLimit(boolean reachMax) {

            }

            @Override
            public void onMinLimit(boolean reachMin) {

            }

            @Override
            public void onBuyLimit(boolean reachLimit) {

            }

            @Override
            public void onInputIllegal() {

            }
        });
        //对因为扫码收货和启用货损币--这种情况禁止修改收货数量
        if (receivingDetail.needScanCode > 0) {
            view.setEnabled(!ReceiveActivity.isEnableVerify(activity));
        }else {
            view.setEnabled(true);
        }
        // Tapping the control opens the activity's quantity dialog for this row.
        view.setOnClickListener(v->{
            ReceiveActivity.openQuantityDialog(activity,index,receivingDetail);
        });
        RecyclerView rvWlm = viewHolder.getView(R.id.re_wly);
        // Rows without logistics boxes hide the nested list.
        if (receivingDetail.logisticsCodeAOs.size() > 0) {
            rvWlm.setVisibility(View.VISIBLE);
        } else {
            rvWlm.setVisibility(View.GONE);
        }
        rvWlm.setLayoutManager(new LinearLayoutManager(activity));
        rvWlm.setNestedScrollingEnabled(false);
        rvWlm.setHasFixedSize(true);
        rvWlm.setFocusable(false);
        rvWlm.setFocusableInTouchMode(false);//xml属性失效
        // Each bind creates a new WlmAdapter over this row's box list and gives it the row
        // position.
        WlmAdapter wlmAdapter = new WlmAdapter(activity, receivingDetail.logisticsCodeAOs, position);
        rvWlm.setAdapter(wlmAdapter);
        wlmAdapter.setmItemOnClickListener(new WlmAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClickListener(View view) {
                // The type of the clicked view decides the action. An EditText submits its trimmed
                // text with everything up to the first '=' dropped, so "x=123" becomes "123", and
                // empty text only shows a toast. A LinearLayout opens the capture route. An
                // ImageView deletes the selected box's code.
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    String trim = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        ToastUtils.show("请输入物流码");
                    } else {
                        if (trim.contains("=")) {
                            trim = trim.substring(trim.indexOf("=") + 1);
                        }
                        activity.scanLogisticsCode(trim);
                    }
                } else if (view instanceof LinearLayout) {
                    ArouterManager.navigationWithIntForResult(mContext, "/merchant/CaptureActivity","action", 3, 1);
                } else if (view instanceof ImageView) {
                    // Reads the box recorded by the activity's selectedPosition, which must have
                    // been set before this click; a box with no code is skipped.
                    if (ReceiveActivity.getSelectedLogistics(activity).logisticsCode != null) {
                        activity.deleteLogisticsCode(ReceiveActivity.getSelectedLogistics(activity).logisticsCode);
                    }
                }
            }
        });

    }
}
