/*
 * Lists delivery orders of one tab type in a RecyclerView, paged through a pull-to-refresh and
 * load-more layout. Two fields hold the paging state: page is the page index to request next, and
 * loadTag marks whether the next response replaces the list (1) or appends to it (2). resetData
 * sets both back to 1 and calls requestData. Load-more only sets loadTag to 2 before calling
 * requestData. Each successful parse appends to the shared list that the adapter reads, advances
 * page and updates the empty-state text. A full reload runs when the view is created, on
 * pull-down, and on the "REFRESH_ALL_ORDER" bus event.
 */
package com.module.nrmdelivery.center.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.base.BaseFragment;
import com.base.view.RecyclerViewNoBugLinearLayoutManager;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.R2;
import com.module.nrmdelivery.center.bean.DeliverysBean;
import com.module.nrmdelivery.center.bean.DistributionOrderBean;
import com.module.nrmdelivery.center.http.Constance;
import com.module.nrmdelivery.center.http.HttpTool;
import com.module.nrmdelivery.center.order.OrderModule;
import com.dordabex.libraryutil.module_util.DateUtils;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.ui.Updata;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 描述：配送订单列表类型页面
 */
public class OrderModuleFragment extends BaseFragment implements Updata {
    /**
     * These views are filled by ButterKnife.bind in onCreateView, so they are null until it has
     * run.
     */
    @BindView(R2.id.recy_module_order_re)
    RecyclerView recy_module_order_re;
    @BindView(R2.id.module_fragment_refreshLayout)
    SmartRefreshLayout module_fragment_refreshLayout;


    @BindView(R2.id.tv_nodata)
    TextView tv_nodata;

    private Unbinder unbinder;
    /**
     * The view is cached so that a later onCreateView returns the same hierarchy. Inflating,
     * binding, setting up views and registering on the event bus therefore happen once per
     * fragment instance.
     */
    private View view;

    private IUserInfoProvider mIUserInfoProvider;

    //页面数据
    private int page = 1;
    /**
     * Sent as pageSize with every request.
     */
    public final static int PAGE_SIZE = 20;

    //默认设置是第一页
    private int loadTag = 1;
    /**
     * This is read from the "taptype" argument and stays 0 if no arguments were given. It is sent
     * with each request and chooses the row layout: 4 shows finish time, timeout and status icon,
     * 5 recolors the delivery time, and 6 shows the cancel reason.
     */
    private int taptype;
    /**
     * The adapter holds this same list. Any change to it must be followed by notifyDataSetChanged
     * before the rows update.
     */
    private ArrayList<DeliverysBean> arrayList = new ArrayList<>();
    /**
     * This is set from getActivity() in onCreateView, so the hosting activity must be an
     * OrderModule.
     */
    private OrderModule m_context;

