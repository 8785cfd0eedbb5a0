/*
 * Shows the user's reservation groups from the server and switches to a list of recommended goods
 * when there are none. initData posts to MY_ORDER when the page opens and on pull-to-refresh.
 * parseOrderList fills goodItemLists, which GoodItemListAdapter renders as one date header per
 * group with its goods and a cancel button. setEmptyView(true) swaps in the empty section and
 * calls loadMoreOrders, whose parseGoods fills goods for adapterLike, where each row has a reserve
 * button. Both buttons reach requestAppointStatus through updateAppoint; on success it reloads
 * through initData and posts an EventBus refresh message.
 */
package com.raltebex.merchant.activity;

import android.annotation.TargetApi;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Good;
import com.raltebex.merchant.bean.GoodItemList;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SimpleHolder;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;
import com.raltebex.merchant.view.FullyLinearLayoutManager;
import com.base.view.MyScrollView;
import com.raltebex.merchant.view.fitchart.widgets.BaseAdapter;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * @Descrip:预约订单列表(同时也是点我看更多)
 */
public class MyReservationActivity extends BaseActivity {

    //底部广告带
    public RecyclerView.Adapter adapterLike;
    /**
     * Stopped by initData's callbacks on every load, including the first one, which no pull
     * gesture started.
     */
    public SmartRefreshLayout refreshLayout;
    /**
     * Renders goodItemLists; it reads that list by position, so the list has to be changed before
     * notifyDataSetChanged is called.
     */
    public GoodItemListAdapter orderAdapter;

