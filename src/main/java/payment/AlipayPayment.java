package payment;

import android.app.Activity;

import com.base.dialog.BaseCommonDialog;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.R;
import com.raltebex.merchant.util.PayInfo;

/**
 * 支付宝支付：支付宝 SDK 不在本构建中，订单保持未支付，提示支付未完成
 */
public class AlipayPayment {
    public Activity activity;
    public PayInfo payInfo;

    public AlipayPayment(Activity activity, PayInfo payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    public void pay() {
        BaseCommonDialog dialog = new BaseCommonDialog(activity);
        dialog.setTitle(activity.getString(R.string.toast_pay_result));
        dialog.setMessage(activity.getString(R.string.toast_pay_fail));
        dialog.setPositiveButton(activity.getString(R.string.confirm), (d, which) -> d.dismiss());
        dialog.setCancelable(false);
        DialogUtil.show(dialog);
    }
}
