/*
 * A count dialog for the discount suit page that keeps the count between 1 and 999. The plus and
 * minus buttons step the count and show a toast at either bound. Confirm checks the typed value,
 * writes it to the page's count view and rewrites the pay, discount and total views from the
 * suit's prices.
 */
package dialogs;

import android.app.Activity;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.DiscountSuitActivity;
import com.raltebex.merchant.bean.SuitSale;
import com.raltebex.merchant.dialog.DialogShoppingCarAddMinus;

import java.util.Locale;

/**
 * 优惠套装页手动输入套数（1~999），确定后刷新套数与金额
 */
public class SuitCountDialog extends DialogShoppingCarAddMinus {
    public DiscountSuitActivity suitActivity;
    public TextView pay;
    public TextView discount;
    public TextView total;

    public SuitCountDialog(DiscountSuitActivity suitActivity, Activity activity, TextView pay, TextView discount, TextView total) {
        super(activity);
        this.suitActivity = suitActivity;
        this.pay = pay;
        this.discount = discount;
        this.total = total;
    }

    @Override
    public void confirm() {
        int count = getCount();
        // A count below 1 or above 999 is refused with a toast, and the dialog stays open.
        if (count < 1) {
            ToastUtils.show(R.string.discount_suit_min_count);
            return;
        }
        if (count > 999) {
            ToastUtils.show(R.string.discount_suit_max_count);
            return;
        }
        SuitSale suitSale = DiscountSuitActivity.getSuitSale(suitActivity);
        DiscountSuitActivity.getCountView(suitActivity).setText(count + "");
        // Each amount multiplies the per-suit strings by the count: price 10.50 and discount 2.00
        // at 3 suits give pay ¥31.50, discount ¥6.00 and total ¥37.50, the total being price plus
        // discount per suit.
        pay.setText(String.format(Locale.CHINA, "¥%.2f", Double.parseDouble(suitSale.getSuit_price()) * count));
        discount.setText(String.format(Locale.CANADA, "¥%.2f", Double.parseDouble(suitSale.getSuit_discount_price()) * count));
        total.setText(String.format(Locale.CANADA, "¥%.2f", (Double.parseDouble(suitSale.getSuit_discount_price()) + Double.parseDouble(suitSale.getSuit_price())) * count));
        dismissDialog();
    }

    @Override
    public void add() {
        // At the bound the count is left as it is and only the toast shows.
        if (getCount() + 1 > 999) {
            ToastUtils.show(R.string.discount_suit_max_count);
        } else {
            setCount(String.valueOf(getCount() + 1));
        }
    }

    @Override
    public void subtraction() {
        if (getCount() - 1 < 1) {
            ToastUtils.show(R.string.discount_suit_min_count);
        } else {
            setCount(String.valueOf(getCount() - 1));
        }
    }

    @Override
    public void cancel() {
        dismissDialog();
    }
}
