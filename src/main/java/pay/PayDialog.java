/*
 * Wraps the pay way selector for order lists: closing it refreshes the owning order fragment
 * through Updata.
 */
package pay;

import android.app.Activity;

import com.dordabex.libraryutil.ui.Updata;
import com.raltebex.merchant.activity.AllOrderActivity;
import com.raltebex.merchant.dialog.DialogPayWaySelector;
import com.raltebex.merchant.fragment.OrderStateFragment;
import com.raltebex.merchant.util.PayInfo;

/**
 * 订单列表的去支付弹窗；支付流程结束后刷新所在的订单列表（全部订单页由支付成功事件处理）
 */
public class PayDialog extends DialogPayWaySelector {
    public Updata owner;

    public PayDialog(OrderStateFragment fragment, Activity activity, PayInfo payInfo) {
        super(activity, payInfo);
        this.owner = fragment;
    }

    public PayDialog(AllOrderActivity allOrderActivity, Activity activity, PayInfo payInfo) {
        // No owner is kept here, so dismiss refreshes nothing for the all-orders page.
        super(activity, payInfo);
    }

    @Override
    public void dismiss() {
        if (owner != null) {
            owner.updata();
        }
    }
}
