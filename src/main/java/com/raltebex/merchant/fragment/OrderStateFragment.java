/*
 * Shows one tab of the merchant's orders, filtered by the integer status passed in the STATUS
 * argument, as a paged list that grows on load-more and resets on pull-to-refresh or on matching
 * EventBus actions. initData posts the page request, parseOrderList turns the JSON into
 * OrderListMasterItem objects appended to orders, and OrderAdapter renders each entry from that
 * shared list. Each row's buttons take their text and visibility from the order's status label and
 * payment-way id. pageNum, previousCount and noMoreData carry paging state between calls, and
 * resetPaging must run before a refreshing initData so that page 1 is requested. Per-order actions
 * (pay, buy again, cancel with a reason, after-sales, shop page, detail) branch out through
 * handleOrderClick, showCancelReasons, cancelOrder and buyAgain, each posting its own request and
 * reacting to error_code 1, 99 or any other value.
 */
package com.raltebex.merchant.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.dialog.BaseCommonDialog;
import com.dordabex.libraryutil.ui.Updata;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.AfterSalesActivity;
import com.raltebex.merchant.activity.AllOrderState;
import com.raltebex.merchant.activity.ConfirmReceivingSuccessActivity;
import com.raltebex.merchant.activity.OrderDetailActivity;
import com.raltebex.merchant.activity.PayResultUnderLineActivity;
import com.raltebex.merchant.activity.ShopGoodsActivity;
import com.raltebex.merchant.activity.ShoppingCarBackActivity;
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
import com.raltebex.merchant.util.XMLDomParser;
import com.base.view.MyScrollView;
import com.raltebex.merchant.view.fitchart.widgets.BaseAdapter;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import pay.PayDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @description： 订单状态页面
 */

public class OrderStateFragment extends BaseFragment implements Updata {
    /**
     * 首页
     */
    public static final int FIRST_PAGE = 1;
    /**
     * 打开订单详情的请求码
     */
    public static final int REQUEST_CODE_CANCEL_OR_BUYAGAIN = 8;
    /**
     * 上下文activity
     */
    public AllOrderState activity;
    // 根View
    public View rootView;
    /**
     * 根据状态显示不同数据
     */
    public int status;
    /**
     * Pull-to-refresh container; its header and footer are set in initViews, and the request paths
     * in initData call finishRefresh or finishLoadMore on it so the spinner stops.
     */
    public SmartRefreshLayout refreshLayout;
    //  选择取消订单原因时,记录当前选择的订单索引
    public int selectedPosition = -1;
    /**
     * 订单列表
     */
    public ArrayList<OrderListMasterItem> orders = new ArrayList<>();
    /**
     * Staging buffer for a single parsed page: parseOrderList fills it and appends it to orders in
     * one addAll after the loop, then clears it, so orders only changes once the whole page has
     * been read.
     */
    public ArrayList<OrderListMasterItem> pendingOrders = new ArrayList<>();
    /**
     * 之前的items数
     */
    public int previousCount;
    /**
     * 当前页数
     */
    public int pageNum = FIRST_PAGE;
    /**
     * 页大小
     */
    public int pageSize = 10;
    /**
     * 是否没有更多数据
     */
    public boolean noMoreData;
    /**
     * Renders orders into the LinearLayout inside the scroll view; it is created in initViews as
     * an OrderAdapter, so it exists only after the first onCreateView.
     */
    public BaseAdapter adapter;

