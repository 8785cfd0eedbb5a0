/*
 * Shows one tab of delivery orders as a paged list, loaded from the server 20 at a time, with
 * pull-to-refresh and load-more. Each row has a countdown or overdue timer and buttons to cancel
 * the order with a reason, phone the customer, or assign or change a rider. Reasons and riders are
 * each fetched first, then picked in a popup that shares its list with the fragment. Orders can
 * also be ticked in an edit mode for batch assignment. Every successful action, timer expiry or
 * matching EventBus event reloads from page 1, which also clears the ticked order codes.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.base.BaseFragment;
import com.base.view.BasePopupWindow;
import com.base.view.MyMaxhightRecycleView;
import com.base.view.RecyclerViewNoBugLinearLayoutManager;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.calnonia.provider.data.UserInfo;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.R2;
import com.module.nrmdelivery.center.activity.DistributionModule;
import com.module.nrmdelivery.center.bean.Deliverymanlist;
import com.module.nrmdelivery.center.bean.DeliverysBean;
import com.module.nrmdelivery.center.bean.DistributionOrderBean;
import com.module.nrmdelivery.center.bean.ReasonBean;
import com.module.nrmdelivery.center.dialog.CallDialog;
import com.module.nrmdelivery.center.http.Constance;
import com.module.nrmdelivery.center.http.HttpTool;
import com.dordabex.libraryutil.module_util.CheckStringUtil;
import com.dordabex.libraryutil.module_util.DateUtils;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.JXLog;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @description: 待分配订单
 */
public class WaitForDistributionFragment extends BaseFragment implements Updata {


    /**
     * Sent as pageSize on every list request.
     */
    public static final int PAGE_SIZE = 20;
    @BindView(R2.id.recy_module_order_re)
    public RecyclerView recy_module_order_re;
    @BindView(R2.id.tv_nodata)
    public TextView tv_nodata;
    @BindView(R2.id.module_fragment_refreshLayout)
    public SmartRefreshLayout module_fragment_refreshLayout;

    /**
     * page is the next pageIndex to request. It restarts at 1 on reset and goes up by one only
     * after a response whose deliverys list is non-null, so a failed load-more asks for the same
     * page again.
     */
    public int page = 1, loadTag = 1;//加载类型，loadTag=1表示刷新或第一次加载，loadTag=2表示加载更多,
    public Unbinder unbinder;
    public View view;
    /**
     * Host activity, cast in onCreateView; it is also used as the Context for adapters, dialogs
     * and popups.
     */
    public DistributionModule m_context;
    /**
     * Backing list of the order adapter. A refresh replaces its contents and a load-more appends
     * to it.
     */
    public ArrayList<DeliverysBean> arrayList = new ArrayList<>();
    /**
     * Most recent phone dialog, kept so onDestroyView can dismiss it.
     */
    public CallDialog dialog;
    /**
     * Server time from the last parsed response. Every row timer measures against this fixed
     * value, not against the device clock.
     */
    public Date sysTime;
    /**
     * Running row timers, keyed by the hash code of each holder's ll_retime view, so that a
     * recycled holder cancels its previous timer before starting a new one.
     */
    public SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();
    /**
     * Also decides in each row whether the checkbox or the tool area is visible.
     */
    public boolean isEdit;//当前是否选择数据
    /**
     * Set once in initViews. The list request reads its role flags and the rider assignment reads
     * e3pUserId.
     */
    public UserInfo user;
    /**
     * Shared with the cancel-reason popup's adapter and refilled before each popup is opened.
     */
    public ArrayList<ReasonBean.DataBean.OrderRejectedStatusBean> reasons = new ArrayList<>();

    /**
     * Shared with the rider popup's adapter. It is refilled before each popup is opened, and the
     * popup preselects position 0 when the list is non-empty.
     */
    public ArrayList<Deliverymanlist.DataBean> menList = new ArrayList<>();
    /**
     * Read from the "taptype" argument and sent with each request. A value of 2 switches rows to
     * change-rider mode and shows the current rider. A value of 1 lets the activity's right button
     * be toggled.
     */
    public int taptype;//加载的数据类型
    public ArrayList<String> checkOrderCode=new ArrayList<>();//选中的订单编号

    /**
     * Set while rows are bound, from taptype, so it holds 0 until the first row is bound. It
     * decides whether requestDeliverymen sends an order code, and the assignment request sends it
     * as-is.
     */
    public int ismodify;//是否是修改司机,1表示修改，0表示分配

