/*
 * Shows a paged list of the merchant's orders, filtered by the STATUS extra and an optional search
 * key, and runs the actions for each order: cancel, pay, buy again, after-sale and opening the
 * shop or detail page. loadOrders posts page requests and parseOrderList turns each response into
 * OrderListMasterItem objects appended to orderList. OrderListAdapter holds that same list,
 * renders each order into inflated views, and sends button clicks back to the activity. Display
 * labels, resolved from numeric status codes, pick both the button texts in bindData and the
 * branch taken in handleOrderClick. Cancel and receipt results are posted as JSON events on
 * EventBus, and the subscriber here reloads or finishes in response to those and other actions.
 */
package com.raltebex.merchant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.OrderListMasterItem;
import com.raltebex.merchant.bean.Reason;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.orderlist.OrderListItem;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.PayInfo;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;
import com.raltebex.merchant.util.XMLDomParser;
import com.base.view.MyScrollView;
import com.raltebex.merchant.view.fitchart.widgets.BaseAdapter;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import pay.PayDialog;

public class AllOrderActivity extends BaseActivity {
    public static final int FIRST_PAGE_NUM = 1;
    /**
     * Next page to request. loadOrders sends it and raises it by one after each response with
     * error_code 1, so once page 1 has loaded it holds 2; it must be set back to FIRST_PAGE_NUM
     * before a full reload.
     */
    public int pageNum = FIRST_PAGE_NUM;

