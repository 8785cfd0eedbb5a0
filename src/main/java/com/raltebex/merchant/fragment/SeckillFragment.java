/*
 * onCreateView reads back the arguments stored by newInstance, draws the banner, the state label
 * and the countdown, and then starts loading the session's goods. loadGoods fills goodsList from
 * data.list and scrolls to the row whose pid matches the one passed in. The row button depends on
 * the session state. Before the session starts it calls remind, which posts a refresh event on
 * EventBus on success. After that it opens GoodsDescribeActivity for that goods item. The
 * countdown stops in onDestroyView.
 */
package com.raltebex.merchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.utils.JsonHelp;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.GoodsDescribeActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.TimeKill;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.SimpleHolder;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.TimeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 秒杀场次页：场次图、倒计时和本场商品（商品列表取自场次的 url）。
 * 未开始的场次可设置提醒，进行中的场次点商品进入详情；从首页带入的 pid 滚动到该商品。
 */
public class SeckillFragment extends BaseFragment {
    public TimeKill timeKill;
    public String pid;
    /**
     * Backs GoodsAdapter and is cleared and refilled in place on each successful load, so the
     * adapter always reads the same list object.
     */
    public List<JSONObject> goodsList = new ArrayList<>();
    public RecyclerView goodsRecyclerView;
    public TimeTextView timeTextView;

    public static SeckillFragment newInstance(TimeKill timeKill, String pid) {
        SeckillFragment fragment = new SeckillFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreateView, and TimeKill must be Serializable
        // to go in the bundle.
        bundle.putSerializable("TIMEKILL", timeKill);
        bundle.putString("pid", pid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seckill, container, false);
        // Requires the arguments made by newInstance, because getArguments() is null without them.
        timeKill = (TimeKill) getArguments().getSerializable("TIMEKILL");
        pid = getArguments().getString("pid");
        ImageView bannerView = view.findViewById(R.id.iv_seckill_banner);
        ImageUtil.showImg(getActivity(), bannerView, timeKill.getImageUrl());
        ((TextView) view.findViewById(R.id.tv_seckill_state)).setText(isNotStarted() ? "距开始" : "距结束");
        // 剩余毫秒转时分秒，倒计时结束时通知秒杀页刷新
        long time = timeKill.getTime() == null ? 0 : timeKill.getTime();
        timeTextView = view.findViewById(R.id.time_seckill);
        timeTextView.setIsNotice(true);
        // Hours do not wrap at 24: 90,061,000 ms gives "25", "1", "1", and a null time gives "0",
        // "0", "0".
        timeTextView.setTime(String.valueOf(time / 1000 / 60 / 60), String.valueOf(time / 1000 / 60 % 60), String.valueOf(time / 1000 % 60));
        goodsRecyclerView = view.findViewById(R.id.rv_seckill_goods);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        goodsRecyclerView.setAdapter(new GoodsAdapter());
        // Loading starts while the view is built, so the list stays empty until the response
        // arrives.
        loadGoods();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown stops with the view, and onCreateView builds a new one when the view is
        // created again.
        timeTextView.stopComputeTime();
    }

    private boolean isNotStarted() {
        // State "0" means the session has not started; any other value, null included, counts as
        // started.
        return "0".equals(timeKill.getState());
    }

