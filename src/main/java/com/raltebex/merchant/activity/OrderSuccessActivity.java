/*
 * Shows the screen after an order is placed. It reads an OrderSuccess from the launching intent,
 * sorts its pay entries, fills the numbered prompt lines and the payment summary by the order's
 * pay mode, and lists each pay entry through PayInfoAdapter. For offline mode 131 it first fetches
 * the receiving bank details into offlinePayInfo and only then builds the list. Tapping pay runs
 * two posts in sequence, changePayWay then takeInventory, and after both report error_code 1 it
 * hands the first pay entry to PayUtil or to the offline result screen. A presale countdown and an
 * EventBus subscription start in onCreate and are released in onDestroy, and any of five action
 * broadcasts closes the screen.
 */
package com.raltebex.merchant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.OrderSuccess;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.UnderLine;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.PayInfo;
import com.raltebex.merchant.util.PayUtil;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;
import com.raltebex.merchant.view.fitchart.widgets.BaseAdapter;
import com.dordabex.libraryutil.module_util.DateUtils;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import paydialog.PayModeDialog;

/**
 * Holds the order for the screen's lifetime. Only initData checks order for null; payNow,
 * setPayMode and the adapter read it directly, so they expect the intent to carry ORDERSUCCESS.
 */
public class OrderSuccessActivity extends BaseActivity {

    /**
     * Mode sent as the payment parameter by payNow. initData replaces it with the order's own
     * mode, and setPayMode replaces it again when the user picks another mode in the dialog.
     */
    private int payMode = PayUtil.PAY_MODE_DEFAULT;
    private LinearLayout orderListView;
    private PayInfoAdapter adapter;
    private TextView payButton;
    private OrderSuccess order;
    private TextView payModeText;
    /**
     * Receiving bank details for offline payment, filled by loadOfflinePayInfo and read by
     * bindData. It starts as a fresh UnderLine, so bindData never reads a null object.
     */
    private UnderLine offlinePayInfo = new UnderLine();
    private TextView promptText, closeButton;
    private LinearLayout countdownLayout;
    private TextView countdownText;
    /**
     * Non-null only while a presale countdown runs; both onFinish and onDestroy reset it to null.
     */
    private CountDownTimer countdownTimer;
    private Context context;
    private Activity activity;

    /**
     * Five consecutive codes, 0 to 4, onto which onEventBus maps broadcast action strings; each of
     * them leads to finish().
     */
    private static final int ACTION_PAY_SUCCESS = 0; //支付成功
    private static final int ACTION_CANCEL_ORDER = ACTION_PAY_SUCCESS + 1;
    private static final int ACTION_GOHOME = ACTION_PAY_SUCCESS + 2;
    private static final int ACTION_REFRESH_MY = ACTION_PAY_SUCCESS + 3;
    private static final int ACTION_REMAIN_MAIN = ACTION_PAY_SUCCESS + 4;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        context = this;
        activity = this;
        // Registered here and unregistered in onDestroy, so onEventBus receives action broadcasts
        // only while this screen exists.
        EventBus.getDefault().register(this);

