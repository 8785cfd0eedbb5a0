/*
 * Shows a paged list of stock-taking records for the signed-in user's department, with
 * pull-to-refresh and load-more. onCreate reads the user from the injected provider, registers for
 * EventBus events and builds the views. Pull-to-refresh, load-more, the continue button and a
 * refresh event all call loadData, which requests one page for that department and passes a
 * successful response to parseTakestocks. The fields page, takestocks and noMoreData carry paging
 * state between these calls. Tapping a row opens CheckingDetailActivity with that record's
 * identifiers.
 */
package com.store.jkdmanager.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.base.dialog.BaseCommonDialog;
import com.base.view.RecyclerViewNoBugLinearLayoutManager;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.data.UserInfo;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.store.jkdmanager.R;
import com.store.jkdmanager.adapter.CheckAdapter;
import com.store.jkdmanager.bean.TakestockBean;
import com.store.jkdmanager.http.HttpTool;
import com.store.jkdmanager.http.StoreConstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 盘点记录
 */
@Route(path = "/jkdmanager/CheckingActivity")
public class CheckingActivity extends BaseActivity {

    /**
     * Read once in onCreate; supplies the shop name and the department and operator sent with each
     * request.
     */
    public UserInfo userInfo;

    /**
     * Filled by the ARouter injector before onCreate calls getUserInfo on it.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;

    public Context context;

    public ImageView backImage;

    public SmartRefreshLayout refreshLayout;

    /**
     * Shared with the adapter through setMData; cleared on refresh and appended to on each
     * non-empty page.
     */
    public List<TakestockBean> takestocks = new ArrayList<>();

    public CheckAdapter adapter;

    public BaseCommonDialog dialog;

    /**
     * Next page to request, starting at 1; it only advances after a non-empty page is parsed.
     */
    public int page = 1;
    public int pageSize = 15;
    /**
     * Holds the first page number, not a size: resetPage restores page to it, and parseTakestocks
     * compares against it to decide whether to clear the list.
     */
    public static final int PAGE_SIZE_DEFAULT = 1;

    /**是否没有更多数据*/
    public boolean noMoreData;

    public TextView shopNameView;

