/*
 * Shows one order's details, loaded from the server by the ORDER_ID extra, and offers the actions
 * that fit its status and pay way: pay, change the pay way, cancel with a reason, buy again, track
 * logistics, call the hotline and receive the goods. onCreate wires the views with the three
 * bottom buttons disabled, then initData posts the detail request; parseOrderDetailResult turns
 * the JSON into orderDetail, and fillOrderViews enables the buttons, sets visibility by status and
 * pay way, fills payInfo and may start a PayCountDownTimer. Each action posts its own request, and
 * its callback treats error_code 1 as success and 99 as a re-login case before a parse method
 * takes over. Outcomes reach the caller through setResult with an action code in the intent flags,
 * and reach other screens as EventBus "do" messages; five incoming "do" values close this screen.
 */
package com.raltebex.merchant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.OrderDetail;
import com.raltebex.merchant.bean.Reason;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.Trace;
import com.raltebex.merchant.bean.orderlist.OrderListItem;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.PayInfo;
import com.raltebex.merchant.util.PayUtil;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.XMLDomParser;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as its own click listener: onClick serves the back text, trace row, hotline row and the
 * three bottom buttons, all registered in initView.
 */
public class OrderDetailActivity extends BaseActivity
{
    /**
     * Action codes kept in actionType and written into a result intent's flags, so the caller and
     * the parse methods can tell which operation finished; the three values differ, so each can be
     * matched exactly.
     */
    public final static int ACTION_ORDER_CANCEL = 864444444;// 订单取消
    public final static int ACTION_ORDER_BUY_AGAN = 865555555;// 再次购买

    /**
     * Result flag for a pay way change, set after a successful change request or on back when the
     * chosen way differs from the loaded one.
     */
    public final static int ACTION_ORDER_CHANGE_PAY_WAY = 865555556;// 修改付款方式
    /**
     * Assigned in fillOrderViews; showPayModeDialog inflates with it, so that dialog can open only
     * after an order has been displayed once.
     */
    public LayoutInflater inflater;
    public TextView cancelButton;
    public TextView submitButton;
    public TextView buyAgainButton;
    public TextView paymentModeView;
    /**
     * Reread from the ORDER_ID extra on every initData call; cancelOrder and buyAgain refuse to
     * run while it is null or empty, and the receipt success screen receives it.
     */
    public String orderId;
    /**
     * 订单详细
     */
    public OrderDetail orderDetail;
    /**
     * Holds the cancel, pay and buy-again buttons; fillOrderViews shows it on every fill and hides
     * it when forbidPayAndCancel is 0 in the unpaid case or when the status is 8.
     */
    public LinearLayout bottomLayout;
    /**
     * The pay way chooser currently open; changePayWay dismisses it and sets it to null when the
     * choice is unchanged and when the change request gets a parseable answer.
     */
    public Dialog payModeDialog;
    /**
     * context and activity both point at this instance; onCreate sets them before any view or
     * network call that reads them.
     */
    public Context context;
    public Activity activity;
    /**
     * Check marks inside the pay way dialog, reassigned each time showPayModeDialog inflates it;
     * selectPayMode reads them, so it can run only after a dialog has been built.
     */
    public ImageView alipayCheckIcon;
    public ImageView wechatCheckIcon;
    public ImageView bankCardCheckIcon;
    public BaseCommonDialog commonDialog;
    /**
     * Which action is in flight: ACTION_ORDER_BUY_AGAN on the buy-again click, ACTION_ORDER_CANCEL
     * once a cancel reason is confirmed. parseBuyAgain and parseOrderCancel read it to choose the
     * event they post and the result they set.
     */
    public int actionType;
    /**
     * Set when the pay button first had to open the pay way dialog; the reload that follows a
     * successful change then calls pay() with the refreshed payInfo. Opening the dialog from the
     * pay mode row clears it, so a change made there only reloads.
     */
    public boolean payWhenLoaded; //页面初始化完成后是否需要立即执行支付
    public TextView timeCountView;
    /**
     * Filled by fillOrderViews from the order and its first product, but only when the goods list
     * is non-empty; pay() hands it to PayUtil or to the offline result screen.
     */
    public PayInfo payInfo = new PayInfo();
    /**
     * Static, so every instance of this screen shares it and it outlives each one; -1 before any
     * fill. fillOrderViews resets it to the loaded pay way, the dialog rows overwrite it, and the
     * back click compares it to orderDetail.
     */
    public static int selectedPayWayId = -1;
    /**
     * Only one countdown runs at a time: fillOrderViews cancels the old timer before it may start
     * a new one, and onDestroy cancels it.
     */
    private PayCountDownTimer payTimer;


    /**
     * Counts down the order's payRemainTime in one-second steps, writing the rest as hours,
     * minutes and seconds into timeCountView and hiding the countdown row at the end. It reads the
     * activity's state through the static accessors further down.
     */
    public class PayCountDownTimer extends CountDownTimer {
        public PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The row is hidden only while the screen still has a context, an order and the row
            // view; otherwise the finish does nothing.
            if (getContext(OrderDetailActivity.this) != null
                    && getOrderDetail(OrderDetailActivity.this) != null
                    && findViewById(R.id.ll_time_count_orderdetail) != null) {
                findViewById(R.id.ll_time_count_orderdetail).setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // When the context, order or time view is gone, the timer cancels itself instead of
            // drawing.
            if (getContext(OrderDetailActivity.this) != null
                    && getOrderDetail(OrderDetailActivity.this) != null
                    && getTimeCountView(OrderDetailActivity.this) != null) {
                String text = getRemainText(OrderDetailActivity.this, millisUntilFinished);
                // formatRemainTime returns an empty string for zero or less, so nothing is drawn
                // then; any non-empty text contains all three unit markers that buildTimeSpan
                // looks up.
                if (!TextUtils.isEmpty(text)) {
                    SpannableStringBuilder timeStr = getTimeSpan(OrderDetailActivity.this, text);
                    getTimeCountView(OrderDetailActivity.this).setText(timeStr);
                }
            } else {
                cancel();
            }
        }
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_layout_back_text:
                // Back reports ACTION_ORDER_CHANGE_PAY_WAY only when a pay way has been set (not
                // -1) and it differs from the loaded order's way; otherwise no result is set here
                // before finishing.
                if (-1 != selectedPayWayId) {
                    if (orderDetail != null && orderDetail.getLgs_payWayId() != selectedPayWayId) {
                        Intent intent = new Intent();
                        intent.setFlags(ACTION_ORDER_CHANGE_PAY_WAY);
                        setResult(RESULT_OK, intent);
                    }
                }
                finish();
                break;
            case R.id.ll_trace_detail:
                // Passes the whole orderDetail object as the OrderDetail extra, so the tracking
                // screen shows the same trace list this screen parsed.
                Intent intent = new Intent();
                intent.setClass(context, LogisticTrackingActivity.class);
                intent.putExtra("OrderDetail", orderDetail);
                startActivity(intent);
                break;
            case R.id.btn_cancel_orderdetail:
                showCancelDialog();
                break;
            case R.id.btn_buy_again:
                // actionType must be set before buyAgain, because parseBuyAgain only opens the
                // cart when it equals ACTION_ORDER_BUY_AGAN.
                actionType = ACTION_ORDER_BUY_AGAN;//再次购买
                buyAgain();
                break;
            case R.id.btn_submit_orderconfirmation://付款
                // Status 6 turns this button into the receive action (fillOrderViews relabels it):
                // it opens the receive route with the order SN and closes this screen.
                if (6 == orderDetail.getStatus()){
                    ArouterManager.navigationWithString("/jkdmanager/ReceiveActivity", "purchaseordercode", orderDetail.getOrderSN());
                    finish();
                    break;
                }
                if(orderDetail != null){
                    int payway = orderDetail.getLgs_payWayId();
                    // Pay ways outside these five need a choice first: the dialog opens with the
                    // current way checked, and payWhenLoaded makes the reload after a successful
                    // change start payment. For example 139 pays at once, while any unlisted value
                    // opens the dialog first.
                    boolean isRequirePaymentMode = payway != 100
                            && payway != 101
                            && payway != 139
                            && payway != 131
                            && payway != 178;

                    if (isRequirePaymentMode) {
                        showPayModeDialog(orderDetail.getLgs_payWayId());
                        payWhenLoaded = true;
                    } else {
                        pay();
                    }
                }
                break;

