/*
 * Shows one discounted product bundle passed in the launching intent under "SuitSale", lets the
 * user pick how many bundles to buy, and submits a buy-now request. onCreate reads the bundle and,
 * only when it is present, builds the title bar and then runs setData. setData inflates one row
 * per product and wires the count controls. The count is kept only as text in countView, which the
 * plus and minus buttons, the count dialog and buyNow all read, and the pay, discount and total
 * labels are recomputed from it as per-bundle value times count. buyNow posts the count and
 * activity id and routes on the returned error_code.
 */
package com.raltebex.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.SuitProduct;
import com.raltebex.merchant.bean.SuitSale;
import com.raltebex.merchant.dialog.DialogShoppingCarAddMinus;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.SuitCountDialog;

public class DiscountSuitActivity extends BaseActivity {

    public SuitSale suitSale;
    /**
     * Holds the chosen bundle count as text and is the only store of the count, so every reader
     * parses it back with Integer.parseInt; it relies on the view always holding a plain integer.
     */
    public TextView countView;

    public static TextView getCountView(DiscountSuitActivity activity) {
        return activity.countView;
    }

    public static SuitSale getSuitSale(DiscountSuitActivity activity) {
        return activity.suitSale;
    }

    private void initTitleBar() {
        TextView titleTextView = (TextView) findViewById(com.calnonia.test.R.id.tv_title);
        titleTextView.setText(getResources().getString(R.string.discount_suit_title));
        TextView rightTxt = (TextView) findViewById(R.id.tv_bar_right);
        rightTxt.setVisibility(View.VISIBLE);
        // The right-hand bar button only closes the screen.
        rightTxt.setOnClickListener(v -> finish());
    }

