/*
 * Click listener for the card row of the bank-card payment dialog. It passes the card views it was
 * built with, plus the clicked view, to DialogUnionPay.showSelectBankCard.
 */
package bankcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltebex.merchant.dialog.DialogUnionPay;

/**
 * 银行卡支付框中“选择银行卡”一行的点击：打开选卡框
 */
public class SelectBankCardClickListener implements View.OnClickListener {
    public DialogUnionPay pay;
    public ImageView imgBankIcon;
    public TextView txtBankName;
    public TextView textPhoneNo;
    public RelativeLayout layoutSelectBankCard;

    public SelectBankCardClickListener(DialogUnionPay pay, ImageView imgBankIcon, TextView txtBankName, TextView textPhoneNo, RelativeLayout layoutSelectBankCard) {
        this.pay = pay;
        this.imgBankIcon = imgBankIcon;
        this.txtBankName = txtBankName;
        this.textPhoneNo = textPhoneNo;
        this.layoutSelectBankCard = layoutSelectBankCard;
    }

    @Override
    public void onClick(View v) {
        pay.showSelectBankCard(imgBankIcon, txtBankName, textPhoneNo, layoutSelectBankCard, v);
    }
}