            // Dials the hotline number from resources; the intent starts only if some app resolves
            // ACTION_DIAL, so without one the tap does nothing.
            case R.id.ll_tel_detail:
                Intent intent02 = new Intent();
                intent02.setAction(Intent.ACTION_DIAL);
                intent02.setData(Uri.parse("tel:" + getString(R.string.hotline_num)));
                if (intent02.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent02);
                }
                break;
        }
    }

    /**
     * 启动支付
     */
    private void pay() {
        // Modes 131 and 178 skip the server and open the offline result screen with payInfo and
        // its bottom buttons hidden.
        if (null != payInfo) {
            if (131 == payInfo.getPay_mode() || 178 == payInfo.getPay_mode()) {
                Intent intent = new Intent(activity, PayResultUnderLineActivity.class);
                intent.putExtra("PAYINFO", payInfo);
                intent.putExtra("HIDE_BOTTOM_BUTTON", true);
                startActivity(intent);
            } else {
                // Other modes first post TAKE_INVENTORY for this order, and only error_code 1 goes
                // on to PayUtil.pay. The submit button is disabled while the request runs so it
                // cannot be sent twice.
                if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
                    DialogUtil.show(getLoadingDialog());
                    if(submitButton != null){
                        submitButton.setEnabled(false);
                    }
                    HashMap params = new JXHttpParams();
                    // Reads orderDetail without a null check, so pay() must only run after an
                    // order has loaded.
                    params.put("orderId", orderDetail.getID());

                    HttpTool.post(URLS.TAKE_INVENTORY, params, res -> {
                        try {
                            DialogUtil.dismiss(getLoadingDialog());
                            JSONObject dataJson = new JSONObject(res);
                            int errorCode = dataJson.optInt("error_code");
                            switch (errorCode) {
                                case 1:// 成功
                                    PayUtil.pay(activity, payInfo);
                                    // After payment starts the button returns only 2000 ms later,
                                    // so repeated taps in that window do nothing.
                                    submitButton.postDelayed(() -> {
                                        if(submitButton != null){
                                            submitButton.setEnabled(true);
                                        }
                                    }, 2000);
                                    break;
                                case 99:// TOKEN失效
                                    Result.showReLoginDialog(OrderDetailActivity.this, dataJson.optString("msg"));
                                    break;
                                // Any other code shows the server's msg and makes the button
                                // usable again for a retry.
                                default:
                                    String msg = dataJson.optString("msg");
                                    ToastUtils.show(msg);
                                    if(submitButton != null){
                                        submitButton.setEnabled(true);
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                        // On a network failure the loading dialog closes, the button is re-enabled
                        // and a check-network toast shows.
                        DialogUtil.dismiss(getLoadingDialog());
                        if(submitButton != null){
                            submitButton.setEnabled(true);
                        }
                        ToastUtils.show(R.string.no_net_check);
                    }, getSimpleName());
                } else {
                    ToastUtils.show(R.string.no_net);
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void changePayWay(){
        if (selectedPayWayId == orderDetail.getLgs_payWayId()) {
            if (null != payModeDialog) {
                payModeDialog.dismiss();
                payModeDialog = null;
            }
            return;
        }
        // A getCurrentNetworkInfo result of 0 takes the no-network toast branch, here and in every
        // other request method of this screen.
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            DialogUtil.show(getLoadingDialog());
            HashMap params = new JXHttpParams();
            params.put("orderId", orderDetail.getID());
            params.put("payment", selectedPayWayId);
            HttpTool.post(URLS.CHANGE_ORDER_PAY_WAY, params, res -> {
                try {
                    // The dialog closes on any parseable response, before the code is checked; on
                    // a network failure it stays open so another way can be picked.
                    if (null != payModeDialog) {
                        payModeDialog.dismiss();
                        payModeDialog = null;
                    }
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject dataJson = new JSONObject(res);
                    int errorCode = dataJson.optInt("error_code");
                    switch (errorCode){
                        case 1:// 成功
                            // Success records the change as the screen result and reloads the
                            // order; the reload refills views, resets selectedPayWayId to the
                            // server's value and, if payWhenLoaded is set, starts payment.
                            Intent intent = new Intent();
                            intent.setFlags(ACTION_ORDER_CHANGE_PAY_WAY);
                            setResult(RESULT_OK, intent);
                            initData();
                            break;
                        case 99:// TOKEN失效
                            Result.showReLoginDialog(OrderDetailActivity.this, dataJson.optString("msg"));
                            break;
                        default:
                            String msg = dataJson.optString("msg");
                            ToastUtils.show(msg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: context and activity must be set before initView and
        // initData, and initView must have found the buttons before initData's response reaches
        // fillOrderViews. Registering with EventBus first lets the close messages arrive from the
        // start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_v2);
        EventBus.getDefault().register(this);
        context = this;
        activity = this;
        initView();
        initData();
    }

    /**
     * Finds the header and bottom views once and routes their clicks to onClick; the detail views
     * are looked up later in fillOrderViews.
     */
    private void initView() {
        TextView tv_title = (TextView) findViewById(com.calnonia.test.R.id.tv_title);
        TextView tv_back = (TextView) findViewById(R.id.head_layout_back_text);
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.text_order_info));
        tv_back.setOnClickListener(this);

        timeCountView = (TextView) findViewById(R.id.tv_time_count_orderdetail);
        cancelButton = (TextView) findViewById(R.id.btn_cancel_orderdetail);
        submitButton = (TextView) findViewById(R.id.btn_submit_orderconfirmation);
        findViewById(R.id.ll_trace_detail).setOnClickListener(this);
        buyAgainButton = (TextView) findViewById(R.id.btn_buy_again);
        paymentModeView = (TextView) findViewById(R.id.text_payment_mode);
        findViewById(R.id.ll_tel_detail).setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        buyAgainButton.setOnClickListener((View.OnClickListener) OrderDetailActivity.this);
        submitButton.setOnClickListener((View.OnClickListener) OrderDetailActivity.this);
        cancelButton.setOnClickListener((View.OnClickListener) OrderDetailActivity.this);

        // 3个底部button置灰，直到数据加载完成
        buyAgainButton.setEnabled(false);
        submitButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    /**
     * 加载,请求数据
     */
    private void initData() {
        // Runs from onCreate and again after a successful pay way change, rereading the ORDER_ID
        // extra each time. A missing or empty id shows a toast and leaves the bottom buttons
        // disabled.
        orderId = getIntent().getStringExtra("ORDER_ID");
        if (null == orderId || "".equals(orderId)) {
            ToastUtils.show("未找到订单号");
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            HashMap params = new JXHttpParams();
            params.put("orderId", orderId);
            DialogUtil.show(getLoadingDialog());
            // On error_code 1 the whole response goes to parseOrderDetailResult, which checks it
            // again through Result.filter; views are filled only if that left an order.
            HttpTool.post(URLS.ORDER_DETIAL, params, res -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject dataJson = new JSONObject(res);
                    int errorCode = dataJson.optInt("error_code");
                    switch (errorCode) {
                        case 1:// 成功
                            parseOrderDetailResult(res);
                            if (orderDetail != null) {
                                fillOrderViews();
                                DialogUtil.dismiss(getLoadingDialog());
                                // Payment started here is the second half of the pay-then-choose
                                // flow begun in onClick.
                                if (payWhenLoaded) {
                                    pay();
                                }
                            }
                            break;
                        case 99:// TOKEN失效
                            Result.showReLoginDialog(activity, dataJson.optString("msg"));
                            break;
                        default:
                            String msg = dataJson.optString("msg");
                            ToastUtils.show(msg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * 根据订单状态显示/隐藏控件
     */
    private void fillOrderViews() {
        // Looks its views up by id on every call, since it runs again after each reload.
        TextView orderStatusText;
        TextView orderNumberText;
        TextView consigneeText;
        TextView phoneNumfoText;
        LinearLayout invoiceFoLayout;
        TextView invoiceTitleText;
        TextView invoiceConText;
        LinearLayout taxNoLinear;
        TextView taxNoContentView;
        TextView addressText;
        TextView noInvoiceText;
        LinearLayout goodLayout;
        ImageView orderStatusImg;
        ImageView payMode;

        orderStatusText = (TextView) findViewById(R.id.tv_order_state);
        orderNumberText = (TextView) findViewById(R.id.tv_order_number);
        consigneeText = (TextView) findViewById(R.id.tv_consignee);
        phoneNumfoText = (TextView) findViewById(R.id.tv_phone_number);
        invoiceFoLayout = (LinearLayout) findViewById(R.id.ll_use_invoice);
        invoiceConText = (TextView) findViewById(R.id.tv_invoice_content);
        taxNoLinear = (LinearLayout) findViewById(R.id.ll_tax_no_content);
        taxNoContentView = (TextView) findViewById(R.id.tv_tax_no_content);
        addressText = (TextView) findViewById(R.id.tv_address);
        noInvoiceText = (TextView) findViewById(R.id.tv_unuse_invoice);
        goodLayout = (LinearLayout) findViewById(R.id.ll_goods);
        orderStatusImg = (ImageView) findViewById(R.id.img_order_state);
        payMode = (ImageView) findViewById(R.id.img_arrow_paymode);

        // Data has arrived, so the buttons disabled in initView are enabled and the bottom bar
        // shown; the status branches below hide what does not apply.
        buyAgainButton.setEnabled(true);
        submitButton.setEnabled(true);
        cancelButton.setEnabled(true);

        bottomLayout.setVisibility(View.VISIBLE);
        inflater = getLayoutInflater();

        LinearLayout paymentModeSelectorView;

        //订单状态
        int orderStatus = orderDetail.getStatus();
        //订单付款状态
        int orderPayStaus = orderDetail.getIsPayed();
        //是否已配送
        int isDelivery = orderDetail.getIsDelivery();
        //订单支付方式Id
        int payWayId = orderDetail.getLgs_payWayId();
        // Resets the shared selection to the loaded way, so a later back press reports no change
        // unless the dialog picks another one.
        selectedPayWayId = payWayId;
        // Cancelling before a possible restart keeps a reload from leaving two timers writing to
        // the same view.
        if (payTimer != null) {
            payTimer.cancel();
        }
        //"我的订单"状态显示
        if (0 == orderStatus
                && (1 == orderPayStaus || 0 == orderPayStaus)
                && 0 == isDelivery) {
            // Way 150 only changes the status text, way 100 shows state_dfh, order_title5 and buy
            // again, and any other way shows state_dfk with order_title0 and hides buy again.
            if (100 != payWayId && 150 != payWayId) {
                orderStatusImg.setImageResource(R.drawable.state_dfk);
                orderStatusText.setText(getResources().getString(R.string.order_title0));
                buyAgainButton.setVisibility(View.GONE);
            } else {
                if (150 == payWayId){
                    orderStatusText.setText(getResources().getString(R.string.order_allowloan));
                } else {
                    orderStatusImg.setImageResource(R.drawable.state_dfh);
                    orderStatusText.setText(getResources().getString(R.string.order_title5));
                    buyAgainButton.setVisibility(View.VISIBLE);
                }
            }

            // forbidPayAndCancel of 0 hides the whole bottom bar; the button visibility calls
            // below still run, but inside a hidden bar.
            if (orderDetail.getForbidPayAndCancel() == 0) {
                bottomLayout.setVisibility(View.GONE);
            }
            // Ways 100, 178 and 150 get no pay button and no pay way arrow; only 150 runs a
            // countdown, and only while time remains.
            if (100 == payWayId || payWayId == 178 || payWayId == 150) {
                submitButton.setVisibility(View.GONE);
                if (payMode != null) {
                    payMode.setVisibility(View.INVISIBLE);
                }
                if (payWayId == 150 && orderDetail.getPayRemainTime() != 0) {
                    //开启计时
                    payTimer = new PayCountDownTimer(orderDetail.getPayRemainTime(), 1000);
                    payTimer.start();
                    findViewById(R.id.ll_time_count_orderdetail).setVisibility(View.VISIBLE);
                }
            } else {
                // For all other ways the pay button shows. 131 keeps the arrow invisible and gives
                // the row no listener; any other way shows the arrow and lets the row open the
                // dialog.
                if (131 == payWayId) {
                    payMode.setVisibility(View.INVISIBLE);
                } else {
                    payMode.setVisibility(View.VISIBLE);
                    paymentModeSelectorView = (LinearLayout) findViewById(R.id.ll_pay_mode_selector);
                    if (paymentModeSelectorView != null) {
                        // The lambda captures this fill's payWayId, so the dialog opens with the
                        // way the order had when it was last loaded.
                        paymentModeSelectorView.setOnClickListener(v -> {
                            payWhenLoaded = false;
                            showPayModeDialog(payWayId);
                        });
                    }
                }
                // payRemainTime is clamped at parse, so zero means no timer; 5,400,000 ms starts a
                // countdown that first shows 1小时30分钟0秒 and then counts down each second.
                if (orderDetail.getPayRemainTime() != 0) {
                    //开启计时
                    payTimer = new PayCountDownTimer(orderDetail.getPayRemainTime(), 1000);
                    payTimer.start();
                    findViewById(R.id.ll_time_count_orderdetail).setVisibility(View.VISIBLE);
                }
                submitButton.setVisibility(View.VISIBLE);
            }
            cancelButton.setVisibility(View.VISIBLE);
        } else if (1 == orderStatus || 5 == orderStatus) {
            orderStatusImg.setImageResource(R.drawable.state_dfh);
            orderStatusText.setText(getResources().getString(R.string.order_title5));
            if (payMode != null) {
                payMode.setVisibility(View.INVISIBLE);
            }
            submitButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            buyAgainButton.setVisibility(View.VISIBLE);
        } else if (6 == orderStatus) {
            orderStatusImg.setImageResource(R.drawable.state_dsh);
            orderStatusText.setText(getResources().getString(R.string.order_title6));
            cancelButton.setVisibility(View.GONE);
            if (payMode != null) {
                payMode.setVisibility(View.INVISIBLE);
            }
            submitButton.setText(getResources().getString(R.string.confirm_receiving_title));
            submitButton.setVisibility(View.VISIBLE);
        } else if (7 == orderStatus || 12 == orderStatus) {
            orderStatusImg.setImageResource(R.drawable.state_ywc);
            orderStatusText.setText(getResources().getString(R.string.order_title7));
            buyAgainButton.setVisibility(View.VISIBLE);
            if (payMode != null) {
                payMode.setVisibility(View.INVISIBLE);
            }
        } else if (8 == orderStatus) {
            orderStatusImg.setImageResource(R.drawable.state_thz);
            orderStatusText.setText(getResources().getString(R.string.order_title8));
            payMode.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else if (orderStatus == 2 || orderStatus == 3) {
            orderStatusImg.setImageResource(R.drawable.state_yqx);
            orderStatusText.setText(getResources().getString(R.string.order_already_cancel));
            buyAgainButton.setVisibility(View.VISIBLE);
            if (payMode != null) {
                payMode.setVisibility(View.INVISIBLE);
            }
        }
        // 我的订单状态显示结束
        boolean isComment = getIntent().getBooleanExtra("isComment", false);
        if (isComment) {
            orderStatusImg.setImageResource(R.drawable.state_dpj);
            orderStatusText.setText(getResources().getString(R.string.order_title10));
        }

        // An order flagged as commented loses its cancel and pay buttons whatever its status.
        if (orderDetail.isComment()) {
            // 添加已评论判断
            cancelButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }

        // 收获信息展示
        orderNumberText.setText(orderDetail.getOrderSN());

        consigneeText.setText(orderDetail.getConsignee());
        phoneNumfoText.setText(orderDetail.getMoblie());

        // Region and detail are joined with one space: region "A" and detail "B" read "A B".
        addressText.setText(String.format("%s %s",
                orderDetail.getRegionName(),
                orderDetail.getAddressMore()));

        // 留言展示
        String leaveMsg = orderDetail.getOrderPS();
        LinearLayout leaveMsgLL =  (LinearLayout) findViewById(R.id.ll_leave_msg_detail);
        TextView leaveMsgTV = (TextView) findViewById(R.id.tv_leave_msg);
        // The message row shows only when orderPS is non-empty; otherwise it is removed from the
        // layout.
        if (!TextUtils.isEmpty(leaveMsg)) {
            leaveMsgTV.setText(leaveMsg);
            leaveMsgLL.setVisibility(View.VISIBLE);
        } else leaveMsgLL.setVisibility(View.GONE);
        paymentModeView.setText(orderDetail.getPayWayName());

        // 发票信息
        invoiceTitleText = (TextView) findViewById(R.id.tv_invoice_title);
        // InvoiceType "1" shows the individual label and "2" the invoice heading from the server;
        // any other value leaves the title as it was. The tax number row appears only for a
        // non-empty taxNo.
        if (orderDetail.isInvoice()) {
            String invoiceType = orderDetail.getInvoiceType();
            if (invoiceType.equals("1")) {
                invoiceTitleText.setText(getResources().getString(R.string.text_individual));
            } else if (invoiceType.equals("2")) {
                invoiceTitleText.setText(orderDetail.getInvoiceTop());
            }
            invoiceConText.setText(orderDetail.getInvoiceContext());
            noInvoiceText.setVisibility(View.GONE);
            invoiceFoLayout.setVisibility(View.VISIBLE);
            String taxNo = orderDetail.getTaxNo();
            if(TextUtils.isEmpty(taxNo)){
                taxNoLinear.setVisibility(View.GONE);
            } else {
                taxNoLinear.setVisibility(View.VISIBLE);
                taxNoContentView.setText(taxNo);
            }
        } else {
            invoiceFoLayout.setVisibility(View.GONE);
            noInvoiceText.setVisibility(View.VISIBLE);
        }
        // Shows the time and state of the last entry of the trace list, in the order the server
        // sent them.
        if (null != orderDetail && null != orderDetail.getTrace_list() && orderDetail.getTrace_list().size() > 0) {
            ((TextView) findViewById(R.id.tv_trace_time)).setText(orderDetail.getTrace_list().get(orderDetail.getTrace_list().size() - 1).getTime());
            ((TextView) findViewById(R.id.tv_trace_title)).setText(orderDetail.getTrace_list().get(orderDetail.getTrace_list().size() - 1).getState());
        }

        // 商品展示
        if (null != orderDetail && null != orderDetail.getGoodList() && orderDetail.getGoodList().size() > 0) {
            // payInfo is built only when goods exist; its subject and description both take the
            // first product's name.
            payInfo.setOrderId(orderDetail.getID());
            payInfo.setOrderSN(orderDetail.getOrderSN());
            payInfo.setSubject(orderDetail.getGoodList().get(0).getProductName());
            payInfo.setDecription(orderDetail.getGoodList().get(0).getProductName());
            payInfo.setPay_mode(orderDetail.getLgs_payWayId());
            // Money is the pay price turned to text by concatenation, so 12.5 becomes "12.5".
            payInfo.setMoney(orderDetail.getPayPrice()+"");
            // Freight is "0" when zero and String.valueOf otherwise, so 8 becomes "8.0".
            payInfo.setLgs_price(orderDetail.getLgsPrice() == 0 ? "0" : String.valueOf(orderDetail.getLgsPrice()));

            //当前商品的店铺名称
            if (!TextUtils.isEmpty(orderDetail.getShop_name())){
                ((TextView)findViewById(R.id.tv_shop_name_detail)).setText(orderDetail.getShop_name());
                payInfo.setShop_name(orderDetail.getShop_name());
            }
            //是否是自营店铺
            if (orderDetail.getIs_self() == 2) {
                findViewById(R.id.img_arrow_shopname_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_shop_name_detail).setEnabled(true);
                findViewById(R.id.tv_shop_name_detail).setOnClickListener(v -> startActivity(new Intent(context, ShopGoodsActivity.class).putExtra("shop_id", orderDetail.getShop_id())));
            } else {
                findViewById(R.id.img_arrow_shopname_detail).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_shop_name_detail).setEnabled(false);
            }
            // Old rows are removed first because this method runs again on each reload.
            goodLayout.removeAllViews();
            // Product images are square at one fifth of the scene width: a 1080 px width gives 216
            // × 216. The same LayoutParams object is shared by every row.
            int width = ScreenUtil.getSceneWidth() / 5;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    width,
                    width);
            for (int i = 0; i < orderDetail.getGoodList().size(); i++) {
                OrderListItem goodItem = orderDetail.getGoodList().get(i);
                // Gifts get their own layout with name and count but no image or price, and open
                // the product page by id; continue skips the normal row.
                if (goodItem.isGived()) {
                    View item = inflater.inflate(R.layout.item_order_con_gift, null);
                    TextView giftName = (TextView) item.findViewById(R.id.tv_gift_name_item);
                    TextView giftNum = (TextView) item.findViewById(R.id.tv_gift_count_item);

                    if(!TextUtils.isEmpty(goodItem.getProductName())){
                        giftName.setText(goodItem.getProductName());
                    }

                    // The count is BuyNo put into the order_good_price format; BuyNo is -1 when
                    // the server sent none.
                    giftNum.setText(String.format(activity.getString(R.string.order_good_price), "" + goodItem.getBuyNo()));

                    item.setOnClickListener(mv-> startActivity(new Intent(context, GoodsDescribeActivity.class).putExtra("GOOD_ID", goodItem.getPro_ProductID())));
                    goodLayout.addView(item);
                    continue;
                }
                View item = inflater.inflate(R.layout.item_order_con_v2, null);
                ImageView itemImg = (ImageView) item.findViewById(R.id.iv_good);

                itemImg.setLayoutParams(layoutParams);
                ImageUtil.showImg(OrderDetailActivity.this,
                        itemImg,
                        goodItem.getListImagePath());

                // 商品名称
                TextView itemName = (TextView) item.findViewById(R.id.tv_good_name);
                itemName.setText(goodItem.getProductName());

                // 商品数量
                TextView itemCount = (TextView) item.findViewById(R.id.tv_count);
                itemCount.setText(String.format(context.getString(R.string.order_good_price), "" + goodItem.getBuyNo()));

                // 商品价格
                TextView itemPrice = (TextView) item.findViewById(R.id.tv_allprice);
                // BuyPrice arrives as a string; it is parsed to a double and shown with two
                // decimals, so "12.5" reads ¥12.50.
                double price = Double.valueOf(goodItem.getBuyPrice());
                String priceStr = String.format(Locale.CHINA, "¥%.2f", price);
                itemPrice.setText(priceStr);

                // A product opens only when its id is non-empty; any exception while starting it
                // is printed and the tap is dropped.
                item.setOnClickListener(v -> {
                    try {
                        String goodsID = goodItem.getPro_ProductID();
                        if (!TextUtils.isEmpty(goodsID)) {
                            Intent intent1 = new Intent(context, GoodsDescribeActivity.class);
                            intent1.putExtra("GOOD_ID", goodsID);
                            startActivity(intent1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                goodLayout.addView(item);
            }
        }

        TextView totalPriceTxt;
        TextView deliverTxt;
        TextView freightTxt;
        TextView discountTxt;
        TextView orderPriceTxt;

        totalPriceTxt = (TextView) findViewById(R.id.tv_total_price_detail);

        deliverTxt = (TextView) findViewById(R.id.tv_deliverymode_detail);
        freightTxt = (TextView) findViewById(R.id.tv_freight_detail);
        discountTxt = (TextView) findViewById(R.id.tv_discount_detail);
        orderPriceTxt = (TextView) findViewById(R.id.tv_pay_amount);

        // All amounts use the CHINA locale with two decimals, e.g. 99 shows as ¥99.00.
        totalPriceTxt.setText(String.format(Locale.CHINA, "¥%.2f", orderDetail.getTotalPrice()));
        String deliveryModeInfo = getString(R.string.text_freight2);
        // Mode 0 and any unlisted value keep text_freight2; 1 and 2 build text_freight3 plus the
        // mode name and a full-width colon.
        switch (orderDetail.getDeliveryMode()){
            case 0:
                deliveryModeInfo = getString(R.string.text_freight2);
                break;
            case 1:
                deliveryModeInfo = getString(R.string.text_freight3) + getString(R.string.text_delivery_mode1) + "：";
                break;
            case 2:
                deliveryModeInfo = getString(R.string.text_freight3) + getString(R.string.text_delivery_mode2) + "：";
                break;
        }
        if(!TextUtils.isEmpty(deliveryModeInfo)){
            deliverTxt.setText(deliveryModeInfo);
        }
        freightTxt.setText(String.format(Locale.CHINA, "¥%.2f", orderDetail.getLgsPrice()));
        // The discount is shown with a leading minus, so 5 reads -¥5.00.
        discountTxt.setText(String.format(Locale.CHINA, "-¥%.2f",orderDetail.getDiscountPrice()));
        orderPriceTxt.setText(String.format(Locale.CHINA, "¥%.2f",orderDetail.getPayPrice()));
    }

    /**
     * Styles the unit words of a remaining-time string at 12 dip in color_666666, leaving the
     * digits in the view's own style. Hour and minute markers are two characters and the seconds
     * marker one, hence the +2 and +1 ends: in "1小时2分钟3秒" the spans cover 1–3, 4–6 and 7–8.
     */
    private SpannableStringBuilder buildTimeSpan(String timeStr) {
        SpannableStringBuilder timeSpan = new SpannableStringBuilder(timeStr);
        int hourStartIndex = timeStr.indexOf("小时");
        int hourEndIndex = hourStartIndex + 2;
        int minuteStartIndex = timeStr.indexOf("分钟");
        int minuletEndIndex = minuteStartIndex + 2;
        int secondStartIndex = timeStr.indexOf("秒");
        int secondEndIndex = secondStartIndex + 1;
        // Each marker must be present, which holds for any non-empty result of formatRemainTime.
        timeSpan.setSpan(new AbsoluteSizeSpan(12, true), hourStartIndex, hourEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        timeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), hourStartIndex, hourEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        timeSpan.setSpan(new AbsoluteSizeSpan(12, true), minuteStartIndex, minuletEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        timeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), minuteStartIndex, minuletEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        timeSpan.setSpan(new AbsoluteSizeSpan(12, true), secondStartIndex, secondEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        timeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), secondStartIndex, secondEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return timeSpan;
    }

    @Subscriber
    public void onEventBus(final JSONObject data) {
        // Any of five "do" values closes this screen; any other value leaves action at -1 and
        // nothing happens.
        final String doWhat = data.optString("do");
        int action = -1;
        switch (doWhat) {
            case "com.raltebex.merchant.ACTION_PAY_SUCCESS":
                action = 0;
                break;
            case "com.raltebex.merchant.ACTION_SUBMIT_ORDER_SUCCESS":
                action = 1;
                break;
            case "com.raltebex.merchant.ACTION_GOHOME":
                action = 2;
                break;
            case "com.raltebex.merchant.ACTION_REMAIN_MY":
                action = 3;
                break;
            case "com.raltebex.merchant.ACTION_REFRESH_MY":
                action = 4;
                break;
        }
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer and unregistering stop callbacks from reaching a destroyed screen.
        super.onDestroy();
        if (payTimer != null) {
            payTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 再次购买的解析
     */
    public void parseBuyAgain(String data) {
        // Re-enables the button before any check, so every response routed here frees it.
        buyAgainButton.setEnabled(true);
        try {
            // Result.filter returning false ends the parse with no further handling here.
            if (!Result.filter(activity, data)) {
                return;
            }
            JSONObject dataJson = new JSONObject(data);
            Result buyAgain = new Result();
            buyAgain.setError_code(dataJson.optString("error_code"));
            buyAgain.setMsg(dataJson.optString("msg"));
            // The code is compared as the string "1", apart from the integer check the request
            // callback already made.
            if (buyAgain.getError_code().equals("1")) {
                // The buy-again case opens the cart, tells other screens through ACTION_BUY_AGAIN
                // and closes this one.
                if (actionType == ACTION_ORDER_BUY_AGAN) {// 界面跳转再次购买
                    startActivity(new Intent(OrderDetailActivity.this,
                            ShoppingCarBackActivity.class));
                    EventBus.getDefault()
                            .post(new JsonHelp(new JSONObject()).put("do",
                                    "com.raltebex.merchant.ACTION_BUY_AGAIN").getJsonObject());
                    finish();
                } else if (actionType == ACTION_ORDER_CANCEL) {
                    EventBus.getDefault()
                            .post(new JsonHelp(new JSONObject()).put("do",
                                    "com.raltebex.merchant.ACTION_CANCEL_ORDER").getJsonObject());
                    Intent intent = new Intent();
                    intent.setFlags(actionType);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                ToastUtils.show(buyAgain.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单解析
     */
    public void parseOrderCancel(String data) {
        try {
            // Result.filter returning false ends the parse with no dialog and no result.
            if (!Result.filter(activity, data)) {
                return;
            }
            JSONObject dataJson = new JSONObject(data);
            Result orderCancel = new Result();
            orderCancel.setError_code(dataJson.optString("error_code"));
            orderCancel.setMsg(dataJson.optString("msg"));
            if (orderCancel.getError_code().equals("1")) {
                // BUY_AGAN posts ACTION_REMAIN_MAIN and CANCEL posts ACTION_CANCEL_ORDER; the
                // result set just below replaces the empty one from the cancel branch and carries
                // actionType in its flags.
                if (actionType == ACTION_ORDER_BUY_AGAN) {
                    EventBus.getDefault()
                            .post(new JsonHelp(new JSONObject()).put("do",
                                    "com.raltebex.merchant.ACTION_REMAIN_MAIN").getJsonObject());
                } else if (actionType == ACTION_ORDER_CANCEL) {
                    setResult(RESULT_OK, new Intent());
                    EventBus.getDefault()
                            .post(new JsonHelp(new JSONObject()).put("do",
                                    "com.raltebex.merchant.ACTION_CANCEL_ORDER").getJsonObject());
                }
                Intent intent = new Intent();
                intent.setFlags(actionType);
                setResult(RESULT_OK, intent);

                // The success dialog takes its title from the server's msg and stays open until
                // its button is pressed, since touching outside does not close it.
                BaseCommonDialog successDialog = new BaseCommonDialog(activity);
                successDialog.setTitle(orderCancel.getMsg());
                // A refund-timing notice shows only when the way is not 100 and IsPayed is 2;
                // otherwise the message is blank.
                if(100 != orderDetail.getLgs_payWayId()
                        && (2 == orderDetail.getIsPayed())){
                    successDialog.setMessage("退款将于1~15个工作日内退回到您原支付账户");
                } else {
                    successDialog.setMessage("");
                }
                // Pressing the button closes the dialog and the screen, so the result set above
                // reaches the caller then.
                successDialog.setPositiveButton(getResources().getString(R.string.good),
                        (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                successDialog.setCanceledOnTouchOutside(false);
                DialogUtil.show(successDialog);
            } else {
                ToastUtils.show(orderCancel.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析订单详细数据
     */
    public void parseOrderDetailResult(String data) {
        try {
            // On a filtered response, or a code other than "1", the previous orderDetail is kept
            // as it was.
            if (!Result.filter(activity, data)) {
                return;
            }
            JSONObject dataJson = new JSONObject(data);
            Result orderDetailResult = new Result();
            orderDetailResult.setError_code(dataJson.optString("error_code"));
            orderDetailResult.setMsg(dataJson.optString("msg"));
            if (orderDetailResult.getError_code().equals("1")) {
                // A new OrderDetail is built on each success, so nothing from an earlier load
                // carries over.
                if (null != orderDetail) {
                    orderDetail = null;
                }
                orderDetail = new OrderDetail();

                // 订单数据赋值
                dataJson = dataJson.optJSONObject("data");
                // From here on dataJson is the inner "data" object.
                orderDetail.setInvoice(dataJson.optBoolean("IsInvoice"));
                orderDetail.setAllowBuyAgain(dataJson.optBoolean("allowBuyAgain"));
                // Invoice fields are read only when IsInvoice is true, matching fillOrderViews,
                // which reads them only then.
                if (dataJson.optBoolean("IsInvoice")) {
                    orderDetail.setInvoiceType(dataJson.optString("InvoiceType"));
                    orderDetail.setInvoiceContext(dataJson
                            .optString("InvoiceContext"));
                    orderDetail.setInvoiceTop(dataJson.optString("InvoiceTop"));
                }
                orderDetail.setLgsPrice(dataJson.optDouble("LgsPrice"));
                orderDetail.setAddressMore(dataJson.optString("AddressMore"));
                orderDetail.setRegionName(dataJson.optString("RegionName"));
                orderDetail.setChannel(dataJson.optInt("Channel"));
                orderDetail.setSyn(dataJson.optBoolean("isSyn"));
                orderDetail.setForbidPayAndCancel(dataJson.optInt("forbidPayAndCancel"));
                double discountPrice = dataJson.optDouble("DiscountPrice", 0);
                orderDetail.setDiscountPrice(discountPrice);
                // A missing lgs_PayWayID defaults to 139, so such an order pays directly on the
                // pay tap and its dialog checks the wechat row.
                int payWayID = dataJson.optInt("lgs_PayWayID", 139);
                orderDetail.setLgs_payWayId(payWayID);

                orderDetail.setTotalPrice(dataJson.optDouble("TotalPrice", 0));
                orderDetail.setPayPrice(dataJson.optDouble("PayPrice", 0));
                orderDetail.setOrderPS(dataJson.optString("orderPS", ""));
                orderDetail.setConsignee(dataJson.optString("Consignee"));
                orderDetail.setOrderSN(dataJson.optString("OrderSN"));
                orderDetail.setZipCode(dataJson.optString("Zipcode"));
                orderDetail.setIsDelivery(dataJson.optInt("IsDelivery", 0));
                orderDetail.setIsPayed(dataJson.optInt("IsPayed"));
                orderDetail.setStatus(dataJson.optInt("Status"));
                orderDetail.setComment(dataJson.optBoolean("isComment"));
                // A missing PayWayName falls back to the text_pay_mode_wechat string, in step with
                // the 139 default above.
                orderDetail.setPayWayName(dataJson.optString("PayWayName", getString(R.string.text_pay_mode_wechat)));
                orderDetail.setCreateTime(dataJson.optString("CreateTime"));
                orderDetail.setMoblie(dataJson.optString("Mobile"));
                orderDetail.setID(dataJson.optString("ID"));
                orderDetail.setRgn_RegionID(dataJson.optString("rgn_RegionID"));
                orderDetail.setUsr_UserID(dataJson.optString("usr_UserID"));
                orderDetail.setShop_name(dataJson.optString("shop_name"));
                orderDetail.setOrigin(dataJson.optString("Origin"));
                orderDetail.setIs_self(dataJson.optInt("is_self"));
                orderDetail.setShop_id(dataJson.optInt("shop_id"));
                orderDetail.setCommission_deduction_price(dataJson.optDouble("commission_deduction_price", 0.00));
                orderDetail.setCouponTotalPrice(dataJson.optDouble("couponTotalPrice", 0.00));
                orderDetail.setConsumePoints(dataJson.optDouble("consumePoints", 0.00));
                orderDetail.setReturnPoints(dataJson.optInt("returnPoints", 0));
                orderDetail.setTaxNo(dataJson.optString("taxNo"));
                // A negative remaining time is clamped to 0, so fillOrderViews starts no timer;
                // -300 becomes 0.
                long payRemainTime = dataJson.optLong("payRemainTime", 0);
                if (payRemainTime < 0) {
                    payRemainTime = 0;
                }
                orderDetail.setPayRemainTime(payRemainTime);
                orderDetail.setDeliveryMode(dataJson.optInt("deliveryMode", 0));

                // 物流信息内容
                JSONArray tracesJsonArray = dataJson.optJSONArray("orderTraceInfo");
                Trace trace;
                JSONObject jsonObject;
                // The loop also guards a missing array; each entry's time and info become one
                // Trace, appended in server order.
                for (int j = 0; tracesJsonArray != null && j < tracesJsonArray.length(); j++) {
                    jsonObject = tracesJsonArray.optJSONObject(j);
                    trace = new Trace();
                    trace.setTime(jsonObject.optString("time"));
                    trace.setState(jsonObject.optString("info"));
                    orderDetail.getTrace_list().add(trace);
                }

                // 订单的商品内容
                JSONArray goodList = dataJson.optJSONArray("prodList");
                OrderListItem orderListItem;
                // Missing product fields default to "" and false, and a missing BuyNo to -1.
                for (int j = 0; goodList != null && j < goodList.length(); j++) {
                    jsonObject = goodList.optJSONObject(j);
                    // 订单的商品
                    orderListItem = new OrderListItem();
                    orderListItem.setPro_ProductID(jsonObject.optString("pro_ProductID", ""));
                    orderListItem.setBuyPrice(jsonObject.optString("BuyPrice", ""));
                    orderListItem.setBuyTotalPrice(jsonObject.optString("BuyTotalPrice", ""));
                    orderListItem.setSelf(jsonObject.optBoolean("IsSelf", false));
                    orderListItem.setListImagePath(jsonObject.optString("ListImagePath", ""));
                    orderListItem.setBuyNo(jsonObject.optInt("BuyNo", -1));
                    orderListItem.setProductName(jsonObject.optString("ProductName", ""));
                    orderListItem.setOrd_OrderID(jsonObject.optString("ord_OrderID", ""));
                    orderListItem.setGived(jsonObject.optBoolean("IsGived", false));
                    orderDetail.getGoodList().add(orderListItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These static accessors let PayCountDownTimer read the activity's fields and helpers through
     * an explicit reference to it.
     */
    public static String getRemainText(OrderDetailActivity ch, long remainTime) {
        return ch.formatRemainTime(remainTime);
    }

    public static Context getContext(OrderDetailActivity ch) {
        return ch.context;
    }

    public static OrderDetail getOrderDetail(OrderDetailActivity ch) {
        return ch.orderDetail;
    }

    public static TextView getTimeCountView(OrderDetailActivity ch) {
        return ch.timeCountView;
    }

    public static SpannableStringBuilder getTimeSpan(OrderDetailActivity ch, String timeStr) {
        return ch.buildTimeSpan(timeStr);
    }

    /**
     * 显示支付方式选择
     */
    private void showPayModeDialog(int payWayId) {
        // Uses the inflater field set in fillOrderViews, so this must run after an order has been
        // displayed.
        View dialogView = inflater.inflate(R.layout.dialog_pay_mode_choose, null);
        LinearLayout dialog_container =  (LinearLayout)dialogView.findViewById(R.id.ll_pay_mode_choose);
        dialog_container.setBackgroundColor(context.getResources().getColor(R.color.white));
        LinearLayout alipayLayout = (LinearLayout) dialogView.findViewById(R.id.ll_pay_way_alipay);
        alipayCheckIcon = (ImageView) dialogView.findViewById(R.id.img_choosed_alipay);
        // Each row marks its way, stores it in the shared selectedPayWayId, then sends it through
        // changePayWay: 101 for this row, 139 for the next.
        alipayLayout.setOnClickListener(v->{
            selectPayMode(101);
            selectedPayWayId = 101;
            changePayWay();
        });

        LinearLayout wechatLayout = (LinearLayout) dialogView.findViewById(R.id.ll_wechat);
        wechatCheckIcon = (ImageView) dialogView.findViewById(R.id.img_choosed_wechat);
        wechatLayout.setOnClickListener(v->{
            selectPayMode(139);
            selectedPayWayId = 139;
            changePayWay();
        });

        // The bank card mark is only ever hidden by selectPayMode, since no row here selects it.
        bankCardCheckIcon = (ImageView) dialogView.findViewById(R.id.img_choosed_bankcard);
        // Hiding these two rows leaves only the two selectable ways in the dialog.
        dialogView.findViewById(R.id.ll_underline).setVisibility(View.GONE);
        dialogView.findViewById(R.id.ll_arrive).setVisibility(View.GONE);
        // The current way is checked when the dialog opens; a value other than 101 or 139 opens it
        // with no mark.
        selectPayMode(payWayId);

        // A new dialog is built on each call; touching outside closes it without a change.
        payModeDialog = new Dialog(context, R.style.dialogWindowStyle);
        payModeDialog.setCanceledOnTouchOutside(true);
        payModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        payModeDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = payModeDialog.getWindow();
        // The dialog is pinned to the bottom at full width and wrapped height, and is shown only
        // when it has a window.
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            payModeDialog.onWindowAttributesChanged(wlp);
            payModeDialog.show();
        }
    }

    /**
     * 取消订单确认
     */
    private void confirmCancelOrder() {
        // Used when no cancel reasons are loaded; confirming sends the cancel with reason "0".
        BaseCommonDialog commonDialog = new BaseCommonDialog(context);
        commonDialog.setMessage(getResources().getString(R.string.toast_confirm_cancel_order));
        commonDialog.setPositiveButton(getResources().getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.dismiss();
                    actionType = ACTION_ORDER_CANCEL; // 取消订单
                    cancelOrder("0");
                });
        commonDialog.setNegativeButton(getResources().getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss());
        commonDialog.setCanceledOnTouchOutside(false);
        DialogUtil.show(commonDialog);
    }

    /**
     * 再次购买数据请求接口
     */
    private void buyAgain() {
        // Needs a loaded order id; an empty one shows a toast and sends nothing.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.show(R.string.toast_no_order_no);
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(activity) != 0) {
            buyAgainButton.setEnabled(false);
            HashMap params = new JXHttpParams();
            // Builds a comma list of non-gift product ids: ids A and B give "A,B," and the
            // trailing comma is cut below to "A,B".
            StringBuilder goods = new StringBuilder();
            // No loaded order or an empty goods list ends with a toast before any request.
            if (null != orderDetail && orderDetail.getGoodList().size() > 0) {
                for (int i = 0; i < orderDetail.getGoodList().size(); i++) {
                    if (!orderDetail.getGoodList().get(i).isGived()) {
                        goods.append((orderDetail.getGoodList().get(i).getPro_ProductID()) + ",");
                    }
                }
            } else {
                ToastUtils.show(R.string.toast_no_order_info);
                return;
            }
            // When every product is a gift the list is empty, and a toast asks to load the order
            // first.
            if (goods.length()>0) {
                params.put("goods", new StringBuilder(goods.substring(0, goods.length() - 1)).toString());
            } else {
                ToastUtils.show(R.string.toast_get_order_info_first);
                return;
            }
            DialogUtil.show(getLoadingDialog());
            // Only error_code 1 reaches parseBuyAgain; 99 shows the re-login dialog and other
            // codes show the server's msg.
            HttpTool.post(URLS.ORDER_BUY_AGAIN, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject dataJson = new JSONObject(response);
                    int errorCode = dataJson.optInt("error_code");
                    switch (errorCode) {
                        case 1:// 成功
                            parseBuyAgain(response);
                            break;
                        case 99:// TOKEN失效
                            Result.showReLoginDialog(activity, dataJson.optString("msg"));
                            break;
                        default:
                            String msg = dataJson.optString("msg");
                            ToastUtils.show(msg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * 选择支付方式
     */
    private void selectPayMode(int way) {
        // All three marks are hidden first, then only 101 or 139 shows one; any other value leaves
        // none visible.
        alipayCheckIcon.setVisibility(View.GONE);
        wechatCheckIcon.setVisibility(View.GONE);
        bankCardCheckIcon.setVisibility(View.GONE);
        switch (way) {
            case 101:
                alipayCheckIcon.setVisibility(View.VISIBLE);
                break;
            case 139:
                wechatCheckIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reads the cancel reasons from the reason.xml asset through XMLDomParser; any exception is
     * printed and null is returned.
     */
    private List<Reason> loadReasons() {
        List<Reason> messages = null;
        try {
            InputStream is = getAssets().open("reason.xml");
            if (null != is) {
                messages = XMLDomParser.parseReasonXML(is);
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }

    private void showCancelDialog() {
        final List<Reason> items = loadReasons();
        // With no reasons the plain confirm dialog is used instead of the list.
        if (EmptyUtil.isEmpty(items)) {
            confirmCancelOrder();
        } else {
            final Dialog dlg = new Dialog(context, R.style.dialogWindowStyle);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.cancelorder_layout, null);
            View btnCancel = layout.findViewById(R.id.btn_cancel_order);
            btnCancel.setOnClickListener(v -> DialogUtil.dismiss(dlg));
            LinearLayout ll_root = (LinearLayout) layout.findViewById(R.id.ll_root);
            // One centred row per reason, each tapping straight into cancelOrder with that
            // reason's id.
            for (int i = 0; i < items.size(); i++) {
                final Reason item = items.get(i);
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 30, 0, 30);
                textView.setText(item.getDes());
                // In the unpaid status-0 case with a way other than 100, the reason whose
                // description equals the fixed delivery-time text is hidden; all other reasons
                // always show.
                if (orderDetail.getStatus() == 0
                        && (orderDetail.getIsPayed() == 1 || orderDetail.getIsPayed() == 0)
                        && orderDetail.getIsDelivery() == 0) {
                    if (orderDetail.getLgs_payWayId() != 100) {
                        if (item.getDes().equals("商品发货时间过长"))
                            textView.setVisibility(View.GONE);
                        else
                            textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                    }

                } else {
                    textView.setVisibility(View.VISIBLE);
                }
                // The tag holds the reason's index in the list.
                textView.setTag(i);
                textView.setOnClickListener(v -> {
                    dlg.dismiss();
                    actionType = ACTION_ORDER_CANCEL; // 取消订单
                    cancelOrder(item.getId());
                });
                ll_root.addView(textView);
            }
            dlg.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dlg.getWindow();
            if (null != window) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The layout is measured without limits so its full height is known: on a 1920 px
                // scene it is capped at 960, otherwise the dialog wraps its content.
                layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                if (layout.getMeasuredHeight() > ScreenUtil.getSceneHeight() / 2) {
                    wlp.height = ScreenUtil.getSceneHeight() / 2;
                } else {
                    wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                dlg.onWindowAttributesChanged(wlp);
                dlg.setCanceledOnTouchOutside(true);
                // The dialog is shown only when it has a window.
                DialogUtil.show(dlg);
            }
        }
    }

    /**
     * Turns milliseconds into hours, minutes and seconds, with hours taken from the time modulo
     * one day. 3,723,000 ms gives hour 1, then 123,000 left gives minute 2, then 3,000 left gives
     * second 3: "1小时2分钟3秒".
     */
    private String formatRemainTime(long time) {
        String result = "";
        if (time > 0) {
            long hour = time % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            result += hour + "小时";

            time = time % (60 * 60 * 1000);
            long minute = time / (60 * 1000);
            result += minute + "分钟";

            time = time % (60 * 1000);
            long second = time / 1000;
            result += second % 60 + "秒";
        }
        return result;
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String reasonId) {
        // Needs a loaded order id; an empty one shows a toast and sends nothing.
        if (null == orderId || "".equals(orderId)) {
            ToastUtils.show(R.string.toast_no_order_no);
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(activity) != 0) {
            HashMap params = new JXHttpParams();
            params.put("orderId", orderId);
            // cancelCause is the chosen reason's id, or "0" from the plain confirm dialog.
            params.put("cancelCause", reasonId);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.ORDER_CANCEL, params, res -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject dataJson = new JSONObject(res);
                    int errorCode = dataJson.optInt("error_code");
                    switch (errorCode) {
                        case 1:// 成功
                            // Only error_code 1 reaches parseOrderCancel; 99 shows the re-login
                            // dialog and other codes show the server's msg.
                            parseOrderCancel(res);
                            break;
                        case 99:// TOKEN失效
                            Result.showReLoginDialog(activity, dataJson.optString("msg"));
                            break;
                        default:
                            String msg = dataJson.optString("msg");
                            ToastUtils.show(msg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * 确认收货
     */
    private void confirmReceipt(String orderID){
        // Sends the order id passed in rather than the orderId field; the success screen later
        // receives the field.
        if (NetworkUtil.getCurrentNetworkInfo(activity) != 0) {
            HashMap params = new JXHttpParams();
            params.put("orderId", orderID);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.RECEIPT_GOOD, params,
                    res -> {
                        try {
                            DialogUtil.dismiss(getLoadingDialog());
                            JSONObject dataJson = new JSONObject(res);
                            int errorCode = dataJson.optInt("error_code");
                            switch (errorCode) {
                                case 1:// 成功
                                    // Only error_code 1 reaches handleReceiptResult; 99 shows the
                                    // re-login dialog and other codes show the server's msg.
                                    handleReceiptResult(res);
                                    break;
                                case 99:// TOKEN失效
                                    Result.showReLoginDialog(activity, dataJson.optString("msg"));
                                    break;
                                default:
                                    String msg = dataJson.optString("msg");
                                    ToastUtils.show(msg);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                        DialogUtil.dismiss(getLoadingDialog());
                        ToastUtils.show(R.string.no_net_check);
                    }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    private void handleReceiptResult(String data){
        try {
            // Result.filter returning false ends the handling with nothing posted.
            if (!Result.filter(activity, data)) {
                return;
            }
            JSONObject dataJson = new JSONObject(data);
            Result resultSIc = new Result();
            resultSIc.setError_code(dataJson.optString("error_code"));
            resultSIc.setMsg(dataJson.optString("msg"));
            if (resultSIc.getError_code().equals("1")) {
                // Three events tell other screens to refresh their lists and record the receipt
                // before the success screen opens with the order id and the return points, and
                // this screen closes.
                EventBus.getDefault().post(new JsonHelp(new JSONObject())
                        .put("do", "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_TAKE_GOODS").getJsonObject());
                EventBus.getDefault().post(new JsonHelp(new JSONObject())
                        .put("do", "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE").getJsonObject());
                EventBus.getDefault().post(new JsonHelp(new JSONObject())
                        .put("do", "com.raltebex.merchant.ACTION_CONFIRM_RECEIPT").getJsonObject());
                Intent intent = new Intent(context, ConfirmReceivingSuccessActivity.class);
                intent.putExtra("ORDERID", orderId);
                intent.putExtra("RETURNPOINTS", orderDetail.getReturnPoints());
                startActivity(intent);
                finish();
            } else {
                ToastUtils.show(resultSIc.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
