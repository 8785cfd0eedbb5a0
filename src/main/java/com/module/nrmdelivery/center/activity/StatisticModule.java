/*
 * Shows a rider order statistics screen with counts of delivered, rejected and canceled orders for
 * a chosen rider and date range. onCreate binds views, sets up the rider selector and date fields
 * in initView, then calls requestData, which turns the two date texts into starttime and endtime
 * and fetches the totals. The rider selector fetches the rider list into menList and opens the
 * ChoosePeople popup, whose confirm button writes employeeid and the shown name and then queries
 * again. Users flagged isdistributor get a disabled selector and are always queried by their own
 * e3pUserId.
 */
package com.module.nrmdelivery.center.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.base.view.BasePopupWindow;
import com.base.view.MyMaxhightRecycleView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.R2;
import com.module.nrmdelivery.center.bean.Deliverymanlist;
import com.module.nrmdelivery.center.http.Constance;
import com.module.nrmdelivery.center.http.HttpTool;
import com.dordabex.libraryutil.module_util.DateUtils;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：骑手单量统计
 */
@Route(path = "/module/StatisticModule")
public class StatisticModule extends BaseActivity {

    /**
     * Query bounds rebuilt by getParmars from the date fields just before each request and read
     * only by requestData.
     */
    public String starttime, endtime;

    //统计信息
    @BindView(R2.id.module_statistic_sign_success_number)
    public TextView module_statistic_sign_success_number;
    @BindView(R2.id.module_statistic_reject_number)
    public TextView module_statistic_reject_number;
    @BindView(R2.id.module_statistic_cacle_number)
    public TextView module_statistic_cacle_number;
    //订单时间
    @BindView(R2.id.delivery_starttime)
    public TextView delivery_starttime;
    @BindView(R2.id.delivery_endtime)
    public TextView delivery_endtime;
    //骑手
    @BindView(R2.id.delivery_men)
    public TextView delivery_men;
    //搜索
    @BindView(R2.id.module_tv_search)
    public TextView module_tv_search;
    //骑手切换
    @BindView(R2.id.module_ll_person)
    public LinearLayout module_ll_person;
    //骑手这个人的图标
    @BindView(R2.id.module_iv_to)
    public ImageView module_iv_to;
    //骑手选择
    public ArrayList<Deliverymanlist.DataBean> menList = new ArrayList<>();
    public Context mcontext;
    /**
     * Rider id sent as employeeid for non-distributor users; 0 stands for the 全部 entry and is sent
     * as an empty string.
     */
    public int employeeid = 0;
    /**
     * Read in initView, requestData and the rider list callback, so it must be set before onCreate
     * reaches initView.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider mIUserInfoProvider;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_statistic);
        mcontext = this;
        // Must follow setContentView, because binding looks the views up in the content layout
        // that was just set.
        ButterKnife.bind(this);
        //顶部标题栏
        initTitleBar(true, true, "单量统计");
        initView();
        requestData();
    }


    /**
     * 获取参数
     */
    private void getParmars() {
        // Appends fixed times so the range covers whole days: a start text D becomes "D 00:00:00"
        // and an end text D becomes "D 23:59:59"; intern() leaves the text unchanged.
        starttime = delivery_starttime.getText().toString().intern() + " 00:00:00";
        endtime = delivery_endtime.getText().toString().intern() + " 23:59:59";

    }

