/*
 * Shows a bottom-anchored dialog that lists after-sale reasons in a list capped at a third of the
 * screen height. The constructor stores the reasons and select mode first, then builds the views,
 * because the adapter is created from both. The adapter receives this dialog as its click
 * listener. A tap on a row's choose button therefore lands in onClick, which reads the row
 * position from the view's tag and passes it to the registered ChooseCallBack.
 */
package com.raltebex.merchant.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.base.view.MyMaxhightRecycleView;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.AfterSaleResonAdapter;
import com.raltebex.merchant.bean.AfterSaleReason;
import com.dordabex.libraryutil.dialog.BaseEnsureDialog;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.List;

public class AfterSalesResonDialog extends BaseEnsureDialog implements View.OnClickListener {
    public TextView closeButton;
    public MyMaxhightRecycleView reasonList;
    public AfterSaleResonAdapter adapter;
    public List<AfterSaleReason> reasons;
    public int selectMode;

    public AfterSalesResonDialog(Context context, List<AfterSaleReason> reasonList, int selectMode) {
        super(context);
        this.reasons = reasonList;
        this.selectMode = selectMode;
        // Must run after both fields are assigned, since the adapter is built from selectMode and
        // filled from reasons.
        initViews();
    }

    private void initViews() {
        closeButton = mDialog.findViewById(R.id.tv_dialog_reason_close);
        reasonList = mDialog.findViewById(R.id.re_after_sale_reason);
        // Integer division of the screen height, for example 1920 / 3 = 640 pixels; longer lists
        // scroll inside that height.
        reasonList.setMaxHeight(ScreenUtil.getSceneHeight() / 3);
        reasonList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AfterSaleResonAdapter(mContext, this, selectMode);
        adapter.setMData(reasons);
        reasonList.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_after_sale_reason;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_choose) {
            // The adapter must have set an Integer tag on the button; the cast unboxes it into the
            // row position.
            int p = (int) v.getTag();
            // setChooseCallBack has to be called before the first tap, because this field is read
            // without a null check.
            chooseCallBack.onChoose(p);
        }
    }

    public void setCancleListener(View.OnClickListener listener) {
        // closeButton is found in the constructor, so this can be called at any time after
        // construction.
        this.closeButton.setOnClickListener(listener);
    }

    public interface ChooseCallBack {
        void onChoose(int position);
    }

    public ChooseCallBack chooseCallBack;

    public void setChooseCallBack(ChooseCallBack chooseCallBack) {
        this.chooseCallBack = chooseCallBack;
    }
}
