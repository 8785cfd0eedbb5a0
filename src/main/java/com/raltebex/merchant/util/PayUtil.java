/*
 * Routes a PayInfo to a payment channel chosen by its pay_mode and starts that channel on the
 * given activity; the constants are the mode codes it compares.
 */
package com.raltebex.merchant.util;

import android.app.Activity;

import com.raltebex.merchant.dialog.DialogUnionPay;
import com.raltebex.merchant.dialog.PayModeChooseDialog;

import payment.AlipayPayment;
import payment.WechatPayment;

public class PayUtil {
    /**
     * Not final, so any code can reassign it; it starts as the Alipay code 101.
     */
    public static int PAY_MODE_DEFAULT = PayUtil.PAY_MODE_ALIPAY;
    public static final int PAY_MODE_COD = 100;
    public static final int PAY_MODE_ALIPAY = 101;
    public static final int PAY_MODE_WECHAT = 139;
    public static final int PAY_MODE_UNDERLINE = 131;
    public static final int PAY_MODE_PRE = 178;
    public static final int PAY_MODE_ALLOWLOAN = 150;

    public static void pay(Activity activity, PayInfo payInfo){
        // A null activity or payInfo ends the call silently with no payment started.
        if(payInfo == null || activity == null){
            return;
        }
        switch (payInfo.getPay_mode()){
            case PayUtil.PAY_MODE_ALIPAY:
                new AlipayPayment(activity, payInfo).pay();
                break;
            case PAY_MODE_WECHAT:
                new WechatPayment(activity, payInfo).pay();
                break;
            // Cash code 131 goes straight to the pay result screen without any payment object.
            case PAY_MODE_UNDERLINE:
                UrlJudge.startPayResultActivity(activity, payInfo);
                break;
            case PayModeChooseDialog.PAY_MODE_UNION_ONE_KEY:
                new DialogUnionPay(activity, payInfo).pay();
                break;
            // COD 100, prepaid 178, allow-loan 150 and any unknown code land here and start
            // nothing.
            default:

                break;
        }
    }

}
