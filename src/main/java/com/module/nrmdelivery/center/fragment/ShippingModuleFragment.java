/*
 * Shows a paged, pull-to-refresh list of delivery orders for the tab given by the "taptype"
 * argument, with per-row countdowns and buttons to call, navigate, pick up and sign. resetData
 * sets page 1 and loadTag 1 and calls initData, which posts the query. parseResult then replaces
 * or appends to arrayList, which the RecyclerView adapter reads directly, and advances page. Row
 * countdowns are measured against sysTime from the latest response and kept in countDownCounters;
 * when one finishes it calls updata, which reloads from page 1. Returning from the pickup or
 * signing screen, or an EventBus "REFRESH_ALL_ORDER" event, also reloads from page 1.
 */
package com.module.nrmdelivery.center.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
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
import com.module.nrmdelivery.center.dialog.CallDialog;
import com.module.nrmdelivery.center.http.Constance;
import com.module.nrmdelivery.center.http.HttpTool;
import com.module.nrmdelivery.center.order.OrderModule;
import com.module.nrmdelivery.center.popupwindow.GpsPopupWindow;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.dordabex.libraryutil.module_util.CheckStringUtil;
import com.dordabex.libraryutil.module_util.DateUtils;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;
import com.dordabex.libraryutil.ui.Updata;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 待配送
 *
 */
public class ShippingModuleFragment extends BaseFragment implements Updata {

    /**
     * Number of orders requested per page, sent as pageSize with each query.
     */
    public static final int PAGE_SIZE = 20;

    @BindView(R2.id.module_fragment_refreshLayout)
    public SmartRefreshLayout module_fragment_refreshLayout;

    @BindView(R2.id.tv_nodata)
    public TextView tv_nodata;

    @BindView(R2.id.recy_module_order_re)
    public RecyclerView recy_module_order_re;

    public Unbinder unbinder;

    /**
     * page is the next pageIndex to request and advances only after a response that carries a
     * deliveries list. loadTag 1 means a refresh that replaces the list and 2 means a load-more
     * that appends; it also picks which spinner initData finishes.
     */
    public int page = 1, loadTag = 1;
    /**
     * Backing list shared with the adapter, which reads its size and items directly, so changes
     * show only after notifyDataSetChanged.
     */
    public ArrayList<DeliverysBean> arrayList = new ArrayList<>();
    public View view;
    /**
     * Server time from the latest response that had a data block; the row countdowns measure
     * against it instead of the device clock.
     */
    public Date sysTime;
    public CallDialog dialog;
    public OrderModule m_context;

    /**
     * Tab filter read from the fragment arguments and sent unchanged as the taptype request
     * parameter.
     */
    public int taptype;
    public IUserInfoProvider mIUserInfoProvider;

    /**
     * Running row timers keyed by the hash code of a row's ll_retime view, so rebinding a recycled
     * row finds and cancels the timer that view was running before.
     */
    public SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();