    /**
     * Recommended goods for the empty state, replaced only by parseGoods and read by adapterLike
     * by position.
     */
    public List<Good> goods = new ArrayList<>();
    /**
     * Reservation groups, each with a start date and its own goods, replaced only by
     * parseOrderList.
     */
    public List<GoodItemList> goodItemLists = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right-hand title view acts as the back button, and it is the only view wired to
            // this handler.
            case R.id.tv_title_right:
                finish();
                break;
        }
    }

    private void initView() {
        TextView tv_title = findViewById(com.calnonia.test.R.id.tv_title);
        TextView tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setOnClickListener(this);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.seckill_title_right));
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // A pull reloads the groups, and if none come back the empty state fetches the
        // recommendations as well.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            initData();
        });
        LinearLayout ll_order = findViewById(R.id.ll_all_order);
        initData();
        MyScrollView myScrollView =findViewById(R.id.msv);
        // The back-to-top button shows only once the scroll offset passes 600 px; at 601 it shows,
        // and at 600 or less it hides.
        myScrollView.setOnScrollListener(scrollY -> {
            //显示或隐藏返回按钮
            if (scrollY>600){
                findViewById(R.id.iv_to_top).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.iv_to_top).setVisibility(View.GONE);
            }
        });
        //返回顶部
        findViewById(R.id.iv_to_top).setOnClickListener(v -> {
            // The button hides itself at once, and the scroll listener keeps it hidden while the
            // offset stays at 600 or below.
            myScrollView.scrollTo(0,0);
            v.setVisibility(View.GONE);
        });
        // The group list is built inside ll_all_order rather than in a RecyclerView.
        orderAdapter = new GoodItemListAdapter(ll_order);
        orderAdapter.addData(0);

        RecyclerView rv = findViewById(R.id.rv_you_like);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rv.setItemAnimator(itemAnimator);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        // Recommended goods, each with a reserve button that calls updateAppoint with status 1 and
        // no group, so the activity id sent comes from the good's own act_Id.
        adapterLike = new RecyclerView.Adapter<SimpleHolder>() {

            @Override
            public int getItemCount() {
                return goods.size();
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @NonNull
            @Override
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Text and background that never change per item are set once here, while data
                // that depends on position is set in onBindViewHolder.
                final View inflate = getLayoutInflater().inflate(R.layout.item_secfragment, parent, false);
                final SimpleHolder simpleHolder = new SimpleHolder(inflate);
                ((TextView) simpleHolder.find(R.id.btn_go_shop)).setText(R.string.appoint_name);
                ((TextView) simpleHolder.find(R.id.btn_go_shop)).setBackgroundResource(R.drawable.bg_green_light);
                inflate.setOnClickListener(v -> {
                    // The row's tag holds the position set at bind time, so a click on a recycled
                    // view still looks up the good it currently shows.
                    final Good good = goods.get((Integer) inflate.getTag());
                    UrlJudge.showGoodsDetailActivity(MyReservationActivity.this, good.getPid());
                });

                ((TextView) simpleHolder.find(R.id.btn_go_shop)).setOnClickListener(v -> {
                    // The button carries its own position tag, which onBindViewHolder sets
                    // alongside the row tag.
                    Good good = goods.get((Integer) v.getTag());
                    updateAppoint(MyReservationActivity.this, good,null, 1);
                });
                return simpleHolder;
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
                // Both click listeners read this tag, so it must be set before the view can be
                // clicked.
                holder.itemView.setTag(position);
                final Good good = goods.get(position);
                ImageUtil.showImg(MyReservationActivity.this, (ImageView) holder.find(R.id.iv_goods), good.getUrl());
                ((TextView) holder.find(R.id.tv_goods_name)).setText(good.getName());
                ((TextView) holder.find(R.id.btn_go_shop)).setTag(position);
                ((TextView) holder.find(R.id.tv_goods_price)).setText(String.format(Locale.CHINA, "¥%.2f", good.getSpike_price()));
                ((TextView) holder.find(R.id.tv_yuanjia)).setText(String.format(Locale.CHINA, "¥%.2f", good.getTgprice()));
                ((TextView) holder.find(R.id.tv_yuanjia)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                ((LinearLayout) holder.find(R.id.ll_tixing)).setVisibility(View.VISIBLE);
                // Here the order count is joined to the tixing_name text, whereas bindData passes
                // it as the argument of the sec_tixing format string.
                String tixingNum = good.getOrderNum() + getString(R.string.tixing_name);
                ((TextView) holder.find(R.id.tv_tixing)).setText(tixingNum);
            }
        };
        rv.setAdapter(adapterLike);
    }


    /**
     * One item per reservation group, using item_order_master; bindData builds each group's goods
     * rows by hand inside ll_goods_item.
     */
    public class GoodItemListAdapter extends BaseAdapter {

        public GoodItemListAdapter(ViewGroup parent) {
            super(parent);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void bindData(ViewHolder holder, int position) {
            GoodItemList goodItemList = goodItemLists.get(position);
            // The group's start date is a string from the server with the time_unit text appended.
            String time = goodItemList.getStartDate() + getString(R.string.time_unit);
            ((TextView) holder.find(R.id.tv_time)).setText(time);
            ((LinearLayout) holder.find(R.id.ll_goods_item)).removeAllViews();
            // The rows were cleared just above because a reused holder still holds the rows of its
            // previous group, and new rows would pile on top of them.
            for (int i = 0; i < goodItemLists.get(position).getGood_list().size(); i++) {
                Good good = goodItemLists.get(position).getGood_list().get(i);
                View inflate = LayoutInflater.from(MyReservationActivity.this).inflate(R.layout.item_secfragment, null);
                ImageView iv_goods = inflate.findViewById(R.id.iv_goods);
                TextView tv_goods_name = inflate.findViewById(R.id.tv_goods_name);
                TextView tv_goods_price = inflate.findViewById(R.id.tv_goods_price);
                TextView tv_yuanjia = inflate.findViewById(R.id.tv_yuanjia);
                TextView tv_tixing = inflate.findViewById(R.id.tv_tixing);
                TextView btn_t = inflate.findViewById(R.id.btn_go_shop);
                // setBackground needs API 16, which the @TargetApi on bindData declares.
                btn_t.setBackground(getResources().getDrawable(R.drawable.bg_green_light));
                LinearLayout ll_tixing = inflate.findViewById(R.id.ll_tixing);
                ll_tixing.setVisibility(View.VISIBLE);
                ImageUtil.showImg(MyReservationActivity.this, iv_goods, good.getUrl());
                tv_goods_name.setText(good.getName());
                // sec_tixing is used as a format string, with orderNum as its argument.
                String tixingNum = String.format(Locale.CHINA, getString(R.string.sec_tixing), good.getOrderNum());
                tv_tixing.setText(tixingNum);
                tv_goods_price.setText(String.format(Locale.CHINA, "¥%.2f", good.getSpike_price()));
                tv_yuanjia.setText(String.format(Locale.CHINA, "¥%.2f", good.getTgprice()));
                tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                btn_t.setText(getString(R.string.cancle_alert));
                // This passes the group, so requestAppointStatus sends the group's id as actId,
                // with status 0 to cancel the reservation.
                btn_t.setOnClickListener(v -> {
                    //点击取消预告
                    updateAppoint(MyReservationActivity.this, good,goodItemList, 0);
                });
                // Clicking anywhere else on the row opens the goods detail page by pid.
                inflate.setOnClickListener(v -> UrlJudge.showGoodsDetailActivity(MyReservationActivity.this, good.getPid()));
                ((LinearLayout) holder.find(R.id.ll_goods_item)).addView(inflate);
            }
        }

        @Override
        public ViewHolder createView(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.item_order_master, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // One item per group, so an empty goodItemLists renders nothing.
            return goodItemLists.size();
        }

    }

    /**
     * Works only when getCurrentNetworkInfo is non-zero and posts with no parameters. Code 1 shows
     * the list and parses it, 3 switches to the empty state, 99 asks the user to log in again, and
     * any other code shows the server's msg. A JSON error is only logged.
     */
    private void initData() {
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            DialogUtil.show(getLoadingDialog());
            //请求我的预告列表
            JXHttpParams params = new JXHttpParams();
            HttpTool.post(URLS.MY_ORDER, params, response -> {
                // The refresh and the dialog are stopped before parsing, so bad JSON still ends
                // the loading state.
                refreshLayout.finishRefresh(true);
                DialogUtil.dismiss(getLoadingDialog());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.optInt("error_code");
                    switch (error_code) {
                        case 1:
                            //数据列表不为空
                            setEmptyView(false);
                            parseOrderList(jsonObject);
                            break;
                        case 3:
                            //数据列表为空
                            setEmptyView(true);
                            // goodItemLists is not cleared on this path; the notify re-renders it
                            // as it stands while ll_date is hidden.
                            orderAdapter.notifyDataSetChanged();
                            break;
                        case 99:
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
                // finishRefresh(false) marks the pull as failed.
                refreshLayout.finishRefresh(false);
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            refreshLayout.finishRefresh(false);
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
        }
    }

    /**
     * Called only from setEmptyView(true). It posts to MY_ORDER_MORE with no parameters and never
     * touches refreshLayout.
     */
    private void loadMoreOrders() {

        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            DialogUtil.show(getLoadingDialog());
            //请求我的订单列表
            JXHttpParams params = new JXHttpParams();
            HttpTool.post(URLS.MY_ORDER_MORE, params, response -> {
                DialogUtil.dismiss(getLoadingDialog());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.optInt("error_code");
                    switch (error_code) {
                        case 1:
                            // parseGoods checks error_code again as a string and fills goods only
                            // for "1".
                            parseGoods(jsonObject);
                            break;
                        case 99:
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
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
        }
    }

    /**
     * 解析商品 GoodsList
     *
     * @param jsonObject
     */
    private void parseGoods(JSONObject jsonObject) {
        // If "data" is missing, it is null here.
        JSONObject data = jsonObject.optJSONObject("data");
        Result result = new Result();
        result.setError_code(jsonObject.optString("error_code"));
        result.setMsg(jsonObject.optString("msg"));

        switch (result.getError_code()) {
            case "1": //返回成功!
                // The list is cleared first, so a JSONException partway through leaves only the
                // goods parsed so far and skips the notify below.
                goods.clear();
                try {
                    JSONArray jsonArray = data.getJSONArray("productList");
                    if (jsonArray == null) {
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        Good good = new Good();
                        good.setPid(jsonObject1.optString("pid", ""));
                        good.setName(jsonObject1.optString("name", ""));
                        // optDouble returns NaN for a missing key, and the adapter then formats it
                        // as "¥NaN".
                        good.setTgprice(jsonObject1.optDouble("tg_price"));
                        good.setSpike_price(jsonObject1.optDouble("spike_Price"));
                        good.setUrl(jsonObject1.optString("img", ""));
                        good.setSalePercent(jsonObject1.optString("salePercent", ""));
                        good.setOrderNum(jsonObject1.optString("orderNum", ""));
                        good.setIsAppoint(jsonObject1.optString("appoint", ""));
                        good.setAct_Id(jsonObject1.optString("id", ""));
                        // startDate is a long that defaults to 0; bindData does not read this
                        // field, since it shows the group's string date.
                        good.setStartDate(jsonObject1.optLong("startDate", 0));
                        // This overwrites the value taken from "id" just above, so act_Id ends as
                        // the "act_Id" value, or "" when that key is absent.
                        good.setAct_Id(jsonObject1.optString("act_Id", ""));
                        goods.add(good);
                    }
                    // One notify after the loop redraws the whole recommended list.
                    adapterLike.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "3": //查询结果为空!
                break;
        }
    }

    /**
     * 解析预告list
     *
     * @param jsonObject
     */
    private void parseOrderList(JSONObject jsonObject) {
        // getJSONObject throws when "data" is missing; the catch below then only logs it, and
        // goodItemLists keeps its old content.
        JSONObject data = null;
        try {
            data = jsonObject.getJSONObject("data");
            Result result = new Result();
            result.setError_code(jsonObject.optString("error_code"));
            result.setMsg(jsonObject.optString("msg"));
            switch (result.getError_code()) {
                case "1": //返回成功!
                    // The old groups are dropped before parsing, so each successful response
                    // replaces the list instead of adding to it.
                    goodItemLists.clear();
                    JSONArray jsonArrayList = data.getJSONArray("list");
                    // An empty "list" array goes to the else branch and shows the empty state.
                    if (jsonArrayList != null && jsonArrayList.length() > 0) {
                        for (int i = 0; i < jsonArrayList.length(); i++) {
                            JSONObject jsonObjectList = jsonArrayList.getJSONObject(i);
                            GoodItemList goodItemList = new GoodItemList();
                            goodItemList.setId(jsonObjectList.optString("id"));
                            goodItemList.setStartDate(jsonObjectList.optString("startDate"));
                            // A fresh list is set so that goods can be added to it through
                            // getGood_list().
                            goodItemList.setGood_list(new ArrayList<>());
                            //productList
                            JSONArray jsonArray = jsonObjectList.optJSONArray("productList");
                            // A group with no productList is not added. If no group at all was
                            // added, the page switches to the empty state, which also requests
                            // recommendations. A group with an empty array is still added.
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(j);
                                    Good good = new Good();
                                    good.setPid(jsonObject1.optString("pid", ""));
                                    good.setName(jsonObject1.optString("name", ""));
                                    good.setTgprice(jsonObject1.optDouble("tg_price"));
                                    good.setSpike_price(jsonObject1.optDouble("spike_Price"));
                                    good.setUrl(jsonObject1.optString("img", ""));
                                    good.setSalePercent(jsonObject1.optString("salePercent", ""));
                                    good.setOrderNum(jsonObject1.optString("orderNum", ""));
                                    good.setIsAppoint(jsonObject1.optString("appoint", ""));
                                    good.setAct_Id(jsonObject1.optString("act_Id", ""));
                                    good.setAct_Nums(jsonObject1.optString("act_Nums",""));
                                    goodItemList.getGood_list().add(good);
                                }
                                // The adapter is notified after each group is added, so the list
                                // grows one group at a time during the loop.
                                goodItemLists.add(goodItemList);
                                orderAdapter.notifyDataSetChanged();
                            }else if (i == jsonArrayList.length() - 1 && goodItemLists.isEmpty()) {
                                setEmptyView(true);
                                orderAdapter.notifyDataSetChanged();
                            }

                        }
                    }else {
                        // An empty or missing list leads to the empty state, which also loads the
                        // recommendations.
                        setEmptyView(true);
                        orderAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ll_date holds the reservation groups and sve_my_order holds the empty state. Each call with
     * true starts a new recommendations request.
     */
    private void setEmptyView(boolean isEmpty) {
        if (isEmpty) {
            findViewById(R.id.ll_date).setVisibility(View.GONE);
            findViewById(R.id.sve_my_order).setVisibility(View.VISIBLE);
            loadMoreOrders();
        } else {
            findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
            findViewById(R.id.sve_my_order).setVisibility(View.GONE);
        }

    }

    /**
     * 跟新预约
     * status 0取消预约 1通知我
     */
    public static void updateAppoint(MyReservationActivity context, Good good,GoodItemList goodItemList, int status) {
        // The adapters call this static entry point with the activity, and it only forwards to the
        // instance method.
        context.requestAppointStatus(good, goodItemList,status);
    }

    /**
     * 取消预告
     *
     * @param good
     * @param status
     */
    private void requestAppointStatus(Good good, GoodItemList goodItemList, int status) {
        // actId is the group's id when a group is given and the good's act_Id otherwise; productId
        // is the pid and status is 0 or 1. No loading dialog or error callback is used, and
        // without a network nothing happens and no message is shown.
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            String url = URLS.SEC_KILL_OREDER;
            HashMap params = new JXHttpParams();
            params.put("actId", goodItemList!=null?goodItemList.getId():good.getAct_Id());
            params.put("productId", good.getPid());
            params.put("status", status);
            HttpTool.post(url, params, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.optInt("error_code");
                    switch (error_code) {
                        case 1:
                            // Status 1 shows the "reserved" toast; any other status shows the
                            // "cancelled" one.
                            ToastUtils.show(1 == status ? R.string.sec_isappoint : R.string.sec_noappoint);
                            //需要重新请求活动list
                            initData();
                            // Other screens that subscribe through the simple EventBus receive a
                            // JSONObject whose "do" key names the seckill refresh action.
                            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_SECKILL").getJsonObject());

                            break;
                        case 99:
                            Result.showReLoginDialog(this, jsonObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, getSimpleName());
        }
    }

}
