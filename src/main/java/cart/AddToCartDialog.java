/*
 * Add-to-cart dialog for search results that sends the chosen count and goods JSON back to the
 * activity, either to buy now or to add to the cart.
 */
package cart;

import android.content.Context;

import com.raltebex.merchant.activity.SearchSortActivity;
import com.raltebex.merchant.bean.Good;
import com.raltebex.merchant.dialog.DialogAddToShoppingCarHome;

import org.json.JSONObject;

/**
 * 搜索结果页的加入购物车弹窗：确定为立即购买，取消为加入购物车
 */
public class AddToCartDialog extends DialogAddToShoppingCarHome {
    public SearchSortActivity activity;
    public JSONObject json;

    public AddToCartDialog(SearchSortActivity activity, Context context, Good good, JSONObject json) {
        super(context, good);
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void confirm(int count, boolean toSettlement) {
        // toSettlement picks immediate purchase; otherwise the count is added to the cart.
        if (toSettlement) {
            SearchSortActivity.buyNow(activity, count, json);
        } else {
            activity.add2car(count, json);
        }
    }
}