    private void initRecycleview() {
        recy_module_order_re.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(m_context));
        // getItemCount reads arrayList directly, so the row count always follows the current list
        // size.
        recy_module_order_re.setAdapter(new CommonAdapter<DeliverysBean>(m_context, R.layout.module_order_disfinish, arrayList) {

            @Override
            public int getItemCount() {
                return arrayList.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public void convert(ViewHolder holder, final DeliverysBean deliverysBean, int position) {
                // Every visibility is set both ways, because recycled rows keep whatever state the
                // previous order left on them.
                holder.setVisible(R.id.module_ll_order_finish_time, taptype == 4);
                holder.setVisible(R.id.module_ll_order_cancel_reson, taptype == 6);
                holder.setTextColor(R.id.module_order_tv_order_ordertime,
                        taptype == 5 ? getResources().getColor(R.color.nrm_title) :
                                getResources().getColor(R.color.color_666666));
                holder.setTextColor(R.id.module_tv_ordertime_title,
                        taptype == 5 ? getResources().getColor(R.color.nrm_title) :
                                getResources().getColor(R.color.color_333333));

                holder.setText(R.id.module_order_item_ordernum, deliverysBean.getOrdercode());
                holder.setText(R.id.module_order_item_ordertime, DateUtils.dateToStrLong1(deliverysBean.getCreateddate()));
                holder.setText(R.id.module_order_item_orderperson, deliverysBean.getReceivercustomername());
                holder.setText(R.id.module_order_item_orderaddress, deliverysBean.getAddressdescription());

                // For tabs other than 4 only the delivery date is shown and the status icon is
                // hidden. Tab 4 prefixes "今日" when the delivery date is today and shows a short
                // time form, otherwise it shows the full date.
                if (taptype != 4) {
                    holder.setText(R.id.module_order_tv_order_ordertime, DateUtils.dateToStrLong1(deliverysBean.getDeliverydate()));
                    holder.setVisible(R.id.delivery_iv_status, false);
                } else {
                    if (DateUtils.IsToday(deliverysBean.getDeliverydate())) {
                        holder.setText(R.id.module_order_tv_order_ordertime, "今日\t" + DateUtils.dateToStrLong2(deliverysBean.getDeliverydate()));
                    } else {
                        holder.setText(R.id.module_order_tv_order_ordertime, DateUtils.dateToStrLong1(deliverysBean.getDeliverydate()));
                    }
                    if (DateUtils.dateAddOneDay(deliverysBean.getDeliverydate(), deliverysBean.getOrderreceivedtime()) < 0) {//已超时
                        holder.setVisible(R.id.module_order_tv_order_time_timeout, true);
                    } else {
                        // The hide branch is needed because a recycled row may still show the
                        // timeout mark from an earlier order.
                        holder.setVisible(R.id.module_order_tv_order_time_timeout, false);
                    }
                    switch (deliverysBean.getOrderdelstatuskey()) {
                        case "Delivered":
                            holder.setImageResource(R.id.delivery_iv_status, R.drawable.delivery_icon_sign);

                            break;
                        case "Refused":
                            holder.setImageResource(R.id.delivery_iv_status, R.drawable.delivery_reject_icon);
                            break;
                    }
                    // The icon is made visible for every tab-4 row, whatever the status key is.
                    holder.setVisible(R.id.delivery_iv_status, true);
                    holder.setText(R.id.module_order_tv_order_time, DateUtils.dateToStrLong1(deliverysBean.getOrderreceivedtime()));
                }
                if (taptype == 6) {
                    holder.setText(R.id.module_order_tv_order_remainingtime, deliverysBean.getCancelledreason());
                }
                //如果不是配送员，则显示“配送员”字段
                if (!mIUserInfoProvider.getUserInfo().isdistributor) {
                    holder.setVisible(R.id.delivery_ll_men, true);
                    holder.setText(R.id.module_order_item_order_disperson, deliverysBean.getOrderdelemployeename());

                } else {
                    holder.setVisible(R.id.delivery_ll_men, false);
                }

                holder.setText(R.id.module_order_item_orderperson, deliverysBean.getReceivercustomername());
                holder.setText(R.id.module_order_item_orderaddress, deliverysBean.getAddressdescription());
            }
        });

    }

