/*
 * Shows a paged list of members bound for rebates, with pull-to-refresh and load-more. initView
 * installs the refresh listener and then the adapter, and onCreate ends with initData loading page
 * 1. Each success reply goes to parseList, which replaces or appends rows by loadMode, advances
 * pageNum and marks hasNoMore once the server's page count is passed. Refresh calls resetPaging
 * before loading. Load-more enters append mode and sends a request only while more pages remain.
 */
package com.raltebex.merchant.activity.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.base.view.RecyclerViewNoBugLinearLayoutManager;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.rebate_adapter.RebateMemberAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.rebate.RebateMember;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateMemberActivity extends BaseActivity {
    @BindView(com.calnonia.test.R.id.tv_title)
    public TextView tv_title ;

    @BindView(R.id.iv_back)
    public TextView iv_back ;

    @BindView(R.id.rebate_member_recyclerview)
    public RecyclerView mRecyclerView;

    @BindView(R.id.rebate_member_refresh)
    public SmartRefreshLayout mSmartRefreshLayout;

    public RebateMemberAdapter adapter;

    /**
     * Page to request next, beginning at 1. parseList moves it on by one after every successful
     * page.
     */
    public int pageNum = 1;
    public int pageSize = 15;
    /**
     * 1 replaces the list on the next success reply and 2 appends to it. Load-more sets it to 2,
     * and it stays 2 until resetPaging.
     */
    public int loadMode = 1;
    public ArrayList<RebateMember.DataBean.RecordListBean> recordList = new ArrayList<>();
    /**
     * True once the last page has been appended. Only a replace-mode reply sets it back to false.
     */
    public boolean hasNoMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate_member);
        ButterKnife.bind(this);
        initTitle();
        initView();
        initData();
    }

    private void initTitle() {
        tv_title.setText("绑定会员");
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
    }

    /**
     * Goes through the RecyclerView's current adapter, and does nothing if none is attached yet.
     */
    private void refreshAdapter(){
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void parseList(String result) {
        RebateMember rebateMemberBean = JSON.parseObject(result,RebateMember.class);
        // When the bean or its data is null, nothing changes except the refresh call at the end,
        // which redraws the current rows.
        if (rebateMemberBean !=null && rebateMemberBean.getData() != null){
            // Replace mode drops the old rows and clears hasNoMore before adding this page.
            if (loadMode == 1) {
                recordList.clear();
                hasNoMore = false;
            }
            // getRecordList must be non-null for addAll.
            recordList.addAll(rebateMemberBean.getData().getRecordList());
            pageNum++;
            // Example: with pageCount 2, page 1 leaves pageNum at 2, which is not above 2. Page 2
            // leaves it at 3, which is above 2, so load-more stops sending requests.
            if(pageNum>rebateMemberBean.getData().getPageCount()){
                hasNoMore = true;
            }
            adapter.setMData(recordList);
        }
        refreshAdapter();
    }


    /**
     * Back to page 1 in replace mode, with load-more switched back on.
     */
    private void resetPaging() {
        loadMode = 1;
        pageNum = 1;
        mSmartRefreshLayout.setEnableLoadMore(true);
    }

    private void initData() {
        if (NetworkUtil.getCurrentNetworkInfo(mContext) != 0) {
            HashMap params = new JXHttpParams();
            params.put("pageNum",pageNum);
            params.put("pageSize",pageSize);
            // Both callbacks below dismiss this dialog.
            DialogUtil.show(getLoadingDialog());
            HttpTool.get(URLS.GET_CPSBINDINGUSER, params, result -> {
                DialogUtil.dismiss(getLoadingDialog());
                // Refresh and load-more indicators are both finished because either gesture may
                // have started the request. The error callback and the no-network branch do the
                // same.
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                try {
                    // 解析数据.
                    JSONObject jsonObject = new JSONObject(result);

                    // A missing or non-numeric error_code becomes 0 and takes the default branch
                    // that toasts msg.
                    int errorCode = jsonObject.optInt("error_code");

                    switch (errorCode) {
                        case 1:
                            // 处理数据
                            parseList(result);
                            break;
                        // Code 99 hands the server message to the re-login dialog, and the list is
                        // left as it was.
                        case 99:
                            Result.showReLoginDialog(RebateMemberActivity.this, jsonObject.optString("msg"));

                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
                            break;
                    }
                } catch (JSONException  e ) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net_check);
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        }
    }


    private void initView() {
        // The listener is installed before the adapter, and both come before onCreate calls
        // initData.
        initRefresh();
        initAdapter();
    }

    private void initAdapter() {
        adapter = new RebateMemberAdapter(this);
        //布局
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this,RecyclerViewNoBugLinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(adapter);
    }

    private void initRefresh() {
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Switched to append mode before the hasNoMore check, so it stays 2 even when no
                // request is sent.
                loadMode = 2;
                if (!hasNoMore){
                    initData();
                }else {
                    ToastUtils.show("没有更多数据了");
                    // Ends the footer's loading state as a success, without a request.
                    refreshlayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Must precede initData, which sends pageNum as the page to load.
                resetPaging();
                initData();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
