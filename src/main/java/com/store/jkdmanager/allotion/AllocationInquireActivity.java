/*
 * Lists stock allocations for the user's department in a paged RecyclerView with pull-to-refresh.
 * Two tabs pick the query status, and a start/end date row is shown for the second tab and hidden
 * for the first. Each trigger (first load, tab switch, date pick, pull-to-refresh, load more,
 * successful cancel) sets loadMode and calls requestData; all of them except load more first reset
 * pageIndex to 1. requestData posts the query and hands a successful body to parseResult, which
 * fills the shared allocates list. loadMode decides whether a response replaces the list and ends
 * a refresh, or appends to it and ends a load more.
 */
package com.store.jkdmanager.allotion;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.base.dialog.BaseCommonDialog;
import com.raltebex.merchant.util.TabUtil;
import com.base.util.avoidonresult.AvoidOnResult;
import com.google.android.material.tabs.TabLayout;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.data.UserInfo;
import com.dordabex.libraryutil.module_util.DateUtils;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.store.jkdmanager.R;
import com.store.jkdmanager.bean.allocation.AllocationBean;
import com.store.jkdmanager.http.HttpTool;
import com.store.jkdmanager.http.StoreConstance;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调拨查询
 */
@Route(path = "/jkdmanager/AllocationInquireActivity")
public class AllocationInquireActivity extends BaseActivity {
    /**
     * Rows requested per page, sent as pageSize.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * REFRESH_MODE makes a response replace the list and finish the header refresh; LOAD_MORE_MODE
     * makes it append and finish the footer load.
     */
    public static final int REFRESH_MODE = 1;
    public static final int LOAD_MORE_MODE = 2;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    TextView ivBack;
    @BindView(R.id.tab_allocation)
    TabLayout tabAllocation;
    @BindView(R.id.refresh_layout_allocation)
    SmartRefreshLayout refreshLayoutAllocation;
    @BindView(R.id.rcy_allocation)
    RecyclerView rcyAllocation;
    /**
     * 1-based page to request next. parseResult advances it only after a successful parse, so a
     * failed load more asks for the same page again.
     */
    private int pageIndex = 1;
    private int loadMode = REFRESH_MODE;
    private final int firstTabIndex = 0;
    private final int secondTabIndex = 1;
    /**
     * The status sent to the server is the tab index plus one: 1 for the first tab, which sends no
     * date range, and 2 for the second, which sends the picked range. The screen starts on the
     * first.
     */
    private int queryStatus = firstTabIndex + 1;
    @BindView(R.id.start_date)
    TextView start_date;
    @BindView(R.id.end_date)
    TextView end_date;
    @BindView(R.id.ll_time)
    LinearLayout ll_time;
    private UserInfo userInfo;
    /**
     * Backing list read by the adapter's getItemCount, filled by parseResult and trimmed by the
     * detail-result callback; it is only changed in place, never reassigned.
     */
    private ArrayList<AllocationBean.DataBean.AllocatesBean> allocates = new ArrayList<AllocationBean.DataBean.AllocatesBean>();
    @Autowired(name = "/provider2/userInfo")
    IUserInfoProvider userInfoProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_allocation_inquire);
        // Views must be bound before initViews touches them.
        ButterKnife.bind(this);
        initTitleBar(false, false, "");
        // userInfoProvider must already have been set by the ARouter injector, or this call throws
        // on null. userInfo later supplies the department and employee ids.
        userInfo = userInfoProvider.getUserInfo();
        initViews();
        // First load uses the field defaults: page 1, refresh mode, first-tab status.
        requestData();
    }


    private void initViews() {
        initTitle();
        initTabs();
        initDateFields();
        initRefresh();
        initRecyclerView();
    }

    private void initDateFields() {
        // Both dates start as today's short-form string from DateUtils.
        start_date.setText(DateUtils.getStringDateShort());
        end_date.setText(DateUtils.getStringDateShort());
        start_date.setOnClickListener((view) -> {
            // The tab index constants double as the picker target: 0 edits the start date and 1
            // the end date.
            showDatePicker(firstTabIndex);
        });
        end_date.setOnClickListener((view) -> {
            showDatePicker(secondTabIndex);
        });
    }

    private void initTitle() {
        tvTitle.setText(getResources().getString(R.string.text_allocation_inquire));
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
    }

    private void initTabs() {
        tabAllocation.addTab(tabAllocation.newTab().setText(getText(R.string.text_processing)));
        tabAllocation.addTab(tabAllocation.newTab().setText(getText(R.string.order_title7)));
        tabAllocation.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are told apart by their displayed text, so the literals below must match
                // the tab resource strings. Text that matches neither leaves queryStatus
                // unchanged, but page 1 is still reloaded.
                CharSequence charSequence = tab.getText();
                if (!TextUtils.isEmpty(charSequence)) {
                    String tabText = charSequence.toString();
                    switch (tabText) {
                        case "进行中":
                            queryStatus = firstTabIndex + 1;
                            // The date row is hidden for the first status because requestData
                            // blanks the dates for it anyway.
                            ll_time.setVisibility(View.GONE);
                            break;
                        case "已完成":
                            queryStatus = secondTabIndex + 1;
                            ll_time.setVisibility(View.VISIBLE);
                            break;
                    }
                    pageIndex = 1;
                    loadMode = REFRESH_MODE;
                    requestData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        TabUtil.setTabLayoutWidth(tabAllocation, 35, 35);
    }

    private void initRefresh() {
        refreshLayoutAllocation.setRefreshHeader(new ClassicsHeader(this));
        refreshLayoutAllocation.setRefreshFooter(new ClassicsFooter(this));
        refreshLayoutAllocation.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex is left as parseResult advanced it, so this asks for the next page.
                loadMode = LOAD_MORE_MODE;
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadMode = REFRESH_MODE;
                // Load more is switched back on with every pull-to-refresh.
                refreshLayoutAllocation.setEnableLoadMore(true);
                requestData();
            }
        });
    }

    private void initRecyclerView() {
        rcyAllocation.setLayoutManager(new LinearLayoutManager(this));
        rcyAllocation.setAdapter(new CommonAdapter<AllocationBean.DataBean.AllocatesBean>(this, R.layout.store_item_allocation_2, allocates) {
            @Override
            public void convert(ViewHolder holder, AllocationBean.DataBean.AllocatesBean item, int position) {
                // Rows with status 1 or 10 show the action row; the same test is passed to the
                // detail screen as the boolean "status" extra.
                if (item.getStatus() == 1 || item.getStatus() == 10) {
                    holder.setVisible(R.id.ll_action_item, true);
                } else {
                    holder.setVisible(R.id.ll_action_item, false);
                }
                holder.setOnClickListener(R.id.ll_document_num_item, v -> {
                    Intent intent = new Intent(AllocationInquireActivity.this, AllocationDetailActivity.class);
                    intent.putExtra("allocatesn", item.getAllocatesn());
                    intent.putExtra("status", (item.getStatus() == 1 || item.getStatus() == 10));
                    // When the detail screen returns RESULT_OK, the item is dropped locally
                    // without a refetch at its current index. The index check stops a repeated
                    // result from removing it twice.
                    new AvoidOnResult(AllocationInquireActivity.this).startForResult(intent, (resultCode, data) -> {
                        if (resultCode == Activity.RESULT_OK) {
                            int index = allocates.indexOf(item);
                            if (index >= 0) {
                                allocates.remove(index);
                                notifyItemRemoved(index);
                            }
                        }
                    });
                });
                // A null statusext becomes the empty string because switching on a null String
                // throws NullPointerException. Only the two listed texts show a stamp image; any
                // other text hides it, so a recycled holder does not keep a stale stamp.
                switch (item.getStatusext() == null ? "" : item.getStatusext()) {
                    case "已取消":
                        holder.setVisible(R.id.img_state_item, true);
                        holder.setImageResource(R.id.img_state_item, R.drawable.store_all_canl);
                        break;
                    case "已收货":
                        holder.setVisible(R.id.img_state_item, true);
                        holder.setImageResource(R.id.img_state_item, R.drawable.allot_re);
                        break;
                    default:
                        holder.setVisible(R.id.img_state_item, false);
                        break;
                }
                // Missing values show a dash placeholder, and createtime is formatted by
                // DateUtils.dateToStrLong1 only when it is non-null.
                holder.setText(R.id.tv_document_num_item, item.getAllocatesn())
                        .setText(R.id.tv_out_store_item, item.getFromdepartname())
                        .setText(R.id.tv_in_store_item, item.getTodepartname())
                        .setText(R.id.tv_create_time_item, (item.getCreatetime() == null ? "——" : DateUtils.dateToStrLong1(item.getCreatetime())))
                        .setText(R.id.tv_delivery_status_item, TextUtils.isEmpty(item.getStatusext()) ? "——" : item.getStatusext())
                        .setText(R.id.tv_delivery_staff_item, (!TextUtils.isEmpty(item.getSendby()) ? item.getSendby() : "——"));

                holder.setOnClickListener(R.id.btn_cancel_item, v -> {
                    BaseCommonDialog dialog = new BaseCommonDialog(mContext);
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("您确认要取消本次调拨吗？");
                    // Here the negative button is the confirming one: it closes the dialog and
                    // sends the cancel request, while the positive button only dismisses.
                    dialog.setNegativeButton("是", (dialog1, which) -> {
                        dialog1.dismiss();
                        cancelAllocation(item);
                    });
                    dialog.setPositiveButton("否", (dialog12, which) -> dialog12.dismiss());
                    DialogUtil.show(dialog);

                });


            }

            @Override
            public int getItemCount() {
                // The count comes straight from the shared list, so local removals and appends
                // show up at once.
                return allocates.size();
            }

            @Override
            public long getItemId(int position) {
                // The id is just the position, so ids shift when a row above is removed.
                return position;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back view is routed here, through initTitle's setOnClickListener(this).
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    private void requestData() {
        String beginDate = start_date.getText().toString();
        String endDate = end_date.getText().toString();
        // A network info value of 0 takes the offline branch, which only shows a toast and ends
        // the pending refresh or load more as failed.
        if (NetworkUtil.getCurrentNetworkInfo(mContext) != 0) {
            String status = "";
            // queryStatus 1 sends status "1" and blanks both dates so no range is applied; 2 sends
            // status "2" with the picked range; any other value would send an empty status.
            switch (queryStatus) {
                case 1:
                    status = "1";
                    beginDate = "";
                    endDate = "";
                    break;
                case 2:
                    status = "2";
                    break;
            }
            HashMap params = new JXHttpParams();
            params.put("pageIndex", pageIndex);
            params.put("pageSize", PAGE_SIZE);
            // Results are limited to the logged-in user's department.
            params.put("fromdepartment", userInfo.departmentId);
            params.put("statusext", status);
            params.put("startcreatetime", TextUtils.isEmpty(beginDate) ? "" : beginDate);
            // An empty end date stays empty. Otherwise the value is sent after passing through
            // DateUtils.getNextDay with "1", not as picked.
            params.put("endcreatetime", TextUtils.isEmpty(endDate) ? "" : DateUtils.getNextDay(endDate, "1"));
            // The loading dialog shown here is dismissed in both the success and the error
            // callback.
            DialogUtil.show(getLoadingDialog());
            HttpTool.post_nrm(StoreConstance.POST_GETALLOCATES, params, true, json -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    // In refresh mode the list is cleared before the body is checked, so a failed
                    // or non-1 response leaves the list empty. A load more keeps the existing
                    // rows.
                    if (loadMode == REFRESH_MODE) {
                        refreshLayoutAllocation.finishRefresh(true);
                        allocates.clear();
                        rcyAllocation.getAdapter().notifyDataSetChanged();
                    } else {
                        refreshLayoutAllocation.finishLoadMore(true);
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code");
                    String desc = jsonObject.optString("msg");
                    // Only code 1 counts as success; any other code shows the server msg as a
                    // toast.
                    if (code == 1) {
                        parseResult(json);

                    } else {
                        ToastUtils.show(desc);
                    }
                } catch (JSONException e) {

                    // A body that is not JSON is only logged; the refresh or load-more indicator
                    // was already finished above.
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
                // A request error ends whichever indicator this request started, as failed.
                if (loadMode == REFRESH_MODE) {
                    refreshLayoutAllocation.finishRefresh(false);
                } else {
                    refreshLayoutAllocation.finishLoadMore(false);
                }
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
            if (loadMode == REFRESH_MODE) {
                refreshLayoutAllocation.finishRefresh(false);
            } else {
                refreshLayoutAllocation.finishLoadMore(false);
            }
        }
    }

    private void parseResult(String json) {
        // fastjson maps the whole body onto AllocationBean; getData() and getAllocates() are used
        // without null checks.
        AllocationBean allocationBean = JSON.parseObject(json, AllocationBean.class);
        if (allocationBean != null) {
            if (loadMode == REFRESH_MODE) {
                allocates.clear();
                allocates.addAll(allocationBean.getData().getAllocates());
            } else {
                allocates.addAll(allocationBean.getData().getAllocates());
            }
            // Example: the first page is requested with pageIndex 1, which becomes 2 here, so the
            // next load more asks for page 2 and then moves to 3.
            pageIndex++;
            rcyAllocation.getAdapter().notifyDataSetChanged();
        }
    }

    //时间选择器
    private void showDatePicker(int i) {
        final Calendar c = Calendar.getInstance();
        // The dialog opens on today and has no date-set listener; the chosen date is read from its
        // DatePicker in the custom positive button below.
        DatePickerDialog dialog = new DatePickerDialog(this, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", (dialog1, which) -> {
            DatePicker datePicker = dialog.getDatePicker();
            int year = datePicker.getYear();
            // DatePicker months are 0-based, hence the +1.
            int month = datePicker.getMonth() + 1;
            int dayOfMonth = datePicker.getDayOfMonth();
            System.out.println(year + "," + month + "," + dayOfMonth);
            // Single digits are zero-padded, e.g. month 3 and day 7 become "03" and "07", giving
            // the year-month-day form the date fields hold.
            String month2 = month > 9 ? month + "" : "0" + month;
            String day = dayOfMonth > 9 ? dayOfMonth + "" : "0" + dayOfMonth;
            // 0 writes the start date and 1 the end date; any other value changes neither, but the
            // list still reloads.
            switch (i) {
                case 0:
                    start_date.setText(year + "-" + month2 + "-" + day);
                    break;
                case 1:
                    end_date.setText(year + "-" + month2 + "-" + day);
                    break;
            }
            // Any confirmed date restarts the listing from page 1.
            pageIndex = 1;
            loadMode = REFRESH_MODE;
            requestData();

        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog1, which) -> System.out.println("BUTTON_NEGATIVE~~"));
        dialog.show();
    }


    /**
     * Sends a cancel for one allocation on behalf of the current employee. On success the whole
     * list is reloaded from page 1 rather than the row being removed.
     */
    private void cancelAllocation(AllocationBean.DataBean.AllocatesBean item) {
        HashMap params = new JXHttpParams();
        params.put("allocatesn", item.getAllocatesn());
        params.put("fromdepartment", item.getFromdepartment());
        params.put("employeeid", userInfo.e3pUserId);
        DialogUtil.show(getLoadingDialog());
        HttpTool.post_nrm(StoreConstance.CANCEL_ALLOCATION, params, true, json -> {
            // Callbacks do nothing once the activity is finishing, so no dialog or toast is
            // touched on a closing screen.
            if (mContext != null && !isFinishing()) {
                DialogUtil.dismiss(getLoadingDialog());
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code");
                    String desc = jsonObject.optString("msg");
                    if (code == 1) {
                        //刷新数据
                        resetAndReload(json);
                    }
                    // The server msg is shown whether or not the cancel succeeded.
                    ToastUtils.show(desc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> {
            if (mContext != null && !isFinishing()) {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }
        }, getSimpleName());
    }

    /**
     * Puts paging back to page 1 in refresh mode and turns load more on again before fetching, the
     * same state that pull-to-refresh sets up.
     */
    private void resetAndReload(String s) {
        pageIndex = 1;
        loadMode = REFRESH_MODE;
        refreshLayoutAllocation.setEnableLoadMore(true);
        requestData();
    }
}
