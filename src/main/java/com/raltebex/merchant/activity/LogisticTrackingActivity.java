/*
 * Shows an order's logistics trace and, when allowed, lets the user order the same goods again.
 * initData reads the OrderDetail extra, fills the pay mode, order number and one row per trace
 * entry, and stores the goods list in goodList. buyAgain later reads goodList, posts the product
 * ids to URLS.ORDER_BUY_AGAIN and, on success, opens ShoppingCarBackActivity, broadcasts an event
 * and closes. The back control and the buy-again button both go through onClick.
 */
package com.raltebex.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.OrderDetail;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.orderlist.OrderListItem;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class LogisticTrackingActivity extends BaseActivity {

    /**
     * Set in initData from the order detail and read only by buyAgain to build the request. It
     * stays null if the extra was missing.
     */
    public ArrayList<OrderListItem> goodList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistic_tracking);
        this.initViews();
        // Runs after initViews because it changes the visibility of the button whose listener
        // initViews has just set.
        this.initData();
    }

    private void buyAgain() {
        // A network-state result of 0 stops the request before any params are built.
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            ToastUtils.show(R.string.no_net_check);
            return;
        }
        String url = URLS.ORDER_BUY_AGAIN;
        JXHttpParams params = new JXHttpParams();
        StringBuilder goodId = new StringBuilder();

        // An empty or missing goods list ends with a toast and sends no request.
        if (goodList != null && goodList.size() > 0) {
            for (int i = 0; i < goodList.size(); i++) {
                goodId.append(goodList.get(i).getPro_ProductID());
                goodId.append(",");
            }
        } else {
            ToastUtils.show(R.string.toast_noiwf);
            return;
        }


        if (goodId.length() > 0) {
            // Drops the trailing comma left by the loop: product ids 12 and 34 build "12,34," and
            // are sent as "12,34".
            String Id = goodId.substring(0, goodId.length() - 1);
            params.put("goods", new StringBuilder(Id).toString());
        } else {
            ToastUtils.show(R.string.toast_cnftootg);
            return;
        }

        // The response path, the parse-failure path and the error callback each dismiss this
        // dialog, so it never stays on screen after the request finishes.
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(url, params, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonData = new JSONObject(response);
                // Only code 1 counts as success. A missing error_code reads as 0 and falls into
                // the default branch, which shows the server's msg.
                switch (jsonData.optInt("error_code")) {
                    case 1: {
                        Intent intent = new Intent(this, ShoppingCarBackActivity.class);
                        startActivity(intent);
                        // Broadcast after the cart screen is started and before this screen
                        // finishes, for any subscriber matching this "do" value.
                        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_BUY_AGAIN").getJsonObject());
                        finish();
                    }
                    break;
                    // session expired, ask the user to log in again
                    case 99: {
                        Result.showReLoginDialog(this, jsonData.optString("msg"));
                    }
                    break;
                    default:
                        ToastUtils.show(jsonData.optString("msg"));
                }
            } catch (JSONException e) {
                // A response that is not valid JSON is reported to the user the same way as a
                // network failure.
                e.printStackTrace();
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
        }, getSimpleName());
    }

    private void initViews() {
        TextView tv_title = ((TextView) findViewById(com.calnonia.test.R.id.tv_title));
        final TextView tv_back = ((TextView) findViewById(R.id.iv_back));
        tv_title.setText(getResources().getString(R.string.text_order_tracking));
        tv_back.setOnClickListener(this);
        tv_title.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.VISIBLE);
        // The method reference and the activity listener on the back control both end in the same
        // onClick switch.
        findViewById(R.id.btn_bugAgain).setOnClickListener(this::onClick);
    }

    private void initData() {
        final OrderDetail orderDetail = ((OrderDetail) getIntent().getSerializableExtra("OrderDetail"));
        // Without an order there is nothing to show, so the screen closes and none of the views
        // are filled.
        if (orderDetail == null) {
            finish();
        } else {
            goodList = orderDetail.getGoodList();
            // The button can be shown only when the pay-way id is 150, and then only if the order
            // allows buying again; in every other case it stays hidden.
            if (orderDetail.getLgs_payWayId() == 150) {
                findViewById(R.id.btn_bugAgain).setVisibility(orderDetail.isAllowBuyAgain() ? View.VISIBLE : View.GONE);
            } else {
                findViewById(R.id.btn_bugAgain).setVisibility(View.GONE);
            }
            TextView tv_pay_mode_logistic = (TextView) findViewById(R.id.tv_pay_mode_logistic);
            TextView tv_order_number_logistic = (TextView) findViewById(R.id.tv_order_number_logistic);
            LinearLayout ll_trace_logistic = (LinearLayout) findViewById(R.id.ll_trace_logistic);
            // An empty or null value leaves the layout's default text in place.
            if (!TextUtils.isEmpty(orderDetail.getPayWayName())){
                tv_pay_mode_logistic.setText(orderDetail.getPayWayName());
            }
            if (!TextUtils.isEmpty(orderDetail.getOrderSN())) {
                tv_order_number_logistic.setText(orderDetail.getOrderSN());
            }

            if (orderDetail.getTrace_list() != null && orderDetail.getTrace_list().size() > 0) {
                // Clears placeholder rows so that only trace rows are left.
                ll_trace_logistic.removeAllViews();
                // newest trace entries first
                for (int i = orderDetail.getTrace_list().size() - 1; i >= 0; i--) {
                    // Inflated without a parent, so the row's root gets default layout params from
                    // addView.
                    View traceItemView = getLayoutInflater().inflate(R.layout.item_logistic_tracking_v2, null);
                    TextView tv_trace_data_item = (TextView) traceItemView.findViewById(R.id.tv_trace_data_item);
                    RelativeLayout rl_line = (RelativeLayout) traceItemView.findViewById(R.id.rl_line);
                    ImageView iv_trace_item = (ImageView) traceItemView.findViewById(R.id.iv_trace_item);
                    TextView tv_trace_title_item = (TextView) traceItemView.findViewById(R.id.tv_trace_title_item);
                    TextView tv_trace_time_item = (TextView) traceItemView.findViewById(R.id.tv_trace_time_item);
                    Date date ;
                    String origin = orderDetail.getTrace_list().get(i).getTime();
                    try {
                        SimpleDateFormat simpleDateFormatOrg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        // On a ParseException both the date and the time cells keep their layout
                        // text, but the state title below is still set.
                        date = simpleDateFormatOrg.parse(origin);
                        SimpleDateFormat simpleDateFormatData = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        tv_trace_data_item.setText(simpleDateFormatData.format(date));
                        SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                        tv_trace_time_item.setText(simpleDateFormatTime.format(date));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tv_trace_title_item.setText(orderDetail.getTrace_list().get(i).getState());

                    // These casts depend on rl_line sitting in a LinearLayout and the icon in a
                    // RelativeLayout within item_logistic_tracking_v2.
                    LinearLayout.LayoutParams lp_rl_line = (LinearLayout.LayoutParams) rl_line.getLayoutParams();
                    RelativeLayout.LayoutParams lp_iv_trace = (RelativeLayout.LayoutParams) iv_trace_item.getLayoutParams();
                    // The last index is the newest entry and is drawn first with the "now" icon,
                    // red text and a 55px top margin on its line. With three entries, i=2 is the
                    // top row, i=1 is a middle row with a centred icon, and i=0 is the bottom row.
                    // With a single entry this branch wins over the i == 0 case.
                    if (i == orderDetail.getTrace_list().size() - 1) {
                        iv_trace_item.setImageResource(R.drawable.trace_state_now);
                        tv_trace_data_item.setTextColor(getResources().getColor(R.color.color_FC4750));
                        tv_trace_time_item.setTextColor(getResources().getColor(R.color.color_FC4750));
                        tv_trace_title_item.setTextColor(getResources().getColor(R.color.color_FC4750));
                        lp_rl_line.setMargins(10, 55, 10, 0);
                    } else {
                        iv_trace_item.setImageResource(R.drawable.trace_state_past);
                        tv_trace_data_item.setTextColor(getResources().getColor(R.color.color_666666));
                        tv_trace_time_item.setTextColor(getResources().getColor(R.color.color_999999));
                        tv_trace_title_item.setTextColor(getResources().getColor(R.color.color_333333));
                        // The oldest entry is drawn last: its icon is pinned to the bottom and the
                        // line stops 60px above it, so the line does not run past the final row.
                        if (i == 0) {
                            lp_iv_trace.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            iv_trace_item.setLayoutParams(lp_iv_trace);
                            lp_rl_line.setMargins(10, 0, 10, 60);
                        }else{
                            lp_iv_trace.addRule(RelativeLayout.CENTER_IN_PARENT);
                            iv_trace_item.setLayoutParams(lp_iv_trace);
                            lp_rl_line.setMargins(10, 0, 10, 0);
                        }
                    }
                    // The margins were changed on the existing params object, and setting it back
                    // here makes the row apply them.
                    rl_line.setLayoutParams(lp_rl_line);
                    ll_trace_logistic.addView(traceItemView);
                }

            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back control and the buy-again button are handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_bugAgain: {
                buyAgain();
                break;
            }
            default:
                break;
        }
    }
}