    public LinearLayout ensureLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.store_activity_checking);
        // Needed for onEventBus to receive refresh events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Must run before initView, which reads e3pDepartmentName from userInfo.
        userInfo = userInfoProvider.getUserInfo();
        context=this;
        initTitleBar(false,false,"");
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Row clicks reach here through the adapter, whose views carry their row index as a tag; the
     * size check skips any index beyond the current list.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_item) {
            if (v.getTag() != null) {
                // Assumes the tag is an Integer; any other type would throw ClassCastException.
                int index = (int) v.getTag();
                if (takestocks != null && index < takestocks.size()) {
                    TakestockBean check = takestocks.get(index);
                    Intent intent = new Intent(context,CheckingDetailActivity.class);
                    intent.putExtra("autoid", check.autoid);
                    intent.putExtra("takestocksn", check.takestocksn);
                    intent.putExtra("taketypeandtakeresult", check.taketypeandtakeresult);
                    intent.putExtra("takestockname", check.takestockname);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Only the refresh-takestore action does anything: it hides the confirmation panel, shows the
     * list and reloads from page 1; other "do" values are ignored.
     */
    @Subscriber
    public void onEventBus(org.json.JSONObject json) {
        String action = json.optString("do");
        switch (action) {
            case "com.raltebex.merchant.ACTION_REFRESH_TAKESTORE":
                findViewById(R.id.checking_ensure).setVisibility(View.GONE);
                findViewById(R.id.re_checking).setVisibility(View.VISIBLE);
                resetPage();
                loadData(true);
                break;
        }
    }

    private void initView() {
        TextView ivBack = (TextView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.checking);
        ensureLayout = findViewById(R.id.checking_ensure);
        shopNameView = findViewById(R.id.tv_shop_name);
        shopNameView.setText(userInfo.e3pDepartmentName);
        findViewById(R.id.btn_check).setOnClickListener(v -> finish());
        // Unlike the refresh event, this does not reset page, so it loads whatever page is current
        // (1 on first use).
        findViewById(R.id.btn_continue).setOnClickListener(v -> {
            //继续盘点，获取网络数据
            findViewById(R.id.checking_ensure).setVisibility(View.GONE);
            findViewById(R.id.re_checking).setVisibility(View.VISIBLE);
            loadData(true);
        });
        // Must be assigned before initRefresh, which attaches the header, footer and listener to
        // it.
        refreshLayout = findViewById(R.id.bga_checking_refresh);
        initRefresh();
        RecyclerView rvList = findViewById(R.id.re_checking_list);
        // Passing this::onClick routes every row tap to onClick above.
        adapter = new CheckAdapter(context,this::onClick);
        rvList.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, RecyclerViewNoBugLinearLayoutManager.VERTICAL, false));
        rvList.setAdapter(adapter);
    }

    private void resetPage() {
        page = PAGE_SIZE_DEFAULT;
    }

    /**
     * 设置刷新事件
     */
    private void initRefresh() {
        ClassicsHeader header = new ClassicsHeader(this);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // When the last parse marked no more data, it skips the request and ends load-more
                // as successful so the footer stops spinning.
                if (!noMoreData) {
                    loadData(false);
                } else {
                    ToastUtils.show("没有更多数据了");
                    refreshlayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetPage();
                loadData(true);
            }
        });
    }

    private void loadData(boolean isRefresh) {
        // Only requests when the network info is nonzero. Otherwise it ends the pending refresh
        // or load-more as failed.
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            HashMap params = new JXHttpParams();
            //当前部门
            params.put("departmentid", userInfo.departmentId);
            params.put("size", "" + pageSize);
            // Concatenation yields the string "1,2", so records with either status come back.
            params.put("status", "" + 1 + "," + 2);
            //加载第几页数据
            params.put("page", "" + page);
            //操作人
            params.put("updateby", userInfo.username);
            DialogUtil.show(getLoadingDialog());
            // The success callback ends the refresh or load-more as successful before checking the
            // response code, and a refresh empties the list first, so a failed code leaves the
            // list empty.
            HttpTool.get_nrm(StoreConstance.GET_TAKESTOCKFORMS_PAGES, params, true, result -> {
                DialogUtil.dismiss(getLoadingDialog());
                try {
                    if (isRefresh) {
                        refreshLayout.finishRefresh(true);
                        takestocks.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    // A code other than 1 shows the server's msg and skips parsing.
                    if (json.optInt("code") != 1) {
                        ToastUtils.show(json.optString("msg"));
                    } else {
                        parseTakestocks(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, e -> {
                DialogUtil.dismiss(getLoadingDialog());
                if (isRefresh) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }, getSimpleName());
        } else if (isRefresh) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMore(false);
        }

    }

    /**
     * Example with total 20 and pageSize 15: page 1 gives 15 rows, size 15 is not 20, page becomes
     * 2; page 2 gives 5 rows, size reaches 20, so noMoreData turns true.
     */
    private void parseTakestocks(JSONObject data) {
        JSONArray array = data.optJSONArray("list");
        int total = data.optInt("total",0);
        List<TakestockBean> mList;
        // An empty or missing list marks no more data without advancing page.
        if (array != null && array.length() > 0) {
            mList = JSON.parseArray(array.toString(), TakestockBean.class);
            noMoreData = false;
            // Clearing on the first page keeps a first page from ever being appended after old
            // rows.
            if (page == PAGE_SIZE_DEFAULT) {
                takestocks.clear();
            }
            takestocks.addAll(mList);
            adapter.setMData(takestocks);
            page++;
        } else {
            noMoreData = true;
        }
        // Only an exact match with the server total ends paging; an empty result with total 0 also
        // gives 0 == 0.
        if (takestocks.size() == total) {
            noMoreData = true;
        }
        adapter.notifyDataSetChanged();
    }

    private void handleMessage(String message) {
    }

}
