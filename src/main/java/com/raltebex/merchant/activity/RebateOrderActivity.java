/*
 * Shows a paged list of rebate orders for one settlement, with pull-to-refresh and load-more.
 * onCreate reads the settlement id from the intent, builds the views and requests page one. Each
 * response goes from loadRebateOrders to handleOrderData, which appends JSON rows to the shared
 * list that the inner adapter reads by position. pageNum and hasMore are shared by the refresh
 * listener, the request and the response handler: a refresh resets pageNum to 1, and pageNum only
 * advances after a full page. A scroll listener moves the type row between the scrolling content
 * and a fixed top bar, and an event-bus message closes the screen.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.base.view.MyScrollView;
import com.raltebex.merchant.view.fitchart.widgets.BaseAdapter;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 功能：返利订单
 */

public class RebateOrderActivity extends BaseActivity {
    /**
     * Page number sent with the next request; reset to PAGE_1 on refresh and incremented by
     * handleOrderData only after a page of at least PAGE_SIZE rows.
     */
    public int pageNum = 1;
    public static final int PAGE_1 = 1;
    public static final int PAGE_SIZE = 10;
    /**
     * Cleared when a page returns fewer than PAGE_SIZE rows or none; while false, load-more only
     * shows a toast and sends no request. A successful refresh response sets it back to true.
     */
    public boolean hasMore = true;
    public Context context;
    public SmartRefreshLayout refreshLayout;
    public List<JSONObject> list;
    public LinearLayout typeParentLayout;
    /**
     * Bottom of ll_header in pixels, read in onWindowFocusChanged; scroll offsets at or past it
     * pin the type row to the top bar. It stays 0 until focus is first gained, so until then every
     * scroll position pins.
     */
    public int headerBottom;
    public MyScrollView scrollView;
    /**
     * Read from the "id" extra, 0 when the extra is absent, and sent as settlementId with every
     * page request.
     */
    public int settlementId;
    public RebateOrderAdapter orderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate_order);
        context = this;
        // Pairs with unregister in onDestroy; without registration onEventBus receives nothing.
        EventBus.getDefault().register(this);
        settlementId = this.getIntent().getIntExtra("id",0);
        initViews();
        loadRebateOrders(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onEventBus(JSONObject event) {
        String evenu = event.optString("do");
        switch (evenu) {
            case "com.raltebex.merchant.ACTION_BUY_AGAIN":
                finish();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View positions are only valid after layout, so the bottom is read when the window gains
        // focus and re-read on each later focus gain.
        if (hasFocus) {
            View llHeader = findViewById(R.id.ll_header);
            headerBottom = llHeader.getBottom();
        }
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.back_btn_bar)).setOnClickListener(v -> finish());

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout_rebate);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no more pages the footer is still finished as a success so its loading
                // indicator stops.
                if (hasMore) {
                    loadRebateOrders(false);
                } else {
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes handleOrderData clear the list before adding the new
                // rows.
                pageNum = PAGE_1;
                loadRebateOrders(true);
            }
        });

        LinearLayout layoutRebateOrder = (LinearLayout) findViewById(R.id.ll_rebate_order);
        list = new LinkedList<>();
        scrollView = (MyScrollView) findViewById(R.id.sv_rebate_order);
        ImageView toTop = (ImageView) findViewById(R.id.iv_to_top);

        LinearLayout typeTopLayout = (LinearLayout) findViewById(R.id.ll_type_top);
        LinearLayout typeChildLayout = (LinearLayout) findViewById(R.id.ll_type_child);
        typeParentLayout = (LinearLayout) findViewById(R.id.ll_type_parent);

        // The back-to-top button appears beyond a third of ScreenUtil.getSceneHeight(); with a
        // height of 1800 it shows past offset 600.
        scrollView.setOnScrollListener(scrollPosY -> {
            if (scrollPosY > ScreenUtil.getSceneHeight() / 3) {
                toTop.setVisibility(View.VISIBLE);
            } else {
                toTop.setVisibility(View.GONE);
            }

            // The parent checks make the move happen once per crossing instead of on every scroll
            // event; adding a view that already has a parent would throw.
            if (scrollPosY >= headerBottom) {
                if (typeChildLayout.getParent() != typeTopLayout) {
                    typeParentLayout.removeView(typeChildLayout);
                    typeTopLayout.addView(typeChildLayout);
                }
            } else {
                if (typeChildLayout.getParent() != typeParentLayout) {
                    typeTopLayout.removeView(typeChildLayout);
                    typeParentLayout.addView(typeChildLayout);
                }
            }
        });
        // Besides jumping to the top, the type row is returned to the content layout here with the
        // same parent check as the scroll listener.
        toTop.setOnClickListener(view -> {
            scrollView.scrollTo(0, 0);
            view.setVisibility(View.GONE);
            if (typeChildLayout.getParent() != typeParentLayout) {
                typeTopLayout.removeView(typeChildLayout);
                typeParentLayout.addView(typeChildLayout);
            }
        });
        // The adapter renders into layoutRebateOrder and reads rows from list, which is created
        // above before any bind.
        orderAdapter = new RebateOrderAdapter(layoutRebateOrder);
    }

    /**
     * isRefresh only chooses whether the header or the footer is finished on each exit path; it
     * does not reset pageNum, which the caller does.
     */
    private void loadRebateOrders(boolean isRefresh) {
        // A value of 0 is treated as no connection: no request is sent and the indicator is
        // finished as failed.
        if (NetworkUtil.getCurrentNetworkInfo(context) ==0) {
            ToastUtils.show(R.string.no_net);
            if (isRefresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
            return;
        }
        HashMap<String, Object> data = new JXHttpParams();
        data.put("pageNum", pageNum);
        data.put("settlementId",settlementId);

        // The loading dialog is dismissed in both the success and the error callback.
        DialogUtil.show(getLoadingDialog());

        HttpTool.post(URLS.MY_REBATE_DETAIL, data, s -> {
            try {
                // Dismissed before parsing, so the dialog closes even when the body is not valid
                // JSON and the catch below runs.
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject obj = new JSONObject(s);
                if (isRefresh) {
                    refreshLayout.finishRefresh(true);
                    // hasMore is reset on any parsed refresh response, before handleOrderData may
                    // clear it again.
                    hasMore = true;
                } else {
                    refreshLayout.finishLoadMore(true);
                }

                // error_code 1 carries the page in "data"; 99 shows the re-login dialog with the
                // server message; any other code only toasts msg and leaves the list unchanged.
                switch (obj.optInt("error_code")) {
                    case 1:
                        handleOrderData(obj.optJSONObject("data"));
                        break;
                    case 99:
                        Result.showReLoginDialog(this, obj.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(obj.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isRefresh) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        }, e -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
            if (isRefresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
        }, getSimpleName());
    }

    /**
     * Relies on pageNum still being the page that was requested, since rows are cleared only when
     * it equals PAGE_1; a null data object leaves list, totals and views as they were.
     */
    private void handleOrderData(JSONObject data) {
        if (data == null) return;
        JSONArray orderArray = data.optJSONArray("list");

        if (pageNum == PAGE_1) {//如果是第一页刷新，需要移除所有以前数据，然后再添加新数据
            list.clear();
        }
        // A missing or empty list stops paging; totals keep their previous state, and an empty
        // first page shows the no-data view.
        if (orderArray != null && orderArray.length() >= 1) {
            // Example: 10 rows set hasMore true and move pageNum from 1 to 2; 7 rows set hasMore
            // false and pageNum stays at 1.
            hasMore = orderArray.length() >= PAGE_SIZE;
            for (int i = 0, len = orderArray.length(); i < len; i++) {
                list.add(orderArray.optJSONObject(i));
            }

            if (hasMore) pageNum++;

            ((TextView) findViewById(R.id.tv_order_sum_money)).setText(String.format(Locale.CHINA, "%.2f",
                    data.optDouble("orderTotalPrice")));
            ((TextView) findViewById(R.id.tv_rebate_money)).setText(String.format(Locale.CHINA, "%.2f",
                    data.optDouble("rebateAmount")));

            // Rows were just added in this branch, so list has at least one entry and the list and
            // type row are shown while the no-data view is hidden.
            boolean isEmpty = !(list != null && list.size() >= 1);
            findViewById(R.id.ll_nodata_rebate_order).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            findViewById(R.id.ll_rebate_order).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            typeParentLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

            // pageNum has already been advanced: a full first page leaves pageNum at 2 and scrolls
            // to the bottom, while a short first page keeps it at 1 and scrolls to the top.
            if (pageNum > 1) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            } else {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            orderAdapter.addData(0);
            orderAdapter.notifyDataSetChanged();
        } else {
            // An empty page stops load-more; the no-data view replaces the list only on page 1, so
            // an empty later page keeps the rows already shown.
            hasMore = false;
            if (pageNum == PAGE_1) {
                findViewById(R.id.ll_nodata_rebate_order).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_rebate_order).setVisibility(View.GONE);
                typeParentLayout.setVisibility(View.GONE);
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Rows come from the activity's list by position, and getItemCount reports its size.
     */
    public class RebateOrderAdapter extends BaseAdapter {
        public RebateOrderAdapter(ViewGroup viewGroup) {
            super(viewGroup);
        }

        /**
         * orderTime has every space replaced by a newline, so a date and time separated by a space
         * show on two lines.
         */
        @Override
        public void bindData(ViewHolder holder, int position) {
            JSONObject orderObj = list.get(position);
            double orderPrice = orderObj.optDouble("orderPrice",0.00);
            // A positive price gets a plus sign and color_fc4750, e.g. 12.5 shows "+12.50"; zero,
            // negative or missing (default 0.00) use color_333333 with no added sign, e.g. -3
            // shows "-3.00".
            if(orderPrice>0){
                ((TextView) holder.find(R.id.tv_order_money))
                        .setTextColor(RebateOrderActivity.this.getResources().getColor(R.color.color_fc4750));
                ((TextView) holder.find(R.id.tv_order_money)).setText(String.format(Locale.CHINA, "+%.2f",
                        orderPrice));
            }else {
                ((TextView) holder.find(R.id.tv_order_money))
                        .setTextColor(RebateOrderActivity.this.getResources().getColor(R.color.color_333333));
                ((TextView) holder.find(R.id.tv_order_money)).setText(String.format(Locale.CHINA, "%.2f",
                        orderPrice));
            }


            ((TextView) holder.find(R.id.tv_rebate_order_time)).setText(
                    orderObj.optString("orderTime").replace(" ", "\n"));
            ((TextView) holder.find(R.id.tv_rebate_order_remark)).setText(RebateOrderActivity.this.getString(R.string.text_rebate_order_detail));
        }

        /**
         * The click on the remark opens OrderDetailActivity with the orderId of the row taken from
         * list at the index passed here, sent as ORDER_ID, or an empty string when the row has
         * none.
         */
        @Override
        public ViewHolder createView(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.
                    item_rebate_order, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            JSONObject obj = list.get(i);

            holder.find(R.id.tv_rebate_order_remark).setOnClickListener(v -> {
                Intent intent = new Intent(context,
                        OrderDetailActivity.class);
                intent.putExtra("ORDER_ID", obj.optString("orderId",""));
                startActivity(intent);
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