    private void setData() {
        TextView suit_price, add, subtraction, pay, discount, total;
        suit_price = findViewById(R.id.tv_suit_price);
        subtraction = findViewById(R.id.bt_subtraction);
        countView = findViewById(R.id.tv_count);
        add = findViewById(R.id.bt_add);
        pay = findViewById(R.id.tv_pay_price);
        total = findViewById(R.id.tv_total_price);
        discount = findViewById(R.id.tv_discount);
        LinearLayout to_pay = findViewById(R.id.ll_checkout);
        LinearLayout ll_product = findViewById(R.id.ll_discount_suit_good);
        //产品
        if (suitSale != null) {
            for (int i = 0; i < suitSale.getSuitProducts().size(); i++) {
                View view = LayoutInflater.from(DiscountSuitActivity.this).inflate(R.layout.item_discount_suit, null);
                // The loop index is stored as the row's tag so the click handler can look up which
                // product was tapped and open its details with its product id.
                view.setTag(i);
                view.setOnClickListener(v -> {
                    Intent intent = new Intent(DiscountSuitActivity.this, GoodsDescribeActivity.class);
                    intent.putExtra("GOOD_ID", suitSale.getSuitProducts().get((int) v.getTag()).getProduct_id());
                    startActivity(intent);
                });
                ImageView im_img = view.findViewById(R.id.iv_good);
                TextView name = view.findViewById(R.id.tv_good_name);
                TextView price = view.findViewById(R.id.tv_good_price);
                TextView suit_count = view.findViewById(R.id.tv_count);
                ImageUtil.showImg(DiscountSuitActivity.this, im_img, suitSale.getSuitProducts().get(i).getImg_path());
                name.setText(suitSale.getSuitProducts().get(i).getProduct_name());
                // Prices arrive as strings and are parsed on each display, e.g. "12.5" is shown as
                // ¥12.50.
                price.setText(String.format(Locale.CHINA, "¥%.2f", Double.parseDouble(suitSale.getSuitProducts().get(i).getSuit_product_price())));
                suit_count.setText(String.format(getResources().getString(R.string.order_good_price), suitSale.getSuitProducts().get(i).getSuit_product_nums() + ""));
                ll_product.addView(view);
            }
        }
        //套装
        if (suitSale != null) {
            suit_price.setText(String.format(Locale.CHINA, "¥%.2f", Double.parseDouble(suitSale.getSuit_price())));
            pay.setText(String.format(Locale.CHINA, "¥%.2f", Double.parseDouble(suitSale.getSuit_price())));
            discount.setText(String.format(Locale.CHINA, "¥%.2f", Double.parseDouble(suitSale.getSuit_discount_price())));
            // The undiscounted total is shown as bundle price plus discount amount, e.g. price
            // 99.5 and discount 20 give pay ¥99.50, discount ¥20.00 and total ¥119.50.
            total.setText(String.format(Locale.CHINA, "¥%.2f", Double.parseDouble(suitSale.getSuit_price()) + Double.parseDouble(suitSale.getSuit_discount_price())));
        }
        add.setOnClickListener(v -> {
            // Reads the current count back from the view; at 999 the next press computes 1000,
            // shows the maximum toast and returns with every label unchanged.
            int i = Integer.parseInt(countView.getText().toString().trim()) + 1;
            if (i > 999) {
                ToastUtils.show(R.string.discount_suit_max_count);
                return;
            }
            countView.setText(i + "");
            // Each label is recomputed from scratch as per-bundle value times the new count, e.g.
            // going from 2 to 3 with price 99.5 and discount 20 shows pay ¥298.50, discount ¥60.00
            // and total ¥358.50.
            pay.setText(String.format(Locale.CHINA, "¥%.2f", Double.parseDouble(suitSale.getSuit_price()) * i));
            discount.setText(String.format(Locale.CANADA, "¥%.2f", Double.parseDouble(suitSale.getSuit_discount_price()) * i));
            total.setText(String.format(Locale.CANADA, "¥%.2f", (Double.parseDouble(suitSale.getSuit_discount_price()) + Double.parseDouble(suitSale.getSuit_price())) * i));
        });
        subtraction.setOnClickListener(v -> {
            // The count never goes below 1: at 1 a press computes 0, shows the minimum toast and
            // returns.
            int j = Integer.parseInt(countView.getText().toString().trim()) - 1;
            if (j < 1) {
                ToastUtils.show(R.string.discount_suit_min_count);
                return;
            }
            countView.setText(j + "");
            pay.setText(String.format(Locale.CHINA, "¥%.2f", Double.parseDouble(suitSale.getSuit_price()) * j));
            discount.setText(String.format(Locale.CANADA, "¥%.2f", Double.parseDouble(suitSale.getSuit_discount_price()) * j));
            total.setText(String.format(Locale.CANADA, "¥%.2f", (Double.parseDouble(suitSale.getSuit_discount_price()) + Double.parseDouble(suitSale.getSuit_price())) * j));
        });
        countView.setOnClickListener(p -> {
            // The dialog receives the three price labels so it can refresh them when it changes
            // the count, and it starts from the current count text.
            DialogShoppingCarAddMinus dialog = new SuitCountDialog(this, this, pay, discount, total);//加减号显示数量
            dialog.setCount(countView.getText().toString().trim());
            dialog.showDialog();
        });
        to_pay.setOnClickListener(k -> {
            buyNow();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_suit);
        // Without a bundle there is nothing to show, so the screen closes before any view is
        // wired; this is why the listeners in setData can use suitSale without checking it.
        suitSale = (SuitSale) getIntent().getSerializableExtra("SuitSale");
        if (suitSale == null) {
            finish();
            return;
        }
        initTitleBar();
        setData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 去结账
     */
    private void buyNow() {
        // A network state of 0 is treated as offline, and the method stops before the loading
        // dialog is shown.
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            ToastUtils.show(getResources().getString(R.string.no_net));
            return;
        }
        JXHttpParams params = new JXHttpParams();
        // The server receives the count as the same string that countView displays.
        params.put("count", countView.getText().toString().trim());
        if (suitSale != null) {
            params.put("suit_act_id", suitSale.getSuit_act_id());
        }
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.ADD_SUIT_PRODUCT_BUY_NOW, params, result -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject object = new JSONObject(result);
                int error_code = object.optInt("error_code");
                // error_code 1 opens order confirmation in buy-now mode, 99 asks the user to log
                // in again with the server's message, and any other code shows that message as a
                // toast.
                switch (error_code) {
                    case 1:
                        DialogUtil.dismiss(getLoadingDialog());
                        Intent intent = new Intent(DiscountSuitActivity.this, OrderConfirmationActivity.class);
                        intent.putExtra("ISBUYNOW", true);
                        startActivity(intent);
                        break;
                    case 99:
                        Result.showReLoginDialog(this, object.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(object.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                // A response that cannot be parsed as JSON is reported with the same toast as a
                // network failure.
                e.printStackTrace();
                ToastUtils.show(R.string.toast_please_check_network);
            }
        }, error -> {
            // Transport errors close the loading dialog and show the network toast.
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }
}