    /**
     * Switches edit mode from outside and reloads page 1. The reload clears checkOrderCode, so no
     * earlier ticks carry over.
     */
    public void isChooseData(boolean isedit){
        isEdit=isedit;
       resetData();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a DistributionModule, or this cast throws.
        m_context = (DistributionModule) getActivity();

        // The inflated view is kept across view re-creation. Inflating, reading the arguments
        // and binding happen only on the first call, and later calls return the same view with
        // its bindings. Registering with EventBus happens on every call.
        if (null == view) {
            view = inflater.inflate(R.layout.module_fragment_order, container, false);
            Bundle bundle = getArguments();
            if (null != bundle) {
                taptype = bundle.getInt("taptype");
            }
            unbinder = ButterKnife.bind(this, view);
            initViews();
        }
        // Paired with the unregister call in onDestroyView, so every view creation and destruction
        // stays balanced.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Each time the view is created, page 1 is loaded again, even when the inflated view is
        // reused.
        super.onViewCreated(view, savedInstanceState);
       resetData();

    }

    private void initViews() {
        // Obtains the user provider through ArouterManager by route path. The user must be set
        // before any request, because initData dereferences it.
        user = ((IUserInfoProvider) (ArouterManager.navigation("/provider2/userInfo"))).getUserInfo();
        initSmartRefreshView();
        initRecycleview();
    }