    /**
     * The inflated view is cached in view, so binding, adapter setup and EventBus registration
     * happen only on the first call. The activity and user-info provider are fetched again on
     * every call, and the cast requires the host activity to be an OrderModule.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_context = (OrderModule) getActivity();
        mIUserInfoProvider = (IUserInfoProvider) ArouterManager.navigation("/provider2/userInfo");
        if (view == null) {
            view = inflater.inflate(R.layout.module_fragment_order, container, false);
            Bundle b = getArguments();
            if (b != null) {
                taptype = b.getInt("taptype");
            }
            unbinder = ButterKnife.bind(this, view);
            initViews(view);
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Loads page 1 each time the view is handed out, including when the cached view is returned
     * again.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resetData();
    }




    private void initViews(View view) {
        initRecycleview();
        initSmartRefreshView();
    }



    /**
     * Posts the order query for the current page and tab, sending the user's allot and distributor
     * roles as "1" or "0", behind the loading dialog. Returns at once if the fragment has no
     * activity.
     */
    private void initData() {

        if (getActivity() == null) {
            return;
        }

        // When there is no network, a toast is shown, no request is sent, and a pending refresh
        // or load-more spinner is finished as failed.
        if (NetworkUtil.getCurrentNetworkInfo(getActivity()) == 0) {
            ToastUtils.show(R.string.delivery_no_net);
            if (loadTag == 1) {
                module_fragment_refreshLayout.finishRefresh(false);
            } else {
                module_fragment_refreshLayout.finishLoadMore(false);
            }
        } else {

            String paramsUrl = Constance.POST_DELIVERY_GETORDERDELIVERYS;
            HashMap requestParams = new JXHttpParams();
            requestParams.put("taptype", taptype);
            requestParams.put("pageSize", PAGE_SIZE);
            requestParams.put("pageIndex", page);
            requestParams.put("isroleofdistr", mIUserInfoProvider.getUserInfo().isAllot ? "1" : "0");
            requestParams.put("isdistributor", mIUserInfoProvider.getUserInfo().isdistributor ? "1" : "0");

            DialogUtil.show(getLoadingDialog());
            // On a reply, the refresh or load-more spinner is finished as successful before the
            // body is checked, so a reply whose code isn't 1 still stops it and only toasts the
            // server's msg. For a refresh the list is cleared first, so such a reply leaves it
            // empty. A body that isn't JSON is only logged.
            HttpTool.post_nrm(paramsUrl, requestParams, true, response -> {
                DialogUtil.dismiss(getLoadingDialog());
                try {
                    if (loadTag == 1) {
                        module_fragment_refreshLayout.finishRefresh(true);
                        arrayList.clear();
                        notifyDataSetChanged();
                    } else {
                        module_fragment_refreshLayout.finishLoadMore(true);
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") != 1) {
                        ToastUtils.show(jsonObject.optString("msg"));
                    } else {
                        parseResult(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, volleyError -> {
                // On a network error the spinner finishes as failed and the list is left as it
                // was. The activity check keeps a late error from touching a fragment that has no
                // activity.
                if (getActivity() == null) {
                    return;
                }
                DialogUtil.dismiss(getLoadingDialog());
                if (loadTag == 1) {
                    module_fragment_refreshLayout.finishRefresh(false);
                } else {
                    module_fragment_refreshLayout.finishLoadMore(false);

                }
                ToastUtils.show(R.string.delivery_no_net);
            }, getSimpleName());
        }

    }


    /**
     * Skips the call when no adapter is set yet.
     */
    private void notifyDataSetChanged() {

        if (recy_module_order_re.getAdapter() != null) {
            recy_module_order_re.getAdapter().notifyDataSetChanged();
        }

    }


    private void initRecycleview() {
        recy_module_order_re.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(m_context));
        recy_module_order_re.setAdapter(new CommonAdapter<DeliverysBean>(m_context, R.layout.module_order_item, arrayList) {

            @Override
            public int getItemCount() {
                return arrayList.size();
            }

            @Override
            public void convert(ViewHolder holder, final DeliverysBean deliverysBean, int position) {
                //加载数据
                holder.setText(R.id.module_order_item_orderperson, deliverysBean.getReceivercustomername());

                // Signing first checks the order through verifyOrder. isValidClick(1000) guards
                // every row button so repeated taps within that window are dropped.
                holder.setOnClickListener(R.id.module_order_sign_tv, v -> {
                    if (ToolsComment.isValidClick(1000)) {
                        verifyOrder(deliverysBean.getOrdercode());
                    }
                });
                //倒计时
                if (deliverysBean.getDeliverydate() != null) {

                    // Cancels whatever timer this row view was running for a previously bound
                    // order before a new one starts.
                    CountDownTimer counter = countDownCounters.get(holder.getView(R.id.ll_retime).hashCode());
                    if (counter != null) {
                        counter.cancel();
                    }
                    // The sign of mills picks the display. A positive value shows the overdue row
                    // and counts how far past the time is; a negative value shows the
                    // remaining-time row and counts down Math.abs(mills). At zero both rows are
                    // hidden and the countdown branch gets a zero duration, which CountDownTimer
                    // finishes straight away.
                    long mills = DateUtils.dateAddOneDay(sysTime, deliverysBean.getDeliverydate());

                    holder.setVisible(R.id.ll_timeout, mills > 0);
                    holder.setVisible(R.id.ll_retime, mills < 0);
                    counter = mills > 0 ?
                            new CountDownTimer(mills, 500) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    long mTime = DateUtils.dateAddOneDay(sysTime, deliverysBean.getDeliverydate());
                                    // mTime comes from the same sysTime and delivery date as
                                    // mills. When it equals mills, the text is mills plus the
                                    // elapsed time: with mills 60000, ten seconds in
                                    // millisUntilFinished is 50000, giving 2*60000-50000 = 70000,
                                    // so the overdue time grows.
                                    holder.setText(R.id.module_order_item_order_timeout, "已超时：" + DateUtils.longToString(2 * mTime - millisUntilFinished));
                                }

                                @Override
                                public void onFinish() {
                                    // When either timer ends, the whole list is reloaded from page
                                    // 1, which rebinds the rows against a fresh sysTime.
                                    updata();
                                }
                            }.start() :

                            new CountDownTimer(Math.abs(mills), 500) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    holder.setText(R.id.module_order_item_order_remainingtime, DateUtils.longToString(millisUntilFinished));
                                }

                                @Override
                                public void onFinish() {
                                    updata();
                                }
                            }.start();

                    // Stored under the row view's hash, replacing any entry for this view.
                    countDownCounters.put(holder.getView(R.id.ll_retime).hashCode(), counter);
                } else {
                    // Without a delivery date, any timer left on this row view is cancelled and
                    // both time rows are hidden; the cancelled entry stays in the array.
                    CountDownTimer oldCounter = countDownCounters.get(holder.getView(R.id.ll_retime).hashCode());
                    if (oldCounter != null) {
                        oldCounter.cancel();
                    }
                    holder.setVisible(R.id.ll_timeout, false);
                    holder.setVisible(R.id.ll_retime, false);
                }


                // The delivery-person row is shown only to users who aren't distributors; the name
                // is set either way.
                if (!mIUserInfoProvider.getUserInfo().isdistributor) {
                    holder.setVisible(R.id.delivery_ll_men, true);
                    holder.setText(R.id.module_order_item_order_disperson, deliverysBean.getOrderdelemployeename());
                } else {
                    holder.setVisible(R.id.delivery_ll_men, false);
                    holder.setText(R.id.module_order_item_order_disperson, deliverysBean.getOrderdelemployeename());
                }
                holder.setText(R.id.module_order_item_ordernum, deliverysBean.getOrdercode());
                holder.setText(R.id.module_order_item_ordertime, DateUtils.dateToStrLong(deliverysBean.getCreateddate()));
                holder.setText(R.id.module_order_item_orderaddress, deliverysBean.getAddressdescription());
                // Shows "-" without a delivery date, "今日" plus the short format when the date is
                // today, and the long date format otherwise.
                holder.setText(R.id.module_order_item_order_ordertime, deliverysBean.getDeliverydate() ==  null ? "-" : DateUtils.IsToday(deliverysBean.getDeliverydate()) ? "今日" + DateUtils.dateToStrLong2(deliverysBean.getDeliverydate()) :  DateUtils.dateToStrLong(deliverysBean.getDeliverydate()));
                holder.setTextColor(R.id.module_order_item_order_ordertime, getResources().getColor(R.color.nrm_title));
                //点击事件
                holder.setOnClickListener(R.id.delivery_tv_call, v -> {
                    if (ToolsComment.isValidClick(1000)) {
                        showDialog(deliverysBean);
                    }
                });

                holder.setOnClickListener(R.id.delivery_tv_gps, (v) -> {
                    if (ToolsComment.isValidClick(1000)) {
                        // A new popup is built for each tap, so the isShowing check applies to
                        // that fresh instance.
                        GpsPopupWindow popWindow = new GpsPopupWindow(getActivity(), deliverysBean);
                        if (!popWindow.isShowing()) {
                            popWindow.showAtLocation(R.layout.module_gps);
                        }
                    }
                });

                TextView tv_pickup = holder.getView(R.id.delivery_tv_pickup);
                // Pickup stays enabled only for orders in the DeliveryOnTheWay state; any other
                // status shows as already picked up and disabled.
                if (deliverysBean.getOrderdelstatuskey().equals("DeliveryOnTheWay")) {
                    tv_pickup.setText("取货");
                    tv_pickup.setTextColor(getResources().getColor(R.color.nrm_title));
                    tv_pickup.setEnabled(true);
                } else {
                    tv_pickup.setText("已取货");
                    tv_pickup.setEnabled(false);
                    tv_pickup.setTextColor(getResources().getColor(R.color.color_666666));
                }
                holder.setOnClickListener(R.id.delivery_tv_pickup, v -> {
                    if (ToolsComment.isValidClick(1000)) {
                        // The pickup screen opens only when the camera is usable, with request
                        // code 1. onActivityResult reloads the list when that screen returns.
                        if (CameraPermiss.isCameraUseable()) {
                            Intent sign = new Intent(getContext(), ArouterManager.getClass("/module/PICKModule"));
                            startActivityForResult(sign, 1);
                        } else {
                            ToastUtils.show(R.string.text_open_camera_permission);
                        }
                    }
                });
            }

            @Override
            public long getItemId(int position) {
                // Item ids are positions, not order identities.
                return position;
            }
        });

    }


    private void initSmartRefreshView() {
        module_fragment_refreshLayout.setRefreshHeader(new ClassicsHeader(m_context));
        module_fragment_refreshLayout.setRefreshFooter(new ClassicsFooter(m_context));
        // Pull-down refresh re-enables load-more and restarts at page 1. Load-more sets loadTag 2
        // and requests the current page, leaving page as it is until parseResult advances it.
        module_fragment_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                                                                       @Override
                                                                       public void onLoadMore(RefreshLayout refreshLayout) {
                                                                           loadTag = 2;
                                                                           initData();
                                                                       }

                                                                       @Override
                                                                       public void onRefresh(RefreshLayout refreshLayout) {
                                                                           module_fragment_refreshLayout.setEnableLoadMore(true);
                                                                           resetData();
                                                                       }
                                                                   }
        );
    }

    /**
     * Refresh entry point used by pull-down, updata and activity results; it always restarts at
     * page 1 in replace mode.
     */
    private void resetData() {
        page = 1;
        loadTag = 1;
        initData();
    }

    /**
     * Parses the body into DistributionOrderBean. With a deliveries list, refresh mode replaces
     * arrayList and load-more appends, then page advances by one and the empty hint follows the
     * list size. For example, a refresh that requested page 1 and got 20 orders leaves page at 2,
     * so the next load-more asks for page 2.
     */
    private void parseResult(String response) {
        DistributionOrderBean distributionOrderBean = JSON.parseObject(response, DistributionOrderBean.class);
        if (distributionOrderBean.getData() != null) {
            sysTime = distributionOrderBean.getData().getSysdate();
            if (distributionOrderBean.getData().getDeliverys() != null) {
                tv_nodata.setVisibility(View.GONE);
                if (loadTag == 1) {
                    arrayList.clear();
                    arrayList.addAll(distributionOrderBean.getData().getDeliverys());
                } else {
                    arrayList.addAll(distributionOrderBean.getData().getDeliverys());
                }
                // page advances for any non-null list, even an empty one.
                page++;
                notifyDataSetChanged();
                tv_nodata.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } else {
            // The empty-list hint is also updated here when the response has no data block. A null
            // deliveries list leaves it as it was.
            if (getActivity() == null) {
                return;
            }
            if (arrayList.isEmpty()) {
                tv_nodata.setVisibility(View.VISIBLE);
            } else {
                tv_nodata.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses a fixed sample reply and merges it the way parseResult does. It leaves sysTime and
     * the empty-list hint untouched and requires the sample to contain a data block.
     */
    private void testData() {

        DistributionOrderBean distributionOrderBean = JSON.parseObject("{\"code\":1,\"msg\":\"操作成功\",\"sysdate\":\"2019-06-25T07:00:45.117+0000\",\"data\":{\"totlecount\":18,\"deliverys\":[{\"rowid\":1,\"ordercode\":\"X00202515001469\",\"departmentid\":20,\"createddate\":\"2019-02-25T07:00:45.117+0000\",\"ordersubmittime\":\"2019-02-25T07:00:45.293+0000\",\"receivercustomername\":\"测试客户\",\"callinginphone\":\"10000000000\",\"receivercustomerphone\":\"10000000000\",\"orderreceivedtime\":null,\"orderdelstatuskey\":\"DeliveryOnTheWay\",\"deliverycode\":\"已分配\",\"cancelledtime\":null,\"addressdescription\":\"测试地址1号\",\"orderdelemployeeid\":37,\"orderdelemployeename\":\"测试配送员甲\",\"isplanshipping\":0,\"deliverydate\":\"2019-02-25T07:19:45.117+0000\",\"deliverdateext\":\"立即配送\",\"paystatusname\":null,\"rejectedstatusid\":null,\"paymentmethodinfos\":null,\"orderamount\":null,\"amountpaid\":null},{\"rowid\":2,\"ordercode\":\"X00201909369501\",\"departmentid\":20,\"createddate\":\"2019-03-19T01:36:41.213+0000\",\"ordersubmittime\":\"2019-03-19T01:36:40.833+0000\",\"receivercustomername\":\"测试客户\",\"callinginphone\":\"10000000000\",\"receivercustomerphone\":\"10000000000\",\"orderreceivedtime\":null,\"orderdelstatuskey\":\"DeliveryOnTheWay\",\"deliverycode\":\"已分配\",\"cancelledtime\":null,\"addressdescription\":\"测试地址1号\",\"orderdelemployeeid\":38,\"orderdelemployeename\":\"测试配送员乙\",\"isplanshipping\":0,\"deliverydate\":\"2019-03-19T01:55:41.213+0000\",\"deliverdateext\":\"立即配送\",\"paystatusname\":null,\"rejectedstatusid\":null,\"paymentmethodinfos\":null,\"orderamount\":null,\"amountpaid\":null},{\"rowid\":3,\"ordercode\":\"X00201910058846\",\"departmentid\":20,\"createddate\":\"2019-03-19T02:05:01.900+0000\",\"ordersubmittime\":\"2019-03-19T02:05:02.277+0000\",\"receivercustomername\":\"hdhdbdj\",\"callinginphone\":\"649466\",\"receivercustomerphone\":\"649466\",\"orderreceivedtime\":null,\"orderdelstatuskey\":\"DeliveryOnTheWay\",\"deliverycode\":\"已分配\",\"cancelledtime\":null,\"addressdescription\":\"hxbdhdhbdjdhdbdudndj\",\"orderdelemployeeid\":38,\"orderdelemployeename\":\"测试配送员乙\",\"isplanshipping\":1,\"deliverydate\":\"2019-03-19T02:05:00.000+0000\",\"deliverdateext\":\"2019/03/19 10:05:00\",\"paystatusname\":null,\"rejectedstatusid\":null,\"paymentmethodinfos\":null,\"orderamount\":null,\"amountpaid\":null}],\"deliveriespickup\":null,\"orderRejectedStatus\":null}}", DistributionOrderBean.class);

        if (distributionOrderBean.getData().getDeliverys() != null) {
            if (loadTag == 1) {
                arrayList.clear();
                arrayList.addAll(distributionOrderBean.getData().getDeliverys());
            } else {
                arrayList.addAll(distributionOrderBean.getData().getDeliverys());
            }
            page++;
            notifyDataSetChanged();
        }

    }


    /**
     * Builds the call dialog for the receiver. If the masked number is empty, only a toast is
     * shown and the dialog is never displayed. The dialog shows the masked number, while the dial
     * action uses the full stored number.
     */
    private void showDialog(DeliverysBean deliverysBean) {
        dialog = new CallDialog(m_context, R.style.MyDialog);
        dialog.setTitle(deliverysBean.getReceivercustomername());
        String mobile = CheckStringUtil.maskPhone(deliverysBean.getReceivercustomerphone());
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show("手机号不合法");
            return;
        }
        dialog.setMessage(mobile);

        dialog.setNoOnclickListener("", () ->

                dialog.dismiss());

        dialog.setYesOnclickListener("", () -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + deliverysBean.getReceivercustomerphone());
            intent.setData(data);
            // The dialer opens, and the dialog closes, only when some activity handles
            // ACTION_DIAL; otherwise the tap does nothing.
            if (intent.resolveActivity(m_context.getPackageManager()) != null) {
                m_context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Cancels every stored timer but keeps the entries, so later binds may look them up and cancel
     * them again.
     */
    public void cancelAllTimers() {
        if (null == countDownCounters) return;
        int length = countDownCounters.size();
        for (int i = 0; i < length; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Stops every row timer when the view is torn down, so none of them calls updata afterwards.
     */
    @Override
    public void onDestroyView() {
        cancelAllTimers();
        super.onDestroyView();

    }


    @Override
    public void onDestroy() {
        // Registration happens only when the view is first inflated, so the subscription lasts
        // until the fragment itself is destroyed, across view teardowns that keep the cached view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Reloads from page 1 whatever the request or result code, so any return from the pickup or
     * signing screen, cancelled or not, refreshes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resetData();
    }

    /**
     * Only a "do" value of REFRESH_ALL_ORDER triggers a reload. Other values, or a missing key
     * that optString reads as an empty string, are ignored.
     */
    @Subscriber
    public void onEventBus(JSONObject jsonObject) {
        switch (jsonObject.optString("do")) {
            case "REFRESH_ALL_ORDER":
                updata();
                break;
        }
    }

    /**
     * Updata callback; it reloads from page 1 and is also what the row timers call when they
     * finish.
     */
    @Override
    public void updata() {
        resetData();
    }


    /**
     * Asks the server for the order's receipt info. Only a code of 1 opens the signing screen with
     * signTag 1 and the order code, under request code 1, so its return reloads the list. A failed
     * request only hides the loading dialog, with no toast, and without a network nothing is sent.
     */
    private void verifyOrder(String ordercode) {
        HashMap map = new JXHttpParams();
        map.put("ordercode", ordercode);

        if (NetworkUtil.getCurrentNetworkInfo(getActivity()) == 0) {
            ToastUtils.show(R.string.delivery_no_net);
        } else {
            DialogUtil.show(getLoadingDialog());
            HttpTool.post_nrm(Constance.POST_DELIVERY_GETORDERRECEIPTINFO, map, true, s -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") != 1) {
                        ToastUtils.show(jsonObject.optString("msg"));
                    } else {
                        Intent sign = new Intent(getContext(), ArouterManager.getClass("/module/SIGNKModule"));
                        sign.putExtra("signTag", 1);
                        sign.putExtra("ordercode", ordercode);
                        startActivityForResult(sign, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, volleyError -> DialogUtil.dismiss(getLoadingDialog()), getSimpleName());
        }
    }
}
