/*
 * Shows the goods lines of one allocation, named by the "allocatesn" intent extra, as a paged
 * pull-to-refresh list, and lets the user cancel that allocation. onCreate binds the views, reads
 * the user and the extras, sets up the title, the refresh layout and the adapter, and then loads
 * the first page. Both refresh and load-more go through initData. The shared fields pageIndex and
 * loadMode decide whether a response replaces detailList or is appended to it, and the adapter
 * reads that same list. Cancelling asks for confirmation, posts to the cancel endpoint, and on
 * code 1 closes the screen with RESULT_OK.
 */
package com.store.jkdmanager.allotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.base.dialog.BaseCommonDialog;
import com.base.view.RecyclerViewNoBugLinearLayoutManager;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.data.UserInfo;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.store.jkdmanager.R;
import com.store.jkdmanager.R2;
import com.store.jkdmanager.bean.allocation.AllocatedetailBean;
import com.store.jkdmanager.bean.allocation.AllocationBean;
import com.store.jkdmanager.http.HttpTool;
import com.store.jkdmanager.http.StoreConstance;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调拨详情
 */
public class AllocationDetailActivity extends BaseActivity {


    @BindView(R2.id.tv_title)
    public TextView tvTitle;
    @BindView(R2.id.iv_back)
    public TextView ivBack;
    @BindView(R2.id.btn_cancel_allocation_detail)
    public Button btnCancelAllocationDetail;
    @BindView(R2.id.ll_action_allocation_detail)
    public LinearLayout llActionAllocationDetail;
    @BindView(R2.id.rcy_allocation)
    public RecyclerView rcyAllocationDetail;
    @BindView(R2.id.refresh_layout_allocation)
    public SmartRefreshLayout refresh_layout_allocation;

