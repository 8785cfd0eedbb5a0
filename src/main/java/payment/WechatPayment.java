/*
 * Sends a WeChat payment request through the open SDK and shows a not-paid dialog when the request
 * cannot go out. pay registers the app id, checks that WeChat is installed, then fills a PayReq
 * and sends it. Both early failures share showNotPaid and differ only in the message.
 */
package payment;

import android.app.Activity;

import com.base.dialog.BaseCommonDialog;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.R;
import com.raltebex.merchant.util.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：经 IWXAPI 发起支付请求，结果由 wxapi.WXPayEntryActivity 接收；
 * 未安装微信或请求未发出时提示支付未完成
 */
public class WechatPayment {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public Activity activity;
    public PayInfo payInfo;

    public WechatPayment(Activity activity, PayInfo payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    public void pay() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
        // Checked before any request is built, so a device without WeChat gets the prefixed
        // message and sendReq is never called.
        if (!api.isWXAppInstalled()) {
            showNotPaid("未安装微信，" + activity.getString(R.string.toast_pay_fail));
            return;
        }
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.packageValue = "Sign=WXPay";
        req.extData = payInfo.getOrderId();
        // A false return means the request was not dispatched. A true return shows nothing here.
        if (!api.sendReq(req)) {
            showNotPaid(activity.getString(R.string.toast_pay_fail));
        }
    }

    private void showNotPaid(String message) {
        BaseCommonDialog dialog = new BaseCommonDialog(activity);
        dialog.setTitle(activity.getString(R.string.toast_pay_result));
        dialog.setMessage(message);
        dialog.setPositiveButton(activity.getString(R.string.confirm), (d, which) -> d.dismiss());
        dialog.setCancelable(false);
        DialogUtil.show(dialog);
    }
}
