/*
 * Handles a card pick in the bank-card selection dialog. It keeps its state on the DialogUnionPay
 * through that class's static accessors. A new pick stores the index, cancels and clears the
 * running SMS countdown, and fills the icon, name and phone views passed in with the chosen card's
 * JSON fields.
 */
package bankcard;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordabex.libraryutil.module_util.ImageUtil;
import com.raltebex.merchant.dialog.DialogSelectBankCard;
import com.raltebex.merchant.dialog.DialogUnionPay;
import com.raltebex.merchant.util.PayInfo;
import com.raltebex.merchant.util.TimeCount;

import java.util.List;

import org.json.JSONObject;

/**
 * 银行卡支付的选卡框：选中另一张卡后记下下标，显示该卡，并作废已发给旧卡的短信倒计时
 */
public class PaySelectBankCardDialog extends DialogSelectBankCard {
    public DialogUnionPay pay;
    public List<JSONObject> cards;
    public ImageView imgBankIcon;
    public TextView txtBankName;
    public TextView textPhoneNo;

    public PaySelectBankCardDialog(DialogUnionPay pay, Activity activity, List<JSONObject> cards, PayInfo payInfo, int selectedPosition,
                                   ImageView imgBankIcon, TextView txtBankName, TextView textPhoneNo) {
        super(activity, cards, payInfo, selectedPosition);
        this.pay = pay;
        this.cards = cards;
        this.imgBankIcon = imgBankIcon;
        this.txtBankName = txtBankName;
        this.textPhoneNo = textPhoneNo;
    }

    @Override
    public void select(int selectedPosition) {
        // Picking the card already selected returns here, so its running countdown is kept.
        if (selectedPosition == DialogUnionPay.getSelectedCardIndex(pay)) {
            return;
        }
        DialogUnionPay.setSelectedCardIndex(pay, selectedPosition);
        TimeCount countDown = DialogUnionPay.getSmsCountDown(pay);
        if (countDown != null) {
            countDown.cancel();
            DialogUnionPay.setSmsCountDown(pay, null);
        }
        JSONObject cardInfo = cards.get(selectedPosition);
        ImageUtil.showImg(DialogUnionPay.getActivity(pay), imgBankIcon, cardInfo.optString("bankIcon"));
        // Missing keys give empty strings through optString; with bank name "B", type "T" and tail
        // "1234" the line reads "BT(1234)".
        txtBankName.setText(String.format("%s%s(%s)", cardInfo.optString("bankName"), cardInfo.optString("bankCardTypeValue"), cardInfo.optString("bankCardTailNo")));
        // The first run of 11 digits is masked in its middle: "12345678901" becomes "123****8901".
        // Shorter numbers are left as they are.
        textPhoneNo.setText(cardInfo.optString("mobile").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
    }
}
