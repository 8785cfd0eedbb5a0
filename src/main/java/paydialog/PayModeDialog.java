/*
 * Turns the mode code picked in the inherited pay-mode dialog into its display label, and hands
 * both to the order-success screen that was passed in at construction.
 */
package paydialog;

import android.content.Context;

import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.OrderSuccessActivity;
import com.raltebex.merchant.dialog.PayModeChooseDialog;

/**
 * 下单成功页选择支付方式，选定后在“立即支付”时提交
 */
public class PayModeDialog extends PayModeChooseDialog {
    public OrderSuccessActivity activity;

    public PayModeDialog(OrderSuccessActivity activity, Context context, int payMode, boolean showCod, boolean showUnderline, boolean showAllowLoan) {
        super(context, payMode, showCod, showUnderline, showAllowLoan);
        this.activity = activity;
    }

    @Override
    public void confirm(int mode) {
        int label;
        // Only the six listed codes have a label. Any other code returns before setPayMode, so the
        // order-success screen keeps the mode it already had.
        switch (mode) {
            case 100:
                label = R.string.text_pay_mode_arrive;
                break;
            case 101:
                label = R.string.text_pay_mode_alipay_recommand;
                break;
            case 131:
                label = R.string.text_pay_mode_underline;
                break;
            case 139:
                label = R.string.text_pay_mode_wechat;
                break;
            case 150:
                label = R.string.text_pay_mode_allowloan;
                break;
            case 147:
                label = R.string.text_pay_mode_bankcard;
                break;
            default:
                return;
        }
        // The label is resolved with the dialog's own context, while the static setPayMode
        // receives the activity kept at construction.
        OrderSuccessActivity.setPayMode(activity, mode, context.getString(label));
    }
}