        // Views must be looked up before initData runs, since initData writes into payModeText,
        // promptText, orderListView and the countdown views that initViews assigns.
        initViews();
        initData();
    }

    private void initData() {
        // Without an ORDERSUCCESS extra, all of the setup below is skipped and the screen keeps
        // its layout defaults.
        order = (OrderSuccess) getIntent().getSerializableExtra("ORDERSUCCESS");
        if (order != null) {
            // Sorts the returned pay list by is_self in ascending order, so values 1,0 become 0,1.
            // This happens before the list is bound and before payNow and takeInventory read entry
            // 0, so entry 0 is the one with the lowest is_self.
            Collections.sort(order.getPayInfoList(), (o1, o2) -> o1.getIs_self() - o2.getIs_self());
            // The order's own mode seeds payMode, so the dialog's preselection and payNow both
            // start from the mode the order was placed with.
            payMode = order.getPay_mode();
            payModeText.setText(getPayModeLabel());
            //支付宝支付时标注推荐
            if (order.getPay_mode() == 101) {
                // Replaces the plain label set just above with one whose "(推荐)" part is coloured;
                // the resource string has to contain that marker for highlightText to find it.
                payModeText.setText(highlightText(getString(R.string.text_pay_mode_alipay_recommand), "(推荐)"));
            }

            TextView prompt2TextView = (TextView) findViewById(R.id.text_prompt2_settleaccounts);
            TextView prompt3TextView = (TextView) findViewById(R.id.text_prompt3_settleaccounts);
            TextView prompt4TextView = (TextView) findViewById(R.id.text_prompt4_settleaccounts);
            TextView prompt5TextView = (TextView) findViewById(R.id.text_prompt5_settleaccounts);
            // Prompt lines are chosen by a nested decision: all-shop orders first, then presale
            // orders, then the pay mode. Each branch writes numbered text into the prompt views it
            // uses.
            if (order.isAllShop()) {
                // For an all-shop order, mode 100 shows a single numbered line: the fraud warning
                // in prompt3, labelled 1、.
                if (order.getPay_mode() == 100) {
                    promptText.setText(getString(R.string.text_prompt_arrive_pay));
                    prompt3TextView.setText(highlightText("1、" + getString(R.string.text_prompt4), "谨防钓鱼链接或诈骗电话！"));
                    prompt2TextView.setVisibility(View.GONE);
                    prompt4TextView.setVisibility(View.GONE);
                    prompt5TextView.setVisibility(View.GONE);
                }else {
                    // Other modes for an all-shop order show the 24-hour line as 1、 and the
                    // warning as 2、.
                    promptText.setText(highlightText(getString(R.string.text_prompt1_new),"立即付款"));

                    prompt2TextView.setText(highlightText("1、"+getString(R.string.text_prompt2), "24小时"));
                    prompt4TextView.setText(highlightText("2、"+getString(R.string.text_prompt4), "谨防钓鱼链接或诈骗电话！"));
                    prompt3TextView.setVisibility(View.GONE);
                    prompt5TextView.setVisibility(View.GONE);

                }
            } else {
                // Presale orders get three numbered lines whatever the pay mode: the highlighted
                // 15-minute line, a plain presale note and the warning.
                if (order.isPresellOrder()){
                    promptText.setText(highlightText(getString(R.string.text_prompt1_new),"立即付款"));
                    prompt2TextView.setText(highlightText("1、"+getString(R.string.text_prompt2_preSellOrder), "15分钟"));
                    prompt3TextView.setText("2、"+ getString(R.string.text_prompt3_preSellOrder));
                    prompt4TextView.setText(highlightText("3、"+getString(R.string.text_prompt4),"谨防钓鱼链接或诈骗电话！"));
                    prompt5TextView.setVisibility(View.GONE);
                }else {
                    if (order.getPay_mode() == 100) {
                        promptText.setText(getString(R.string.text_prompt_arrive_pay));
                        // mStr holds the number for the warning line. It moves from 1、 to 2、 only
                        // when a points line takes the first slot: returnPoints 0 gives the
                        // warning as 1、, while returnPoints 20 gives the points line as 1、 and the
                        // warning as 2、.
                        String mStr = "1、";
                        if (order.getReturnPoints() == 0) {
                            prompt2TextView.setVisibility(View.GONE);
                        }else {
                            prompt2TextView.setVisibility(View.VISIBLE);
                            String prefix = mStr + getString(R.string.text_obtain_integral);
                            // Searching from prefix.length() keeps the match inside the points
                            // value. For example, with returnPoints 1 a search from 0 would colour
                            // the "1" of the leading "1、" instead.
                            prompt2TextView.setText(highlightText(prefix+order.getReturnPoints()+getString(R.string.text_grant_integral), String.valueOf(order.getReturnPoints()), prefix.length()));
                            mStr ="2、";
                        }
                        prompt3TextView.setText(highlightText(mStr + getString(R.string.text_prompt4), "谨防钓鱼链接或诈骗电话！"));
                        prompt4TextView.setVisibility(View.GONE);
                        prompt5TextView.setVisibility(View.GONE);
                    } else {
                        promptText.setText(highlightText(getString(R.string.text_prompt1_new),"立即付款"));
                        //如果是线下支付
                        if (131 == order.getPay_mode()) {
                            prompt2TextView.setText(highlightText("1、"+getString(R.string.text_prompt2), "24小时"));
                            String mStr = "2、";
                            if (order.getReturnPoints() == 0) {
                                prompt3TextView.setVisibility(View.GONE);
                            }else {
                                prompt3TextView.setVisibility(View.VISIBLE);
                                String prefix = "2、"+getString(R.string.text_obtain_integral);
                                prompt3TextView.setText(highlightText(prefix + String.valueOf(order.getReturnPoints()) + getString(R.string.text_grant_integral), String.valueOf(order.getReturnPoints()), prefix.length()));
                                mStr = "3、";
                            }
                            prompt4TextView.setText(highlightText(mStr + getString(R.string.text_prompt4), "谨防钓鱼链接或诈骗电话！"));
                            prompt5TextView.setVisibility(View.GONE);
                        } else if (150 == order.getPay_mode()) {
                            // Mode 150 overrides the header set just above with a highlighted
                            // "支付成功" line, then shows a fixed loan-review notice and the warning.
                            promptText.setText(highlightText(getString(R.string.text_prompt_allowalon), "支付成功"));
                            prompt2TextView.setText(highlightText("1、您的订单需要通过贷款审核后，才可以正常流转，请您耐心等待！", "贷款审核"));
                            prompt3TextView.setText(highlightText("2、"+getString(R.string.text_prompt4), "谨防钓鱼链接或诈骗电话！"));
                        } else {
                            // The remaining modes use up to four lines: 24 hours, the 15-minute
                            // line (shop wording when hasShop is true), the optional points line,
                            // and the warning as 3、 or 4、.
                            prompt2TextView.setText(highlightText("1、"+getString(R.string.text_prompt2), "24小时"));
                            prompt3TextView.setText(highlightText(order.isHasShop() ? "2、" + getString(R.string.text_prompt3_shop) : "2、"
                                    + getString(R.string.text_prompt3), "15分钟"));
                            String mStr = "3、";
                            if (order.getReturnPoints() == 0) {
                                prompt4TextView.setVisibility(View.GONE);
                            }else {
                                prompt4TextView.setVisibility(View.VISIBLE);
                                String prefix = "3、"+getString(R.string.text_obtain_integral);
                                prompt4TextView.setText(highlightText(prefix + String.valueOf(order.getReturnPoints()) + getString(R.string.text_grant_integral), String.valueOf(order.getReturnPoints()), prefix.length()));
                                mStr = "4、";
                            }
                            prompt5TextView.setText(highlightText(mStr + getString(R.string.text_prompt4), "谨防钓鱼链接或诈骗电话！"));
                        }
                    }
                }
            }
            //显示订单页第一单减免够币tips
            String firstOrderCouponTips=order.getFirstOrderCouponTips();
            TextView tv_first_order_coupon_tips=(TextView)findViewById(R.id.tv_first_order_coupon_tips);
            // The tip row is shown only for a non-empty tip; otherwise it is hidden so no blank
            // row remains.
            if(!EmptyUtil.isEmpty(firstOrderCouponTips)){
                tv_first_order_coupon_tips.setVisibility(View.VISIBLE);
                tv_first_order_coupon_tips.setText(String.valueOf(firstOrderCouponTips));
            }else {
                tv_first_order_coupon_tips.setVisibility(View.GONE);
            }
            // Offline mode builds the list only after the bank details request returns, so the
            // first bind already sees them; every other mode builds the list immediately.
            if (131 == order.getPay_mode()) {
                loadOfflinePayInfo();
            }else {
                adapter = new PayInfoAdapter(orderListView);
                adapter.addData(0);
            }

            // 线下支付和货到付款隐藏底部.
            if (131 == order.getPay_mode() || 100 == order.getPay_mode()){
                findViewById(R.id.ll_bottom_ordersuccess).setVisibility(View.GONE);
                findViewById(R.id.ll_pay_mode_ordersuccess).setVisibility(View.GONE);
            } else {
                // Mode 150 also hides the bottom pay bar and the arrow iv_to, but leaves the pay
                // mode row itself visible.
                if (150 == order.getPay_mode()) {
                    findViewById(R.id.ll_bottom_ordersuccess).setVisibility(View.GONE);
                    findViewById(R.id.iv_to).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_bottom_ordersuccess).setVisibility(View.VISIBLE);
                    TextView paymentTextView = (TextView) findViewById(R.id.tv_payment_ordersuccess);
                    // The amount shown matches what payNow submits: the order-level pay_price when
                    // an order_id exists, otherwise the money of the first sorted pay entry.
                    if (!TextUtils.isEmpty(order.getOrder_id())) {
                        paymentTextView.setText(getString(R.string.rmb) + order.getPay_price());
                    } else {
                        paymentTextView.setText(getString(R.string.rmb) + order.getPayInfoList().get(0).getMoney());
                    }
                }
            }

            // The timer runs only for presale orders with a non-zero countdown. That value is read
            // as milliseconds, because it is passed straight to CountDownTimer.
            if (order.isPresellOrder() && order.getPresellCountdown() != 0){
                countdownLayout.setVisibility(View.VISIBLE);
                // 开启计时器
                countdownTimer = new CountDownTimer(order.getPresellCountdown(),500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // With a 500 ms interval, the remaining time formatted by
                        // DateUtils.longToString is refreshed twice a second.
                        countdownText.setText("付款倒计时："+ DateUtils.longToString(millisUntilFinished));
                    }
                    @Override
                    public void onFinish() {
                        // Clearing the field lets onDestroy skip cancelling a timer that has
                        // already finished.
                        countdownTimer = null;
                    }
                }.start();
            }else{
                countdownLayout.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled, and it hides the countdown bar. Clicks on the
        // countdown bar itself, which shares this listener, match no case.
        switch (v.getId()) {
            case R.id.bt_close:
                countdownLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Any pay mode not listed falls back to the recommended Alipay label.
     */
    // 供支付方式弹窗（paydialog.PayModeDialog）调用：记下所选方式，“立即支付”时提交，并按它付款
    public static void setPayMode(OrderSuccessActivity activity, int mode, String label) {
        activity.payMode = mode;
        activity.payModeText.setText(label);
        // Each PayInfo gets the new mode as well, because PayUtil.pay and the offline screen
        // receive a PayInfo, not the payMode field.
        for (PayInfo payInfo : activity.order.getPayInfoList()) {
            payInfo.setPay_mode(mode);
        }
    }

    /**
     * Reads the order's own mode, not payMode, so list rows keep the mode the order was placed
     * with even after a choice in the dialog.
     */
    private String getPayModeLabel() {
        String payModeLabel =getString(R.string.text_pay_mode_alipay_recommand);
        switch (order.getPay_mode()) {
            case 139:
                payModeLabel = getString(R.string.text_pay_mode_wechat);
                break;
            case 100:
                payModeLabel = getString(R.string.text_pay_mode_arrive);
                break;
            case 131:
                payModeLabel = getString(R.string.text_pay_mode_underline);
                break;
            case 150:
                payModeLabel = getString(R.string.text_pay_mode_allowloan);
                break;
            case 147:
                payModeLabel = getString(R.string.text_pay_mode_bankcard);
                break;
            case 101:
                payModeLabel = getString(R.string.text_pay_mode_alipay_recommand);
                break;
        }
        return payModeLabel;
    }

    private void initViews() {
        TextView title = (TextView) findViewById(com.calnonia.test.R.id.tv_title);
        title.setText(getString(R.string.text_settle_accounts));

        closeButton = (TextView)findViewById(R.id.bt_close);
        closeButton.setOnClickListener(this);

        countdownLayout = (LinearLayout)findViewById(R.id.ll_secondkill_time);
        countdownLayout.setOnClickListener(this);

        countdownText = (TextView)findViewById(R.id.time_f);

        TextView homeText = (TextView) findViewById(R.id.tv_right);
        homeText.setVisibility(View.VISIBLE);
        // The right-hand title text closes this screen.
        homeText.setOnClickListener(view -> finish());
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        scrollView.fullScroll(View.FOCUS_UP);
        promptText = (TextView) findViewById(R.id.text_prompt1_payment);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) promptText.getLayoutParams();
        // Centres the header prompt inside its parent; the cast requires that parent to be a
        // LinearLayout.
        layoutParams.gravity = Gravity.CENTER;
        promptText.setLayoutParams(layoutParams);

        orderListView = (LinearLayout) findViewById(R.id.lv_order_success);
        payButton = (TextView) findViewById(R.id.btn_to_pay);
        payButton.setOnClickListener(view -> payNow());

        payModeText = (TextView) findViewById(R.id.tv_pay_mode_ordersuccess);

        // The dialog receives the current payMode as its starting value and reports the user's
        // choice back through setPayMode.
        findViewById(R.id.ll_pay_mode_ordersuccess).setOnClickListener(view -> new PayModeDialog(this, context, payMode, false, false, false)
                .showDialog());
    }

    /**
     * Without an order_id, the order id comes from the first sorted pay entry. Either way the
     * request sends payMode, which may differ from the order's original mode after a choice in the
     * dialog.
     */
    private void payNow() {
        if (TextUtils.isEmpty(order.getOrder_id())) {
            changePayWay(order.getPayInfoList().get(0).getOrderId(), payMode);
        } else {
            changePayWay(order.getOrder_id(), payMode);
        }
    }

    /**
     * The match must occur in content. start is its first index at or after from (0 when not
     * given) and end is start plus the match length, so "ab(推荐)" with "(推荐)" colours indices 2
     * to 6. If the match is missing, start is -1 and setSpan throws. SPAN_EXCLUSIVE_INCLUSIVE
     * also colours any text later appended right after the match.
     */
    private SpannableStringBuilder highlightText(String content, String match) {
        return highlightText(content, match, 0);
    }

    private SpannableStringBuilder highlightText(String content, String match, int from) {
        int start = content.indexOf(match, from);
        int end = start + match.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Second step of paying, called only from changePayWay after the pay-way change succeeds. The
     * pay button is already disabled by then, so each branch that does not go on to payment
     * re-enables it.
     */
    private void takeInventory(String orderId) {
        // A result of 0 from getCurrentNetworkInfo is treated as no connection, here and in the
        // other requests.
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            HashMap params = new JXHttpParams();
            params.put("orderId", orderId);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.TAKE_INVENTORY, params, response -> {
                try {
                    // The loading dialog is dismissed before parsing, so it closes even when the
                    // response is not valid JSON.
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jb = new JSONObject(response);
                    switch (jb.optInt("error_code")) {
                        case 99:
                            Result.showReLoginDialog(activity, jb.optString("msg"));
                            break;
                        case 1:
                            // With an order-level id, the first entry is given the order's sn and
                            // pay_price, so the payment uses the same order-level amount shown in
                            // the bottom bar.
                            if (!TextUtils.isEmpty(order.getOrder_id())) {
                                order.getPayInfoList().get(0).setOrderSN(order.getOrder_sn());
                                order.getPayInfoList().get(0).setMoney(order.getPay_price());
                            }
                            if (131 == order.getPay_mode()) {
                                // Offline mode opens the offline result screen with request code 3
                                // instead of starting a payment.
                                UrlJudge.showPayResultUnderLineActivityWithRequestCode(activity, order.getPayInfoList().get(0), 3);
                            } else {
                                PayUtil.pay(activity, order.getPayInfoList().get(0));
                                // The button is re-enabled after a fixed 2000 ms delay, not on any
                                // result from PayUtil.pay.
                                payButton.postDelayed(() -> {
                                    if (payButton != null) {
                                        payButton.setEnabled(true);
                                    }
                                }, 2000);
                            }
                            break;
                        default:
                            // Any other error_code shows the server message and re-enables the
                            // button, so the user can try again.
                            ToastUtils.show(jb.optString("msg"));
                            if (payButton != null) {
                                payButton.setEnabled(true);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                if (payButton != null) {
                    payButton.setEnabled(true);
                }
                ToastUtils.show(R.string.no_net_check);
            }, getSimpleName());
        } else {
            // changePayWay already disabled the button, so it is re-enabled here even though no
            // request was sent.
            if (payButton != null) {
                payButton.setEnabled(true);
            }
            ToastUtils.show(R.string.no_net);
        }

    }

    /**
     * First step of paying: posts the chosen payment mode for the order. Only on error_code 1 does
     * it move on to takeInventory with the same order id.
     */
    private void changePayWay(String orderId, int payMode) {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            HashMap params = new JXHttpParams();
            params.put("orderId", orderId);
            params.put("payment", payMode);
            DialogUtil.show(getLoadingDialog());
            // Disabling the button before the post stops a second tap from sending a duplicate
            // request while this call and takeInventory are in flight.
            if (payButton != null) {
                payButton.setEnabled(false);
            }
            HttpTool.post(URLS.CHANGE_ORDER_PAY_WAY, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jb = new JSONObject(response);
                    switch (jb.optInt("error_code")) {
                        case 99:
                            Result.showReLoginDialog(activity, jb.optString("msg"));
                            break;
                        case 1:
                            takeInventory(orderId);
                            break;
                        default:
                            ToastUtils.show(jb.optString("msg"));
                            if (payButton != null) {
                                payButton.setEnabled(true);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                if (payButton != null) {
                    payButton.setEnabled(true);
                }
                ToastUtils.show(R.string.no_net_check);
            },getSimpleName());
        } else {
            // The button has not been disabled yet on this path, so nothing needs re-enabling.
            ToastUtils.show(R.string.no_net);
        }

    }

    /**
     * Fetches the offline receiving bank details with no parameters and then builds the list, so
     * bindData reads those details on the first bind.
     */
    private void loadOfflinePayInfo() {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.GET_OFFLINEPAY_INFO,null,response->{
                try {
                    DialogUtil.dismiss(getLoadingDialog());

                    JSONObject jb = new JSONObject(response);
                    String statusCode = jb.optString("error_code");
                    if ("1".equals(statusCode)) {
                        JSONObject root = jb.optJSONObject("data");
                        JSONObject offlineInfo = root.optJSONObject("offlinepay_info");
                        offlinePayInfo.setCompany(offlineInfo.optString("company"));
                        offlinePayInfo.setAccount(offlineInfo.optString("account"));
                        offlinePayInfo.setBank(offlineInfo.optString("bank"));
                        // If the response has no remark, the text_remark_bank_tip string is used
                        // instead.
                        offlinePayInfo.setRemark(offlineInfo.optString("remark", getString(R.string.text_remark_bank_tip)));
                        offlinePayInfo.setLarge_number(offlineInfo.optString("large_number"));
                    }

                    // The list is built whether or not error_code is "1", so a failed lookup still
                    // shows the pay entries, with offlinePayInfo left unfilled.
                    adapter = new PayInfoAdapter(orderListView);
                    adapter.addData(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            },error -> {

                // On a transport error no adapter is created, so the pay entries are never bound.
                ToastUtils.show(R.string.no_net_check);
                DialogUtil.dismiss(getLoadingDialog());
            },getSimpleName());
        }else {
            ToastUtils.show(R.string.no_net);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing into views of a destroyed screen.
        if (countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }
    @Subscriber
    public void onEventBus(JSONObject object){
        // optString returns an empty string when "do" is missing; that falls to the default case
        // and is ignored.
        String action = object.optString("do");
        int onAction;
        switch (action){
            case "com.raltebex.merchant.ACTION_PAY_SUCCESS"://支付成功
                onAction = ACTION_PAY_SUCCESS;
                break;
            case "com.raltebex.merchant.ACTION_CANCEL_ORDER"://取消订单
                onAction = ACTION_CANCEL_ORDER;
                break;
            case "com.raltebex.merchant.ACTION_GOHOME"://返回首页
                onAction = ACTION_GOHOME;
                break;
            case "com.raltebex.merchant.ACTION_REFRESH_MY":

                onAction = ACTION_REFRESH_MY;
                break;
            case "com.raltebex.merchant.ACTION_REMAIN_MAIN":

                onAction = ACTION_REMAIN_MAIN;
                break;
            default:
                onAction = -1;
                break;
        }
        // Actions are first mapped to codes and then acted on: all five codes call finish(), and
        // -1 matches no case.
        switch (onAction){
            case ACTION_PAY_SUCCESS:
            case ACTION_CANCEL_ORDER:
            case ACTION_GOHOME:
            case ACTION_REFRESH_MY:
            case ACTION_REMAIN_MAIN:
                finish();
                break;
        }
    }

    /**
     * Binds one row for each entry in the order's pay list. It reads order, offlinePayInfo and
     * getPayModeLabel from the enclosing activity, so it must be created after initData has set
     * order.
     */
    public class PayInfoAdapter extends BaseAdapter {
        public PayInfoAdapter(ViewGroup viewGroup) {
            super(viewGroup);
        }

        @Override
        public void bindData(ViewHolder holder, int position) {
            PayInfo payInfo = order.getPayInfoList().get(position);
            // Entries with is_self 1 show the name from jxt_self_name and no shop icon; only these
            // rows can show the offline bank account block.
            if (payInfo.getIs_self() == 1) {
                holder.find(R.id.iv_self_shop).setVisibility(View.GONE);
                TextView selfShopName = (TextView) holder.find(R.id.tv_self_shop_name);
                selfShopName.setText(getString(R.string.jxt_self_name));
                TextView payModeTv = (TextView) holder.find(R.id.tv_pay_mode);
                payModeTv.setText(getPayModeLabel());
                if (131 == order.getPay_mode()) {
                    TextView companyText = (TextView) holder.find(R.id.tv_company);
                    companyText.setText(offlinePayInfo.getCompany());

                    TextView bankText = (TextView) holder.find(R.id.tv_bank_name);
                    bankText.setText(offlinePayInfo.getBank());

                    TextView cardText = (TextView) holder.find(R.id.tv_card_number);
                    cardText.setText(offlinePayInfo.getAccount());

                    TextView bigAccountText = (TextView) holder.find(R.id.tv_big_number);
                    bigAccountText.setText(offlinePayInfo.getLarge_number());

                    String remarkText = offlinePayInfo.getRemark();
                    if (!TextUtils.isEmpty(remarkText)) {
                        // Moves the marker onto its own line and then colours it. The remark must
                        // contain "（非常重要！）", because otherwise start is -1 and setSpan rejects it.
                        remarkText = remarkText.replace("（非常重要！）", "\n" + "（非常重要！）");
                        int start = remarkText.indexOf("（非常重要！）");
                        int end = start + "（非常重要！）".length();
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(remarkText);
                        spannableStringBuilder.setSpan(
                                new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750)), start, end,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        TextView remarksText = (TextView) holder.find(R.id.tv_remarks);
                        remarksText.setText(spannableStringBuilder);
                    }

                    // 显示对公账号信息.
                    holder.find(R.id.ll_underline_bank_account).setVisibility(View.VISIBLE);
                    holder.find(R.id.view_underline).setVisibility(View.VISIBLE);
                    holder.find(R.id.ll_bank_time).setVisibility(View.VISIBLE);
                } else {
                    // 隐藏对公账号信息.
                    holder.find(R.id.ll_underline_bank_account).setVisibility(View.GONE);
                    holder.find(R.id.view_underline).setVisibility(View.GONE);
                    holder.find(R.id.ll_bank_time).setVisibility(View.GONE);
                }
            } else {
                // Other entries show their shop name, and tapping the shop row opens
                // ShopGoodsActivity for that entry's shop_id.
                holder.find(R.id.iv_self_shop).setVisibility(View.VISIBLE);
                TextView selfShopName = (TextView) holder.find(R.id.tv_self_shop_name);
                selfShopName.setText(payInfo.getShop_name());
                TextView payModeTv = (TextView) holder.find(R.id.tv_pay_mode);
                payModeTv.setText(getPayModeLabel());

                // 隐藏对公账号信息.
                holder.find(R.id.ll_underline_bank_account).setVisibility(View.GONE);
                holder.find(R.id.view_underline).setVisibility(View.GONE);
                holder.find(R.id.ll_bank_time).setVisibility(View.GONE);
                holder.find(R.id.ll_self_shop).setOnClickListener(view -> {
                    Intent intent = new Intent(context, ShopGoodsActivity.class);
                    intent.putExtra("shop_id", payInfo.getShop_id());
                    startActivity(intent);
                });
            }
            // The pay mode row appears only for modes 131 and 100, the same two modes for which
            // initData hides the bottom pay bar.
            if (131 == order.getPay_mode() || 100 == order.getPay_mode()) {
                holder.find(R.id.ll_pay_mode).setVisibility(View.VISIBLE);
            } else {
                holder.find(R.id.ll_pay_mode).setVisibility(View.GONE);
            }

            // Because this runs after the branches above, the mode alone decides view_underline
            // for every row, overriding what the is_self branches set.
            if (131 == order.getPay_mode()) {
                holder.find(R.id.view_underline).setVisibility(View.VISIBLE);
            } else {
                holder.find(R.id.view_underline).setVisibility(View.GONE);
            }

            TextView orderNumber = (TextView) holder.find(R.id.tv_order_number);
            orderNumber.setText(payInfo.getOrderSN());
            // The amount is parsed with Double.valueOf and then formatted with the rmb prefix; the
            // freight below goes through the same steps.
            double orderMoneyNumber = Double.valueOf(payInfo.getMoney()).doubleValue();
            String orderMoney = getString(R.string.rmb) + GlobalUtil.get2Double(orderMoneyNumber);
            TextView orderMoneytext = (TextView) holder.find(R.id.tv_order_money);
            orderMoneytext.setText(orderMoney);

            TextView orderFreight = (TextView) holder.find(R.id.tv_order_freight);
            double freight = Double.valueOf(payInfo.getLgs_price()).doubleValue();
            String freightStr = getString(R.string.rmb) + GlobalUtil.get2Double(freight);
            orderFreight.setText(freightStr);

        }

        @Override
        public ViewHolder createView(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_success, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The row count is the size of the pay list at the moment the count is requested.
            return order.getPayInfoList().size();
        }

    }

}