    /**
     * getUserInfo is called on this provider in onCreate with no null check, so it must already be
     * injected by then.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;//获取用户信息

    public String allocationSn;
    public UserInfo userInfo;
    /**
     * 1-based number of the next page to request. It is reset to 1 on refresh and advanced only
     * after a response parses into a non-null bean.
     */
    public int pageIndex=1;
    public static final int PAGE_SIZE=20;
    /**
     * 1 means refresh, which replaces the list and finishes the header; 2 means load more, which
     * appends and finishes the footer. The value stays 2 after a load-more until the next refresh.
     */
    public int loadMode=1;//记录是刷新还是加载更多
    /**
     * Comes from the "status" extra and defaults to false; it controls whether the bar holding the
     * cancel button is shown.
     */
    public boolean showActionBar;//是否显示操作栏
    /**
     * The adapter built in initRecyclerView holds this same list, so it is changed in place and
     * never reassigned.
     */
    public List<AllocatedetailBean> detailList=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_allocation_detail);
        // Binding must come before initViews, which uses every bound field.
        ButterKnife.bind(this);
        initTitleBar(false,false,"");
        // Read once here; cancelAllocation later takes the department and employee ids from it.
        userInfo = userInfoProvider.getUserInfo();
        allocationSn=getIntent().getStringExtra("allocatesn");
        showActionBar=getIntent().getBooleanExtra("status",false);
        initViews();
        // The first load uses the default loadMode 1 and pageIndex 1, so it behaves like a
        // refresh.
        initData();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle(){
        tvTitle.setText(getResources().getString(R.string.text_allocation_detail));
        ivBack.setVisibility(View.VISIBLE);
        // Clicks go to onClick, which finishes the activity for iv_back.
        ivBack.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        initTitle();
        initRefreshLayout();
        initRecyclerView();
        // Only the button labelled 是 ("yes") calls cancelAllocation; 否 ("no") just closes the
        // dialog.
        btnCancelAllocationDetail.setOnClickListener(view -> {
            BaseCommonDialog dialog=new BaseCommonDialog(mContext);
            dialog.setTitle("温馨提示");
            dialog.setMessage("您确认要取消本次调拨吗？");
            dialog.setNegativeButton("是", (dialog1, which) -> {
                dialog1.dismiss();
                cancelAllocation();
            });
            dialog.setPositiveButton("否", (dialog12, which) -> dialog12.dismiss());
            DialogUtil.show(dialog);
        });
        if(showActionBar){
            llActionAllocationDetail.setVisibility(View.VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            llActionAllocationDetail.setVisibility(View.GONE);
        }
    }

    /**
     * 设置结果并退出界面
     */
    private void finishWithResult(){
        // The result is set before finish so the calling screen receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 加载详情数据
     */
    private void initData() {
        // A value of 0 is treated as offline. The spinner of whichever gesture started the load is
        // stopped as failed, and no request is sent.
        if (NetworkUtil.getCurrentNetworkInfo(mContext) == 0) {
            ToastUtils.show(R.string.no_net);
            if(loadMode==1){
                refresh_layout_allocation.finishRefresh(false);
            }else {
                refresh_layout_allocation.finishLoadMore(false);
            }

            return;
        }
        // The request carries the current page number, the fixed page size of 20 and the
        // allocation serial.
        HashMap map = new JXHttpParams();
        map.put("pageIndex",pageIndex);
        map.put("pageSize",PAGE_SIZE);
        map.put("allocatesn",allocationSn);
        DialogUtil.show(getLoadingDialog());
        HttpTool.post_nrm(StoreConstance.POST_ALLOCATEDETAILS, map, true,
                json -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    // On refresh the list is cleared as soon as any response arrives. A reply with
                    // a code other than 1 therefore leaves an empty list rather than the old rows.
                    if(loadMode==1){
                        refresh_layout_allocation.finishRefresh(true);
                        detailList.clear();
                        rcyAllocationDetail.getAdapter().notifyDataSetChanged();
                    }else {
                        refresh_layout_allocation.finishLoadMore(true);
                    }
                    try{
                        JSONObject object=new JSONObject(json);
                        int code=object.optInt("code");
                        // Only code 1 is handled as success; otherwise the server's msg is shown.
                        // Unparseable JSON is only printed, and by then the spinners have already
                        // stopped.
                        if(code!=1){
                            ToastUtils.show(object.optString("msg"));
                        }else {
                            parseResult(json);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                },
                error -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    if(loadMode==1){
                        refresh_layout_allocation.finishRefresh(false);
                    }else {
                        refresh_layout_allocation.finishLoadMore(false);
                    }
                },
                getSimpleName());
        DialogUtil.show(getLoadingDialog());
    }

    /**
     * 解析调拨明细数据
     */
    private void parseResult(String json){
        // The whole response is parsed with fastjson; getData() and its detail list are
        // dereferenced without null checks.
        AllocationBean bean= JSON.parseObject(json,AllocationBean.class);
        if(bean!=null){
            if(loadMode==1){
                detailList.clear();
                detailList.addAll(bean.getData().getAllocateDetails());
                rcyAllocationDetail.getAdapter().notifyDataSetChanged();
            }else {
                // Example: with 20 rows shown and a page of 20 returned, this calls
                // notifyItemRangeInserted(20, 20). An empty page notifies nothing.
                int position=detailList.size();
                detailList.addAll(bean.getData().getAllocateDetails());
                if(detailList.size()>position){
                    rcyAllocationDetail.getAdapter().notifyItemRangeInserted(position,detailList.size()-position);
                }
            }
            // Advances whenever a bean parsed, including when the page was empty.
            pageIndex++;
        }
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout(){
        refresh_layout_allocation.setRefreshHeader(new ClassicsHeader(this));
        refresh_layout_allocation.setRefreshFooter(new ClassicsFooter(this));
        refresh_layout_allocation.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
               // The current pageIndex is kept because it already points at the page after the
               // last one that parsed.
               loadMode=2;
               initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and turns load-more back on before reloading.
                pageIndex=1;
                loadMode=1;
                refresh_layout_allocation.setEnableLoadMore(true);
                initData();
            }
        });
    }

    /**
     * 初始化调拨明细列表
     */
    private void initRecyclerView(){
        // Each row shows the image, goods name, barcode and asked quantity of the matching
        // detailList item.
        rcyAllocationDetail.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));rcyAllocationDetail.setAdapter(new CommonAdapter<AllocatedetailBean>(this,R.layout.store_item_good_allocation,detailList) {
            @Override
            public void convert(ViewHolder holder, AllocatedetailBean allocateDetailsListBean, int i) {
                ImageUtil.showImg(AllocationDetailActivity.this, (ImageView) holder.getView(R.id.iv_good), allocateDetailsListBean.getImgurl());
                holder.setText(R.id.tv_good_name_item,allocateDetailsListBean.getGoodsname())
                        .setText(R.id.tv_good_id_item,allocateDetailsListBean.getBarcode())
                        .setText(R.id.tv_count_item,String.valueOf(allocateDetailsListBean.getAskqty()));
            }

            @Override
            public int getItemCount() {
                // Returns the live size of detailList, which this activity mutates directly.
                return detailList.size();
            }

            @Override
            public long getItemId(int position) {
                // Ids are positions, not values tied to an item.
                return position;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id==R.id.iv_back){
            finish();
        }
    }

    /**
     * 取消调拨
     */
    private void cancelAllocation(){
        HashMap map = new JXHttpParams();
        map.put("allocatesn",allocationSn);
        // The department and employee ids come from the userInfo read in onCreate.
        map.put("fromdepartment",userInfo.departmentId);
        map.put("employeeid",userInfo.e3pUserId);
        DialogUtil.show(getLoadingDialog());
        HttpTool.post_nrm(StoreConstance.CANCEL_ALLOCATION, map, true,
                json -> {
                    try{
                        JSONObject object=new JSONObject(json);
                        // UI work is skipped once the activity is finishing or has no context.
                        // Code 1 closes with RESULT_OK, and the server's msg is shown whether or
                        // not the call succeeded.
                        if (mContext != null && !isFinishing()) {
                            DialogUtil.dismiss(getLoadingDialog());
                            int code=object.optInt("code");
                            if(code==1){
                                finishWithResult();
                            }
                            ToastUtils.show(object.optString("msg"));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                },
                error -> {
                    // A failed request only shows a network hint; the screen stays open.
                    if (mContext != null && !isFinishing()) {
                        DialogUtil.dismiss(getLoadingDialog());
                        ToastUtils.show(R.string.toast_please_check_network);
                    }
                },
                getSimpleName());
    }

}
