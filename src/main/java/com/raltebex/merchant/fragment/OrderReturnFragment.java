/*
 * Shows a paged list of return orders: it requests pages from the server, turns each JSON page
 * into OrderListMasterItem rows held in orderList, and draws them through the inner OrderAdapter
 * into a LinearLayout inside a scroll view. Pull-to-refresh, cancel success, updata() and several
 * event-bus actions all call resetPaging() and then initData(true) to reload from page one.
 * Load-more asks for the current pageNum until noMoreData is set. parseOrderList advances pageNum
 * and appends rows, and initData then compares the list size with previousCount to tell the
 * adapter where the new rows start.
 */
package com.raltebex.merchant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordabex.libraryutil.ui.Updata;
import com.base.utils.JsonHelp;
import com.base.utils.ToastUtil;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.AfterSalesActivity;
import com.raltebex.merchant.activity.AllOrderState;
import com.raltebex.merchant.activity.ConfirmReceivingSuccessActivity;
import com.raltebex.merchant.activity.ReturnGoodsDetailActivity;
import com.raltebex.merchant.bean.OrderListMasterItem;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.orderlist.OrderListItem;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.base.view.MyScrollView;
import com.raltebex.merchant.view.fitchart.widgets.BaseAdapter;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderReturnFragment extends BaseFragment implements Updata {

    /**
     * Created in initViews around the order container; it binds rows by index into orderList.
     */
    public BaseAdapter adapter;

    /**
     * Holds the row index of the last cancel tap; it stays -1 until cancelReturnOrder first runs.
     */
    public int selectedPosition = -1;

    public SmartRefreshLayout refreshLayout;

    /**
     * Every row loaded so far, across pages; it is cleared when a refresh response arrives and
     * again when page one is parsed.
     */
    public ArrayList<OrderListMasterItem> orderList = new ArrayList<>();

    /**
     * Scratch list for a single parsed page; it is emptied before parsing and again after being
     * appended to orderList.
     */
    public ArrayList<OrderListMasterItem> pageItems = new ArrayList<>();

    public AllOrderState activity;

    /**
     * Read from the "STATUS" argument; it is used only to choose the empty-state text in
     * showEmptyView.
     */
    public int orderStatus;

    /**
     * Size of orderList before the latest page was parsed; it becomes the start index passed to
     * adapter.addData.
     */
    public int previousCount;

    /**
     * Set by a server code 3, a missing returnOrderList array or a page shorter than pageSize;
     * cleared at the start of every initData; checked by load-more before any request is sent.
     */
    public boolean noMoreData;

    /**
     * Request code for the return-detail screen; since the host activity starts that screen, the
     * host receives its result.
     */
    public static final int REQUEST_CODE_CANCEL_OR_BUYAGAIN = 8;

    /**
     * One-based number of the next page to request; reset to FIRST_PAGE by resetPaging and
     * advanced only by parseOrderList.
     */
    public int pageNum = 1;

    /**
     * Sent as the page size and also used to detect the last page: a page with fewer entries ends
     * paging.
     */
    public int pageSize = 10;

    public static final int FIRST_PAGE = 1;

    /**
     * Kept across view recreation so the inflated layout and its listeners are built only once per
     * fragment.
     */
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AllOrderState; any other activity makes this cast throw
        // ClassCastException.
        activity = (AllOrderState) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AllOrderState)getActivity();
        // Only the first call inflates, reads arguments, registers on the event bus and wires
        // views, so registration happens once per instance and pairs with the unregister in
        // onDestroy.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_order_state, container, false);
            Bundle bundle = getArguments();
            if (bundle != null){
                orderStatus = bundle.getInt("STATUS");
            }
            EventBus.getDefault().register(this);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs every time the cached view is handed back, so each view creation reloads the list
        // from page one.
        resetPaging();
        initData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Detaches the cached rootView from its parent so the next onCreateView can return it; adding
     * a view that still has a parent throws IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup)rootView.getParent()).removeView(rootView);
    }

    /**
     * Receives JSONObject events posted on the default bus and maps the "do" action to a local
     * code; a missing "do" gives optString's empty result, which matches no case and leaves code
     * at -1.
     */
    @Subscriber
    public void onEventBus(JSONObject jsonObject){
        int code = -1;
        switch (jsonObject.optString("do")){
            case "com.raltebex.merchant.ACTION_CANCEL_ORDER" :
            code = 0;
            break;

        case "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE" :
            code = 1;
            break;

        case "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_TAKE_GOODS":
            code = 2;
            break;

        case "com.raltebex.merchant.ACTION_REFRESH_RECEIVINGMANAGER":
            code = 3;
            break;

        case "com.raltebex.merchant.ACTION_REMAIN_MAIN":
            code = 4;
            break;
        }
        // The four refresh actions share one path: reset paging and reload page one. The
        // remain-main action closes the host instead.
        switch (code){
            case 0 :
            case 1:
            case 2:
            case 3:
                resetPaging();
                initData(true);
                break;

            case 4:
                activity.finish();
                break;

            default:
                break;
        }
    }

    private void initViews(View view){
        view.findViewById(R.id.fragment_bt_go_shopping).setOnClickListener((v)->{
            // Asks other listeners to go home, then closes the host activity.
            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do","com.raltebex.merchant.ACTION_GOHOME").getJsonObject());
            activity.finish();
        });
        // 初始化刷新控件
        refreshLayout = view.findViewById(R.id.fragment_refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When the last page is already known, the footer is closed as successful and no
                // request is sent.
                if(isNoMoreData()){
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                    return;
                }
                initData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetPaging();
                initData(true);
            }
        });
        final MyScrollView scrollView = view.findViewById(R.id.msv);;
        // The back-to-top button shows only above 600: for example, scrollY 601 shows it and 600
        // hides it.
        scrollView.setOnScrollListener((scrollY) -> view.findViewById(R.id.fragment_iv_to_top).setVisibility(scrollY > 600 ? View.VISIBLE : View.GONE));
        LinearLayout container = view.findViewById(R.id.fragmenr_ll_all_order);
        // The adapter adds and binds row views directly inside this LinearLayout.
        adapter = new OrderAdapter(container);
        // 返回顶部
        view.findViewById(R.id.fragment_iv_to_top).setOnClickListener((v) -> {
            // Scrolls back to the top and hides the button at once; the scroll listener shows it
            // again only after scrolling past 600.
            scrollView.smoothScrollTo(0, 0);
            v.setVisibility(View.GONE);
        });
    }

    /**
     * Requests the page at the current pageNum, so refresh callers must call resetPaging first.
     * isRefresh picks which indicator to close and whether orderList is emptied when the response
     * arrives.
     */
    public void initData(boolean isRefresh){
        if (activity == null) return;
        // A network state of 0 ends the matching indicator as failed and sends nothing; if the
        // fragment is already detached it returns before touching views.
        if (NetworkUtil.getCurrentNetworkInfo(activity) == 0) {
            if (getActivity() == null) {
                return;
            }
            ToastUtils.show(R.string.no_net_check);
            if (isRefresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
            return;
        }

        // Cleared before every request so a new refresh can load more pages; the parsing step sets
        // it again when the end is reached.
        noMoreData = false;
        final String url = URLS.GET_RETURNORDERLIST;
        HashMap map = new JXHttpParams();
        // The parallel arrays k and v are copied pair by pair into the request parameters.
        String[] k = {"pageNum", "pageSize"};
        Object[] v = {pageNum, pageSize};

        for (int i = 0; i < k.length; i++) {
            map.put(k[i], v[i]);
        }
        // The loading dialog is dismissed again on the success, parse-failure and error paths.
        DialogUtil.show(getLoadingDialog());
        HttpTool.get(url, map, (String response) -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                // On refresh the list is emptied before parsing, so the reload replaces rows
                // instead of appending to them.
                if (isRefresh) {
                    refreshLayout.finishRefresh(true);//true 是否刷新成功
                    orderList.clear();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                JSONObject jsonObject = new JSONObject(response);
                int errorCode = jsonObject.optInt("error_code");
                switch (errorCode) {
                    case 1:
                        // For example, after page one previousCount is 10; a second page of 10
                        // makes curCount 20, so addData(10) adds rows from index 10. On page one
                        // previousCount is 0, so the adapter is cleared first.
                        previousCount = orderList.size();
                        parseOrderList(response);
                        int curCount = orderList.size();
                        if (curCount > previousCount) {
                            showEmptyView(false);
                            if (previousCount == 0) {
                                adapter.clear();
                            }
                            adapter.addData(previousCount);
                        } else if (curCount <= 0){
                            showEmptyView(true);
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case 99:
                        Result.showReLoginDialog(activity, jsonObject.optString("msg"));
                        break;

                    // Code 3 means no more rows: existing rows are kept and paging stops. After a
                    // refresh the list was already emptied, so the empty view shows instead.
                    case 3:
                        if (orderList.size() > 0) {
                            showEmptyView(false);
                            noMoreData = true;
                        } else {
                            showEmptyView(true);
                        }
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        ToastUtils.show(jsonObject.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtil.dismiss(getLoadingDialog());
                if (orderList.size() < 1){
                    showEmptyView(true);
                }
            }

        }, error -> {
            // Error responses are ignored once the fragment is detached, because the dialog and
            // views are no longer usable.
            if (getActivity() == null) {
                return;
            }
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
            if (isRefresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
        },getSimpleName());
    }

    /**
     * 解析订单列表
     */
    private void parseOrderList(String result) {
        try {
            // Parses the same raw response again. Code "3" marks the end; code "1" reads
            // data.returnOrderList; any other code leaves all state unchanged.
            JSONObject baseJo = new JSONObject(result);
            JSONObject jo = baseJo.optJSONObject("data");
            Result base = new Result();
            base.setError_code(baseJo.optString("error_code"));
            base.setMsg(baseJo.optString("msg"));
            if (base.getError_code().equals("3")) {
                // 加载结束
                noMoreData = true;
                return;
            }

            if (base.getError_code().equals("1")) {
                pageItems.clear();

                JSONArray ja = jo.optJSONArray("returnOrderList");  // 退货单列表

                // A missing array ends paging without appending rows or advancing pageNum.
                if (ja == null) {
                    noMoreData = true;
                    return;
                }

                // With pageSize 10, a page of 7 marks the end; a page of exactly 10 allows one
                // more load-more, which may return code 3 or an empty page.
                if (ja.length() < pageSize) {
                    // 已加载所有数据
                    noMoreData = true;
                }


                for (int i = 0; i < ja.length(); i++) {

                    JSONObject returnOrderItem = ja.optJSONObject(i);

                    OrderListMasterItem masterItem = new OrderListMasterItem();
                    masterItem.setDiscountPrice(returnOrderItem.optString("DiscountPrice"));    // 折扣金额
                    // Absent fields fall back to opt defaults: a payment way of -1, an empty
                    // string, 0 or false.
                    masterItem.setLgs_PayWayID(returnOrderItem.optInt("lgs_PayWayID", -1)); // 支付方式
                    masterItem.setPayPrice(returnOrderItem.optString("PayPrice"));  // 实际支付金额
                    masterItem.setOrderSN(returnOrderItem.optString("OrderSN"));    // 订单号

                    int isPaid = returnOrderItem.optInt("IsPayed", 0);
                    masterItem.setIsPayed(isPaid);
                    masterItem.setIsDelivery(returnOrderItem.optString("IsDelivery"));
                    masterItem.setComment(returnOrderItem.optBoolean("isComment", false));
                    masterItem.setStatus(returnOrderItem.optString("Status"));
                    masterItem.setCreateTime(returnOrderItem.optString("CreateTime"));
                    masterItem.setID(returnOrderItem.optString("ID"));
                    masterItem.setMaster(returnOrderItem.optBoolean("isMaster", false));
                    masterItem.setIs_self(returnOrderItem.optInt("is_self"));
                    masterItem.setShop_id(returnOrderItem.optInt("shop_id"));
                    masterItem.setShop_name(returnOrderItem.optString("shop_name"));
                    masterItem.setLgsPrice(returnOrderItem.optString("LgsPrice"));
                    masterItem.setIs_xinjiang_member(returnOrderItem.optBoolean("is_xinjiang_member", false));
                    masterItem.setReturnPoints(returnOrderItem.optInt("returnPoints", 0));  // 可得积分
                    masterItem.setCancel(returnOrderItem.optBoolean("isCancel", false));    // 是否能取消退货

                    // 商品
                    masterItem.setProdList(new ArrayList<>());
                    masterItem.setComment(returnOrderItem.optBoolean("isComment", false));  // 是否已评价
                    JSONArray prodListJa = returnOrderItem.optJSONArray("prodList");
                    // The null check in the loop condition handles a missing prodList, leaving the
                    // empty list set above.
                    for (int j = 0; prodListJa != null && j < prodListJa.length(); j++) {
                        JSONObject prodItem = prodListJa.optJSONObject(j);
                        OrderListItem orderItem = new OrderListItem();

                        orderItem.setPro_ProductID(prodItem.optString("pro_ProductID", "")); // 商品ID
                        orderItem.setBuyPrice(prodItem.optString("BuyPrice", "0"));
                        orderItem.setBuyTotalPrice(prodItem.optString("BuyTotalPrice", "0"));
                        orderItem.setSelf(prodItem.optBoolean("IsSelf", false));
                        orderItem.setListImagePath(prodItem.optString("ListImagePath", ""));
                        // BuyNo defaults to -1 when absent, and that value is later summed into
                        // the displayed count.
                        orderItem.setBuyNo(prodItem.optInt("BuyNo", -1));
                        orderItem.setProductName(prodItem.optString("ProductName", ""));
                        orderItem.setOrd_OrderID(prodItem.optString("ord_OrderID", ""));
                        orderItem.setGived(prodItem.optBoolean("IsGived", false));
                        masterItem.getProdList().add(orderItem);
                    }

                    pageItems.add(masterItem);
                }

                // Page one replaces all rows; on the refresh path initData has already emptied the
                // list.
                if (pageNum == 1) { // 第一页
                    orderList.clear();
                }

                // An empty page leaves pageNum unchanged; with fewer than pageSize entries it has
                // also set noMoreData.
                if (ja.length() > 0) {
                    pageNum++;
                }

                // The page is appended to the accumulated list, and the scratch list is cleared
                // for the next parse.
                orderList.addAll(pageItems);
                pageItems.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets only the counters; orderList and noMoreData are handled by initData and the parsing
     * step.
     */
    private void resetPaging() {
        pageNum = FIRST_PAGE;
        previousCount = 0;
    }

    private LinearLayout.LayoutParams createImageLayoutParams() {
        // A quarter of the scene width, with height 1.1 times that width rounded to nearest: a
        // width of 1080 gives 270 by 297.
        int width = ScreenUtil.getSceneWidth() / 4;
        double d = width * 1.1;
        return new LinearLayout.LayoutParams(width, (int) (d + 0.5));
    }


    /**
     * Turns each orderList entry into an item_master_order_v2 row; the image size is computed once
     * per adapter and shared by every product image.
     */
    public class OrderAdapter extends BaseAdapter {
        public LinearLayout.LayoutParams imgLayoutParams;
        public OrderAdapter(ViewGroup viewGroup) {
            super(viewGroup);
            imgLayoutParams = createImageLayoutParams();
        }

        @Override
        public void bindData(ViewHolder holder, int position) {
            // Binding needs getString and resources, which require the fragment to be attached.
            if (!isAdded()) return;
            OrderListMasterItem masterItem = orderList.get(position);
            String orderSn = masterItem.getOrderSN();
            TextView textView = (TextView) holder.find(R.id.tv_shop_name_item);
            textView.setText(getString(R.string.text_string_return_goods_ordersn, orderSn));

            // The shop row is enabled with a visible arrow only when is_self is 2 and the item is
            // not an is_xinjiang_member order. Otherwise the arrow is INVISIBLE, so its space is
            // kept, and the row is disabled.
            if (masterItem.getIs_self() == 2 && !masterItem.is_xinjiang_member()) {
                // 非自营，显示商家名称，及箭头，可点进商家店
                holder.find(R.id.ll_shopname_state_item).setEnabled(true);
                holder.find(R.id.img_arrow_shopname_item).setVisibility(View.VISIBLE);
            } else {
                // 自营，不可点店名
                holder.find(R.id.img_arrow_shopname_item).setVisibility(View.INVISIBLE);
                holder.find(R.id.ll_shopname_state_item).setEnabled(false);
            }
            ImageView imageView = (ImageView) holder.find(R.id.img_shop_logo_item);
            imageView.setVisibility(View.GONE);
            String orderStateTextStr = orderList.get(position).getStatus();
            TextView stateTv = (TextView) holder.find(R.id.tv_order_state_item);
            stateTv.setText(orderStateTextStr);
            // Status text equal to the cancelled label is grey; every other status is red.
            if ("已取消".equals(orderStateTextStr)) {
                ((TextView) holder.find(R.id.tv_order_state_item)).setTextColor(getHostActivity().getResources().getColor(R.color.color_B2B2B2));
            } else {
                ((TextView) holder.find(R.id.tv_order_state_item)).setTextColor(getHostActivity().getResources().getColor(R.color.color_fc4750));
            }
            double payAmount = 0;
            // A blank price leaves the field's text untouched; an unparseable one shows 0.00. For
            // example, "12.5" shows as ¥12.50.
            if (!TextUtils.isEmpty(orderList.get(position).getPayPrice())) {
                try {
                    String str = orderList.get(position).getPayPrice();
                    if (TextUtils.isEmpty(str)) {
                        str = "0";
                    }
                    payAmount = Double.parseDouble(str);
                } catch (NumberFormatException ignored) {
                }
                ((TextView) holder.find(R.id.tv_pay_amount_item)).setText(String.format(Locale.CHINA, "¥%.2f", payAmount));
            }
            double freight = 0;
            // Freight follows the same rule as the pay amount: a blank value skips the field and
            // an unparseable one shows ¥0.00.
            if (!TextUtils.isEmpty(orderList.get(position).getLgsPrice())) {
                try {
                    freight = Double.parseDouble(orderList.get(position).getLgsPrice());
                } catch (NumberFormatException ignored) {
                }
                ((TextView) holder.find(R.id.tv_freight_item)).setText(String.format(Locale.CHINA, "¥%.2f", freight));
            }
            ((LinearLayout) holder.find(R.id.ll_goods_item)).removeAllViews();
            ((LinearLayout) holder.find(R.id.ll_goods_overflow)).removeAllViews();
            // With more than three product lines, the overflow area and its "more" button show
            // while the extra list stays hidden until the button is tapped.
            if (orderList.get(position).getProdList().size() > 3) {
                holder.find(R.id.rl_goods_overflow).setVisibility(View.VISIBLE);
                holder.find(R.id.btn_more_overflow).setVisibility(View.VISIBLE);
                holder.find(R.id.ll_goods_overflow).setVisibility(View.GONE);
            } else {
                holder.find(R.id.rl_goods_overflow).setVisibility(View.GONE);
            }
            // Counts units of non-gift lines only: lines with BuyNo 2 and 1 plus one gift give 3.
            int goodNum = 0;
            for (int i = 0; i < orderList.get(position).getProdList().size(); i++) {
                final OrderListItem oItem = orderList.get(position).getProdList().get(i);
                if (!oItem.isGived()) {
                    goodNum += oItem.getBuyNo();
                    // A fresh product view is inflated on each bind; both containers were emptied
                    // above, so rebinding does not duplicate lines.
                    View goodV = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_order_con_v2, null);
                    ImageView iv = goodV.findViewById(R.id.iv_good);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iv.setAdjustViewBounds(true);
                    iv.setLayoutParams(imgLayoutParams);
                    ImageUtil.showImg(OrderReturnFragment.this, iv, oItem.getListImagePath());
                    ((TextView) goodV.findViewById(R.id.tv_good_name)).setText(oItem.getProductName());
                    ((TextView) goodV.findViewById(R.id.tv_count)).setText(String.format(getHostActivity().getString(R.string.order_good_price), String.valueOf(oItem.getBuyNo())));
                    double goodPrice = 0;
                    try {
                        // An unparseable buy price is shown as ¥0.00.
                        goodPrice = Double.valueOf(oItem.getBuyPrice());
                    } catch (NumberFormatException ignored) {
                    }
                    ((TextView) goodV.findViewById(R.id.tv_price)).setText(String.format(Locale.CHINA, "¥%.2f", goodPrice));
                    // Index i counts gift lines too, so the fourth line in prodList and every line
                    // after it go to the overflow list, whatever their kind.
                    if (i < 3) {
                        ((LinearLayout) holder.find(R.id.ll_goods_item)).addView(goodV);
                    } else {
                        ((LinearLayout) holder.find(R.id.ll_goods_overflow)).addView(goodV);
                    }
                } else {//赠品
                    // A gift line shows its name only when the name is non-empty, and its count as
                    // "× n".
                    View giftV = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_order_con_gift, null);
                    TextView tv_gift_name = giftV.findViewById(R.id.tv_gift_name_item);
                    TextView tv_gift_num = giftV.findViewById(R.id.tv_gift_count_item);
                    if (!TextUtils.isEmpty(oItem.getProductName())) {
                        tv_gift_name.setText(oItem.getProductName());
                    }
                    // 商品数量设置
                    tv_gift_num.setText(String.format(Locale.CHINA, "× %1$d", oItem.getBuyNo()));

                    if (i < 3) {
                        ((LinearLayout) holder.find(R.id.ll_goods_item)).addView(giftV);
                    } else {
                        ((LinearLayout) holder.find(R.id.ll_goods_overflow)).addView(giftV);
                    }
                }

            }
            // 商品数量
            ((TextView) holder.find(R.id.tv_count_item)).setText(String.format(Locale.CHINA,    "共%1$s件商品", goodNum));
            // The row's ID and item are stored as tags on the pay button, which is then hidden.
            holder.find(R.id.btn_to_pay_item).setTag(R.id.id_id, orderList.get(position).getID());
            holder.find(R.id.btn_to_pay_item).setTag(R.id.id_object, orderList.get(position));
            ((TextView) holder.find(R.id.btn_to_pay_item)).setVisibility(View.GONE);
            // The cancel-return button shows only for items flagged isCancel.
            if (orderList.get(position).isCancel()) {
                // 可取消退货
                holder.find(R.id.btn_cancel_item).setVisibility(View.VISIBLE);
                ((TextView) holder.find(R.id.btn_cancel_item)).setText("取消退货");
            } else {
                // 不可取消退货，隐藏取消按钮
                holder.find(R.id.btn_cancel_item).setVisibility(View.GONE);
            }
        }

        @Override
        public ViewHolder createView(ViewGroup parent, int viewType) {
            // Click listeners read the holder's position when clicked, not at creation, and each
            // checks it against orderList's size before use.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_order_v2, parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            holder.find(R.id.ll_root_item).setOnClickListener((v) -> {
                int index = holder.getPosition();
                if (!EmptyUtil.isEmpty(orderList) && index < orderList.size()) {
                    Intent intent = new Intent(getHostActivity(), ReturnGoodsDetailActivity.class);
                    intent.putExtra("ORDER_ID", orderList.get(index).getID());
                    intent.putExtra("isComment", orderList.get(index).isComment());
                    // Started through the host activity, so the host receives the result with
                    // request code 8.
                    getHostActivity().startActivityForResult(intent, REQUEST_CODE_CANCEL_OR_BUYAGAIN);
                }
            });
            // Reveals the overflow lines and hides the button itself; the next bind of an order
            // with more than three lines shows the button and hides the list again.
            holder.find(R.id.btn_more_overflow).setOnClickListener((v) -> {
                v.setVisibility(View.GONE);
                holder.find(R.id.ll_goods_overflow).setVisibility(View.VISIBLE);
            });
            holder.find(R.id.btn_cancel_item).setOnClickListener((v) -> {
                int index = holder.getPosition();
                if (orderList != null && orderList.size() > index) {
                    if (getHostActivity() != null) {
                        cancelReturnOrder(index);// 取消退货请求
                    }
                }
            });
            // Unlike the detail screen, the after-sales screen is started by the fragment and
            // expects no result.
            holder.find(R.id.btn_after_sale_item).setOnClickListener((v) -> {
                if (orderList != null && holder.getPosition() < orderList.size()) {
                    Intent intent = new Intent(getHostActivity(),AfterSalesActivity.class);
                    intent.putExtra("ORDER_ID", orderList.get(holder.getPosition()).getID());
                    startActivity(intent);
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            // The row count always equals the number of loaded return orders.
            return getOrderList().size();
        }
    }

    private  boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * selectedPosition is recorded even if the request is then abandoned. A request is sent only
     * for a valid index, a non-empty order ID and an available network.
     */
    private void cancelReturnOrder(final int index) {
        selectedPosition = index;
        if (orderList.isEmpty() || index >= orderList.size()) {
            return;
        }

        final String orderID = orderList.get(index).getID();

        if (TextUtils.isEmpty(orderID)) {
            ToastUtils.show(R.string.toast_no_order_no);
            return;
        }

        if (NetworkUtil.getCurrentNetworkInfo(activity) == 0) {
            ToastUtils.show(R.string.no_net_check);
            return;
        }

        final String url = URLS.GET_CANCELRETURNORDER;
        JXHttpParams params = new JXHttpParams();
        params.put("orderId", orderID);

        DialogUtil.show(getLoadingDialog());
        // Code 1 reloads from page one; code 99 asks the user to log in again; any other code
        // shows the server message. A network error only shows a toast.
        HttpTool.post(url, params, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jo = new JSONObject(response);
                int resCode = jo.optInt("error_code");
                switch (resCode) {
                    case 1:
                        // 取消成功
                        ToastUtil.toast("取消退货成功");
                        resetPaging();
                        initData(true); // 重新加载退货单数据列表
                        break;
                    case 99:
                        Result.showReLoginDialog(activity,jo.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(jo.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                DialogUtil.dismiss(getLoadingDialog());
                e.printStackTrace();
            }

        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
        },getSimpleName());
    }

    /**
     * 处理确认收货结果
     */
    private void onConfirmReceiveResult(String result, OrderListMasterItem item) {
        try {
            JSONObject jo = new JSONObject(result);
            Result base = new Result();
            base.setError_code(jo.optString("error_code"));
            base.setMsg(jo.optString("msg"));
            // On code "1" it posts the wait-evaluate refresh action, which this fragment also
            // receives in onEventBus, reloads directly, and then opens the success screen.
            switch (base.getError_code()) {
                case "1":
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE").getJsonObject());
                    resetPaging();
                    initData(true);
                    Intent intent = new Intent(activity, ConfirmReceivingSuccessActivity.class);
                    // The success screen receives the order ID and the return points parsed from
                    // the list.
                    intent.putExtra("ORDERID", item.getID());
                    intent.putExtra("RETURNPOINTS", item.getReturnPoints());
                    startActivity(intent);
                    break;
                default:
                    ToastUtils.show(base.getMsg());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the list container ll_date and the empty view sve. The empty text depends
     * on orderStatus: 0, 5, 6, 10 and 11 each have a string, and other values leave the text as it
     * is.
     */
    private void showEmptyView(boolean isNull){
        // Skipped once detached, since getResources needs an attached fragment.
        if (getActivity()==null){
            return;
        }
        if (isNull){
            rootView.findViewById(R.id.ll_date).setVisibility(View.GONE);
            rootView.findViewById(R.id.sve).setVisibility(View.VISIBLE);
            TextView tvNodata = rootView.findViewById(R.id.tv_nodata);
            switch (orderStatus){
                case 0:
                    tvNodata.setText(getResources().getString(R.string.text_no_pay_order));
                    break;

                case 5:
                    tvNodata.setText(getResources().getString(R.string.text_no_send_goods_order));
                    break;

                case 6:
                    tvNodata.setText(getResources().getString(R.string.text_no_take_goods_order));
                    break;

                case 10:
                    tvNodata.setText(getResources().getString(R.string.text_no_evaluate_order));
                    break;

                case 11:
                    tvNodata.setText(getResources().getString(R.string.text_no_return_order));
                    break;
            }
        }else {
            rootView.findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sve).setVisibility(View.GONE);
        }
    }

    /**
     * Raw getter used only for the adapter's item count.
     */
    private  ArrayList getOrderList() {
        return orderList;
    }

    /**
     * Returns the activity cached in onAttach or onCreateView, not a fresh getActivity() call.
     */
    private AllOrderState getHostActivity() {
        return activity;
    }

    /**
     * Entry point from the Updata interface; it reloads the list from page one in the same way as
     * pull-to-refresh.
     */
    @Override
    public void updata() {
        resetPaging();
        initData(true);
    }
}