    /**
     * 初始化控件
     */
    private void initView() {
        //权限
        if (!mIUserInfoProvider.getUserInfo().isdistributor) {
            //企业
            delivery_men.setText("全部");
            // Non-distributor users can pick any rider: the row is clickable, its arrow icon is
            // shown, and the query starts with employeeid 0, meaning all riders.
            module_ll_person.setEnabled(true);
            module_iv_to.setVisibility(View.VISIBLE);
            employeeid = 0;
        } else {
            // Distributors see their own name, and the row is disabled with its icon hidden, so
            // requestDeliverymen cannot be reached from here.
            delivery_men.setText(mIUserInfoProvider.getUserInfo().username);
            module_ll_person.setEnabled(false);
            module_iv_to.setVisibility(View.GONE);
        }
        module_ll_person.setOnClickListener(v -> {
            if (ToolsComment.isValidClick(1000))
                requestDeliverymen();

        });

        delivery_endtime.setOnClickListener(v -> {
            if (ToolsComment.isValidClick(1000))
                showTimeDialog(1);
        });

        delivery_starttime.setOnClickListener(v -> {
            if (ToolsComment.isValidClick(1000))
                showTimeDialog(0);
        });
        // Both fields start with the same text, so the first query in onCreate covers one day from
        // 00:00:00 to 23:59:59; picking a date only updates the field, and a new query waits for
        // the search button.
        delivery_starttime.setText(DateUtils.getStringDateShort());
        delivery_endtime.setText(DateUtils.getStringDateShort());
        module_tv_search.setOnClickListener(v -> {
            if (ToolsComment.isValidClick(1000))
                requestData();
        });
    }