    /**
     * The host must be an AllOrderState, or the cast throws ClassCastException; the field is
     * needed by network checks, dialogs and navigation throughout the class.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity= (AllOrderState) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reassigns the host from getActivity on each view creation, with the same AllOrderState
        // cast as onAttach.
        activity = (AllOrderState) getActivity();
        // The inflated view is cached in rootView, so inflation, argument reading, EventBus
        // registration and initViews happen only on the first call; later calls return the same
        // view, which onDestroyView has detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_state, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // STATUS is sent to the server to choose which orders come back, and it also picks
                // the empty-state text in toggleEmptyView; it stays 0 when no arguments were set.
                status = bundle.getInt("STATUS");
            }
            // Registration is paired with the unregister in onDestroy, not onDestroyView, so the
            // fragment keeps receiving onEventBus calls while its view is torn down and rebuilt.
            EventBus.getDefault().register(this);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The cached rootView is removed from its parent so the next onCreateView can return it to
        // a new container; Android refuses to add a view that still has a parent.
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    /**
     * Wires the go-shopping button, the pull-to-refresh listeners, the back-to-top button and the
     * adapter; it runs once per cached rootView.
     */
    private void initViews(View rootView) {
        // The go-shopping button broadcasts ACTION_GOHOME in the shared JSON action format and
        // then closes the host activity.
        rootView.findViewById(R.id.fragment_bt_go_shopping).setOnClickListener(v -> {
            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_GOHOME").getJsonObject());
            activity.finish();
        });
        refreshLayout = rootView.findViewById(R.id.fragment_refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more only requests the next page while noMoreData is false; once a short or
                // empty page has set it, the footer is closed at once with a toast instead of
                // calling the server.
                if (!noMoreData) {
                    initData(false);
                } else {
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh must reset pageNum to 1 and previousCount to 0 first, because initData
                // sends the current pageNum and its refresh branch clears orders.
                resetPaging();
                initData(true);
            }
        });
        MyScrollView msv = rootView.findViewById(R.id.msv);
        // The back-to-top button appears once the scroll offset passes 600 pixels, e.g. 601 shows
        // it and 600 hides it.
        msv.setOnScrollListener(scrollY -> rootView.findViewById(R.id.fragment_iv_to_top).setVisibility(scrollY > 600 ? View.VISIBLE : View.GONE));
        LinearLayout ll = rootView.findViewById(R.id.fragmenr_ll_all_order);
        adapter = new OrderAdapter(ll);
        // Tapping back-to-top scrolls smoothly to the start and hides the button right away rather
        // than waiting for the scroll listener.
        rootView.findViewById(R.id.fragment_iv_to_top).setOnClickListener(v -> {
            msv.smoothScrollTo(0, 0);
            v.setVisibility(View.GONE);
        });
    }

    /**
     * 加载订单列表
     */
    public void initData(boolean isRefresh) {
        // Returns early when no host has been set, since the network check and dialogs below need
        // it.
        if (activity == null) {
            return;
        }
        final int netWorkType = NetworkUtil.getCurrentNetworkInfo(activity);
        // A network type of 0 is treated as offline and shows the no_net_check toast instead of
        // posting; buyAgain, cancelOrder and handleOrderClick use the same test.
        if (netWorkType != 0) {
            // Cleared before every request so a refresh can reopen load-more; parseOrderList or
            // the error_code 3 branch set it again when the server runs out of orders.
            noMoreData = false;
            String url = URLS.ORDER_LIST;
            HashMap params = new JXHttpParams();
            // pageNum starts at FIRST_PAGE and is raised by parseOrderList after each non-empty
            // page, so consecutive load-mores ask for pages 1, 2, 3 and so on.
            params.put("pageNum", pageNum);
            params.put("pageSize", pageSize);
            params.put("status", status);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    // On refresh the current list and adapter are emptied here, after the response
                    // has arrived, so a failed request leaves the old list on screen.
                    if (isRefresh) {
                        refreshLayout.finishRefresh(true);
                        orders.clear();
                        adapter.clear();
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("error_code");
                    switch (code) {
                        case 1:
                            // Snapshot of the count before parsing so only the newly appended rows
                            // go to the adapter; e.g. 10 orders shown, a page of 10 arrives, size
                            // becomes 20 and addData(10) adds rows 10 to 19.
                            previousCount = orders.size();
                            parseOrderList(response);
                            int size = orders.size();
                            //刷新数据
                            if (size > previousCount) {
                                toggleEmptyView(false);
                                // previousCount 0 means the list was rebuilt from scratch, so any
                                // leftover adapter rows are cleared before rows are added from
                                // index 0.
                                if (previousCount == 0) {
                                    adapter.clear();
                                }
                                adapter.addData(previousCount);
                            } else if (size <= 0) {
                                toggleEmptyView(true);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        // error_code 3 is handled without parsing: with orders already shown it
                        // only marks the end of data, with none it shows the empty view.
                        case 3:
                            if (orders.size() > 0) {
                                toggleEmptyView(false);
                                noMoreData = true;
                            } else {
                                toggleEmptyView(true);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        // 99 hands the server message to the shared re-login dialog; the requests
                        // in this class map error_code 1 and 99 in this same way.
                        case 99:
                            Result.showReLoginDialog(activity, object.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(object.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON still closes the loading dialog and, when
                    // nothing has been loaded, shows the empty view; the spinner was already
                    // stopped above.
                    e.printStackTrace();
                    DialogUtil.dismiss(getLoadingDialog());
                    if (orders.size() < 1) {
                        toggleEmptyView(true);
                    }
                }
            }, error -> {
                // The failure callback can run after the fragment has left its activity, so the
                // dialog, toast and spinner updates are skipped when getActivity is null.
                if (getActivity() != null) {
                    DialogUtil.dismiss(getLoadingDialog());
                    ToastUtils.show(R.string.no_net_check);
                    if (isRefresh) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }, getSimpleName());
        } else {
            if (getActivity() != null) {
                ToastUtils.show(R.string.no_net_check);
                if (isRefresh) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts from page 1 with the refresh flag, which clears any orders kept
        // from an earlier view of this same instance.
        resetPaging();
        initData(true);
    }

    @Subscriber
    public void onEventBus(JSONObject object) {
        int command = -1;
        // Maps the action string in the event's do field to a small command; unknown actions leave
        // -1 and pass through the second switch doing nothing.
        switch (object.optString("do")) {
            case "com.raltebex.merchant.ACTION_CANCEL_ORDER":
                command = 0;
                break;
            case "com.raltebex.merchant.ACTION_REFRESH_RECEIVINGMANAGER":
                command = 3;
                break;
            case "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE":
                command = 1;
                break;
            case "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_TAKE_GOODS":
                command = 2;
                break;
            case "com.raltebex.merchant.ACTION_REMAIN_MAIN":
                command = 4;
                break;
            default:
                break;
        }
        switch (command) {
            // Cancelling an order, receiving goods and the refresh actions all reload this tab
            // from page 1; the fragment also receives the ACTION_CANCEL_ORDER it posts itself from
            // handleCancelResult.
            case 0:
            case 1:
            case 2:
            case 3:
                resetPaging();//刷新页数
                initData(true);
                break;
            // ACTION_REMAIN_MAIN closes the whole host activity rather than just this tab.
            case 4:
                activity.finish();
                break;
        }
    }

    @Override
    public void updata() {
        resetPaging();
        initData(true);
    }

    /**
     * Must precede initData(true): pageNum back to 1 makes parseOrderList clear orders, and
     * previousCount 0 makes initData rebuild the adapter from the first row.
     */
    private void resetPaging() {
        pageNum = FIRST_PAGE;
        previousCount = 0;
    }

    /**
     * Reads the cancellation reasons from the reason.xml asset via XMLDomParser; it returns null
     * if the asset cannot be opened or parsed, and showCancelReasons then falls back to a plain
     * confirmation.
     */
    private List<Reason> readCancelReasons() {
        List<Reason> reasons = null;
        try {
            InputStream is = activity.getAssets().open("reason.xml");
            if (is != null) {
                reasons = XMLDomParser.parseReasonXML(is);
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reasons;
    }

    /**
     * Binds each OrderListMasterItem in orders to an item_master_order_v2 row: shop header, status
     * label, amounts, up to three product rows plus an expandable overflow, and action buttons
     * whose text depends on the status.
     */
    public class OrderAdapter extends BaseAdapter{
        /**
         * Shared size for every product thumbnail, computed once in the constructor by
         * createImageParams.
         */
        public LinearLayout.LayoutParams itemImageParams;

        public OrderAdapter( ViewGroup container ) {
            super(container);
            this.itemImageParams=createImageParams();
        }

        @Override
        public void bindData(ViewHolder holder, int index) {
            // Rows can be bound after the fragment is detached, when getResources and getString
            // would fail, so binding is skipped then.
            if (!isAdded()) {
                return;
            }
            //shop name
            String shopName=orders.get(index).getShop_name();
            if(!TextUtils.isEmpty(shopName)){
                // Names over 12 characters are cut to the first 12 plus an ellipsis, e.g. a
                // 15-character name shows 12 characters and "...".
                if (shopName.length()>12){
                    shopName= shopName.substring(0,12)+"...";
                }
                ((TextView)holder.find(R.id.tv_shop_name_item)).setText(shopName);
            }
            // The shop header and its arrow are active only when is_self equals 2 and the order is
            // not flagged is_xinjiang_member; any other combination disables the header and hides
            // the arrow.
            if (orders.get(index).getIs_self()!=2||orders.get(index).is_xinjiang_member()){
                holder.find(R.id.img_arrow_shopname_item).setVisibility(View.INVISIBLE);
                holder.find(R.id.ll_shopname_state_item).setEnabled(false);
            }else {
                holder.find(R.id.ll_shopname_state_item).setEnabled(true);
                holder.find(R.id.img_arrow_shopname_item).setVisibility(View.VISIBLE);
            }
            ((ImageView)holder.find(R.id.img_shop_logo_item)).setImageResource(R.drawable.goods_describe_shop);
            String status1 = orders.get(index).getStatus();
            int lgs_PayWayID = orders.get(index).getLgs_PayWayID();
            // For a 待付款 label the text is replaced by payment way: way 100 shows order_title5, way
            // 150 shows the literal 贷款审核 label, and other ways show the status unchanged.
            if (lgs_PayWayID == 100 && status1.equals("待付款")) {
                ((TextView) holder.find(R.id.tv_order_state_item)).setText(getResources().getString(R.string.order_title5));
            } else if (status1.equals("待付款") && lgs_PayWayID == 150) {
                ((TextView) holder.find(R.id.tv_order_state_item)).setText("贷款审核");
            } else {
                ((TextView) holder.find(R.id.tv_order_state_item)).setText(status1);
            }

            // Only the 已取消 label is grey; every other status uses the red colour.
            if ("已取消".equals(status1)) {
                ((TextView) holder.find(R.id.tv_order_state_item)).setTextColor(getHostActivity().getResources().getColor(R.color.color_B2B2B2));
            } else {
                ((TextView) holder.find(R.id.tv_order_state_item)).setTextColor(getHostActivity().getResources().getColor(R.color.color_fc4750));

            }
            //付款总金额
            if (!TextUtils.isEmpty(orders.get(index).getPayPrice())) {
                // PayPrice is parsed as a double with 0 as fallback for a malformed value, then
                // printed with two decimals in the China locale, e.g. 12.5 becomes ¥12.50.
                double totalP = 0;
                try {
                    String mPrice = TextUtils.isEmpty(orders.get(index).getPayPrice()) ? "0" : orders.get(index).getPayPrice();
                    totalP = Double.parseDouble(mPrice);
                } catch (NumberFormatException ignored) {
                }
                ((TextView) holder.find(R.id.tv_pay_amount_item)).setText(String.format(Locale.CHINA, "¥%.2f", totalP));
            }
            //运费
            if (!TextUtils.isEmpty(orders.get(index).getLgsPrice())) {
                // Freight uses the same parse-or-zero rule; when LgsPrice or PayPrice is empty,
                // its text view is not touched and keeps whatever text it had.
                double freight = 0;
                try {
                    freight = Double.parseDouble(orders.get(index).getLgsPrice());
                } catch (NumberFormatException ignored) {
                }
                ((TextView) holder.find(R.id.tv_freight_item)).setText(String.format(Locale.CHINA, "¥%.2f", freight));
            }
            //清除商品列表旧数据
            ((LinearLayout) holder.find(R.id.ll_goods_item)).removeAllViews();
            ((LinearLayout) holder.find(R.id.ll_goods_overflow)).removeAllViews();
            // 超出商品种数
            if (orders.get(index).getProdList().size() > 3) {
                // The more-products bar appears when prodList has over three entries, gifts
                // included; the loop below puts entries from index 3 on into the overflow
                // container that the more button reveals.
                holder.find(R.id.rl_goods_overflow).setVisibility(View.VISIBLE);
            }
            // Only non-gift quantities are summed, e.g. products bought 2 and 3 with a gift of 1
            // give 5 in the count line.
            int totalGoodsCount = 0;
            for (int i = 0; i < orders.get(index).getProdList().size(); i++) {
                OrderListItem item = orders.get(index).getProdList().get(i);
                if (!item.isGived()) {//非赠送
                    totalGoodsCount += item.getBuyNo();
                    // Product rows are inflated fresh on every bind, which is why both containers
                    // are emptied above; without that, rebinding a row would stack duplicate
                    // products.
                    View goodsItem = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_order_con_v2, null);
                    ImageView goodImageview=goodsItem.findViewById(R.id.iv_good);
                    goodImageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    goodImageview.setAdjustViewBounds(true);
                    goodImageview.setLayoutParams(itemImageParams);
                    // Thumbnail loading is tied to this fragment, and the shared params give each
                    // image a quarter of the screen width.
                    ImageUtil.showImg(OrderStateFragment.this, goodImageview, item.getListImagePath());
                    ((TextView) goodsItem.findViewById(R.id.tv_good_name)).setText(item.getProductName());
                    ((TextView) goodsItem.findViewById(R.id.tv_count)).setText(String.format(getHostActivity().
                            getString(R.string.order_good_price), String.valueOf(item.getBuyNo())));
                    TextView total_price = goodsItem.findViewById(R.id.tv_total_price);
                    double sa = 0;
                    try {
                        // BuyPrice is printed as sent with two decimals, falling back to ¥0.00
                        // when it cannot be parsed.
                        sa = Double.valueOf(item.getBuyPrice());
                    } catch (NumberFormatException ignored) {
                    }
                    total_price.setText(String.format(Locale.CHINA, "¥%.2f", sa));

                    // Position in prodList decides placement, not the count of paid products, so a
                    // gift at index 1 still uses one of the three visible slots.
                    if (i < 3) {
                        ((LinearLayout) holder.find(R.id.ll_goods_item)).addView(goodsItem);
                    } else {
                        ((LinearLayout) holder.find(R.id.ll_goods_overflow)).addView(goodsItem);
                    }
                } else {//赠送
                    // Gift rows show only the name and the quantity as × n, with no price or
                    // image, and do not add to the total count.
                    View giftItem = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_order_con_gift, null);
                    TextView goodName = giftItem.findViewById(R.id.tv_gift_name_item);
                    TextView giftCount = giftItem.findViewById(R.id.tv_gift_count_item);
                    if (!TextUtils.isEmpty(item.getProductName()))
                        goodName.setText(item.getProductName());
                    giftCount.setText(String.format(Locale.CHINA, "× %1$d", item.getBuyNo()));
                    if (i < 3) {
                        ((LinearLayout) holder.find(R.id.ll_goods_item)).addView(giftItem);
                    } else {
                        ((LinearLayout) holder.find(R.id.ll_goods_overflow)).addView(giftItem);
                    }
                }
            }
            ((TextView) holder.find(R.id.tv_count_item)).setText(String.format(Locale.CHINA, "共%1$s件商品", totalGoodsCount));
            // The button carries the order itself as a tag so its click handler reads the order
            // bound to this row at bind time instead of looking it up by position.
            holder.find(R.id.btn_to_pay_item).setTag(R.id.id_id, orders.get(index).getID());
            holder.find(R.id.btn_to_pay_item).setTag(R.id.id_object, orders.get(index));
            // Cancel is shown for 待付款, 已付款, 待发货 and 贷款审核 and removed for 已完成, 已取消 and 待收货; any
            // other label keeps the visibility from this row's previous bind.
            if (status1.equals("待付款") || status1.equals("已付款") || status1.equals("待发货") || status1.equals("贷款审核")) {
                holder.find(R.id.btn_cancel_item).setVisibility(View.VISIBLE);
            } else if (status1.equals("已完成") || status1.equals("已取消") || status1.equals("待收货")) {
                holder.find(R.id.btn_cancel_item).setVisibility(View.GONE);
            }

            // Payment way 150 hides the main action button; every other way shows it.
            if (lgs_PayWayID == 150) {
                ((TextView) holder.find(R.id.btn_to_pay_item)).setVisibility(View.GONE);
            } else {
                ((TextView) holder.find(R.id.btn_to_pay_item)).setVisibility(View.VISIBLE);
            }
            // Orders flagged isComment turn the main button into buy-again and hide cancel; the
            // status switch below runs afterwards and sets the text again for its six labels, so
            // this text only stays for other labels.
            if (orders.get(index).isComment()) {
                ((TextView) holder.find(R.id.btn_to_pay_item)).setText(getString(R.string.order_buy_again));
                holder.find(R.id.btn_cancel_item).setVisibility(View.GONE);
            }

            // Maps the label to the main button text: 待付款 gives go-pay, 待收货 gives
            // confirm-receiving, and 已付款, 已完成, 已取消 or 待发货 give buy-again; handleOrderClick uses a
            // matching switch to decide what the tap does.
            int command = -1;
            switch (status1) {
                case "待付款":
                    command = 0;
                    break;
                case "已付款":
                    command = 1;
                    break;
                case "已完成":
                    command = 2;
                    break;
                case "已取消":
                    command = 3;
                    break;
                case "待发货":
                    command = 4;
                    break;
                case "待收货":
                    command = 5;
                    break;
                default:
                    break;
            }
            switch (command) {
                case 0:
                    ((TextView) holder.find(R.id.btn_to_pay_item)).setText(getString(R.string.text_go_pay));
                    break;
                case 1:
                case 2:
                case 3:
                case 4:

                    ((TextView) holder.find(R.id.btn_to_pay_item)).setText(getString(R.string.order_buy_again));
                    break;
                case 5:
                    ((TextView) holder.find(R.id.btn_to_pay_item)).setText(getString(R.string.confirm_receiving_title));
                    break;
                default:
                    break;
            }
            //售后服务
            holder.find(R.id.btn_after_sale_item).setVisibility(orders.get(index).isAllowReturn()?View.VISIBLE:View.GONE);
            // 状态为0、5、9且支付方式为100时调整按钮
            if ((getStatus2() == 0 || 5 == getStatus2() || 9 == getStatus2()) && 100 == orders.get(index).getLgs_PayWayID()) {
                int c=-1;
                switch (status1) {
                    case "已取消":
                        c=0;
                        break;
                    case "待收货":
                        c=1;
                        break;
                    case "已完成":
                        c=2;
                        break;
                    case "待付款":
                        c=3;
                        break;

                    default:
                        break;
                }
                switch (c){
                    case 0:
                    case 1:
                    case 2:
                        break;
                    case 3:
                        ((TextView) holder.find(R.id.btn_to_pay_item)).setText(getString(R.string.order_buy_again));
                        break;
                    default:
                        holder.find(R.id.btn_cancel_item).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        @Override
        public ViewHolder createView(ViewGroup parent, int viewType) {
            // Listeners are attached once per holder and read the holder's current position when
            // clicked, so they follow the order the row is bound to at that moment.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_order_v2, parent, false);
            final ViewHolder holder = new ViewHolder(item);
            holder.find(R.id.ll_root_item).setOnClickListener(v -> {
                int position;
                position = holder.getPosition();
                // The position check skips taps whose position lies beyond the current list.
                if (!EmptyUtil.isEmpty(orders) && position < orders.size()) {
                    // 跳转到订单详情
                    Intent intent = new Intent(getHostActivity(), OrderDetailActivity.class);
                    intent.putExtra("ORDER_ID", orders.get(position).getID());
                    intent.putExtra("isComment", orders.get(position).isComment());
                    // Started from the host activity with REQUEST_CODE_CANCEL_OR_BUYAGAIN, so the
                    // result is delivered to AllOrderState rather than to this fragment.
                    getHostActivity().startActivityForResult(intent, REQUEST_CODE_CANCEL_OR_BUYAGAIN);
                }
            });
            // Tapping more hides the button and reveals the overflow container that bindData
            // filled with products from index 3 onward.
            holder.find(R.id.btn_more_overflow).setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                holder.find(R.id.ll_goods_overflow).setVisibility(View.VISIBLE);
            });

            holder.find(R.id.btn_cancel_item).setOnClickListener(v -> {
                int index = holder.getPosition();
                // Cancel opens the reason picker only when the position is still inside orders and
                // the host exists.
                if (orders != null && orders.size() > index && getHostActivity() != null) {
                    showCancelReasons(index);
                }
            });
            holder.find(R.id.btn_to_pay_item).setOnClickListener(v -> {
                OrderListMasterItem order = (OrderListMasterItem) v.getTag(R.id.id_object);
                handleOrderClick(order);
            });
            // Opens the shop page with the order's shop_id; bindData disables this header for
            // orders that fail its is_self rule, which blocks the tap for them.
            holder.find(R.id.ll_shopname_state_item).setOnClickListener(v -> {
                if (orders != null && holder.getPosition() < orders.size()) {
                    OrderListMasterItem favorite = orders.get(holder.getPosition());
                    // 跳到店铺详情的页面
                    Intent shopIntent = new Intent(getHostActivity(), ShopGoodsActivity.class);
                    shopIntent.putExtra("shop_id", favorite.getShop_id());
                    startActivity(shopIntent);
                }
            });
            holder.find(R.id.btn_after_sale_item).setOnClickListener(v -> {
                int index = holder.getPosition();
                if (orders != null && holder.getPosition() < orders.size()) {
                    Intent intent = new Intent(getHostActivity(), AfterSalesActivity.class);
                    intent.putExtra("ORDER_ID", orders.get(index).getID());
                    startActivity(intent);
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            // Row count follows orders directly, so the adapter must be told through addData or
            // notifyDataSetChanged whenever initData changes the list.
            return getOrders().size();
        }
        /**
         * Width is a quarter of the scene width and height is 1.1 times that, rounded: 1080 gives
         * 270 by 297, since 270 × 1.1 + 0.5 = 297.5 truncates to 297.
         */
        public LinearLayout.LayoutParams createImageParams() {
            int sceneWidth = ScreenUtil.getSceneWidth();
            int width = sceneWidth / 4;
            int height = (int) ((width * 1.1d) + 0.5);
            return new LinearLayout.LayoutParams(width, height);
        }
    }

    /**
     * Decides what the main button does from the order's status label; it needs a non-empty ID and
     * status and a network type other than 0 before doing anything.
     */
    private void handleOrderClick(OrderListMasterItem order) {
        if (EmptyUtil.isEmpty(order) || TextUtils.isEmpty(order.getID())) {
            return;
        }
        final int netWorkType = NetworkUtil.getCurrentNetworkInfo(activity);
        if (netWorkType == 0) {
            ToastUtils.show(R.string.no_net_check);
            return;
        }
        String orderState = order.getStatus();
        if (TextUtils.isEmpty(orderState)) {
            return;
        }
        int cmd = -1;
        switch (orderState) {
            case "待付款":
                cmd = 1;
                break;
            case "已付款":
                cmd = 2;
                break;
            case "已完成":
                cmd = 3;
                break;
            case "已取消":
                cmd = 4;
                break;
            case "待发货":
                cmd = 5;
                break;
            case "待收货":
                // 待收货 maps to 0, which opens the receive screen through the router, passing the
                // order SN as purchaseordercode.
                cmd = 0;
                break;
            default:
                break;
        }
        switch (cmd) {
            case 0: {//确认收货
                ArouterManager.navigationWithString("/jkdmanager/ReceiveActivity","purchaseordercode",order.getOrderSN());
            }
            break;
            case 1: {//去付款
                // Builds the payment info from the order; description and subject come from the
                // first product, so prodList is expected to be non-empty here.
                PayInfo info = new PayInfo();
                info.setMoney(order.getPayPrice());
                info.setDecription(order.getProdList().get(0).getProductName());
                info.setSubject(order.getProdList().get(0).getProductName());
                info.setOrderId(order.getID());
                info.setOrderSN(order.getOrderSN());
                info.setPay_mode(order.getLgs_PayWayID());
                // Ways 131 and 178 go straight to the offline payment result page with freight,
                // return points and the bottom button hidden; way 100 repeats the purchase
                // instead; any other way fetches the order detail first.
                if (order.getLgs_PayWayID() == 131 || order.getLgs_PayWayID() == 178) {
                    info.setLgs_price(order.getLgsPrice());
                    Intent intent = new Intent(activity, PayResultUnderLineActivity.class);
                    intent.putExtra("PAYINFO", info);
                    intent.putExtra("HIDE_BOTTOM_BUTTON", true);
                    intent.putExtra("RETURNPOINTS", order.getReturnPoints());
                    startActivity(intent);
                } else if (order.getLgs_PayWayID() == 100) {
                    buyAgain(order.getProdList());
                } else {
                    HashMap params = new JXHttpParams();
                    params.put("orderId", order.getID());
                    DialogUtil.show(getLoadingDialog());
                    HttpTool.post(URLS.ORDER_DETIAL,
                            params,
                            response -> {
                                try {
                                    DialogUtil.dismiss(getLoadingDialog());
                                    JSONObject object = new JSONObject(response);
                                    int code = object.optInt("error_code");
                                    switch (code) {
                                        case 1:
                                            JSONObject data = object.optJSONObject("data");
                                            // The lgs_PayWayID from the detail response replaces
                                            // the list value, defaulting to 101 when absent,
                                            // before the pay dialog opens.
                                            int payWayId = data.optInt("lgs_PayWayID", 101);
                                            info.setPay_mode(payWayId);
                                            PayDialog dialogFragment = new PayDialog(this, getHostActivity(), info);
                                            dialogFragment.showDialog();
                                            break;
                                        case 99:
                                            Result.showReLoginDialog(activity, object.optString("msg"));
                                            break;
                                        default:
                                            ToastUtils.show(object.optString("msg"));
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            },
                            error -> {
                                DialogUtil.dismiss(getLoadingDialog());
                                ToastUtils.show(R.string.toast_please_check_network);
                            }, getSimpleName());
                }
            }
            break;
            // 已付款, 已完成, 已取消 and 待发货 all put the paid products back into the cart through buyAgain.
            case 2:// 再次购买
            case 3:
            case 4:
            case 5:
                buyAgain(order.getProdList());
                break;
            // Reached for labels outside the six above, such as 贷款审核, which open the order detail
            // page with the order ID.
            default:// 跳转到订单详情
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                if (order.getStatus().equals("已完成")) {
                    intent.putExtra("COMPLETE", true);
                }
                intent.putExtra("ORDER_ID", order.getID());
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows a bottom sheet with one row per reason from reason.xml; with no reasons it falls back
     * to a yes/no confirmation that cancels with cause 0.
     */
    private void showCancelReasons(final int index) {
        List<Reason> reasons = readCancelReasons();

        if (EmptyUtil.isEmpty(reasons)) {
            showCancelConfirm(index);
            return;
        }

        final Dialog cancelOrderDialog = new Dialog(activity, R.style.dialogWindowStyle);
        cancelOrderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View cancelOrderView = LayoutInflater.from(activity).inflate(R.layout.cancelorder_layout, null);
        // The sheet's own cancel button only closes the dialog without cancelling the order.
        cancelOrderView.findViewById(R.id.btn_cancel_order).setOnClickListener(v -> DialogUtil.dismiss(cancelOrderDialog));
        LinearLayout mLayout = cancelOrderView.findViewById(R.id.ll_root);
        for (int i = 0; i < reasons.size(); i++) {
            final Reason reason = reasons.get(i);
            TextView item = new TextView(activity);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 30, 0, 30);
            item.setText(reason.getDes());
            //状态为0时隐藏该原因
            if (status == 0 && reason.getDes().equals("商品发货时间过长")) {
                item.setVisibility(View.GONE);
            } else {
                item.setVisibility(View.VISIBLE);
            }
            // The tag records the reason's list index; the click itself uses the captured reason
            // and order index, dismissing the sheet before the cancel request starts.
            item.setTag(i);
            item.setOnClickListener(v -> {
                cancelOrderDialog.dismiss();
                cancelOrder(index, reason.getId());
                JXLog.i("取消订单==", reason.getDes() + "---" + reason.getId());
            });
            mLayout.addView(item);
        }

        cancelOrderDialog.setContentView(cancelOrderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = cancelOrderDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);//底部
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Measuring with unspecified specs gives the content's natural height; over half the
            // scene height the sheet is capped, e.g. 1200 on a 1920 screen becomes 960, otherwise
            // it wraps its content.
            cancelOrderView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (cancelOrderView.getMeasuredHeight() > (ScreenUtil.getSceneHeight() / 2)) {
                lp.height = (ScreenUtil.getSceneHeight() / 2);
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Applies the new width and height to the window before showing; the sheet is shown
            // only when the dialog has a window.
            cancelOrderDialog.onWindowAttributesChanged(lp);
            cancelOrderDialog.setCanceledOnTouchOutside(true);
            DialogUtil.show(cancelOrderDialog);
        }
    }

    /**
     * Sends the non-gift product IDs of an order to the buy-again endpoint and, on error_code 1,
     * opens the cart page and closes the host activity.
     */
    private void buyAgain(ArrayList<OrderListItem> mItems) {
        final int netWorkType = NetworkUtil.getCurrentNetworkInfo(activity);
        if (netWorkType != 0) {
            String url = URLS.ORDER_BUY_AGAIN;
            HashMap params = new JXHttpParams();
            StringBuilder goodsParam = new StringBuilder();
            // A null or empty list and a list of only gifts each stop with their own toast before
            // any request is made.
            if (mItems != null && mItems.size() > 0) {
                for (int m = 0; m < mItems.size(); m++) {
                    if (!mItems.get(m).isGived()) {
                        goodsParam.append(mItems.get(m).getPro_ProductID());
                        goodsParam.append(",");
                    }
                }
            } else {
                ToastUtils.show(R.string.toast_noiwf);
                return;
            }
            if (goodsParam.length() <= 0) {
                ToastUtils.show(R.string.toast_cnftootg);
                return;
            }

            // The trailing comma is cut off, e.g. products A and B with a gift C build "A,B," and
            // send "A,B".
            params.put("goods", new StringBuilder(goodsParam.substring(0, goodsParam.length() - 1)).toString());
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("error_code");
                    switch (code) {
                        case 1:
                            if (getActivity() != null) {
                                Intent intent = new Intent(getActivity(), ShoppingCarBackActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                            break;
                        case 99:
                            Result.showReLoginDialog(activity, object.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(object.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.dismiss(getLoadingDialog());
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net_check);
        }
    }

    /**
     * 收货
     *
     * @param order
     */
    private void confirmReceipt(OrderListMasterItem order) {
        // Posts the order ID to the receipt endpoint without a network check, and on error_code 1
        // passes the raw response to handleReceiptResult, which reloads the list and opens the
        // success page.
        final String url = URLS.RECEIPT_GOOD;
        HashMap params = new JXHttpParams();
        params.put("orderId", order.getID());
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(url,
                params,
                response -> {
                    try {
                        DialogUtil.dismiss(getLoadingDialog());
                        JSONObject object = new JSONObject(response);
                        int code = object.optInt("error_code");
                        switch (code) {
                            case 1:
                                handleReceiptResult(response, order);
                                break;
                            case 99:
                                Result.showReLoginDialog(activity, object.optString("msg"));
                                break;
                            default:
                                ToastUtils.show(object.optString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtil.dismiss(getLoadingDialog());
                    }
                },
                error -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    ToastUtils.show(R.string.no_net_check);
                }, getSimpleName());
    }

    /**
     * Parses one order-list response: error_code 3 only marks the end of data, while 1 builds a
     * page of orders, updates noMoreData and pageNum and appends to orders.
     */
    private void parseOrderList(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject dataSet = obj.optJSONObject("data");
            Result mResult = new Result();
            mResult.setError_code(obj.optString("error_code"));
            mResult.setMsg(obj.optString("msg"));

            if (mResult.getError_code().equals("3")) {
                noMoreData = true;
            } else if (mResult.getError_code().equals("1")) {
                pendingOrders.clear();
                JSONArray orderList = dataSet.optJSONArray("orderList");
                if (orderList == null){
                    noMoreData = true;
                    return;
                }

                // A page shorter than pageSize is the last, e.g. 7 orders with pageSize 10 set
                // noMoreData, while exactly 10 leave load-more open for one more request that may
                // come back empty.
                if (orderList.length() < pageSize){
                    noMoreData = true;
                }
                for (int i = 0; i < orderList.length(); i++) {
                    JSONObject orderItem = orderList.optJSONObject(i);
                    OrderListMasterItem om = new OrderListMasterItem();
                    om.setDiscountPrice(orderItem.optString("DiscountPrice"));
                    om.setLgs_PayWayID(orderItem.optInt("lgs_PayWayID", -1));
                    om.setPayPrice(orderItem.optString("PayPrice"));
                    om.setOrderSN(orderItem.optString("OrderSN"));
                    om.setIsPayed(orderItem.optInt("IsPayed", 0));
                    om.setIsDelivery(orderItem.optString("IsDelivery"));
                    om.setComment(orderItem.optBoolean("isComment", false));
                    om.setStatus(orderItem.optString("Status"));
                    om.setCreateTime(orderItem.optString("CreateTime"));
                    om.setID(orderItem.optString("ID"));
                    om.setMaster(orderItem.optBoolean("isMaster", false));

                    om.setIs_self(orderItem.optInt("is_self"));
                    om.setShop_id(orderItem.optInt("shop_id"));
                    om.setShop_name(orderItem.optString("shop_name"));
                    om.setLgsPrice(orderItem.optString("LgsPrice"));
                    om.setIs_xinjiang_member(orderItem.optBoolean("is_xinjiang_member", false));

                    om.setReturnPoints(orderItem.optInt("returnPoints", 0));
                    //售后功能字段
                    om.setAllowReturn(orderItem.optBoolean("allowReturn", false));
                    om.setProdList(new ArrayList<OrderListItem>());
                    // Numeric Status codes become labels only while attached, since resources are
                    // needed: 0 gives order_wait_4_pay unless the way is 150, 1 or 5
                    // order_already_waitsend, 7 or 12 order_title7, 2 or 3 order_already_cancel, 6
                    // order_already_waitgood, and 0 with way 150 order_allowloan; other codes keep
                    // the raw Status text.
                    if (isAdded()) {//已添加到Activity时才读取资源
                        if (orderItem.optInt("Status") == 0 && orderItem.optInt("lgs_PayWayID") != 150) {//待付款
                            om.setStatus(getResources().getString(R.string.order_wait_4_pay));
                        } else if (orderItem.optInt("Status") == 1 || orderItem.optInt("Status") == 5) {//待发货
                            om.setStatus(getResources().getString(R.string.order_already_waitsend));
                        } else if (orderItem.optInt("Status") == 7 || orderItem.optInt("Status") == 12) {
                            om.setStatus(getResources().getString(R.string.order_title7));
                        } else if (orderItem.optInt("Status") == 2 || orderItem.optInt("Status") == 3) {//已取消
                            om.setStatus(getResources().getString(R.string.order_already_cancel));
                        } else if (orderItem.optInt("Status") == 6) {//待收货
                            om.setStatus(getResources().getString(R.string.order_already_waitgood));
                        } else if (orderItem.optInt("Status") == 0 && orderItem.optInt("lgs_PayWayID") == 150) {//贷款审核
                            om.setStatus(getResources().getString(R.string.order_allowloan));
                        }
                    }
                    om.setComment(orderItem.optBoolean("isComment", false));
                    JSONArray prodList = orderItem.optJSONArray("prodList");
                    // Missing product fields fall back to empty strings, false and a BuyNo of -1;
                    // a missing prodList leaves the order with an empty list.
                    for (int k = 0; prodList != null && k < prodList.length(); k++) {
                        JSONObject prodObj = prodList.optJSONObject(k);
                        OrderListItem mItem = new OrderListItem();
                        mItem.setPro_ProductID(prodObj.optString("pro_ProductID", ""));
                        mItem.setBuyPrice(prodObj.optString("BuyPrice", ""));
                        mItem.setBuyTotalPrice(prodObj.optString("BuyTotalPrice", ""));
                        mItem.setSelf(prodObj.optBoolean("IsSelf", false));
                        mItem.setListImagePath(prodObj.optString("ListImagePath", ""));
                        mItem.setBuyNo(prodObj.optInt("BuyNo", -1));
                        mItem.setProductName(prodObj.optString("ProductName", ""));
                        mItem.setOrd_OrderID(prodObj.optString("ord_OrderID", ""));
                        mItem.setGived(prodObj.optBoolean("IsGived", false));
                        om.getProdList().add(mItem);
                    }

                    pendingOrders.add(om);
                }

                // On page 1 orders is cleared before appending, so a reload from page 1 replaces
                // the list even when initData did not clear it.
                if (pageNum == FIRST_PAGE) {
                    orders.clear();
                }
                // pageNum advances only when the page had items, so after an empty page the next
                // call asks for the same page number again.
                if (orderList.length()>0){
                    pageNum++;//increase page number for next request
                }
                orders.addAll(pendingOrders);
                pendingOrders.clear();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-checks error_code, then broadcasts ACTION_TYPE_REFRESH_WAIT_EVALUATE, which this fragment
     * also receives, reloads this tab and opens the success page with the order ID and return
     * points.
     */
    private void handleReceiptResult(String response, OrderListMasterItem item) {
        try {
            JSONObject obj = new JSONObject(response);
            Result mResult = new Result();
            mResult.setError_code(obj.optString("error_code"));
            mResult.setMsg(obj.optString("msg"));

            if (mResult.getError_code().equals("1")) {
                // 当前页面刷新数据
                EventBus.getDefault().post(new JsonHelp(new JSONObject()).
                        put("do", "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE").getJsonObject());
                resetPaging();
                initData(true);
                // 跳转到确认收货成功页面
                Intent in = new Intent(activity, ConfirmReceivingSuccessActivity.class);
                in.putExtra("ORDERID", item.getID());
                in.putExtra("RETURNPOINTS", item.getReturnPoints());
                startActivity(in);

            } else {
                ToastUtils.show(mResult.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * true 显示空view，false 显示订单列表
     *
     * @param hasNet
     */
    private void toggleEmptyView(boolean hasNet) {
        // Skipped when detached because the no-data text is read from resources.
        if (getActivity() == null) {
            return;
        }
        // The empty-view text follows the tab status; values other than 0, 5, 6 and 10 leave the
        // text as it was.
        if (hasNet) {
            rootView.findViewById(R.id.ll_date).setVisibility(View.GONE);
            rootView.findViewById(R.id.sve).setVisibility(View.VISIBLE);
            TextView tv_nodata = rootView.findViewById(R.id.tv_nodata);
            switch (status) {
                case 0:
                    tv_nodata.setText(getResources().getString(R.string.text_no_pay_order));
                    break;
                case 5:
                    tv_nodata.setText(getResources().getString(R.string.text_no_send_goods_order));
                    break;
                case 6:
                    tv_nodata.setText(getResources().getString(R.string.text_no_take_goods_order));
                    break;
                case 10:
                    tv_nodata.setText(getResources().getString(R.string.text_no_evaluate_order));
                    break;
            }
        } else {
            rootView.findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sve).setVisibility(View.GONE);
        }
    }

    /**
     * 确认取消订单
     *
     * @param orderSN 订单在列表中的索引
     */
    private void showCancelConfirm(final int orderSN) {
        // Confirming cancels with cause 0, the value used when no reason list is available;
        // tapping outside does not close this dialog.
        BaseCommonDialog dialog = new BaseCommonDialog(activity);
        dialog.setMessage(getResources().getString(R.string.toast_confirm_cancel_order));
        dialog.setPositiveButton(getResources().getString(R.string.confirm), (d, w) -> {
            d.dismiss();
            cancelOrder(orderSN, "0");
        });
        dialog.setNegativeButton(getResources().getString(R.string.cancel), (d, w) -> d.dismiss());

        dialog.setCanceledOnTouchOutside(false);
        DialogUtil.show(dialog);
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final int orderState, String cause) {
        // The first parameter is the index in orders; it is stored before the bounds check so
        // handleCancelResult can look up the same order when the response arrives.
        this.selectedPosition = orderState;
        // An index at or past the end, e.g. 5 when orders has 5 items, returns silently with no
        // toast.
        if (orders.isEmpty() || orderState >= orders.size()) {
            return;
        }
        String orderID = orders.get(orderState).getID();
        if (TextUtils.isEmpty(orderID)) {
            ToastUtils.show(R.string.toast_no_order_no);
            return;
        }
        final int netWorkType = NetworkUtil.getCurrentNetworkInfo(activity);
        if (netWorkType != 0) {
            final String url = URLS.ORDER_CANCEL;
            HashMap params = new JXHttpParams();
            params.put("orderId", orderID);
            params.put("cancelCause", cause);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url,
                    params,
                    response -> {
                        try {
                            DialogUtil.dismiss(getLoadingDialog());
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("error_code");
                            switch (code) {
                                case 1:
                                    handleCancelResult(response);
                                    break;
                                case 99:
                                    Result.showReLoginDialog(activity, object.optString("msg"));
                                    break;
                                default:
                                    ToastUtils.show(object.optString("msg"));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtil.dismiss(getLoadingDialog());
                        }
                    },
                    error -> {
                        DialogUtil.dismiss(getLoadingDialog());
                        ToastUtils.show(R.string.no_net_check);
                    }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net_check);
        }
    }

    /**
     * On success shows a dialog whose message depends on the order at selectedPosition: IsPayed 2
     * with a way other than 100 gets the fixed refund notice, anything else the server msg; its
     * button broadcasts ACTION_CANCEL_ORDER, which reloads this tab through onEventBus.
     */
    private void handleCancelResult(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            Result mResult = new Result();
            mResult.setError_code(obj.optString("error_code"));
            mResult.setMsg(obj.optString("msg"));

            if (mResult.getError_code().equals("1")) {
                BaseCommonDialog dialog = new BaseCommonDialog(activity);
                if (2 == orders.get(selectedPosition).getIsPayed()
                        && 100 != orders.get(selectedPosition).getLgs_PayWayID()) {
                    dialog.setMessage("退款将于1~15个工作日内退回到您原支付账户");
                } else {
                    dialog.setMessage(mResult.getMsg());
                }

                dialog.setPositiveButton(getResources().getString(R.string.good), (d, w) -> {
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_CANCEL_ORDER").getJsonObject());
                    d.dismiss();
                });
                dialog.setCanceledOnTouchOutside(true);
                DialogUtil.show(dialog);
            } else {
                ToastUtils.show(mResult.getMsg());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the adapter to read the tab status that selects the way-100 button rules.
     */
    public int getStatus2() {
        return status;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * Returns the live list rather than a copy, so the adapter's count changes as soon as orders
     * does.
     */
    public ArrayList getOrders() {
        return orders;
    }

    /**
     * Returns the host set in onAttach and onCreateView; the adapter uses it for resources,
     * inflation and starting activities.
     */
    public AllOrderState getHostActivity() {
        return activity;
    }
}