    private void initSmartRefreshView() {
        //初始化refresh
        module_fragment_refreshLayout.setRefreshHeader(new ClassicsHeader(m_context));
        module_fragment_refreshLayout.setRefreshFooter(new ClassicsFooter(m_context));
        module_fragment_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadTag = 2;
                //上拉加载
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                module_fragment_refreshLayout.setEnableLoadMore(true);
                //下拉刷新
                resetData();
            }
        });
    }

    private void initViews() {
        initRecycleview();
        initSmartRefreshView();
    }

    /**
     * The guard covers calls made before initRecycleview has attached the adapter.
     */
    private void notifyDataSetChanged() {
        if (recy_module_order_re.getAdapter() != null)
            recy_module_order_re.getAdapter().notifyDataSetChanged();
    }

    /**
     * The response is parsed with fastjson. If data is present but its deliveries are null, the
     * method returns early without advancing page or touching the list. Example: a refresh parses
     * page 1 and sets page to 2; a load-more then requests pageIndex 2 and leaves page at 3.
     */
    private void parseResult(String result) {
        //此处实际解析订单模块主页面数据信息
        DistributionOrderBean distributionorder_data = JSON.parseObject(result, DistributionOrderBean.class);
        if (distributionorder_data.getData() != null) {

            if (distributionorder_data.getData().getDeliverys() == null) {
                return;
            }
            tv_nodata.setVisibility(View.GONE);
            // On a first-page load, requestData has already cleared the list. Clearing again here
            // keeps the replace rule even if this method is reached another way.
            if (loadTag == 1) {
                arrayList.clear();
                arrayList.addAll(distributionorder_data.getData().getDeliverys());
            } else {
                arrayList.addAll(distributionorder_data.getData().getDeliverys());
            }
            page++;
            notifyDataSetChanged();
            tv_nodata.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            if (arrayList.isEmpty()) {
                tv_nodata.setVisibility(View.VISIBLE);
            } else {
                tv_nodata.setVisibility(View.GONE);
            }

        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_context = (OrderModule) getActivity();
        // The user info provider is looked up again on every onCreateView call. Rows and request
        // parameters read it, so it must resolve to a non-null provider.
        mIUserInfoProvider = (IUserInfoProvider) ArouterManager.navigation("/provider2/userInfo");
        if (view == null) {
            view = inflater.inflate(R.layout.module_fragment_order, container, false);
            Bundle extras = getArguments();
            if (extras != null) {
                taptype = extras.getInt("taptype");
            }
            unbinder = ButterKnife.bind(this, view);

            initViews();
            //注册监听
            org.simple.eventbus.EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on each view creation, so returning to the fragment always reloads from page
        // 1.
        updata();

    }


    private void requestData() {
        // Returning here, while detached, leaves a pending refresh or load-more unfinished.
        if (getActivity() == null) {
            return;
        }
        // A value of 0 is treated as no network; no request is sent, a toast is shown and a pending
        // refresh or load-more is finished as failed.
        if (NetworkUtil.getCurrentNetworkInfo(getActivity()) != 0){
            String strurl = Constance.POST_DELIVERY_GETORDERDELIVERYS;
            HashMap params = new JXHttpParams();
            params.put("taptype", taptype);
            params.put("pageSize", PAGE_SIZE);
            params.put("pageIndex", page);
            // Both role flags are sent as the strings "1" or "0".
            params.put("isroleofdistr", mIUserInfoProvider.getUserInfo().isAllot ? "1" : "0");
            params.put("isdistributor", mIUserInfoProvider.getUserInfo().isdistributor ? "1" : "0");
            // The loading dialog is dismissed in both the success and the error callback.
            DialogUtil.show(getLoadingDialog());
            HttpTool.post_nrm(strurl, params, true, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());

                    // For a first-page load, the list is emptied and the no-data text shown before
                    // the response is checked. A non-1 code or a JSON error then leaves an empty
                    // list with the no-data text visible, and parseResult hides it once entries
                    // arrive. The refresh is marked successful even when the code reports a
                    // failure.
                    if (loadTag == 1) {
                        module_fragment_refreshLayout.finishRefresh(true);
                        arrayList.clear();
                        notifyDataSetChanged();
                        tv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        module_fragment_refreshLayout.finishLoadMore(true);
                    }
                    JSONObject jsonObj = new JSONObject(response);
                    // A code of 1 means success. Any other code shows the server's msg and leaves
                    // page unchanged.
                    if (jsonObj.optInt("code") != 1) {
                        ToastUtils.show(jsonObj.optString("msg"));
                    } else {
                        parseResult(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, e -> {
                // On a transport error the list and page are left unchanged, so the same page is
                // requested again next time.
                DialogUtil.dismiss(getLoadingDialog());

                if (loadTag == 1) {
                    module_fragment_refreshLayout.finishRefresh(false);
                } else {
                    module_fragment_refreshLayout.finishLoadMore(false);
                }

            }, getSimpleName());
        }else {
            ToastUtils.show(R.string.delivery_no_net);
            if (loadTag == 1) {
                module_fragment_refreshLayout.finishRefresh(false);
            } else {
                module_fragment_refreshLayout.finishLoadMore(false);
            }
        }
    }

    /**
     * 功能：eventBus监听
     */
    @Subscriber
    public void onEventBus(JSONObject data) {
        // The bus payload carries its event name under the "do" key. Other names are ignored.
        String event = data.optString("do");
        switch (event) {

            case "REFRESH_ALL_ORDER"://刷新
                JXLog.d("--刷新--");
                updata();
                break;

        }

    }


    /**
     * loadTag must be set before requestData, because the callbacks read it when deciding to
     * replace the list and which loader to finish.
     */
    private void resetData() {
        page = 1;
        loadTag = 1;
        requestData();
    }

    @Override
    public void updata() {
        resetData();
    }

    @Override
    public void onDestroy() {
        // This balances the register call made in onCreateView when the view is first built.
        org.simple.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
