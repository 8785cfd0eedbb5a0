/*
 * Lets the user pick a pay mode for an order in a bottom dialog and then starts payment.
 * showDialog builds the views and marks the mode taken from payInfo; row taps only change payWay
 * and the check marks. Confirm hides the dialog and, when payWay differs from payInfo's mode,
 * first posts a pay-way change and on success stores the new mode in payInfo. It then posts the
 * take-inventory request, whose success either opens a result screen or calls PayUtil.pay.
 * Subclasses supply dismiss, which runs after every take-inventory response.
 */
package com.raltebex.merchant.dialog;

import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.dialog.LoadingDialog;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.PayInfo;
import com.raltebex.merchant.util.PayUtil;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class DialogPayWaySelector implements View.OnClickListener {

    /**
     * Called at the end of each take-inventory response, whatever its outcome, so the subclass can
     * close or update its own screen.
     */
    public abstract void dismiss();

    public Dialog dialog;
    public TextView confirmButton;
    public ImageView alipayChecked, wechatChecked;
    public LoadingDialog loadingDialog;

    /**
     * Pay-mode code; 101 is the code the alipay row selects and stays the value when payInfo is
     * null.
     */
    public int payWay = 101;
    public Activity activity;
    public PayInfo payInfo;

    public DialogPayWaySelector(Activity activity, PayInfo payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
        if (payInfo != null) {
            payWay = payInfo.getPay_mode();
        }
    }

    /**
     * Rebuilds the view tree, the loading dialog and the Dialog; every view field is assigned
     * here, so none is usable before the first showDialog.
     */
    private void initView() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_way_selector, null);

        confirmButton = rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        TextView btnCancel = rootView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        rootView.findViewById(R.id.ll_pay_way_alipay).setOnClickListener(this);
        rootView.findViewById(R.id.ll_pay_way_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.ll_pay_way_bankcard).setOnClickListener(this);
        // The underline and arrive rows are hidden on every build of this selector.
        rootView.findViewById(R.id.ll_pay_way_underline).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_pay_way_arrive).setVisibility(View.GONE);

        alipayChecked = rootView.findViewById(R.id.img_choosed_alipay);
        wechatChecked = rootView.findViewById(R.id.img_choosed_wechat);

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(true);

        dialog = new Dialog(activity, R.style.dialogWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The views are rebuilt on each call made while no selector is shown, so the check marks
     * come from payInfo rather than an earlier pick.
     */
    public void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        initView();
        showWindow();
    }

    private void showWindow() {

        // Marks the mode from payInfo before showing, which also resets payWay to that mode.
        updatePayWayView();

        // A call while already shown only refreshes the check marks.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                dialog.onWindowAttributesChanged(params);
                // Taps outside do not close the selector; the cancel and confirm buttons do.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case R.id.ll_pay_way_alipay:
                selectPayWay(101);
                break;
            case R.id.ll_pay_way_wechat:
                selectPayWay(139);
                break;
            case R.id.ll_pay_way_bankcard:
                // Bank card stores the constant from PayModeChooseDialog; selectPayWay shows no
                // check mark for it.
                selectPayWay(PayModeChooseDialog.PAY_MODE_UNION_ONE_KEY);
                break;
            case R.id.btn_confirm:
                if (payInfo == null) {
                    return;
                }
                // The selector is hidden before any request; the field keeps the dialog so
                // showWindow can display it again.
                DialogUtil.dismiss(dialog);

                // An unchanged mode skips the change request: payInfo mode 101 with payWay 101
                // goes straight to takeInventory.
                if (payWay == payInfo.getPay_mode()) {
                    takeInventory(payInfo.getOrderId());
                } else {
                    changePayWay(payInfo.getOrderId(), payWay, false);
                }
                break;

        }
    }

    private void changePayWay(final String orderId, final int checkedPayWay, final boolean isFromPayFailedActivity) {
        // A network state of 0 shows the no_net text and sends no request.
        if (NetworkUtil.getCurrentNetworkInfo(activity) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }

        String url = URLS.CHANGE_ORDER_PAY_WAY;
        HashMap params = new JXHttpParams();
        params.put("orderId", orderId);
        params.put("payment", checkedPayWay);

        DialogUtil.show(loadingDialog);
        // Confirm stays disabled until handleChangeResult re-enables it on a failed change, an
        // exception or the flagged success path.
        setConfirmEnabled(false);

        HttpTool.post(url, params, response -> {
            DialogUtil.dismiss(loadingDialog);
            handleChangeResult(response, isFromPayFailedActivity);
        }, activity.getClass().getSimpleName());
    }

    private void handleChangeResult(String response, boolean isFromPayFailedActivity) {
        try {
            // When Result.filter rejects the response, handling stops here.
            if (!Result.filter(activity, response)) {
                return;
            }
            JSONObject result = new JSONObject(response);

            Result res = new Result();
            res.setError_code(result.optString("error_code"));
            res.setMsg(result.optString("msg"));

            if (res.getError_code().equals("1")) {

                // Stored only after the server answers 1, so a later confirm with the same pick
                // skips the change request.
                payInfo.setPay_mode(payWay);

                // The flagged path shows the selector again instead of going on to take inventory.
                if (isFromPayFailedActivity) {
                    setConfirmEnabled(true);
                    showWindow();
                } else {
                    takeInventory(payInfo.getOrderId());
                }
            } else {
                setConfirmEnabled(true);
                ToastUtils.show(res.getMsg());
            }
        } catch (Exception e) {
            // A parse or other exception re-enables confirm and closes the selector.
            setConfirmEnabled(true);
            e.printStackTrace();

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    private void takeInventory(String orderId) {
        // Same network check as changePayWay: a state of 0 shows no_net and sends nothing.
        if (NetworkUtil.getCurrentNetworkInfo(activity) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }

        String url = URLS.TAKE_INVENTORY;
        HashMap params = new JXHttpParams();
        params.put("orderId", orderId);

        DialogUtil.show(loadingDialog);

        // The response closes both the loading dialog and the selector before it is read.
        HttpTool.post(url, params, response -> {
            DialogUtil.dismiss(loadingDialog);
            DialogUtil.dismiss(dialog);
            handlePayResult(response);
        }, activity.getClass().getSimpleName());
    }

    private void handlePayResult(String response) {
        try {
            JSONObject result = new JSONObject(response);
            Result res = new Result();
            res.setError_code(result.optString("error_code"));
            res.setMsg(result.optString("msg"));

            if (res.getError_code().equals("1")) {
                // Pay mode 131 opens the result activity with request code 3 instead of starting
                // payment.
                if (131 == payInfo.getPay_mode()) {
                    UrlJudge.showPayResultUnderLineActivityWithRequestCode(activity, payInfo, 3);
                } else {
                    PayUtil.pay(activity, payInfo);
                }
            } else {
                ToastUtils.show(res.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after success, an error code and an exception alike, followed by the subclass hook.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dismiss();
    }


    private void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Hides both marks, then shows the one for 101 or 139; any other code, such as the bank card
     * constant, leaves both hidden but is still stored in payWay.
     */
    private void selectPayWay(int payWay) {
        alipayChecked.setVisibility(View.GONE);
        wechatChecked.setVisibility(View.GONE);

        switch (payWay) {
            case 101:
                alipayChecked.setVisibility(View.VISIBLE);
                break;
            case 139:
                wechatChecked.setVisibility(View.VISIBLE);
                break;
        }

        this.payWay = payWay;
    }

    private void updatePayWayView() {
        if (payInfo != null) {
            selectPayWay(payInfo.getPay_mode());
        }
    }

}
