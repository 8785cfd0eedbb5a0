/*
 * Shows a paged list of rebate goods records with pull-to-refresh and load-more. initData requests
 * the page held in pageNum. On a success code parseList either replaces or extends recordList,
 * depending on loadMode. It then advances pageNum and sets hasNoMore from the server's page count.
 * A refresh resets paging before it loads. Load-more switches to append mode and sends a request
 * only while hasNoMore is false.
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
import com.raltebex.merchant.adapter.rebate_adapter.RebateGoodAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.rebate.RebateGoodBean;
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

public class RebateGoodActivity extends BaseActivity {
    @BindView(com.calnonia.test.R.id.tv_title)
    public TextView tv_title ;

    @BindView(R.id.iv_back)
    public TextView iv_back ;

    public RebateGoodAdapter adapter;

    @BindView(R.id.rebate_recyclerview)
    public RecyclerView mRecyclerView;

    @BindView(R.id.rebate_refresh)
    public SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Next page to request, starting at 1. parseList adds one after each successful page.
     */
    public int pageNum = 1;
    public int pageSize = 15;
    /**
     * 1 makes the next successful reply replace the list (first load and refresh), and 2 makes it
     * append (load-more). It stays 2 after a load-more until resetPaging sets it back to 1.
     */
    public int loadMode = 1;
    public ArrayList<RebateGoodBean.DataBean.RecordListBean> recordList = new ArrayList<>();
    /**
     * Set once pageNum passes the server's page count. It is cleared only when a reply arrives in
     * replace mode.
     */
    public boolean hasNoMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate_good);
        ButterKnife.bind(this);
        initTitle();
        initView();
        initData();
    }


    /**
     * Returns to page 1 in replace mode and re-enables load-more on the refresh layout.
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
            // The dialog is dismissed in both callbacks below.
            DialogUtil.show(getLoadingDialog());
            HttpTool.get(URLS.GET_ORDERCATEGORYSUMMARY, params, result -> {
                DialogUtil.dismiss(getLoadingDialog());
                // Both indicators are finished because the callback does not know whether a
                // refresh or a load-more started the request. The error callback and the
                // no-network branch do the same, so no spinner is left running.
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.finishRefresh();
                try {
                    // 解析数据.
                    JSONObject jsonObject = new JSONObject(result);

                    // A missing or non-numeric error_code reads as 0 and falls to the default
                    // branch, which toasts msg.
                    int errorCode = jsonObject.optInt("error_code");

                    switch (errorCode) {
                        case 1:
                            // 处理数据
                            parseList(result);
                            break;
                        case 99:
                            Result.showReLoginDialog(RebateGoodActivity.this, jsonObject.optString("msg"));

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
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.finishRefresh();
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net_check);
            mSmartRefreshLayout.finishLoadMore();
            mSmartRefreshLayout.finishRefresh();
        }
    }


    private void initView() {
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Set before the hasNoMore check, so even a refused load-more leaves append mode
                // on until the next refresh.
                loadMode = 2;
                if (!hasNoMore){
                    initData();
                }else {
                    ToastUtils.show("没有更多数据了");
                    // Passing true ends the footer's loading state as a success without sending
                    // any request.
                    refreshlayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Must come before initData, which reads pageNum as the page to request.
                resetPaging();
                initData();
            }
        });
        adapter = new RebateGoodAdapter(this);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this,RecyclerViewNoBugLinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initTitle() {
        tv_title.setText("返利商品");
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
    }

    private void parseList(String result) {
        RebateGoodBean rebateGoodBean = JSON.parseObject(result,RebateGoodBean.class);
        if (rebateGoodBean!=null && rebateGoodBean.getData() !=null){
            // In replace mode the old rows are dropped and hasNoMore is cleared before this page
            // is added.
            if (loadMode == 1) {
                recordList.clear();
                hasNoMore = false;
            }
            // addAll needs getRecordList to be non-null.
            recordList.addAll(rebateGoodBean.getData().getRecordList());
            pageNum++;
            // Example: with pageCount 3, pageNum is 2 after page 1 and 4 after page 3, and 4 > 3
            // stops further requests. A pageCount of 0 stops them after the first page.
            if(pageNum>rebateGoodBean.getData().getPageCount()){
                hasNoMore = true;
            }
            // The adapter is given the same list object each time, already holding every loaded
            // page.
            adapter.setMData(recordList);
            refreshAdapter();
        }
    }


    private void refreshAdapter(){
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
