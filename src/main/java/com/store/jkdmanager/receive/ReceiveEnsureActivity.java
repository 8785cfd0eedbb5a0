/*
 * Shows a receipt confirmation screen for one purchase order. The detail lines and the order code
 * arrive in the launching intent. The lines are listed, with received quantities that differ from
 * the purchased ones shown in red, and they are posted to the server when the continue button is
 * pressed. onCreate fixes the order of setup: views are bound before any field is touched, then
 * the title and the list are built. The adapter reads the same details list that is submitted. A
 * successful submission posts two refresh events and closes the screen.
 */
package com.store.jkdmanager.receive;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.BaseActivity;
import com.base.view.MyMaxhightRecycleView;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.base.utils.JsonHelp;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.store.jkdmanager.R;
import com.store.jkdmanager.bean.ReceivingOrderDetail;
import com.store.jkdmanager.http.HttpTool;
import com.store.jkdmanager.http.StoreConstance;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 收货确认
 */
public class ReceiveEnsureActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    public TextView btn_back;
    @BindView(R.id.btn_continue)
    public TextView btn_continue;

    @BindView(R.id.re)
    public MyMaxhightRecycleView recyclerView;

    /**
     * onCreate replaces this with the list from the intent extra "list"; the adapter and the
     * submitted JSON both read this field.
     */
    public ArrayList<ReceivingOrderDetail> details = new ArrayList<>();

    @BindView(R.id.tv_number)
    public TextView tv_number;
    @BindView(R.id.tv_detail)
    public TextView tv_detail;
    @BindView(R.id.tv_total)
    public TextView tv_total;

    public String purchaseCode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_receive_ensure);
        ButterKnife.bind(this);
        initTitleBar(false,false,"");
        // The cast is unchecked, so an element of another type fails only when it is read.
        details= (ArrayList<ReceivingOrderDetail>) getIntent().getSerializableExtra("list");
        purchaseCode=getIntent().getStringExtra("purchasecode");
        tv_number.setText(purchaseCode);
        setupTitle();
        initView();
        if (details!=null)
            refreshAdapter();
    }
    private void setupTitle(){
        TextView iv_back=(TextView)findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(view -> finish());

        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("收货确认");
        tv_detail.setText("收货商品详情");
    }

    /**
     * Redraws only once setupRecyclerView has installed an adapter; the adapter reads details
     * directly, so nothing is copied here.
     */
    private void refreshAdapter() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 提交
     */
    private void commit(){
        // The button stays disabled until a response or failure arrives, so repeated taps do not
        // submit the same receipt twice.
        btn_continue.setEnabled(false);
        JXHttpParams params=new JXHttpParams();
        params.put("purchaseordercode",purchaseCode);
        // The whole detail list, with its received quantities, is sent as one JSON string.
        params.put("detailstr",new Gson().toJson(details));
        DialogUtil.show(getLoadingDialog());
        HttpTool.post_nrm(StoreConstance.POST_ORDERECEIVING ,params, true,
                json -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    try {
                        JSONObject obj = new JSONObject(json);
                        // Only a code of 1 counts as success; any other code leaves the screen
                        // open and shows the server's msg.
                        if(obj.optInt("code")==1){
                            // 通知收货管理和待评价页面刷新
                            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_RECEIVINGMANAGER").getJsonObject());
                            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE").getJsonObject());
                            finish();
                        }
                        // This runs on success too, after finish has been requested, so the
                        // server's message is toasted in either case.
                        btn_continue.setEnabled(true);
                        ToastUtils.show(obj.optString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        btn_continue.setEnabled(true);
                    }
                },
                throwable -> {
                    // A network failure only restores the button and hides the dialog; no message
                    // is shown.
                    btn_continue.setEnabled(true);
                    DialogUtil.dismiss(getLoadingDialog());
        },this.getSimpleName());
    }
    private void initView(){
        btn_back.setOnClickListener(this::onClick);
        btn_continue.setOnClickListener(this::onClick);

        // The count is the number of detail lines, not the sum of quantities; three lines read
        // 共3款商品 with the 3 in bold red.
        tv_total.setText(Html.fromHtml("共<font color=#FC4750><b>"+details.size()+"</b></font>款商品"));
        tv_total.setVisibility(View.VISIBLE);
        setupRecyclerView();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_continue:
                commit();
                break;
        }
    }
    private void setupRecyclerView() {

        // The division happens first in integers: a scene height of 1000 gives 333 * 2 = 666, so
        // the list is capped near two thirds of the screen.
        recyclerView.setMaxHeight(ScreenUtil.getSceneHeight() / 3 * 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(new CommonAdapter<ReceivingOrderDetail>(this, R.layout.store_item_ensure_manager, details) {

            /**
             * 收货数量与采购数量不一致时标红
             */
            @Override
            public void convert(ViewHolder holder, ReceivingOrderDetail bean, int position) {
                // Any difference, higher or lower, turns the received count red; equal values
                // restore the normal color, which matters because rows are reused.
                if (!bean.receiptsqty.equals(bean.purchaseqty)){
                    holder.setTextColorRes(R.id.tv_re_count, R.color.color_FC4750);
                }else{
                    holder.setTextColorRes(R.id.tv_re_count, R.color.color_333333);
                }
                holder.setText(R.id.tv_sn,bean.barcode);
                // Both quantities get 瓶 appended as display text only.
                holder.setText(R.id.tv_goodsname,bean.productname)
                        .setText(R.id.tv_count,bean.purchaseqty+"瓶")
                        .setText(R.id.tv_re_count,bean.receiptsqty+"瓶");
            }

            @Override
            public int getItemCount() {
                // Reading details.size() directly keeps the row count in step with the activity's
                // list.
                return details.size();
            }

            @Override
            public long getItemId(int position) {
                // Ids are just positions, so an id does not stay with its item if the list is
                // reordered.
                return position;
            }
        });
    }
}
