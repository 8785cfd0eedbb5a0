/*
 * Shows a paged list of points-for-coupon exchange records fetched from INTEGRAL_EXCHANGE_RECORD.
 * The fields pageNum, hasMore and records are shared state. loadRecords posts the current pageNum,
 * and appendRecords then replaces the list on the first page or appends to it, advances pageNum,
 * and clears hasMore when a page comes back short. Pull-to-refresh resets pageNum to 1 and
 * reloads, while load-more only sends a request while hasMore is true. A scroll listener estimates
 * the scroll offset to show or hide a back-to-top icon.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换优惠券的记录
 */

public class ExchangeRecordActivity extends BaseActivity {
    /**
     * Page numbers sent to the server start at 1.
     */
    public static final int FIRST_PAGE = 1;
    public Context context;
    /**
     * The adapter reads this list directly, so every change to it must be followed by a notify
     * call.
     */
    public List<JSONObject> records = new ArrayList<>();
    public SmartRefreshLayout refreshLayout;
    public RecyclerView.Adapter adapter;

    /**
     * The next page to request; it only advances after a response carrying an exchange_records
     * array.
     */
    public int pageNum = FIRST_PAGE;
    public int pageSize = 10;
    /**
     * Cleared by appendRecords on a short or missing page, and set back to true only by a
     * successful refresh response.
     */
    public boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_recard);

        context = this;
        initView();
        // pageNum already equals FIRST_PAGE here, so the first load replaces the list.
        loadRecords(true);
    }

    private void initView() {

        TextView title = (TextView) findViewById(com.calnonia.test.R.id.tv_title);
        TextView backBtn = (TextView) findViewById(R.id.btn_go_back);
        backBtn.setOnClickListener(v -> finish());
        backBtn.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.title_exchange_record));

        //初始化refreshLayout
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no more pages, no request is sent; the footer is closed at once as
                // successful.
                if (hasMore) {
                    loadRecords(false);
                } else {
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before loading so appendRecords sees FIRST_PAGE and clears the old rows.
                // hasMore is only reset once the response arrives.
                pageNum = FIRST_PAGE;
                loadRecords(true);
            }
        });

        ImageView toTopIcon = (ImageView) findViewById(R.id.iv_to_top_integral);
        RecyclerView recordListView = (RecyclerView) findViewById(R.id.re_record);
        adapter = new RecyclerView.Adapter<SimpleHolder>() {

            @Override
            public void onBindViewHolder(@NonNull SimpleHolder viewHolder, int position) {
                viewHolder.itemView.setTag(position);
                JSONObject jsonObject = records.get(position);

                ((TextView) viewHolder.find(R.id.exchange_time)).setText(jsonObject.optString("exchange_time"));
                ((TextView) viewHolder.find(R.id.tv_coupon_use_rule)).setText(jsonObject.optString("use_rule"));
                ((TextView) viewHolder.find(R.id.tv_money)).setText(String.valueOf( jsonObject.optInt("price",0)));
                ((TextView) viewHolder.find(R.id.tv_type)).setText(jsonObject.optString("coupon_type"));
                ((TextView) viewHolder.find(R.id.coupons_name)).setText(jsonObject.optString("coupon_name"));
                ((TextView) viewHolder.find(R.id.coupons_scope)).setText(jsonObject.optString("coupon_scope"));
                ((TextView) viewHolder.find(R.id.coupon_exchange_integral)).setText(String.valueOf(jsonObject.optInt("exchange_points")));

            }

            @Override
            public int getItemCount() {
                return records.size();
            }

            @NonNull
            @Override
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_exchange_record, parent, false);
                return new SimpleHolder(view);
            }
        };

        // 加入Adapter
        recordListView.setItemAnimator(new DefaultItemAnimator()); // 设置动画
        recordListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recordListView.setAdapter(adapter);
        recordListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 估算已滚动的距离
                int scrollY = 0;

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Position 0 (or none) returns early.
                if (firstVisibleItem < 0 || firstVisibleItem == 0) return;
                View firstView = layoutManager.findViewByPosition(firstVisibleItem);
                // Row height is taken from the first visible row. Example: with the first visible
                // row at position 5, 100px tall and top at -30, itemHeight is 100 and
                // scrollY = 5*100 - (-30*100/100) = 530.
                int itemHeight = firstView.getHeight();
                scrollY = firstVisibleItem * itemHeight - firstView.getTop() * itemHeight / firstView.getHeight();
                // 状态值大于临界值就显示
                if (scrollY > ScreenUtil.dip2px(900.0F)) {
                    toTopIcon.setVisibility(View.VISIBLE);
                } else {
                    toTopIcon.setVisibility(View.GONE);
                }
            }
        });
        // 回到顶部
        toTopIcon.setOnClickListener(view -> {
            // Jumps without animation and hides the icon at once rather than waiting for the
            // scroll listener.
            recordListView.scrollToPosition(0);
            toTopIcon.setVisibility(View.GONE);
        });
    }


    private void loadRecords(boolean refresh) {
        // A result of 0 is treated as offline: no request is sent, and the spinner for the current
        // mode stops as failed.
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0){
            ToastUtils.show(R.string.no_net);
            if (refresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
            return;
        }
        // The loading dialog is dismissed in both the success and the error callback.
        DialogUtil.show(getLoadingDialog());
        HashMap params = new JXHttpParams();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);

        HttpTool.post(URLS.INTEGRAL_EXCHANGE_RECORD, params, response -> {
            if (refresh) {
                refreshLayout.finishRefresh(true);
                // hasMore is restored before appendRecords, which sets it false again if this
                // first page is short.
                hasMore = true;
            } else {
                refreshLayout.finishLoadMore(true);
            }

            DialogUtil.dismiss(getLoadingDialog());

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                // 1 means success, 99 asks the user to log in again, and anything else shows the
                // server message. A missing error_code reads as 0 and takes the default branch.
                int code = jsonObject.optInt("error_code");
                switch (code) {
                    case 1:
                        appendRecords(jsonObject);

                        // After a successful load with no rows, the list is swapped for the
                        // no-data view; this branch only hides the list and does not show it
                        // again.
                        if (records.isEmpty()) {
                            refreshLayout.setVisibility(View.GONE);
                            findViewById(R.id.layout_no_data_integral).setVisibility(View.VISIBLE);
                        }

                        break;
                    case 99:
                        // Inside the lambda, this is the activity.
                        Result.showReLoginDialog(this, jsonObject.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(jsonObject.optString("msg"));
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // On a network error, the spinner for the current mode stops as failed and pageNum
            // stays unchanged, so a retry asks for the same page.
            if (refresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * Example with pageSize 10: a page of 10 rows keeps hasMore true, 7 rows set it false, and a
     * missing data or array sets it false and leaves records and pageNum untouched.
     */
    private void appendRecords(JSONObject response) {
        List<JSONObject> list = new ArrayList();
        JSONObject data = response.optJSONObject("data");
        JSONArray dataArray = data == null ? null : data.optJSONArray("exchange_records");
        if (dataArray == null || dataArray.length() < pageSize) {
            hasMore = false;
        }
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                list.add(dataArray.optJSONObject(i));
            }

            // Clearing only on the first page makes a refresh replace the rows, while later pages
            // append.
            if (pageNum == FIRST_PAGE) {
                records.clear();
            }
            records.addAll(list);
            adapter.notifyDataSetChanged(); // 刷新数据
            // Example: after page 1 loads, pageNum becomes 2 for the next load-more.
            pageNum++;
        }
    }

    @Override
    public void onClick(View v) {

    }

}