    private void initSmartRefreshView() {
        // Header and footer are created with the host activity as their Context.
        module_fragment_refreshLayout.setRefreshHeader(new ClassicsHeader(m_context));
        module_fragment_refreshLayout.setRefreshFooter(new ClassicsFooter(m_context));
        module_fragment_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down refresh discards the loaded pages and the ticked codes, then
                // requests page 1.
                resetData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Marks the coming response to be appended to the list. page already points at the
                // next page.
                loadTag = 2;
                initData();
            }
        });
    }

    /**
     * Common entry for every reload: it clears the ticked codes, sets page to 1 and loadTag to 1,
     * then fetches.
     */
    private void resetData() {
        if (!checkOrderCode.isEmpty()){
            checkOrderCode.clear();
        }
        page = 1;
        loadTag = 1;//刷新或者第一次加载
        initData();
    }

    /**
     * <p>Description:获取待分配订单列表 </p>
     */
    private void initData() {
        // Skips the request once the fragment is detached, because the network check and dialogs
        // need an Activity.
        if (getActivity()==null){
            return;
        }
        // Only a nonzero result from NetworkUtil.getCurrentNetworkInfo leads to a request. A zero
        // result shows no_net and ends the pending refresh or load-more as failed.
        if (NetworkUtil.getCurrentNetworkInfo(getActivity()) != 0) {
            JXHttpParams httpParams = new JXHttpParams();
            httpParams.put("taptype", taptype);
            httpParams.put("pageSize", PAGE_SIZE);
            httpParams.put("pageIndex", page);
            // Each role flag is sent as the string "1" or "0", taken from the stored user.
            httpParams.put("isroleofdistr", user.isAllot ? "1" : "0");
            httpParams.put("isdistributor", user.isdistributor ? "1" : "0");
            DialogUtil.show(getLoadingDialog());
            // On the success path the loading dialog is dismissed and the refresh or load-more is
            // finished before the body is checked, so the UI is released even when code is not 1
            // or parsing throws.
            HttpTool.post_nrm(Constance.POST_DELIVERY_GETORDERDELIVERYS, httpParams, true, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    // For a refresh the list is cleared and redrawn before parsing. An error code
                    // or bad JSON therefore leaves an empty list rather than the stale page.
                    if (loadTag == 1) {
                        module_fragment_refreshLayout.finishRefresh(true);
                        arrayList.clear();
                        notifyDataSetChanged();
                    } else {
                        module_fragment_refreshLayout.finishLoadMore(true);
                    }
                    JSONObject object = new JSONObject(response);
                    // Only code 1 is treated as success; any other code shows the server's msg as
                    // a toast.
                    if (object.optInt("code") != 1) {
                        ToastUtils.show(object.optString("msg"));
                    } else {//正常逻辑处理
                        parseResult(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                // The error callback can arrive after the fragment has left its Activity, so it
                // returns early in that case.
                if(getActivity()==null){
                    return;
                }
                ToastUtils.show(R.string.delivery_no_net);
                DialogUtil.dismiss(getLoadingDialog());
                // Failed requests end the gesture that started them with a false result, and page
                // stays unchanged.
                if (loadTag == 1) {
                    module_fragment_refreshLayout.finishRefresh(false);
                } else {
                    module_fragment_refreshLayout.finishLoadMore(false);
                }
            }, getSimpleName());
        } else {
            if(getActivity()==null){
                return;
            }
            ToastUtils.show(R.string.no_net);
            if (loadTag == 1) {
                module_fragment_refreshLayout.finishRefresh(false);
            } else {
                module_fragment_refreshLayout.finishLoadMore(false);
            }
        }
    }

    /**
     * Fills the list from a fixed JSON string, following the same refresh-or-append and page steps
     * as parseResult, with no request.
     */
    private void testData() {
        String testJson = "{\"code\":1,\"msg\":\"操作成功\",\"data\":{\"totlecount\":18,\"deliverys\":[{\"rowid\":1,\"ordercode\":\"X00202515001469\",\"departmentid\":20,\"createddate\":\"2019-02-25T07:00:45.117+0000\",\"ordersubmittime\":\"2019-02-25T07:00:45.293+0000\",\"receivercustomername\":\"测试客户\",\"callinginphone\":\"13800000000\",\"receivercustomerphone\":\"13800000000\",\"orderreceivedtime\":null,\"orderdelstatuskey\":\"DeliveryOnTheWay\",\"deliverycode\":\"已分配\",\"cancelledtime\":null,\"addressdescription\":\"测试市测试区测试路1号\",\"orderdelemployeeid\":37,\"orderdelemployeename\":\"测试骑手一\",\"isplanshipping\":0,\"deliverydate\":\"2019-02-25T07:19:45.117+0000\",\"deliverdateext\":\"立即配送\",\"paystatusname\":null,\"rejectedstatusid\":null,\"paymentmethodinfos\":null,\"orderamount\":null,\"amountpaid\":null},{\"rowid\":2,\"ordercode\":\"X00201909369501\",\"departmentid\":20,\"createddate\":\"2019-03-19T01:36:41.213+0000\",\"ordersubmittime\":\"2019-03-19T01:36:40.833+0000\",\"receivercustomername\":\"测试客户\",\"callinginphone\":\"13800000000\",\"receivercustomerphone\":\"13800000000\",\"orderreceivedtime\":null,\"orderdelstatuskey\":\"DeliveryOnTheWay\",\"deliverycode\":\"已分配\",\"cancelledtime\":null,\"addressdescription\":\"测试市测试区测试路1号\",\"orderdelemployeeid\":38,\"orderdelemployeename\":\"测试骑手二\",\"isplanshipping\":0,\"deliverydate\":\"2019-03-19T01:55:41.213+0000\",\"deliverdateext\":\"立即配送\",\"paystatusname\":null,\"rejectedstatusid\":null,\"paymentmethodinfos\":null,\"orderamount\":null,\"amountpaid\":null},{\"rowid\":3,\"ordercode\":\"X00201910058846\",\"departmentid\":20,\"createddate\":\"2019-03-19T02:05:01.900+0000\",\"ordersubmittime\":\"2019-03-19T02:05:02.277+0000\",\"receivercustomername\":\"hdhdbdj\",\"callinginphone\":\"649466\",\"receivercustomerphone\":\"649466\",\"orderreceivedtime\":null,\"orderdelstatuskey\":\"DeliveryOnTheWay\",\"deliverycode\":\"已分配\",\"cancelledtime\":null,\"addressdescription\":\"hxbdhdhbdjdhdbdudndj\",\"orderdelemployeeid\":38,\"orderdelemployeename\":\"测试骑手二\",\"isplanshipping\":1,\"deliverydate\":\"2019-03-19T02:05:00.000+0000\",\"deliverdateext\":\"2019/03/19 10:05:00\",\"paystatusname\":null,\"rejectedstatusid\":null,\"paymentmethodinfos\":null,\"orderamount\":null,\"amountpaid\":null}],\"deliveriespickup\":null,\"orderRejectedStatus\":null}}";
        DistributionOrderBean bean = JSON.parseObject(testJson, DistributionOrderBean.class);
        if (bean.getData().getDeliverys() != null) {
            if (loadTag == 1) {
                arrayList.clear();
                arrayList.addAll(bean.getData().getDeliverys());
            } else {
                arrayList.addAll(bean.getData().getDeliverys());
            }
            page++;
            notifyDataSetChanged();
        }
    }

    private void parseResult(String response) {
        // Parsed with fastjson into DistributionOrderBean. initData has already checked that code
        // equals 1.
        DistributionOrderBean bean = JSON.parseObject(response, DistributionOrderBean.class);
        if (bean.getData() != null) {
            // In tab 1, any response carrying data makes the activity's right button clickable
            // again.
            if(taptype==1 && getActivity()!=null){
                TextView textView=getActivity().findViewById(R.id.module_btn_right);
                textView.setClickable(true);
            }
            // Stored before the list is rebuilt, so the timers created while the rows are bound
            // use this response's server time.
            sysTime = bean.getData().getSysdate();
            // A non-null deliverys list hides the empty view even if it has no items. A null list
            // leaves the rows and page unchanged.
            if (bean.getData().getDeliverys() != null) {
                tv_nodata.setVisibility(View.GONE);
                if (loadTag == 1) {
                    arrayList.clear();
                    arrayList.addAll(bean.getData().getDeliverys());
                } else {
                    arrayList.addAll(bean.getData().getDeliverys());
                }
                page++;
                notifyDataSetChanged();
            }
        } else {
            // When data is missing, the empty view depends on what is already loaded. After a
            // refresh the list was just cleared, so it shows. After a failed load-more the earlier
            // pages stay visible.
            if (getActivity()==null){
                return;
            }
            if (arrayList.isEmpty()) {
                // In tab 1 an empty result turns the activity's button back to its batch-assign
                // label, disables it and leaves edit mode, so a batch cannot start on nothing.
                if(taptype==1){
                    TextView textView=getActivity().findViewById(R.id.module_btn_right);
                    textView.setText("批量分配");
                    textView.setClickable(false);
                    isEdit=false;
                }
                tv_nodata.setVisibility(View.VISIBLE);
            } else {
                tv_nodata.setVisibility(View.GONE);
            }
        }
    }

    private void notifyDataSetChanged() {
        // Guards against a call made before initRecycleview has set the adapter.
        if (recy_module_order_re.getAdapter() != null) {
            recy_module_order_re.getAdapter().notifyDataSetChanged();
        }
    }

    private void initRecycleview() {
        recy_module_order_re.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(m_context));
        // The adapter reads arrayList directly, so every change to that list must be followed by
        // notifyDataSetChanged.
        recy_module_order_re.setAdapter(new CommonAdapter<DeliverysBean>(m_context, R.layout.module_item_distribution, arrayList) {

            @Override
            public int getItemCount() {
                return arrayList.size();
            }

            @Override
            protected void convert(ViewHolder holder, final DeliverysBean distributeInList, int position) {
                // All rows switch together between the checkbox in edit mode and the per-order
                // tool buttons otherwise.
                holder.setVisible(R.id.cb_item, isEdit);//如果是编辑那么全部显示在
                holder.setVisible(R.id.moudle_tool, !isEdit);
                //设置数据
                holder.setText(R.id.module_order_item_ordernum, distributeInList.getOrdercode());
                holder.setText(R.id.module_order_item_ordertime, DateUtils.dateToStrLong1(distributeInList.getCreateddate()));
                holder.setText(R.id.module_order_item_orderperson, distributeInList.getReceivercustomername());
                holder.setText(R.id.module_order_item_orderaddress, distributeInList.getAddressdescription());
                holder.setText(R.id.module_order_item_order_ordertime, DateUtils.dateToStrLong1(distributeInList.getDeliverydate()));
                //设置按钮
                if (taptype == 2) {
                    // Every bound row writes the same value for a given taptype, so this shared
                    // field follows the tab rather than a single row.
                    ismodify=1;//改派是修改
                    holder.setText(R.id.module_tv_distribution, "修改骑手");
                } else {
                    ismodify=0;//否则分配时
                    holder.setText(R.id.module_tv_distribution, "分配骑手");
                }
                // Tick state is looked up by order code instead of position, so it survives
                // rebinding and recycling.
                if(checkOrderCode.contains(distributeInList.getOrdercode())){
                    holder.setChecked(R.id.cb_item,true);
                }else {
                    holder.setChecked(R.id.cb_item,false);
                }
                holder.setOnClickListener(R.id.cb_item,v -> {
                    // Toggles the order code in checkOrderCode, but only when
                    // ToolsComment.isValidClick(1000) allows it. The rebind that follows redraws
                    // every checkbox.
                    if(ToolsComment.isValidClick(1000)){
                        if (checkOrderCode.contains(distributeInList.getOrdercode())){
                            checkOrderCode.remove(distributeInList.getOrdercode());
                        }else {
                            checkOrderCode.add(distributeInList.getOrdercode());
                        }
                        notifyDataSetChanged();
                    }
                });

                //计算时间差却是超时还是剩余时间
                CountDownTimer tempTimer = countDownCounters.get(holder.getView(R.id.ll_retime).hashCode());
                // A timer started earlier for this holder's ll_retime view is found by that view's
                // hash code and cancelled here, so a recycled row does not keep two timers writing
                // into it.
                if (tempTimer != null) {
                    tempTimer.cancel();
                }
                // The sign of the value DateUtils.dateAddOneDay returns for sysTime and the
                // delivery date chooses the row state. A positive value shows ll_timeout, a
                // negative value shows ll_retime, and zero shows neither.
                long time = DateUtils.dateAddOneDay(sysTime, distributeInList.getDeliverydate());
                holder.setVisible(R.id.ll_timeout, time > 0);
                holder.setVisible(R.id.ll_retime, time < 0);
                // A positive difference starts an up-counting display. A negative or zero
                // difference counts down from its absolute value; zero gives a zero-length timer.
                CountDownTimer temp = time > 0 ? new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // sysTime has not changed since binding, so this recomputation returns the
                        // same value used to create the timer.
                        long time = DateUtils.dateAddOneDay(sysTime, distributeInList.getDeliverydate());
                        // Shows the difference plus the time elapsed since the timer started. For
                        // example, with a difference of 60000 ms, the first tick shows about 60000
                        // and the tick 10 s later shows 70000 (2*60000 - 50000).
                        holder.setText(R.id.module_order_item_order_timeout, DateUtils.longToString(2 * time - millisUntilFinished));
                    }

                    // After the difference has elapsed a second time, the whole list is reloaded
                    // through updata.
                    @Override
                    public void onFinish() {
                        //到时刷新
                        updata();
                    }
                }.start() : new CountDownTimer(Math.abs(time), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows the time left until this countdown ends.
                        holder.setText(R.id.module_order_item_order_remainingtime, "" + DateUtils.longToString(millisUntilFinished));
                    }

                    // When the countdown ends, the list is reloaded so the row can be redrawn from
                    // new data.
                    @Override
                    public void onFinish() {
                        //刷新到超时
                        updata();
                    }
                }.start();
                // Stored under the same key used for the lookup above, so the next bind of this
                // holder and cancelAllTimers can find it.
                countDownCounters.put(holder.getView(R.id.ll_retime).hashCode(), temp);

                holder.setOnClickListener(R.id.module_tv_cancleorder, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling first fetches the reasons. The popup opens only after they
                        // arrive.
                        if(ToolsComment.isValidClick(1000)){
                            requestCancelReson(distributeInList.getOrdercode());
                        }
                    }
                });
                // Opens the call dialog for this row, subject to the same
                // ToolsComment.isValidClick(1000) check.
                holder.setOnClickListener(R.id.module_tv_call,v -> {
                    if(ToolsComment.isValidClick(1000)){
                        showDialog(distributeInList);
                    }

                });
                // Single-order assignment passes this row's code. The batch path in commitOrder
                // passes an empty code instead.
                holder.setOnClickListener(R.id.module_tv_distribution, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ToolsComment.isValidClick(1000)){
                        requestDeliverymen(distributeInList.getOrdercode());
                        }
                    }
                });
                // Only tab 2 shows the rider currently assigned to the order.
                if (taptype == 2) {
                    holder.setVisible(R.id.module_ll_disperson, true);
                    holder.setText(R.id.module_order_item_order_disperson, distributeInList.getOrderdelemployeename());
                } else {
                    holder.setVisible(R.id.module_ll_disperson, false);
                }
                holder.setText(R.id.module_order_item_orderaddress, distributeInList.getAddressdescription());
                holder.setText(R.id.module_order_item_orderperson, distributeInList.getReceivercustomername());
            }

            @Override
            public long getItemId(int position) {
                // Item ids are positions, so they do not follow an order when the list shifts.
                return position;
            }

        });
    }

    private void requestDeliverymen(String ordercode) {
        JXHttpParams requestParmas = new JXHttpParams();
        // The order code is sent only when ismodify is 1. For a batch call in that mode it is the
        // empty string.
        if (ismodify == 1) {//修改的时候传入该单号
            requestParmas.put("ordercode", ordercode);
        }
        DialogUtil.show(getLoadingDialog());
        // On success menList is replaced and the rider popup is opened. On failure only the
        // loading dialog is dismissed.
        HttpTool.get_nrm(Constance.GET_DELIVERY_DELIVERYMANLIST, requestParmas, true, response -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject object = new JSONObject(response);
                if (object.optInt("code") != 1) {
                    ToastUtils.show(object.optString("msg"));
                } else {
                    menList.clear();
                    // The list must be filled before the popup is built, because the DeliveryMen
                    // constructor preselects position 0 only when menList is non-empty.
                    Deliverymanlist list = JSON.parseObject(response, Deliverymanlist.class);
                    menList.addAll(list.getData());
                    JXLog.d("TAG====" + menList.size());
                    showPersonPopuWindown(ordercode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> DialogUtil.dismiss(getLoadingDialog()), getSimpleName());
    }

    private void showPersonPopuWindown(String ordercode) {
        // Each call builds a new popup bound to the shared menList and the given order code, which
        // may be empty for a batch.
        DeliveryMen deliveryMen = new DeliveryMen(m_context, ordercode);
        if (!deliveryMen.isShowing()) {
            deliveryMen.showAtLocation(R.layout.module_fragment_order);
        }
    }

    /**
     * Fetches cancel reasons with type "3". A successful reply replaces reasons and opens the
     * cancel popup for this order.
     */
    private void requestCancelReson(String ordercode) {
        JXHttpParams httpParams = new JXHttpParams();
        httpParams.put("type", "3");
        DialogUtil.show(getLoadingDialog());
        HttpTool.post_nrm(Constance.POST_DELIVERY_ORDERREJECTEDSTATUS, httpParams, true, response -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject object = new JSONObject(response);
                if (object.optInt("code") != 1) {
                    ToastUtils.show(object.optString("msg"));
                } else {
                    reasons.clear();
                    ReasonBean bean = JSON.parseObject(response, ReasonBean.class);
                    // fastjson parses the reply; the reasons are read from
                    // data.orderRejectedStatus.
                    reasons.addAll(bean.getData().getOrderRejectedStatus());
                    JXLog.d("TAG==" + reasons.size());
                    showCanclePopuwindow(ordercode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    /**
     * Builds the ordercodes parameter. A null or empty code copies every ticked code, and any
     * other code gives a single-item list. For example, with ticked codes [A, B], "" gives [A, B]
     * and "X1" gives [X1].
     */
    private ArrayList dealData(String ordercode) {
        ArrayList<String> deata=new ArrayList<>();
        if(TextUtils.isEmpty(ordercode)){
            deata.addAll(checkOrderCode);
        }else {
            deata.add(ordercode);
        }
        return deata;
    }

    private void showCanclePopuwindow(String ordercode) {
        // A new popup is created for every cancel, so its selection always starts empty.
        DistributionCal distributionCal = new DistributionCal(m_context, ordercode);
        if (!distributionCal.isShowing()) {
            distributionCal.showAtLocation(R.layout.module_fragment_order);
        }
    }

    private void showDialog(DeliverysBean distributeInList) {
        // The field is assigned before the phone check, so the dialog is kept even when it is
        // never shown.
        dialog = new CallDialog(m_context, R.style.MyDialog);
        dialog.setTitle(distributeInList.getReceivercustomername());
        // The dialog shows the masked number. An empty result from the mask shows a toast and
        // returns without opening the dialog.
        String phone = CheckStringUtil.maskPhone(distributeInList.getReceivercustomerphone());
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show("手机号不合法");
            return;
        }
        dialog.setMessage(phone);
        dialog.setNoOnclickListener("", () -> dialog.dismiss());

        // Dials the unmasked number from the bean. The dialog closes only when an app resolves
        // ACTION_DIAL; otherwise it stays open.
        dialog.setYesOnclickListener("", () -> {
            Intent dial = new Intent();
            dial.setAction(Intent.ACTION_DIAL);
            dial.setData(Uri.parse("tel:" + distributeInList.getReceivercustomerphone()));
            if (dial.resolveActivity(m_context.getPackageManager()) != null) {
                m_context.startActivity(dial);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void setData() {

    }


    @Override
    public void onDestroyView() {
        // The dialog is closed with the view so it does not outlive the fragment's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Timers are stopped before the view goes away, so none can call updata or write into
        // holders afterwards.
        cancelAllTimers();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    /**
     * Cancels every stored timer by walking the SparseArray by index. The entries are left in
     * place, so a later bind under the same key cancels again and replaces it.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        int length = countDownCounters.size();
        for (int i = 0; i < length; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    /**
     * Called by the Updata interface and by row timers when they finish; it reloads page 1.
     */
    @Override
    public void updata() {
        resetData();
    }

    /**
     * Receives JSONObject events from EventBus while the view exists. Only a "do" value of
     * REFRESH_ALL_ORDER reloads; other values and a missing key, which optString turns into "", do
     * nothing.
     */
    @Subscriber
    public void onEventBus(JSONObject obj) {
        String value = obj.optString("do");
        switch (value) {
            case "REFRESH_ALL_ORDER": {
                JXLog.d("-----刷新-------");
                resetData();
                break;
            }
        }
    }
    /**
     * Batch assignment refuses to start with no ticked orders. It then fetches riders with an
     * empty order code, so dealData sends every ticked code.
     */
    public void commitOrder(){
        if(checkOrderCode.isEmpty()){
            ToastUtils.show("单号不能为空");
            return;
        }
        requestDeliverymen("");
    }

    /**
     * Popup that lists cancel reasons from the fragment's reasons list and cancels one order with
     * the chosen reason.
     */
    public class DistributionCal extends BasePopupWindow {
        public LinearLayout delivery_ok;
        public ImageView module_iv_to;
        public MyMaxhightRecycleView recyclerView;
        public String ordercode;
        /**
         * Holds at most one adapter position, the selected reason. It starts empty, so a reason
         * must be tapped before confirming.
         */
        public ArrayList<Integer> isChecked =new ArrayList<>();

        public DistributionCal(Context context) {
            super(context);
        }


        /**
         * ordercode is the single order being cancelled.
         */
        public DistributionCal(Context context, String ordercode) {
            super(context);
            this.ordercode = ordercode;
        }

        @Override
        public int getContentViews() {
            return R.layout.module_popuwindow;
        }


        @Override
        public void initView(View view) {
            module_iv_to = (ImageView) view.findViewById(R.id.popupwindow_close);
            delivery_ok = (LinearLayout) view.findViewById(R.id.delivery_btn_ok);
            recyclerView = (MyMaxhightRecycleView) view.findViewById(R.id.module_re_reject);
            // The adapter reads reasons directly, so it shows whatever the last successful reason
            // request loaded.
            recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(m_context));
            recyclerView.setAdapter(new CommonAdapter<ReasonBean.DataBean.OrderRejectedStatusBean>(m_context, R.layout.module_item_reason, reasons) {
                @Override
                public int getItemCount() {

                    JXLog.d("TAG==" + reasons.size());
                    return reasons.size();
                }

                @Override
                protected void convert(ViewHolder viewHolder, ReasonBean.DataBean.OrderRejectedStatusBean orderRejectedStatusBean1, int position) {
                    viewHolder.setText(R.id.module_reason_title, orderRejectedStatusBean1.getReasonrejection());//设置原因
                    TextView textView = viewHolder.getView(R.id.module_reason_title);
                    // Selection is kept by adapter position, shown by selecting the text and
                    // showing the tick icon.
                    if (isChecked.contains(position)) {//选中
                        textView.setSelected(true);
                        viewHolder.setVisible(R.id.module_iv_choose, true);
                    } else {//没选中
                        textView.setSelected(false);
                        viewHolder.setVisible(R.id.module_iv_choose, false);
                    }
                    viewHolder.setOnClickListener(R.id.module_reson_item,v -> {
                        // Tapping an unselected reason replaces the previous choice. Tapping the
                        // selected one keeps it, so single choice holds.
                        if (!isChecked.contains(position)) {
                            isChecked.clear();
                            isChecked.add(position);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    });
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

            });
        }

        @Override
        public void initData() {

        }

        @Override
        public void initListener() {
            delivery_ok.setOnClickListener(view -> {
                //现在是确定

                    if(ToolsComment.isValidClick(1000)){
                        // Confirming without a chosen reason shows a toast and sends nothing.
                        if (isChecked.isEmpty()) {
                            ToastUtils.show("   请选择取消订单原因");
                            return;
                        }
                        if (NetworkUtil.getCurrentNetworkInfo(m_context) != 0) {
                            JXHttpParams httpParams = new JXHttpParams();
                            httpParams.put("ordercode", ordercode);
                            // The text of the chosen reason is sent, not an id, under the key
                            // cancelledeeason.
                            httpParams.put("cancelledeeason",
                                    reasons.get(isChecked.get(0)).getReasonrejection() );
                            DialogUtil.show(WaitForDistributionFragment.this.getLoadingDialog());
                            HttpTool.post_nrm(Constance.POST_DELIVERY_ORDERCANCEL, httpParams, true, response -> {
                                DialogUtil.dismiss(WaitForDistributionFragment.this.getLoadingDialog());
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // On a failure code the popup is closed anyway and the message
                                    // is shown, but the list is not reloaded.
                                    if (object.optInt("code") != 1) {
                                        dismiss();
                                        ToastUtils.show(object.optString("msg"));
                                    } else {
                                        // On success the toast shows the server message, the popup
                                        // closes and the fragment reloads page 1, which also
                                        // clears the ticked codes.
                                        ToastUtils.show(object.optString("msg"));
                                        dismiss();
                                        WaitForDistributionFragment.this.resetData();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }, error -> {
                                // A network error keeps the popup open so the user can confirm
                                // again.
                                DialogUtil.dismiss(WaitForDistributionFragment.this.getLoadingDialog());
                                ToastUtils.show(R.string.delivery_no_net);
                            }, WaitForDistributionFragment.this.getSimpleName());
                        } else {
                            ToastUtils.show(R.string.no_net);
                        }

                }

            });
            // Closing only dismisses the popup; nothing is sent.
            module_iv_to.setOnClickListener(view -> dismiss());
        }
    }

    /**
     * Popup that lists riders from menList and assigns the chosen one to one order or to every
     * ticked order.
     */
    public class DeliveryMen extends BasePopupWindow {
        public LinearLayout delivery_ok;
        public ImageView module_iv_to;
        public MyMaxhightRecycleView recyclerView;

        /**
         * Holds at most one adapter position, the chosen rider in menList.
         */
        public ArrayList<Integer> isChecked = new ArrayList<>();
        /**
         * An empty order code means batch mode: dealData then sends every ticked code.
         */
        public String ordercode;

        
        public DeliveryMen(Context context) {
            super(context);
        }

        /**
         * Riders must already be in menList when this constructor runs; otherwise nothing is
         * preselected.
         */
        public DeliveryMen(Context context, String ordercode) {
            super(context);
            // When riders are listed, the first one is preselected, so confirming without a tap
            // assigns menList position 0.
            if (!menList.isEmpty()) {
                isChecked.add(0);
            }
            this.ordercode = ordercode;
        }

        @Override
        public int getContentViews() {
            return R.layout.module_popuwindow;
        }


        @Override
        public void initView(View view) {
            delivery_ok = (LinearLayout) view.findViewById(R.id.delivery_btn_ok);
            module_iv_to = (ImageView) view.findViewById(R.id.popupwindow_close);
            recyclerView = (MyMaxhightRecycleView) view.findViewById(R.id.module_re_reject);
            // A plain LinearLayoutManager is used here, unlike the cancel popup.
            recyclerView.setLayoutManager(new LinearLayoutManager(m_context));
            recyclerView.setAdapter(new CommonAdapter<Deliverymanlist.DataBean>(m_context, R.layout.module_item_reason, menList) {
                @Override
                public int getItemCount() {

                    JXLog.d("TAG==" + menList.size());
                    return menList.size();
                }

                @Override
                protected void convert(ViewHolder viewHolder, Deliverymanlist.DataBean orderRejectedStatusBean1, int position) {
                    // Each row shows the rider's name, with the same selected state and tick icon
                    // as the reason rows.
                    viewHolder.setText(R.id.module_reason_title, orderRejectedStatusBean1.getDeliveryname());//设置骑手名称
                    TextView textView = viewHolder.getView(R.id.module_reason_title);
                    if (isChecked.contains(position)) {//选中
                        textView.setSelected(true);
                        viewHolder.setVisible(R.id.module_iv_choose, true);
                    } else {//没选中
                        textView.setSelected(false);
                        viewHolder.setVisible(R.id.module_iv_choose, false);
                    }
                    // Tapping an unselected rider replaces the previous choice, so one rider is
                    // chosen at a time.
                    viewHolder.setOnClickListener(R.id.module_reson_item,v -> {
                        if (!isChecked.contains(position)) {
                            isChecked.clear();
                            isChecked.add(position);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    });
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

            });

        }

        @Override
        public void initData() {

        }

        @Override
        public void initListener() {
            delivery_ok.setOnClickListener(v -> {
                //修改或分配
                if(ToolsComment.isValidClick(1000)){
                    // Reached only when menList was empty at construction and no rider has been
                    // tapped since.
                    if (isChecked.isEmpty()) {
                        ToastUtils.show("请选择你要分配的骑手");
                        return;
                    }
                    if (NetworkUtil.getCurrentNetworkInfo(m_context) != 0) {
                        JXHttpParams httpParams = new JXHttpParams();
                        // ismodify comes from the fragment and reflects the current tab at the
                        // time rows were last bound.
                        httpParams.put("ismodify", ismodify);
                        httpParams.put("updateby", user.e3pUserId);
                        // The selected position is turned into the rider's delivery id through
                        // menList, so menList must not change while the popup is open.
                        httpParams.put("employeeid",menList.get(isChecked.get(0)).getDeliveryid());
                        // Sent as a list whether one order or a batch is assigned.
                        httpParams.put("ordercodes", dealData(ordercode));
                        DialogUtil.show(WaitForDistributionFragment.this.getLoadingDialog());
                        HttpTool.post_nrm(Constance.POST_DELIVERY_DISTRIBDELIVERYMAN, httpParams, true, response -> {
                            try {
                                DialogUtil.dismiss(WaitForDistributionFragment.this.getLoadingDialog());
                                JSONObject object = new JSONObject(response);
                                // On a failure code only the message is shown; the popup stays
                                // open for another try.
                                if (object.optInt("code") != 1) {
                                    ToastUtils.show(object.optString("msg"));
                                } else {
                                    // On success the popup closes and the list reloads from page
                                    // 1, which clears the ticked codes and ends the batch.
                                    ToastUtils.show(object.optString("msg"));
                                    dismiss();
                                    WaitForDistributionFragment.this.resetData();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                            // A network error dismisses the loading dialog and keeps the popup
                            // open.
                            DialogUtil.dismiss(WaitForDistributionFragment.this.getLoadingDialog());
                            ToastUtils.show(R.string.delivery_no_net);
                        }, WaitForDistributionFragment.this.getSimpleName());
                    } else {
                        ToastUtils.show(R.string.no_net);
                    }
                }

            });
            // Closing only dismisses the popup; nothing is assigned.
            module_iv_to.setOnClickListener(v->dismiss());
        }
    }
}
