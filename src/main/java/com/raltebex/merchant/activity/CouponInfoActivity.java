/*
 * Shows a paged, pull-to-refresh list of coupon entries of one type, fetched from the message
 * notify list endpoint. onCreate reads the type and title extras, builds the views and requests
 * page one. Refresh resets pageNum and reloads, while load-more asks for the next page only while
 * hasMore holds. loadCoupons posts pageNum, pageSize and type, ends the refresh or load-more
 * animation, and on success passes the JSON to appendCoupons, which replaces or extends
 * couponList, advances pageNum and redraws the list. Tapping a row opens MyCouponsActivity with
 * its objectId, or a dialog if the entry is marked expired, and a to-top button appears after
 * scrolling far down.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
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

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SimpleHolder;
import com.raltebex.merchant.util.URLS;
import com.calnonia.test.R;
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
import org.simple.eventbus.EventBus;

public class CouponInfoActivity extends BaseActivity  {
    /**
     * Both come from the launching intent's extras and may be null if the caller left them out;
     * type is sent with every request and title becomes the header text.
     */
    public String type,title;
    public Context context;
    public RecyclerView.Adapter adapter;
    public SmartRefreshLayout refreshLayout;
    /**
     * Rows shown by the adapter, one JSON object per coupon, in server order across all loaded
     * pages.
     */
    public List<JSONObject> couponList = new ArrayList<>();
    /**
     * Next page to request; it starts at FIRST_PAGE, grows by one after each page that returns a
     * list, and is reset by pull-to-refresh.
     */
    public int pageNum = 1;
    public int pageSize = 10;
    /**
     * Cleared by appendCoupons when a page comes back shorter than pageSize or without a list; set
     * back to true at the start of each refresh response.
     */
    public boolean hasMore = true;
    /**
     * Static, so it is shared by every instance of this screen; it is only set to false after the
     * first successful response, so later instances don't post the refresh event again.
     */
    public static boolean firstLoad = true;
    public static final int FIRST_PAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.raltebex.merchant.R.layout.activity_coupon_info);
        context = this;
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        initView();
        // true makes the response end the refresh animation and reset hasMore, as a
        // pull-to-refresh would.
        loadCoupons(true);
    }

    @Override
    public void onClick(View view) {
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        // The right-hand header text closes the screen.
        tv_right.setOnClickListener(v -> {
            finish();
        });
        tv_right.setVisibility(View.VISIBLE);
        tv_title.setText(title);
        refreshLayout = findViewById(com.raltebex.merchant.R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When hasMore is false no request is sent; the load-more footer is closed at once
                // after the toast.
                if (hasMore)
                    loadCoupons(false);
                else {
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to the first page makes appendCoupons clear the old rows before adding
                // the new ones.
                pageNum = FIRST_PAGE;
                loadCoupons(true);
            }

        });
        ImageView toTopView = (ImageView) findViewById(com.raltebex.merchant.R.id.iv_to_top_coupon);
        RecyclerView recyclerView = (RecyclerView) findViewById(com.raltebex.merchant.R.id.re_couponInfo);
        adapter = new RecyclerView.Adapter<SimpleHolder>() {
            @Override
            public int getItemCount() {
                return couponList.size();
            }

            @NonNull
            @Override
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(context).inflate(com.raltebex.merchant.R.layout.item_coupon_info, viewGroup, false);
                SimpleHolder holder = new SimpleHolder(view);
                // The listener is attached once per holder, so it reads the row's current position
                // from the tag set in onBindViewHolder instead of capturing a position here.
                holder.find(com.raltebex.merchant.R.id.ll_coupon_info).setOnClickListener(v -> {
                    int position = (int) view.getTag();
                    // The bounds check guards against a tag that no longer fits the list, for
                    // example after a refresh shrank it.
                    if(position > -1 && position < couponList.size()) {
                        JSONObject coupon = couponList.get(position);
                        // Entries with expire true only show a dialog; others open the detail
                        // screen keyed by objectId.
                        if(coupon.optBoolean("expire")) {
                            showExpiredDialog();
                        } else {
                            Intent intent = new Intent(context, MyCouponsActivity.class);
                            intent.putExtra("objectId",coupon.optString("objectId"));
                            startActivity(intent);
                        }
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleHolder simpleHolder, int i) {
                // Stores the bound position on the same view the click listener reads, so a
                // recycled holder always reports the row it currently shows.
                simpleHolder.itemView.setTag(i);
                JSONObject coupon = couponList.get(i);
                ((TextView)simpleHolder.find(com.raltebex.merchant.R.id.coupon_creat_time)).setText(coupon.optString("createTime"));
                ((TextView)simpleHolder.find(com.raltebex.merchant.R.id.coupon_title)).setText(coupon.optString("title"));
                ((TextView)simpleHolder.find(com.raltebex.merchant.R.id.coupon_content)).setText(coupon.optString("content"));

            }
        };
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取第一个可见view的位置
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Position 0 is skipped, so at the very top the button keeps its last state; the
                // to-top click is what hides it after a jump.
                if (firstItemPosition >= 0 && firstItemPosition != 0) {
                    View firstItem = layoutManager.findViewByPosition(firstItemPosition);
                    //获取该view的高度
                    int firstItemHeight = firstItem.getHeight();
                    //获取recyclerview的高度
                    int recyclerViewHeight = recyclerView.getMeasuredHeight();
                    //获取item的高度
                    int itemHeight = firstItemHeight;
                    //返回列表总滑动距离
                    int firstItemTop = firstItem.getTop();
                    // Estimated total scroll, using the first visible row's height as the row height.
                    // Example: with firstItemHeight 200, itemHeight is 200; with firstItemPosition 12
                    // and top -40, diSum = 2400 - (200 * -40 / 200) = 2440. The top is
                    // zero or negative, so the partly hidden row adds to the distance.
                    int diSum = (itemHeight * firstItemPosition) - (itemHeight * firstItemTop / firstItemHeight);
                    // The button shows once the estimated scroll passes 900 dp, converted to
                    // pixels for the current screen density.
                    if (diSum > ScreenUtil.dip2px(900.0F)) {
                        toTopView.setVisibility(View.VISIBLE);
                    } else {
                        toTopView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Jumps straight to the first row without animation and hides the button, since the scroll
        // listener does not hide it at position 0.
        toTopView.setOnClickListener(v -> {
            recyclerView.scrollToPosition(0);
            toTopView.setVisibility(View.GONE);
        });
    }

    /**
     * Built fresh on each tap; the only button just dismisses it, and the dialog can also be
     * cancelled with back or an outside tap.
     */
    private void showExpiredDialog() {
        BaseCommonDialog dialog = new BaseCommonDialog(this);
        dialog.setTitle(getResources().getString(com.raltebex.merchant.R.string.goods_detail_tab3));
        dialog.setMessage("优惠券已过期");
        dialog.setPositiveButton(getString(com.raltebex.merchant.R.string.ok), (dialog1, which) -> dialog1.dismiss());
        dialog.setCancelable(true);
        DialogUtil.show(dialog);
    }

    private void loadCoupons(boolean isRefresh) {
        // A zero result from the network check is treated as offline: no request is sent and the
        // pending animation ends as failed.
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            HashMap map = new JXHttpParams();
            map.put("pageNum", pageNum);
            map.put("pageSize", pageSize);
            map.put("type", type);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.MSG_NOTIFY_LIST, map, response -> {
                DialogUtil.dismiss(getLoadingDialog());
                try {
                    JSONObject json = new JSONObject(response);
                    // The animation is closed before the error code is checked, so it ends even
                    // when the server reports an error.
                    if(isRefresh) {
                        refreshLayout.finishRefresh(true);
                        hasMore = true;
                    }
                    else refreshLayout.finishLoadMore(true);
                    // Code 1 is success and appends the page; 99 shows the re-login dialog; any
                    // other code shows the server's msg as a toast.
                    switch (json.optInt("error_code")) {
                        case 1:
                            appendCoupons(json);
                            // An empty list after a successful load hides the whole list area and
                            // shows the no-data layout instead.
                            if(couponList.isEmpty()) {
                                refreshLayout.setVisibility(View.GONE);
                                findViewById(com.raltebex.merchant.R.id.layout_no_data_couponInfo).setVisibility(View.VISIBLE);
                            }
                            if(firstLoad) {
                                // Posts a JSON object whose do field holds a refresh action name,
                                // for any EventBus subscriber listening for it.
                                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_XNMESSAGE").getJsonObject());
                                firstLoad = false;
                            }
                            break;
                        case 99:
                            Result.showReLoginDialog(this, json.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(json.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                // On a failed request the matching animation ends as failed and the loading dialog
                // is closed before the network toast.
                if(isRefresh)refreshLayout.finishRefresh(false);
                else refreshLayout.finishLoadMore(false);
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(com.raltebex.merchant.R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            ToastUtils.show(com.raltebex.merchant.R.string.no_net);
            if(isRefresh)refreshLayout.finishRefresh(false);
            else refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Copies the page's data.list array into couponList and advances pageNum; it assumes the
     * response has a data object.
     */
    private void appendCoupons(JSONObject json) {
        List list = new ArrayList();
        JSONArray listArray = json.optJSONObject("data").optJSONArray("list");
        // A short page ends paging: with pageSize 10, a page of 7 sets hasMore false, while a full
        // page of 10 leaves it true for the next load.
        if (listArray == null || listArray.length() < pageSize) hasMore = false;
        if(listArray != null) {
            for (int i = 0; i < listArray.length(); i++) {
                list.add(listArray.optJSONObject(i));
            }
            // Page one replaces the old rows, so a refresh never duplicates entries; later pages
            // are appended.
            if (pageNum == FIRST_PAGE) couponList.clear();
            couponList.addAll(list);
            adapter.notifyDataSetChanged();
            // Only advanced when a list came back, so a response without one leaves the same page
            // to be requested again.
            pageNum++;
        }
    }
}
