/*
 * Lists the member's rebate statements page by page from the MY_REBATE endpoint, with
 * pull-to-refresh and load-more. initViews wires a RecyclerView over the shared list and a
 * SmartRefreshLayout whose callbacks call loadData. loadData posts the current pageNum and hands a
 * successful response to handleResponse, which appends rows, advances pageNum, updates hasMore and
 * toggles the empty view. A refresh must reset pageNum to FIRST_PAGE before loading, so the old
 * rows are cleared rather than appended to. Tapping a row opens that settlement's orders, and
 * tapping its statement number shows the number in a small popup.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SimpleHolder;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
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
 * @describe 我的会员 返利 账单
 */
public class MyRebateActivity extends BaseActivity {
    /**
     * Page numbering starts at 1, and handleResponse clears the list only when the page being
     * applied is this one.
     */
    public static final int FIRST_PAGE = 1;

    public Context context;
    public List<JSONObject> list = new ArrayList<>();
    public SmartRefreshLayout refreshLayout;
    public RecyclerView.Adapter adapter;
    /**
     * Number of the next page to request; it is sent with each request and moves forward only
     * after a response that contains a list.
     */
    public int pageNum = FIRST_PAGE;
    /**
     * Cleared when a page comes back with fewer than 10 rows or with no data, and set again on
     * each successful refresh; while it is false, load-more only shows a toast.
     */
    public boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rebate);
        context = this;
        EventBus.getDefault().register(this);
        initViews();
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onEventBus(JSONObject data) {
        switch (data.optString("do")) {
            case "com.raltebex.merchant.ACTION_BUY_AGAIN": // 再次购买发送此广播
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    private void initViews() {
        TextView tv_back = findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(view -> MyRebateActivity.this.finish());
        TextView tv_title = (TextView) findViewById(com.calnonia.test.R.id.tv_title);
        tv_title.setText(getString(R.string.text_my_rebates));
        final RecyclerView rv = findViewById(R.id.rv_my_rebate);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Replaces the field's initial list; the adapter reads the list field on each call, so it
        // always works on whichever list is current.
        list = new LinkedList<>();
        adapter = new RecyclerView.Adapter<SimpleHolder>() {
            @Override
            public int getItemCount() {
                return list.size();
            }

            @NonNull
            @Override
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_my_rebate, parent, false);
                final SimpleHolder holder = new SimpleHolder(v);
                v.setOnClickListener(view -> {
                    // The position is read at click time rather than captured here, because the
                    // holder is reused for different rows as the list scrolls.
                    final JSONObject data = list.get(holder.getAdapterPosition());
                    final Intent intent = new Intent(context, RebateOrderActivity.class);
                    // optInt yields 0 when settlementId is missing, so the next screen then
                    // receives 0.
                    intent.putExtra("id", data.optInt("settlementId"));
                    startActivity(intent);
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
                final JSONObject data = list.get(position);
                // A missing or non-numeric amount counts as 0 and takes the non-positive branch:
                // 12.5 shows as "+12.50" in color_fc4750, while 0 shows "0.00" and -3 shows
                // "-3.00" in color_333333.
                double money = data.optDouble("rebateAmount", 0);
                // 金额 正数以+号标识
                if (money > 0) {
                    ((TextView) holder.find(R.id.tv_rebate_money)).setTextColor(getResources().getColor(R.color.color_fc4750));
                    ((TextView) holder.find(R.id.tv_rebate_money)).setText(String.format(Locale.CHINA, "+%.2f", money));
                } else {
                    ((TextView) holder.find(R.id.tv_rebate_money)).setTextColor(getResources().getColor(R.color.color_333333));
                    ((TextView) holder.find(R.id.tv_rebate_money)).setText(String.format(Locale.CHINA, "%.2f", money));
                }
                // 类型
                ((TextView) holder.find(R.id.tv_rebate_type)).setText(data.optString("type"));
                // 时间 空格换成换行
                ((TextView) holder.find(R.id.tv_rebate_time)).setText(data.optString("settleTime").replace(" ", "\n"));
                // 对账单编号
                final String sn = getString(R.string.text_statement_number) + data.optString("sn");
                ((TextView) holder.find(R.id.tv_rebate_remark)).setText(sn);
                ((TextView) holder.find(R.id.tv_rebate_remark)).setOnClickListener(v1 -> {
                    // Shows the same prefixed statement number text in a popup anchored to the
                    // tapped view.
                    showDetailPopup(v1, getString(R.string.text_statement_number) + data.optString("sn"));
                });
            }

            private void showDetailPopup(View v, String text) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_growth_detail, null);
                TextView detail = view.findViewById(R.id.tv_detail);
                detail.setText(text);
                LinearLayout llGrowthDetailBg = view.findViewById(R.id.ll_growth_detail_bg);
                // setAlpha takes 0 to 255, so 100 leaves the popup background roughly 40% opaque.
                llGrowthDetailBg.getBackground().setAlpha(100);
                PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setFocusable(true);
                // A non-null background together with outside-touchable lets a touch outside the
                // popup dismiss it, and the transparent color keeps that background invisible.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Measuring with 0, 0 (unspecified specs) gives the content's natural size before
                // it is shown, which the vertical offset below needs.
                view.measure(0, 0);
                //获取要弹出layout的高度
                int popupHeight = view.getMeasuredHeight();
                //获取控件在屏幕上的位置
                int[] location = new int[2];
                // The popup's top is placed half its height above the tapped view's top: with the
                // view at y = 800 and a popup 120 px tall, it appears at y = 740.
                v.getLocationOnScreen(location);
                //以控件位置为基准，向上偏移弹窗一半高度显示
                popupWindow.showAtLocation(v,
                        Gravity.NO_GRAVITY, location[0], location[1] - popupHeight / 2);
            }
        };
        rv.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no more pages the footer is still finished, as a success, so its loading
                // indicator stops.
                if (hasMore) {
                    loadData(false);
                } else {
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                }
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting before loading makes the request ask for page 1 and makes
                // handleResponse clear the old rows.
                pageNum = FIRST_PAGE;
                loadData(true);
            }
        });
    }

    /**
     * 加载列表数据
     *
     * @param isRefresh 是否是刷新
     */
    private void loadData(boolean isRefresh) {
        // A result of 0 from NetworkUtil is treated as no connection; any other value goes ahead
        // with the request.
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            HashMap params = new JXHttpParams();
            params.put("pageNum", pageNum);
            // The loading dialog is dismissed in both the success and the error callback.
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.MY_REBATE, params, result -> {
                try {
                    // The dialog and the header or footer are finished before parsing, so they
                    // stop even when the body is not valid JSON.
                    DialogUtil.dismiss(getLoadingDialog());
                    if (isRefresh) {
                        refreshLayout.finishRefresh(true);
                        // A successful refresh re-enables load-more, and handleResponse may clear
                        // it again for a short first page.
                        hasMore = true;
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                    JSONObject json = new JSONObject(result);
                    final int error_code = json.optInt("error_code");
                    switch (error_code) {
                        case 1: // 请求成功
                            handleResponse(json.optJSONObject("data"));
                            break;
                        case 99: // 需要重新登录
                            Result.showReLoginDialog(this, json.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(json.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    // A parse failure is logged and shown to the user; the list and paging state
                    // stay as they were.
                    e.printStackTrace();
                    ToastUtils.show("数据加载失败");
                }
            }, err -> {
                // A request failure finishes the header or footer with false and leaves the list
                // and paging state unchanged.
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
                if (isRefresh) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
            if (isRefresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
        }
    }

    private void handleResponse(JSONObject data) {
        // A response without data stops further loading but leaves the rows, the empty view and
        // the adapter untouched.
        if (data == null) {
            hasMore = false;
            return;
        }
        final JSONArray array = data.optJSONArray("list");
        // 不足一页（10条）说明没有更多数据
        if (array == null || array.length() < 10) {
            hasMore = false;
        }
        if (pageNum == FIRST_PAGE) {
            list.clear();
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optJSONObject(i));
            }
            // pageNum advances whenever a list array is present, even an empty one.
            pageNum++;
        }
        final boolean noData = list.isEmpty();
        // An empty list shows the no-data view in place of the refresh layout, and a non-empty one
        // does the reverse.
        findViewById(R.id.ll_nodata_my_rebate).setVisibility(noData ? View.VISIBLE : View.GONE);
        findViewById(R.id.refresh_layout).setVisibility(noData ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
