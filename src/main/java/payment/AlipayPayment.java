/*
 * Pays an order through the Alipay SDK's PayTask on a worker thread, then shows the outcome in a
 * non-cancelable dialog on the UI thread. pay builds the order string from PayInfo and waits for
 * payV2 to return. It then posts showResult with a paid flag. Only when a paid result is confirmed
 * does showResult post the success and refresh events and open the all-orders screen.
 */
package payment;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.R;
import com.raltebex.merchant.util.PayInfo;
import com.raltebex.merchant.util.UrlJudge;

import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 支付宝支付：在子线程里经支付宝收银台（PayTask）付款，结果 9000 为已支付，其余为未完成；
 * 已支付时与微信支付结果页相同：通知支付成功、刷新我的，打开订单列表
 */
public class AlipayPayment {
    public Activity activity;
    public PayInfo payInfo;

    public AlipayPayment(Activity activity, PayInfo payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    public void pay() {
        String orderInfo = "out_trade_no=" + payInfo.getOrderSN() + "&total_amount=" + payInfo.getMoney() + "&subject=" + payInfo.getSubject();
        // payV2 blocks until the cashier returns, so it runs off the main thread. The dialog must
        // then be built back on the UI thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            // Only a resultStatus exactly equal to "9000" counts as paid. A missing key yields
            // null, the equals check fails, and the not-paid message is shown.
            activity.runOnUiThread(() -> showResult("9000".equals(result.get("resultStatus"))));
        }).start();
    }

    private void showResult(boolean paid) {
        BaseCommonDialog dialog = new BaseCommonDialog(activity);
        dialog.setTitle(activity.getString(R.string.toast_pay_result));
        dialog.setMessage(activity.getString(paid ? R.string.toast_pay_success : R.string.toast_pay_fail));
        dialog.setPositiveButton(activity.getString(R.string.confirm), (d, which) -> {
            d.dismiss();
            // After a failed payment, confirming only dismisses the dialog.
            if (paid) {
                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_PAY_SUCCESS").getJsonObject());
                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_MY").getJsonObject());
                UrlJudge.showAllOrderActivity(activity);
            }
        });
        dialog.setCancelable(false);
        DialogUtil.show(dialog);
    }
}