    /**
     * 请求数据
     */
    private void requestData() {
        //获得请求参数
        getParmars();
        //判断网络
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            // Reached only when NetworkUtil.getCurrentNetworkInfo returns nonzero; a result of 0
            // shows only the delivery_no_net toast and sends nothing. Distributors send their own
            // e3pUserId as employeeid; otherwise employeeid 0 becomes "" and, for example, a
            // picked rider with id 12 becomes "12".
            JXHttpParams map = new JXHttpParams();
            //骑手
            if (mIUserInfoProvider.getUserInfo().isdistributor)
                map.put("employeeid", mIUserInfoProvider.getUserInfo().e3pUserId);
            else
                map.put("employeeid", employeeid == 0 ? "" : String.valueOf(employeeid));
            //起始时间
            map.put("starttime", starttime);
            //终止时间
            map.put("endtime", endtime);
            // The loading dialog shown here is dismissed first in both the success and the error
            // callback, so it closes whether the request returns or fails.
            DialogUtil.show(getLoadingDialog());
            HttpTool.get_nrm(Constance.GET_DELIVERY_ORDERSTATISTICS, map, true, s -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") != 1)
                        ToastUtils.show(jsonObject.optString("msg"));
                    else {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // On code 1, deliveredtotal fills the sign success count, canceledtotal
                        // the cacle count and rejectedtotal the reject count, each as the raw
                        // string from data; any other code shows the server's msg and leaves the
                        // counts as they were.
                        module_statistic_sign_success_number.setText(data.optString("deliveredtotal"));
                        module_statistic_cacle_number.setText(data.optString("canceledtotal"));
                        module_statistic_reject_number.setText(data.optString("rejectedtotal"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, throwable -> {
                DialogUtil.dismiss(getLoadingDialog());
            }, getSimpleName());
        } else
            ToastUtils.show(R.string.delivery_no_net);
    }

    /**
     * 获取骑手列表
     */
    private void requestDeliverymen() {
        // Fetches the rider list and, only on code 1, rebuilds menList and opens the selection
        // popup; any other code shows msg and opens nothing.
        JXHttpParams map = new JXHttpParams();
        DialogUtil.show(getLoadingDialog());
        HttpTool.get_nrm(Constance.GET_DELIVERY_DELIVERYMANLIST, map, true, s -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.optInt("code") != 1)
                    ToastUtils.show(jsonObject.optString("msg"));
                else {
                    // Cleared before refilling so repeated opens do not pile up duplicate riders;
                    // the popup's adapter reads this same list.
                    menList.clear();
                    Deliverymanlist deliverymanlist = JSON.parseObject(s, Deliverymanlist.class);
                    // For non-distributors a 全部 entry with id 0 goes first, at position 0, so
                    // picking it sets employeeid to 0 and requestData then sends an empty
                    // employeeid.
                    if (!mIUserInfoProvider.getUserInfo().isdistributor) {
                        //如果是企业,那么添加全部
                        Deliverymanlist.DataBean dataBean = new Deliverymanlist.DataBean();
                        dataBean.setDeliveryid(0);
                        dataBean.setDeliveryname("全部");
                        menList.add(dataBean);
                    }
                    menList.addAll(deliverymanlist.getData());
                    JXLog.d("TAG====" + menList.size());
                    //并且弹框
                    showPersonPopuWindown();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, throwable -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    /**
     * 弹出选择骑手弹框
     */
    private void showPersonPopuWindown() {
        // A new popup is built on each call, so its selection list starts empty and nothing from
        // an earlier pick is shown as checked.
        ChoosePeople choosePeople = new ChoosePeople(mcontext);
        if (!choosePeople.isShowing())
            choosePeople.showAtLocation(R.layout.module_fragment_order);
    }

    /**
     * 选择骑手弹框
     */
    public class ChoosePeople extends BasePopupWindow {
        //是否选中集合
        public ArrayList<Integer> isChecked = new ArrayList<>();
        //确定按钮
        public LinearLayout delivery_ok;
        //关闭图标
        public ImageView module_iv_to;
        //骑手列表
        public MyMaxhightRecycleView recyclerView;

        public ChoosePeople(Context context) {
            super(context);
        }

        @Override
        public int getContentViews() {
            return R.layout.module_popuwindow;
        }

        @Override
        public void initListener() {
            // Relies on initView having assigned delivery_ok and module_iv_to. Confirming takes
            // the single selected position from isChecked, copies that rider's name and id into
            // the activity, closes the popup and queries again; with nothing selected it only
            // shows a toast.
            delivery_ok.setOnClickListener(v -> {
                if (ToolsComment.isValidClick(1000)) {
                    if (isChecked.isEmpty()) {
                        ToastUtils.show("请选择骑手");
                        return;
                    }
                    Deliverymanlist.DataBean dataBean = menList.get(isChecked.get(0));
                    delivery_men.setText(dataBean.getDeliveryname());
                    employeeid = dataBean.getDeliveryid();
                    dismiss();
                    requestData();
                }

            });
            module_iv_to.setOnClickListener(v -> dismiss());
        }

        @Override
        public void initData() {

        }

        @Override
        public void initView(View view) {
            // module_iv_to here is the popup's own close icon field, which hides the activity's
            // field of the same name inside this class.
            module_iv_to = view.findViewById(R.id.popupwindow_close);
            delivery_ok = view.findViewById(R.id.delivery_btn_ok);
            recyclerView = view.findViewById(R.id.module_re_reject);
            recyclerView.setLayoutManager(new LinearLayoutManager(mcontext));
            // The adapter is given menList itself, and getItemCount reads its current size, so the
            // rows match the list the last fetch built.
            recyclerView.setAdapter(new CommonAdapter<Deliverymanlist.DataBean>(mcontext, R.layout.module_item_reason, menList) {

                @Override
                public int getItemCount() {
                    JXLog.d("TAG==" + menList.size());
                    return menList.size();
                }

                @Override
                public void convert(ViewHolder holder, Deliverymanlist.DataBean deliverymanlist, int position) {
                    holder.setText(R.id.module_reason_title, deliverymanlist.getDeliveryname());
                    TextView view = holder.getView(R.id.module_reason_title);
                    // A row is drawn as selected, with its check icon visible, only when its
                    // position is in isChecked.
                    if (isChecked.contains(position)) {
                        view.setSelected(true);
                        holder.setVisible(R.id.module_iv_choose, true);
                    } else {
                        view.setSelected(false);
                        holder.setVisible(R.id.module_iv_choose, false);
                    }

                    // Tapping a row makes isChecked hold just that position, so at most one rider
                    // is chosen; the full refresh then redraws every row. For example, with row 0
                    // checked, tapping row 2 leaves isChecked as [2] and clears row 0's icon.
                    holder.setOnClickListener(R.id.module_reson_item, view1 -> {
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

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 时间选择弹框
     */
    private void showTimeDialog(final int endOrstart) {
        // An endOrstart of 1 writes the picked date to the end field, and any other value writes
        // it to the start field; picking changes only the text, which the next requestData call
        // reads.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (endOrstart != 1) {//0开始 1结束
                    delivery_starttime.setText(DateUtils.dateToStr(date));
                } else
                    delivery_endtime.setText(DateUtils.dateToStr(date));
            }
        }).setRangDate(DateUtils.getOfMonthCalendar(), DateUtils.getNowDayOfMonthCalendar()).build();


        pvTime.show();

    }
}