    private void loadGoods() {
        // When the network check returns 0, the no_net toast is shown and no request is sent.
        if (NetworkUtil.getCurrentNetworkInfo(getActivity()) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }
        // The session id is sent as "id" to the session's own url.
        HashMap params = new JXHttpParams();
        params.put("id", timeKill.getId());
        DialogUtil.show(getLoadingDialog());
        HttpTool.get(timeKill.getUrl(), params, response -> {
            // The dialog is dismissed before the isAdded check, so it closes even when the
            // response is dropped.
            DialogUtil.dismiss(getLoadingDialog());
            // Once the fragment is detached, the response is ignored.
            if (!isAdded()) {
                return;
            }
            JSONObject object = JsonHelp.getJsonObject(response);
            // error_code 1 means success and 99 leads to the re-login dialog. Any other value,
            // including a missing code that optInt reads as 0, shows msg.
            switch (object.optInt("error_code")) {
                case 1:
                    goodsList.clear();
                    JSONObject data = object.optJSONObject("data");
                    JSONArray list = data == null ? null : data.optJSONArray("list");
                    // The position defaults to the first row, and if the same pid appears twice
                    // the later match wins. For example, pid "7" in rows 2 and 5 scrolls to 5.
                    int position = 0;
                    // A missing data object or list leaves goodsList empty, but the adapter is
                    // still refreshed.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject goods = list.optJSONObject(i);
                        goodsList.add(goods);
                        if (!TextUtils.isEmpty(pid) && pid.equals(goods.optString("pid"))) {
                            position = i;
                        }
                    }
                    goodsRecyclerView.getAdapter().notifyDataSetChanged();
                    goodsRecyclerView.scrollToPosition(position);
                    break;
                case 99:
                    Result.showReLoginDialog(getActivity(), object.optString("msg"));
                    break;
                default:
                    ToastUtils.show(object.optString("msg"));
                    break;
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
        }, getSimpleName());
    }

    /**
     * 设置开抢提醒，成功后通知秒杀页与我的预告刷新
     */
    private void remind(JSONObject goods) {
        if (NetworkUtil.getCurrentNetworkInfo(getActivity()) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }
        // Sends the session id, the goods pid and status 1 to the order endpoint.
        HashMap params = new JXHttpParams();
        params.put("actId", timeKill.getId());
        params.put("productId", goods.optString("pid"));
        params.put("status", 1);
        HttpTool.post(URLS.SEC_KILL_OREDER, params, response -> {
            JSONObject object = JsonHelp.getJsonObject(response);
            switch (object.optInt("error_code")) {
                case 1:
                    ToastUtils.show(R.string.sec_isappoint);
                    // The event is a JSONObject whose only key "do" holds the refresh action
                    // string.
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_SECKILL").getJsonObject());
                    break;
                case 99:
                    Result.showReLoginDialog(getActivity(), object.optString("msg"));
                    break;
                default:
                    ToastUtils.show(object.optString("msg"));
                    break;
            }
        }, getSimpleName());
    }

    /**
     * An inner class, so it reads goodsList and the session state of the enclosing fragment each
     * time it binds or handles a click.
     */
    public class GoodsAdapter extends RecyclerView.Adapter<SimpleHolder> {
        @NonNull
        @Override
        public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SimpleHolder holder = new SimpleHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_seckill_goods, parent, false));
            // The listener is set once per holder and reads the adapter position when clicked, so
            // a recycled row acts on the goods it shows now.
            holder.find(R.id.btn_seckill).setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                // A holder being removed reports NO_POSITION (-1), and clicks with that value or
                // an outdated index are ignored.
                if (pos < 0 || pos >= goodsList.size()) {
                    return;
                }
                if (isNotStarted()) {
                    remind(goodsList.get(pos));
                } else {
                    Intent intent = new Intent(getActivity(), GoodsDescribeActivity.class);
                    // The detail page gets the goods pid under "GOOD_ID".
                    intent.putExtra("GOOD_ID", goodsList.get(pos).optString("pid"));
                    startActivity(intent);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
            JSONObject goods = goodsList.get(position);
            // Each bind sets the image, the name, and both prices to two decimals (12.5 shows as
            // ¥12.50), and sets the button label from the current session state.
            ImageUtil.showImg(getActivity(), (ImageView) holder.find(R.id.iv_img), goods.optString("url"));
            ((TextView) holder.find(R.id.tv_name)).setText(goods.optString("name"));
            ((TextView) holder.find(R.id.tv_spikeprice)).setText(String.format(Locale.CHINA, "¥%.2f", goods.optDouble("spikeprice")));
            ((TextView) holder.find(R.id.tv_tgprice)).setText(String.format(Locale.CHINA, "¥%.2f", goods.optDouble("tgprice")));
            ((TextView) holder.find(R.id.btn_seckill)).setText(isNotStarted() ? "提醒我" : "马上抢");
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }
    }
}