    /**
     * Backing list for the adapter: this same instance is handed to OrderListAdapter, so every
     * clear or addAll here changes what the adapter renders.
     */
    public ArrayList<OrderListMasterItem> orderList = new ArrayList<>();
    /**
     * Staging buffer that parseOrderList fills for one page and empties again after copying it
     * into orderList.
     */
    public ArrayList<OrderListMasterItem> tempOrders = new ArrayList<>();
    /**
     * Sent as pageSize with every request; a page with fewer entries than this marks the end of
     * the data.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Set once the last page has been reached. loadOrders clears it before each request, and
     * onLoadMore checks it so that no request is made past the end.
     */
    public boolean noMoreData;
    public SmartRefreshLayout refreshLayout;
    public Context context;
    public BaseCommonDialog dialog;
    /**
     * Status filter read from the STATUS extra, 0 when the extra is absent. It is sent as the
     * status parameter, chooses the title through getTitleResId, and is checked in bindData for
     * the values 0, 5 and 9.
     */
    public int orderStatus;
    public EditText searchEdit;
    public TextView searchButton;
    public ImageView scanButton;
    public BaseAdapter adapter;
    /**
     * Size of orderList just before the latest page was parsed, which lets loadOrders tell whether
     * the page added any rows.
     */
    public int previousSize;
    /**
     * Row chosen for cancellation. cancelOrder stores it so that the asynchronous parseOrderCancel
     * can read that order's payment fields; it stays -1 until the first cancel.
     */
    public int selectedPosition = -1;
    /**
     * Request code 23, used when opening OrderDetailActivity; onActivityResult reads the action of
     * that result from its Intent flags.
     */
    public static final int REQUEST_CODE_CANCEL_OR_BUYAGAIN = 0x17;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);
        context = this;
        orderStatus = getIntent().getIntExtra("STATUS", 0);
        // Registered before the first load and released in onDestroy, so events posted while this
        // activity exists reach onEventBus.
        EventBus.getDefault().register(this);
        initView();
        // The first load needs initView to have run, because loadOrders reads searchEdit,
        // refreshLayout and adapter.
        loadOrders(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        TextView title = findViewById(com.calnonia.test.R.id.tv_title);
        TextView backButton = findViewById(R.id.tv_background);
        backButton.setVisibility(View.VISIBLE);
        // The activity itself is the click listener for the back and scan views, so those clicks
        // arrive in onClick.
        backButton.setOnClickListener(this);
        searchEdit = findViewById(R.id.ed_scan);
        searchButton = findViewById(R.id.tv_search);
        scanButton = findViewById(R.id.iv_scan);
        scanButton.setOnClickListener(this);

        // Emoji characters are filtered out of the search key as it is typed.
        searchEdit.setFilters(new InputFilter[]{ToolsComment.emojiFilter()});
        // The keyboard's done, send and search actions run a search from page 1; returning true
        // consumes those actions, and any other action is left to the default handling.
        searchEdit.setOnEditorActionListener((v, actionId, event) ->{
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = searchEdit.getText().toString().trim();
                // Keyboard searches require a non-blank key. loadOrders itself still sends the
                // untrimmed text, and the search button makes no such check.
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.show("请输入您想搜索的订单编号");
                } else {
                    pageNum = FIRST_PAGE_NUM;
                    loadOrders(true);
                    KeyBoardUtil.hintSoftKeyboard(v);
                }
                return true;
            }
            return false;
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button is drawn as selected only while the box holds text.
                if (!TextUtils.isEmpty(s.toString()))
                    searchButton.setSelected(true);
                else
                    searchButton.setSelected(false);
            }
        });

        // Only pageNum is reset before the reload; if the box is empty, the list is loaded without
        // a key.
        searchButton.setOnClickListener(view ->{
            // 在线搜索
            pageNum = FIRST_PAGE_NUM;
            loadOrders(true);
        });
        findViewById(R.id.bt_go_shopping).setOnClickListener(v ->{
            // 跳转到首页
            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_GOHOME").getJsonObject());
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("which", 0);
            startActivity(intent);
        });
        // 标题栏
        title.setText(getString(getTitleResId()));
        // 下拉列表
        refreshLayout = findViewById(R.id.pullToRefreshView);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down always restarts from page 1.
                resetPaging();
                loadOrders(true);
            }
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Once the last page was short, no request is sent: the footer is closed as
                // successful and a toast is shown instead.
                if (!noMoreData) {
                    loadOrders(false);
                } else {
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                }
            }
        });

        MyScrollView msv =findViewById(R.id.msv);
        msv.setOnScrollListener(scrollY -> {
            // The back-to-top button appears once the scroll position passes 600 and hides again
            // when the position is at or below that value.
            if (scrollY > 600) {
                findViewById(R.id.iv_to_top).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.iv_to_top).setVisibility(View.GONE);
            }

        });
        LinearLayout linearLayout = findViewById(R.id.ll_all_order);
        // The adapter shares orderList and is given a weak reference to this activity, which it
        // unwraps once when it is constructed.
        adapter = new OrderListAdapter(linearLayout, orderList, new WeakReference<>(this));

        findViewById(R.id.iv_to_top).setOnClickListener(v ->{
            // The button is hidden straight away instead of waiting for the scroll listener to
            // report the new position.
            msv.smoothScrollTo(0, 0);
            v.setVisibility(View.GONE);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. For the detail screen, the action travels in the
        // Intent flags: 865555555 closes this list, 864444444 reloads it from page 1, and any
        // other flag value does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CANCEL_OR_BUYAGAIN) {
                if (data != null) {
                    // 刷新列表
                    int action = data.getFlags();
                    if (action == 865555555) {
                        finish();
                    }else if (action == 864444444) {
                        resetPaging();
                        loadOrders(true);
                    }
                }
            } else {
                // Any other request code is treated as a scanner result. Its code extra fills the
                // search box and the search button is enabled only when that code is non-empty; no
                // search runs until the user starts one.
                if (data == null) {
                    return;
                }
                String code = data.getStringExtra("code");
                searchEdit.setText(code);
                if(TextUtils.isEmpty(code)){
                    searchButton.setEnabled(false);
                } else {
                    searchButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_background: // 返回
                finish();
                break;
            case R.id.iv_scan: // 扫描
                // The scanner is opened only when the camera can be used; otherwise a toast asks
                // for the camera permission.
                if (CameraPermiss.isCameraUseable()) {
                    ArouterManager.navigationWithIntForResult(this, "/merchant/CaptureActivity", "action", 1, 1);
                } else {
                    ToastUtils.show(R.string.text_open_camera_permission);
                }
                break;
        }
    }
    /**
     * 响应 EventBus 消息
     * @param event 传递的JSON数据
     * */
    @Subscriber
    public void onEventBus(JSONObject event) {
        // Dispatches on the do field. Pay success shows a dialog, the next four actions close this
        // list, and the last four reload it from page 1; any action not listed is ignored.
        switch (event.optString("do")){
            case "com.raltebex.merchant.ACTION_PAY_SUCCESS": // 支付成功
                showPaySuccessDialog();
                break;
            case "com.raltebex.merchant.ACTION_SUBMIT_ORDER_SUCCESS": // 保存订单成功
            case "com.raltebex.merchant.ACTION_REMAIN_MAIN":
            case "com.raltebex.merchant.ACTION_REFRESH_MY":
            case "com.raltebex.merchant.ACTION_BUY_AGAIN":
                finish();
                break;
            case "com.raltebex.merchant.ACTION_CANCEL_ORDER":
            case "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE":
            case "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_TAKE_GOODS":
            case "com.raltebex.merchant.ACTION_CONFIRM_RECEIPT":
                resetPaging();
                loadOrders(true);
                break;
        }
    }
    /**
     * 显示支付成功的dialog
     * */
    private void showPaySuccessDialog() {
        // The dialog cannot be cancelled, so the confirm button is the only way out. That button
        // posts ACTION_REFRESH_MY, which also reaches onEventBus here and finishes this activity,
        // then reopens the order list through UrlJudge and calls finish.
        dialog = new BaseCommonDialog(context);
        dialog.setMessage(getResources().getString(R.string.toast_pay_success));
        dialog.setTitle(getResources().getString(R.string.toast_pay_result));
        dialog.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
            dialog.dismiss();
            // 更新我的页面
            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_MY").getJsonObject());
            UrlJudge.showAllOrderActivity(this);
            finish();
        });
        dialog.setCancelable(false);
        DialogUtil.show(dialog);
    }

    /**
     * 显示空状态
     * */
    private void showEmptyState(boolean isEmpty){
        // When the list is empty, the header is hidden and the empty view shows a message naming
        // the current title. Otherwise the header and refresh layout are shown and the empty view
        // is hidden.
        if(isEmpty){
            findViewById(R.id.ll_date).setVisibility(View.GONE);
            findViewById(R.id.sve_all_order).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_nodata)).setText(String.format(Locale.CHINA, "目前暂无%s订单信息",  getString(getTitleResId())));
        }else{
            findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.sve_all_order).setVisibility(View.GONE);
        }
    }
    /**
     * 取消订单
     * @param position 索引
     * @param cId 取消原因（id）
     * */
    private void cancelOrder(int position, String cId) {
        // The position is stored before any check, so parseOrderCancel later reads the same row
        // even though the request completes asynchronously.
        selectedPosition = position;
        String orderId = orderList.get(position).getID();
        // An order without an ID is rejected locally, before the network is checked.
        if (orderId == null || "".equals(orderId)) {
            ToastUtils.show(R.string.toast_no_order_no);
            return;
        }
        // A network info value of 0 is treated as offline, here and in the other request methods.
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }
        HashMap<String, Object> params = new JXHttpParams();
        params.put("orderId", orderId);
        params.put("cancelCause", cId);
        // The loading dialog is shown before the post and is dismissed first in both the response
        // and the error callback.
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.ORDER_CANCEL, params,
                response ->{
                    try {
                        DialogUtil.dismiss(getLoadingDialog());
                        JSONObject jso = new JSONObject(response);
                        // An error_code of 1 means success and 99 opens the re-login dialog; any
                        // other code shows the server message. A body that is not valid JSON is
                        // only logged, after the loading dialog has already closed.
                        switch (jso.optInt("error_code")) {
                            case 1:
                                parseOrderCancel(response);
                                break;
                            case 99:
                                Result.showReLoginDialog(this, jso.optString("msg"));
                                break;
                                default:
                                    ToastUtils.show(jso.optString("msg"));
                                    break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, exception -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    ToastUtils.show(R.string.toast_please_check_network);
                }, getSimpleName()
        );
    }
    /**
     * 说明：解析取消订单的结果
     *
     * @param result 能够解析result
     */
    public void parseOrderCancel(String result) {
        try {
            JSONObject jso = new JSONObject(result);
            Result returnResult = new Result();
            returnResult.setError_code(jso.optString("error_code"));
            returnResult.setMsg(jso.optString("msg"));

            // The response is parsed again here. On success, a paid order (IsPayed 2) whose pay
            // way is not 100 gets a fixed message about the refund time; any other order shows the
            // server message.
            if (returnResult.getError_code().equals("1")) {
                BaseCommonDialog dialog = new BaseCommonDialog(AllOrderActivity.this.context);
                if((2 == orderList.get(selectedPosition).getIsPayed()) && (100 != orderList.get(selectedPosition).getLgs_PayWayID())){
                    dialog.setMessage("退款将于1~15个工作日内退回到您原支付账户");
                }else{
                    dialog.setMessage(returnResult.getMsg());
                }
                // Tapping the button posts ACTION_CANCEL_ORDER, and the subscriber in this
                // activity then resets paging and reloads the list.
                dialog.setPositiveButton(getResources().getString(R.string.good), (dialog1, which) -> {
                    EventBus.getDefault().post(new JsonHelp(new JSONObject())
                            .put("do", "com.raltebex.merchant.ACTION_CANCEL_ORDER")
                            .getJsonObject());
                    dialog1.dismiss();
                });
                // Closing the dialog by touching outside it skips the event, so the list is not
                // reloaded in that case.
                dialog.setCanceledOnTouchOutside(true);
                DialogUtil.show(dialog);
            } else {
                ToastUtils.show(returnResult.getMsg());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析订单列表 --> JsonString转对象
     * @param result json字符串
     */
    private void parseOrderList(String result) {
        try {
            JSONObject jso = new JSONObject(result);
            JSONObject data = jso.optJSONObject("data");

            Result returnResult = new Result();
            returnResult.setError_code(jso.optString("error_code"));
            returnResult.setMsg(jso.optString("msg"));

            // Only an error_code of 1 is parsed; any other code leaves orderList as it was.
            if (returnResult.getError_code().equals("1")) {
                tempOrders.clear();
                // ---解析
                JSONArray orderListArray = data.optJSONArray("orderList");
                // A response without an orderList array ends paging and leaves orderList
                // unchanged.
                if (orderListArray == null) {
                    noMoreData = true;
                    return;
                }
                // A short page marks the end of the data. With PAGE_SIZE 10, a page of 7 orders
                // sets noMoreData, so the next pull-up only shows a toast.
                if(orderListArray.length() < PAGE_SIZE){
                    noMoreData = true;
                }
                for (int i = 0; i < orderListArray.length(); i++) {
                    JSONObject item = orderListArray.optJSONObject(i);
                    OrderListMasterItem orderItem = new OrderListMasterItem();
                    orderItem.setDiscountPrice(item.optString("DiscountPrice"));
                    // An order without a pay way ID is stored as -1, so it matches none of the
                    // pay-way checks.
                    orderItem.setLgs_PayWayID(item.optInt("lgs_PayWayID",-1));
                    orderItem.setPayPrice(item.optString("PayPrice"));
                    orderItem.setOrderSN(item.optString("OrderSN"));
                    orderItem.setIsPayed(item.optInt("IsPayed", 0));// 是否付款
                    // 是否发货
                    orderItem.setIsDelivery(item.optString("IsDelivery"));
                    orderItem.setComment(item.optBoolean("isComment", false));// 是否评价 ,false: 没有评价, true: 已评价
                    // At this point the raw status text is stored; it is replaced further down by
                    // the display label.
                    orderItem.setStatus(item.optString("Status"));
                    orderItem.setCreateTime(item.optString("CreateTime"));// 创建时间
                    orderItem.setID(item.optString("ID"));
                    orderItem.setMaster(item.optBoolean("isMaster", false));// 是否是主订单
                    orderItem.setIs_self(item.optInt("is_self"));//  是否是自营商店
                    orderItem.setShop_id(item.optInt("shop_id"));// 商店的id(店铺id)
                    orderItem.setShop_name(item.optString("shop_name"));//  店铺名称
                    orderItem.setLgsPrice(item.optString("LgsPrice"));//  运费
                    orderItem.setIs_xinjiang_member(item.optBoolean("is_xinjiang_member", false));
                    orderItem.setReturnPoints(item.optInt("returnPoints", 0));//返点
                    orderItem.setAllowReturn(item.optBoolean("allowReturn", false));// 是否允许发起售后
                    orderItem.setProdList(new ArrayList<>());
                    // Raw status codes map to display labels. Codes 1 and 5 share one label, 7 and
                    // 12 share another, 2 and 3 share the cancel label, and for 0 the label
                    // depends on pay way 150. A code not listed here, such as 4, leaves an empty
                    // label, and handleOrderClick then ignores that order.
                    int status = item.optInt("Status");
                    int lgs_PayWayID = item.optInt("lgs_PayWayID");
                    String statusTxt = "";
                    switch (status){
                        case 0:
                            if (lgs_PayWayID == 150) {
                                statusTxt = getResources().getString(R.string.order_allowloan);
                            } else {
                                statusTxt = getResources().getString(R.string.order_wait_4_pay);
                            }
                            break;
                        case 1:
                            statusTxt = getResources().getString(R.string.order_already_waitsend);
                            break;
                        case 2:
                        case 3:
                            statusTxt = getResources().getString(R.string.order_already_cancel);
                            break;
                        case 5:
                            statusTxt = getResources().getString(R.string.order_already_waitsend);
                            break;
                        case 6:
                            statusTxt = getResources().getString(R.string.order_already_waitgood);
                            break;
                        case 7:
                            statusTxt = getResources().getString(R.string.order_title7);
                            break;
                        case 8:
                            statusTxt = getResources().getString(R.string.order_title8);
                            break;
                        case 12:
                            statusTxt = getResources().getString(R.string.order_title7);
                            break;
                    }
                    // bindData and handleOrderClick compare this label with literal texts, so
                    // their branches only match when these resources resolve to exactly those
                    // texts.
                    orderItem.setStatus(statusTxt);
                    JSONArray prodList = item.optJSONArray("prodList");// 订单的商品
                    // Each product becomes an OrderListItem. Missing fields fall back to empty
                    // text or false, and BuyNo falls back to -1.
                    for (int j = 0; j < prodList.length(); j++) {
                        JSONObject prodItem = prodList.optJSONObject(j);
                        OrderListItem orderListItem = new OrderListItem();

                        orderListItem.setPro_ProductID(prodItem.optString("pro_ProductID", ""));
                        orderListItem.setBuyPrice(prodItem.optString("BuyPrice", ""));
                        orderListItem.setBuyTotalPrice(prodItem.optString("BuyTotalPrice", ""));
                        orderListItem.setSelf(prodItem.optBoolean("IsSelf", false));
                        orderListItem.setListImagePath(prodItem.optString("ListImagePath", ""));
                        orderListItem.setBuyNo(prodItem.optInt("BuyNo", -1)); // 购买数量
                        orderListItem.setProductName(prodItem.optString("ProductName", "")); // 商品的名称
                        orderListItem.setOrd_OrderID(prodItem.optString("ord_OrderID", ""));
                        orderListItem.setGived(prodItem.optBoolean("IsGived", false));//是否赠品
                        orderItem.getProdList().add(orderListItem);
                    }
                    tempOrders.add(orderItem);
                }
                if (pageNum == FIRST_PAGE_NUM) {
                    orderList.clear();
                }
                // The whole page is appended to the shared list, and the buffer is emptied for the
                // next page.
                orderList.addAll(tempOrders);
                tempOrders.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 说明：读取取消订单的原因
     *
     * @return 取消原因的列表
     */
    private List<Reason> readCancelReasons() {
        // Returns null when reason.xml cannot be opened or parsed, because the exception is only
        // logged; the caller checks for an empty result before using it.
        List<Reason> reasons = null;
        try {
            InputStream inputStream = getAssets().open("reason.xml");
            if (inputStream != null) {
                reasons = XMLDomParser.parseReasonXML(inputStream);
                inputStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return reasons;
    }

    /**
     * Renders each order into an inflated row through BaseAdapter's createView and bindData pair.
     * It reads orders from the list it was given and sends clicks back to the activity.
     */
    public static class OrderListAdapter extends BaseAdapter {
        public ArrayList<OrderListMasterItem> orders;
        public AllOrderActivity activity;
        /**
         * Computed once, while the fields are initialised, and then shared by every goods image
         * this adapter inflates.
         */
        public LinearLayout.LayoutParams itemLayoutParams = createItemLayoutParams();
        public OrderListAdapter(final ViewGroup root, ArrayList<OrderListMasterItem> orders, WeakReference<AllOrderActivity> activity) {
            super(root);
            this.orders = orders;
            // The weak reference is unwrapped a single time, and the activity is kept as a plain
            // field from then on.
            this.activity = activity.get();
        }

        @Override
        public BaseAdapter.ViewHolder createView(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_master_order_v2, parent, false);

            final BaseAdapter.ViewHolder holder = new BaseAdapter.ViewHolder(v);
            // Tapping a row opens the order detail for a result with
            // REQUEST_CODE_CANCEL_OR_BUYAGAIN, passing the order ID and the comment flag. A stale
            // position past the end of the list reloads the list instead.
            holder.find(R.id.ll_root_item).setOnClickListener(view -> {
                // 跳转订单详情
                int positon = holder.getPosition();
                if (orders != null && positon < orders.size()) {
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    // 传递订单ID
                    intent.putExtra("ORDER_ID",
                            orders.get(positon).getID());
                    intent.putExtra("isComment", orders.get(positon).isComment());
                    activity.startActivityForResult(intent, REQUEST_CODE_CANCEL_OR_BUYAGAIN);
                } else {
                    activity.resetPaging();
                    activity.loadOrders(true);
                }
            });
            // Expanding shows the overflow goods and hides the expand button; bindData restores
            // neither of these views when the row is reused.
            holder.find(R.id.btn_more_overflow).setOnClickListener(v1 -> {
                // 订单展开
                v1.setVisibility(View.GONE);
                holder.find(R.id.ll_goods_overflow).setVisibility(View.VISIBLE);
            });
            holder.find(R.id.btn_cancel_item).setOnClickListener(v1 -> {
                int position = holder.getPosition();
                // showCancelReasons checks the position against the list itself, so no range check
                // is made here.
                activity.showCancelReasons(position);
            });
            holder.find(R.id.btn_to_pay_item).setOnClickListener(v1 -> {
                // 点击事件处理
                OrderListMasterItem orderListMasterItem = ((OrderListMasterItem) v1.getTag(R.id.id_object));
                activity.handleOrderClick(orderListMasterItem);
            });

            holder.find(R.id.ll_shopname_state_item).setOnClickListener(v1 -> {
                int position = holder.getPosition();
                // The shop page opens only for a valid position; bindData also disables this
                // header unless the shop meets its condition.
                if (orders != null && position >= 0 && position < orders.size()) {
                    OrderListMasterItem item = orders.get(position);
                    Intent intent = new Intent(activity, ShopGoodsActivity.class);
                    intent.putExtra("shop_id", item.getShop_id());
                    activity.startActivity(intent);
                }
            });

            holder.find(R.id.btn_after_sale_item).setOnClickListener(v1 -> {
                int position = holder.getPosition();
                // Opens the after-sale screen for this order's ID. bindData shows the button only
                // when allowReturn is set.
                if (orders != null && holder.getPosition() < orders.size()) {
                    Intent intent = new Intent(activity, AfterSalesActivity.class);
                    // 传递订单ID
                    intent.putExtra("ORDER_ID",
                            orders.get(position).getID());
                    activity.startActivity(intent);
                }
            });
            return holder;
        }

        @Override
        public void bindData(ViewHolder holder, int position) {
            OrderListMasterItem item = orders.get(position);
            String shopName = item.getShop_name();
            // Shop names longer than 12 characters are cut: a 15-character name shows its first 12
            // characters followed by three dots. An empty name leaves the previous text in the
            // view.
            if (!EmptyUtil.isEmpty(shopName)){
                if (shopName.length() > 12) {
                    shopName = shopName.substring(0, 12) + "...";
                }
                ((TextView)holder.find(R.id.tv_shop_name_item)).setText(shopName);
            }
            // Only is_self 2 for a non-member enables the shop link and shows its arrow; otherwise
            // the arrow keeps its layout space but is invisible.
            if ((item.getIs_self() == 2) && !item.is_xinjiang_member()) {
                holder.find(R.id.ll_shopname_state_item).setEnabled(true);
                holder.find(R.id.img_arrow_shopname_item).setVisibility(View.VISIBLE);
            } else {
                holder.find(R.id.img_arrow_shopname_item).setVisibility(View.INVISIBLE);
                holder.find(R.id.ll_shopname_state_item).setEnabled(false);
            }
            ((ImageView) holder.find(R.id.img_shop_logo_item)).setImageResource(R.drawable.goods_describe_shop);//都设置图片为普通店铺的图标
            String status = orders.get(position).getStatus();
            int lgs_PayWayID = orders.get(position).getLgs_PayWayID();
            // For pay ways 100 and 150, the awaiting-payment label is shown with other text. The
            // stored label does not change, so the checks below still see the original label.
            if(lgs_PayWayID == 100 && status.equals("待付款")){
                ((TextView) holder.find(R.id.tv_order_state_item)).setText(activity.getResources().getString(R.string.order_title5));
            }else if(lgs_PayWayID == 150 && status.equals("待付款")){
                ((TextView) holder.find(R.id.tv_order_state_item)).setText("贷款审核");
            }else {
                ((TextView) holder.find(R.id.tv_order_state_item)).setText(status);
            }
            // Only the cancelled label is drawn in grey; every other label uses the red colour.
            if ("已取消".equals(status)){
                ((TextView) holder.find(R.id.tv_order_state_item)).setTextColor(activity.getResources().getColor(R.color.color_B2B2B2));
            }else{
                ((TextView) holder.find(R.id.tv_order_state_item)).setTextColor(activity.getResources().getColor(R.color.color_fc4750));

            }
            // Prices are shown with two decimals, so 12.5 becomes ¥12.50; text that cannot be
            // parsed as a number shows ¥0.00.
            if (!TextUtils.isEmpty(orders.get(position).getPayPrice())) {
                double payPrice = 0.0;
                try {
                    payPrice = Double.parseDouble(TextUtils.isEmpty(orders.get(position).getPayPrice()) ? "0" : orders.get(position).getPayPrice());
                } catch (NumberFormatException ignored) {

                }
                String pricce = String.format(Locale.CHINA, "¥%.2f", payPrice);
                ((TextView) holder.find(R.id.tv_pay_amount_item)).setText(pricce);
            }
            if(!TextUtils.isEmpty(orders.get(position).getLgsPrice())){
                double freight = 0.0d;
                try {
                    freight = Double.parseDouble(orders.get(position).getLgsPrice());
                } catch (NumberFormatException ignored) {
                }
                ((TextView)holder.find(R.id.tv_freight_item)).setText(String.format(Locale.CHINA, "¥%.2f", freight));
            }

            ((LinearLayout) holder.find(R.id.ll_goods_item)).removeAllViews();
            ((LinearLayout) holder.find(R.id.ll_goods_overflow)).removeAllViews();// 展开布局
            // The overflow section is forced visible when an order has more than 3 products;
            // otherwise it keeps whatever visibility the row already had.
            int flay = holder.find(R.id.rl_goods_overflow).getVisibility();
            if(orders.get(position).getProdList().size() > 3) {
                flay = View.VISIBLE;

            }
            holder.find(R.id.rl_goods_overflow).setVisibility(flay);

            // totalNum adds up BuyNo for non-gift items only, while the index i, which decides
            // between the first three slots and the overflow, counts gifts too. For five items
            // with a gift at index 1, items 0 to 2 go in the main list and items 3 and 4 go in the
            // overflow, and the gift adds nothing to the total.
            int totalNum = 0;
            for (int i = 0; i < orders.get(position).getProdList().size(); i++) {
                final OrderListItem prod = orders.get(position).getProdList().get(i);
                if (prod.isGived()) {
                    // A gift row shows only its name and its quantity in the form "× n"; it has no
                    // image or price.
                    View promotion = LayoutInflater.from(activity).inflate(R.layout.item_order_con_gift, null);
                    TextView txt_promotion = (TextView) promotion.findViewById(R.id.tv_gift_name_item);
                    TextView txt_count = (TextView) promotion.findViewById(R.id.tv_gift_count_item);
                    if (!TextUtils.isEmpty(prod.getProductName())) {
                        txt_promotion.setText(prod.getProductName());
                    }
                    txt_count.setText(String.format(Locale.CHINA, "× %1$d", prod.getBuyNo()));
                    if (i < 3) {
                        ((LinearLayout) holder.find(R.id.ll_goods_item)).addView(promotion);
                    } else {
                        ((LinearLayout) holder.find(R.id.ll_goods_overflow)).addView(promotion);
                    }
                } else {
                    totalNum += prod.getBuyNo();
                    View goodsItem = LayoutInflater.from(activity).inflate(R.layout.item_order_con_v2, null);
                    ImageView iv_item = (ImageView) goodsItem.findViewById(R.id.iv_good);
                    iv_item.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iv_item.setAdjustViewBounds(true);
                    // Every goods image in every row shares the same layout params object, created
                    // by createItemLayoutParams.
                    iv_item.setLayoutParams(itemLayoutParams);
                    ImageUtil.showImg(activity, iv_item, prod.getListImagePath());
                    TextView txt_title = (TextView) goodsItem.findViewById(R.id.tv_good_name);
                    txt_title.setText(prod.getProductName());

                    TextView txt_prod_count = (TextView) goodsItem.findViewById(R.id.tv_count);
                    txt_prod_count.setText(String.format(activity.getString(R.string.order_good_price), String.valueOf(prod.getBuyNo())));

                    TextView txt_price = (TextView) goodsItem.findViewById(R.id.tv_money_item);
                    double price = 0.0;
                    try {
                        price = Double.parseDouble(prod.getBuyPrice());
                    } catch (NumberFormatException ignored) {
                    }
                    String pricce = String.format(Locale.CHINA, "¥%.2f", price);
                    txt_price.setText(pricce);

                    if (i < 3) {
                        ((LinearLayout) holder.find(R.id.ll_goods_item)).addView(goodsItem);
                    } else {
                        ((LinearLayout) holder.find(R.id.ll_goods_overflow)).addView(goodsItem);
                    }
                }
            }
            // 合计
            ((TextView) holder.find(R.id.tv_count_item)).setText(String.format(Locale.CHINA, "共%1$s件商品", totalNum));
            // The pay button carries both the order ID and the whole order object, for use by its
            // click listener.
            holder.find(R.id.btn_to_pay_item).setTag(R.id.id_id, orders.get(position).getID());
            holder.find(R.id.btn_to_pay_item).setTag(R.id.id_object, orders.get(position));
            // Orders whose label is 退货中 hide the whole action bar. Every other label shows it, and
            // the steps below then set its buttons.
            if ("退货中".equals(status)){
                holder.find(R.id.ll_state).setVisibility(View.GONE);
            }else{
                holder.find(R.id.ll_state).setVisibility(View.VISIBLE);
                // The four labels checked here show the cancel button and three other labels hide
                // it. Any remaining label keeps whatever visibility the reused row already had.
                if (!status.equals("待付款") && !status.equals("已付款") && !status.equals("待发货") && !status.equals("贷款审核")) {
                    // 其他状态hide
                    if ((status.equals("已完成") || status.equals("已取消") || status.equals("待收货"))) {
                        holder.find(R.id.btn_cancel_item).setVisibility(View.GONE);
                    }
                } else {
                    holder.find(R.id.btn_cancel_item).setVisibility(View.VISIBLE);
                }
                // The pay button is hidden for pay way 150 whatever the label is.
                if (lgs_PayWayID == 150) {
                    ((TextView) holder.find(R.id.btn_to_pay_item)).setVisibility(View.GONE);
                } else {
                    ((TextView) holder.find(R.id.btn_to_pay_item)).setVisibility(View.VISIBLE);
                }
                // A commented order turns the pay button into buy-again and hides the cancel
                // button. The label switch below runs afterwards, so it can replace that text for
                // the labels it lists.
                if (orders.get(position).isComment()) {
                    ((TextView) holder.find(R.id.btn_to_pay_item)).setText(activity.getString(R.string.order_buy_again));
                    holder.find(R.id.btn_cancel_item).setVisibility(View.GONE);
                }
                // 订单状态
                switch (status) {
                    case "已取消":
                        ((TextView) holder.find(R.id.btn_to_pay_item)).setText(activity.getString(R.string.order_buy_again));// 再次购买
                        break;
                    case "已完成":
                        ((TextView) holder.find(R.id.btn_to_pay_item)).setText(activity.getString(R.string.order_buy_again));// 再次购买
                        break;
                    case "已付款":
                        ((TextView) holder.find(R.id.btn_to_pay_item)).setText(activity.getString(R.string.order_buy_again));// 再次购买
                        break;
                    case "待发货":
                        ((TextView) holder.find(R.id.btn_to_pay_item)).setText(activity.getString(R.string.order_buy_again));// 再次购买
                        break;
                    case "待付款":
                        ((TextView) holder.find(R.id.btn_to_pay_item)).setText(activity.getString(R.string.text_go_pay));// 去支付
                        break;
                    case "待收货":
                        ((TextView) holder.find(R.id.btn_to_pay_item)).setText(activity.getString(R.string.confirm_receiving_title));// 确认收货
                        break;
                }
                holder.find(R.id.btn_after_sale_item).setVisibility(orders.get(position).isAllowReturn() ? View.VISIBLE : View.GONE);
                // For list filters 0, 5 and 9 combined with pay way 100, an awaiting-payment order
                // gets buy-again text, three final labels keep their buttons as they are, and any
                // other label gets the cancel button back.
                int status_2 = activity.orderStatus;
                if ((status_2 == 0 ||
                        5 == status_2 ||
                        9 == status_2)
                        && (100 == orders.get(position).getLgs_PayWayID()) ){
                    switch (status) {
                        case "已取消":
                        case "已完成":
                        case "待收货":
                            break;
                        case "待付款":
                           ((TextView) holder.find(R.id.btn_to_pay_item)).setText(activity.getString(R.string.order_buy_again));// 再次购买
                            break;
                        default:
                            // 显示取消按钮
                            holder.find(R.id.btn_cancel_item).setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        public LinearLayout.LayoutParams createItemLayoutParams() {
            // The image is a quarter of the screen width and 1.1 times as tall, rounded: on a
            // 1080-pixel screen w is 270, and 270 × 1.1 + 0.5 = 297.5 truncates to 297.
            int w = ScreenUtil.getSceneWidth() / 4;
            double h = (w * 1.1) + 0.5f;
            return new LinearLayout.LayoutParams(w, (int) h);
        }
    }

    /**
     * Requests page pageNum with the current filter and key. isFirstPage decides whether the
     * refresh header or the load-more footer is closed, and whether the old rows are dropped when
     * the response arrives.
     */
    private void loadOrders(boolean isFirstPage) {
        String key = searchEdit.getText().toString();
        // When offline, the pending header or footer is closed as failed so that its spinner
        // stops, and no request is sent.
        if(NetworkUtil.getCurrentNetworkInfo(context) == 0){
            ToastUtils.show(R.string.no_net);
            if(isFirstPage){
                refreshLayout.finishRefresh(false);
            }else{
                refreshLayout.finishLoadMore(false);
            }
            return;
        }

        // Cleared before every request; parseOrderList, or an error_code of 3, sets it again.
        noMoreData = false;
        HashMap<String, Object> map = new JXHttpParams();
        map.put("pageNum", pageNum);
        map.put("pageSize", PAGE_SIZE);
        map.put("status", orderStatus);
        // The key is sent only when the box is not empty, and it is not trimmed here.
        if (!TextUtils.isEmpty(key)){
            map.put("key", key);
        }
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.ORDER_LIST, map, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                // For page 1, the old list and the adapter are cleared only once a response
                // arrives, so the earlier rows stay on screen until then.
                if (isFirstPage) {
                    refreshLayout.finishRefresh(true);
                    orderList.clear();
                    adapter.clear();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                JSONObject jsonObject = new JSONObject(response);
                switch (jsonObject.optInt("error_code")) {
                    case 1:
                        // pageNum advances before parsing, so the next pull-up asks for the page
                        // that follows.
                        pageNum ++;
                        previousSize = orderList.size();
                        parseOrderList(response);
                        int currentSize = orderList.size();
                        // If the page added rows, the list is shown and the adapter is given the
                        // previous count. If the list is still empty, the empty view is shown. A
                        // non-empty list that did not change leaves the views as they were.
                        if(currentSize > previousSize){
                            showEmptyState(false);
                            if (previousSize == 0) {
                                adapter.clear();
                            }
                            adapter.addData(previousSize);
                        }else if(currentSize <= 0){
                            showEmptyState(true);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 99:
                        Result.showReLoginDialog(this, jsonObject.optString("msg"));
                        break;
                    case 3:
                        // 没有更多数据
                        noMoreData = true;
                        int itemCount = orderList.size();
                        showEmptyState(itemCount < 1);
                        break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
                            break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // A failed request closes the header or footer as failed and leaves pageNum unchanged,
            // so a retry asks for the same page.
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
            if(isFirstPage){
                refreshLayout.finishRefresh(false);
            }else{
                refreshLayout.finishLoadMore(false);
            }
        }, getSimpleName());
    }

    /**
     * Sets both paging counters back to their starting values; must be called before any reload
     * that should start again from page 1.
     */
    private void resetPaging(){
        pageNum = FIRST_PAGE_NUM;
        previousSize = 0;
    }

    private void showCancelReasons(int groupPosition) {
        // Positions outside the list, or an empty list, are ignored.
        if (orderList == null || orderList.size() <= 0
                || groupPosition >= orderList.size()) {
            return;
        }
        TextView item_reason;
        // When reason.xml gives no reasons, the plain confirm dialog is used instead of the reason
        // sheet.
        List<Reason> reasons = readCancelReasons();
        if(!EmptyUtil.isEmpty(reasons)){
            final Dialog myDialog = new Dialog(context, R.style.dialogWindowStyle);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.cancelorder_layout, null);

            View.OnClickListener onclick = v -> DialogUtil.dismiss(myDialog);
            dialogView.findViewById(R.id.btn_cancel_order).setOnClickListener(onclick);

            LinearLayout item_root = (LinearLayout) dialogView.findViewById(R.id.ll_root);
            String status = orderList.get(groupPosition).getStatus();
            int lgs_PayWayID = orderList.get(groupPosition).getLgs_PayWayID();
            for (int i = 0; i < reasons.size(); i++) {
                final Reason reason = reasons.get(i);
                item_reason = new TextView(context);
                item_reason.setGravity(Gravity.CENTER);
                item_reason.setPadding(0, 30, 0, 30);
                item_reason.setText(reason.getDes());
                // For an awaiting-payment order whose pay way is not 100, the reason 商品发货时间过长 is
                // hidden; every other reason, and every reason for other orders, stays visible.
                if (status.equals("待付款") && lgs_PayWayID != 100) {
                    if (reason.getDes().equals("商品发货时间过长")) {
                        item_reason.setVisibility(View.GONE);
                    }else {
                        item_reason.setVisibility(View.VISIBLE);
                    }
                }else {
                    item_reason.setVisibility(View.VISIBLE);
                }
                // Choosing a reason closes the sheet and cancels the order with that reason's ID.
                item_reason.setOnClickListener(view -> {
                    myDialog.dismiss();
                    cancelOrder(groupPosition, reason.getId());
                });

                // 添加view
                item_root.addView(item_reason);
            }
            myDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = myDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // 设置window的属性
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;

                // The content is measured without limits to find its natural height before the
                // window size is chosen.
                dialogView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The sheet is capped at half the screen height: on a 2000-pixel screen, content
                // measuring 1200 gets a height of 1000, while content measuring 600 wraps its
                // content.
                if (dialogView.getMeasuredHeight() > (ScreenUtil.getSceneHeight() / 2)) {
                    wl.height = ScreenUtil.getSceneHeight() / 2;
                } else {
                    wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // The changed width and height only take effect once they are passed back to the
                // window.
                myDialog.onWindowAttributesChanged(wl);
            }
            myDialog.setCanceledOnTouchOutside(true);
            DialogUtil.show(myDialog);
        } else {
            showCancelConfirmDialog(groupPosition);
        }
    }

    /**
     * Fallback used when no cancel reasons are available. Confirming cancels the order with reason
     * ID "0", and the dialog cannot be closed by touching outside it.
     */
    private void showCancelConfirmDialog(int groupPosition) {
        BaseCommonDialog broadcastDialog = new BaseCommonDialog(context);
        broadcastDialog.setMessage(getResources().getString(R.string.toast_confirm_cancel_order));
        broadcastDialog.setPositiveButton(getResources().getString(R.string.confirm), (dialog1, which) -> {
            dialog1.dismiss();
            cancelOrder(groupPosition, "0");
        });
        broadcastDialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog12, which) -> dialog12.dismiss());
        broadcastDialog.setCanceledOnTouchOutside(false);
        DialogUtil.show(broadcastDialog);
    }

    /**
     * Filters 5 to 10 each have their own title; any other value, including 0, uses order_title0.
     * The title also names the list in the empty-state message.
     */
    public int getTitleResId(){
        switch (orderStatus){
            case 5:
                return R.string.order_title5;
            case 6:
                return R.string.order_title6;
            case 7:
                return R.string.order_title7;
            case 8:
                return R.string.order_title8;
            case 9:
                return R.string.order_title9;
            case 10:
                return R.string.order_title10;
            default:
                return R.string.order_title0;
        }
    }

    /**
     *
     * @param master 主订单
     */
    private void handleOrderClick(OrderListMasterItem master) {
        // An order without an ID, or with an empty label, is ignored, and nothing is done while
        // offline.
        if (EmptyUtil.isEmpty(master) || TextUtils.isEmpty(master.getID())) {
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }
        int index = -1;
        String status = master.getStatus();
        if(TextUtils.isEmpty(status)){
            return;
        }
        // Each known label is turned into an action index; an unknown label leaves -1, which falls
        // through to opening the order detail.
        switch (status) {
            case "待收货":
                index = 0;
                break;
            case "待付款":
                index = 1;
                break;
            case "已付款":
                index = 2;
                break;
            case "已完成":
                index = 3;
                break;
            case "已取消":
                index = 4;
                break;
            case "待发货":
                index = 5;
                break;
        }
        switch (index) {
            case 0: // 物流信息
                // The awaiting-receipt label opens the ReceiveActivity route with the order SN.
                ArouterManager.navigationWithString("/jkdmanager/ReceiveActivity", "purchaseordercode", master.getOrderSN());
                break;
            case 2: // 再次购买
            case 3:
            case 4:
            case 5:
                // Paid, completed, cancelled and awaiting-shipment orders put their products back
                // into the cart.
                buyAgain(master.getProdList());
                break;
            case 1: // 去支付
                PayInfo info = new PayInfo();
                info.setMoney(master.getPayPrice());
                // The first product supplies both the description and the subject, so this path
                // needs an order with at least one product.
                info.setDecription(master.getProdList().get(0).getProductName());// 多个商品如何描述
                info.setSubject(master.getProdList().get(0).getProductName());
                info.setOrderId(master.getID());
                info.setOrderSN(master.getOrderSN());
                info.setPay_mode(master.getLgs_PayWayID());
                // Pay ways 131 and 178 open the offline payment result screen, with postage,
                // return points, and the bottom button hidden.
                if(master.getLgs_PayWayID() == 131 || 178 == master.getLgs_PayWayID()){
                    info.setLgs_price(master.getLgsPrice());//邮费
                    Intent intent = new Intent(context, PayResultUnderLineActivity.class);
                    intent.putExtra("PAYINFO",info);
                    intent.putExtra("HIDE_BOTTOM_BUTTON",true);//隐藏底部按钮
                    intent.putExtra("RETURNPOINTS",master.getReturnPoints());
                    startActivity(intent);
                }else if(master.getLgs_PayWayID() == 100){
                    // Pay way 100 goes to buy-again instead of payment, matching the buy-again
                    // text that bindData can show for it.
                    buyAgain(master.getProdList());
                    return;
                }else {
                    // Any other pay way first fetches the order detail to learn the pay way the
                    // server currently has.
                    HashMap<String,Object>params = new JXHttpParams();
                    params.put("orderId",master.getID());
                    DialogUtil.show(getLoadingDialog());
                    HttpTool.post(URLS.ORDER_DETIAL, params, response -> {
                        try {
                            DialogUtil.dismiss(getLoadingDialog());
                            JSONObject jso = new JSONObject(response);
                            int error_code = jso.optInt("error_code");
                            if (error_code == 1){
                                JSONObject data = jso.optJSONObject("data");
                                int payWayId = data.optInt("lgs_PayWayID",0);
                                // The pay dialog opens only when the server returns a non-zero pay
                                // way, and that pay way replaces the one taken from the list.
                                if(0 != payWayId){
                                    info.setPay_mode(payWayId);
                                    new PayDialog(this, this, info).showDialog();
                                }
                            }else if (error_code == 99){
                                Result.showReLoginDialog(this,jso.optString("msg"));
                            }else {
                               ToastUtils.show(jso.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }, volleyError -> {
                        DialogUtil.dismiss(getLoadingDialog());
                        ToastUtils.show(R.string.toast_please_check_network);

                    }, getSimpleName());
                }
                break;
            default:
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // Only completed orders pass the COMPLETE flag to the detail screen.
                if (master.getStatus().equals("已完成")) {
                    intent.putExtra("COMPLETE", true);
                }
                intent.putExtra("ORDER_ID", master.getID());
                startActivity(intent);
                break;
        }
    }
    /**
     * 确认收货成功后刷新列表并跳转到收货成功页
     *
     * @param result 确认订单的json String
     */
    private void onReceiptSuccess(String result, OrderListMasterItem item) {
        try {
            JSONObject jso = new JSONObject(result);
            Result returnResult = new Result();
            returnResult.setError_code(jso.optString("error_code"));
            returnResult.setMsg(jso.optString("msg"));

            // On success, the wait-evaluate refresh event is posted; the subscriber here also
            // resets paging and reloads in response to it. Then the list is reloaded and the
            // success screen opens with the order ID and return points.
            if (returnResult.getError_code().equals("1")) {
                // 通知刷新待评价列表
                EventBus.getDefault().post(new JsonHelp(new JSONObject())
                        .put("do", "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE")
                        .getJsonObject());
                resetPaging();
                loadOrders(true);
                Intent intent = new Intent(context, ConfirmReceivingSuccessActivity.class);
                intent.putExtra("ORDERID", item.getID());
                intent.putExtra("RETURNPOINTS", item.getReturnPoints());
                startActivity(intent);
            } else {
                ToastUtils.show(returnResult.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 说明：再次购买
     *
     * @param prodList 订单的商品列表
     */
    private void buyAgain(ArrayList<OrderListItem> prodList) {
        // Adds the order's non-gift products back to the cart on the server, then opens the cart.
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0){
            ToastUtils.show(R.string.no_net);
            return;
        }
        HashMap<String, Object> params = new JXHttpParams();
        StringBuilder prodBuilder = new StringBuilder();
        // An empty or null product list shows toast_noiwf, and an order with only gifts shows
        // toast_cnftootg; no request is sent in either case.
        if (prodList != null && prodList.size() > 0) {
            for (int i = 0; i < prodList.size(); i++) {
                if (!prodList.get(i).isGived()) {//不是赠品才加入购物车
                    prodBuilder.append(prodList.get(i).getPro_ProductID());
                    prodBuilder.append(",");
                }
            }
        } else {
            ToastUtils.show(R.string.toast_noiwf);
            return;
        }
        if (prodBuilder.length() <= 0) {
            ToastUtils.show(R.string.toast_cnftootg);
            return;
        }
        // 拼接参数
        StringBuilder products = new StringBuilder(prodBuilder.substring(0, prodBuilder.length() - 1));
        params.put("goods", products.toString());
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.ORDER_BUY_AGAIN, params, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(response);
                switch (jsonObject.optInt("error_code")) {
                    case 1:
                        // 跳转到购物车
                        startActivity(new Intent(this, ShoppingCarBackActivity.class));
                        finish();
                        break;
                    case 99:
                        Result.showReLoginDialog(AllOrderActivity.this, jsonObject.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(jsonObject.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * 说明：确认收货
     *
     * @param item 订单项
     */
    private void confirmReceipt(OrderListMasterItem item) {
        // Sends the confirm-receipt request for this order. On an error_code of 1,
        // onReceiptSuccess handles the same response.
        HashMap<String, Object> param = new JXHttpParams();
        param.put("orderId", item.getID());
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.RECEIPT_GOOD, param, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(response);
                switch (jsonObject.optInt("error_code")) {
                    case 1:
                        onReceiptSuccess(response, item);
                        break;
                    case 99:
                        Result.showReLoginDialog(AllOrderActivity.this, jsonObject.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(jsonObject.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }
}
