/*
 * Shows a confirmation screen for putting received purchase-order goods on the shelf, then submits
 * the batch. onCreate binds the views, injects the user-info provider and reads the order code,
 * zone and detail list from the launching intent. It then builds the request lines once from that
 * list and shows the same list in a recycler view. Rows and request lines both take the remaining
 * quantity as received minus already shelved. The continue button posts the prepared lines; a
 * reply with code 1 returns RESULT_OK with a REFUSH extra and closes the screen.
 */
package com.store.jkdmanager.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.base.BaseActivity;
import com.base.view.MyMaxhightRecycleView;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;
import com.store.jkdmanager.R;
import com.store.jkdmanager.bean.BatUpselfEntity;
import com.store.jkdmanager.bean.ReceivingOrderDetail;
import com.store.jkdmanager.http.HttpTool;
import com.store.jkdmanager.http.StoreConstance;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupEnsureActivity extends BaseActivity {
    @BindView(R.id.re)
    public MyMaxhightRecycleView recyclerView;
    @BindView(R.id.tv_number)
    public TextView tv_number;
    @BindView(R.id.btn_back)
    public TextView btn_back;
    @BindView(R.id.btn_continue)
    public TextView btn_continue;
    @BindView(R.id.tv_detail)
    public TextView tv_detail;
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;

    public String purchaseCode, zoneId, zoneName;
    /**
     * onCreate overwrites this with the intent's "list" extra before the adapter is created, so
     * the adapter reads that list.
     */
    public ArrayList<ReceivingOrderDetail> orderDetails = new ArrayList<>();
    /**
     * Holds one request line per entry of orderDetails, in the same order. It is filled once in
     * onCreate, and commit sends nothing while it is empty.
     */
    public List<BatUpselfEntity.ReceivingOrderDetailAOsBean> upshelfDetails=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_receive_ensure);
        // Views must be bound and the provider injected before the steps below, because initView
        // uses the bound views and buildUpshelfDetails reads userInfoProvider.
        ButterKnife.bind(this);
        ArouterManager.inject(this);
        initTitleBar(false, false, "");
        orderDetails = (ArrayList<ReceivingOrderDetail>) this.getIntent().getSerializableExtra("list");
        purchaseCode = this.getIntent().getStringExtra("purchasecode");
        // The zone id falls back to "0" when the intent lacks it, because buildUpshelfDetails
        // passes it to Long.parseLong.
        zoneId = this.getIntent().getStringExtra("zoneid") == null ? "0" : this.getIntent().getStringExtra("zoneid");
        zoneName = this.getIntent().getStringExtra("zonename");
        tv_number.setText(purchaseCode);
        initTitle();
        initView();
        // With no list, no request lines are built, so the continue button later does nothing.
        if (orderDetails != null) {
            buildUpshelfDetails();//构建上架列表
            notifyAdapter();
        }
    }

    private void initTitle() {
        TextView iv_back = (TextView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("上架确认");
        tv_detail.setText("上架商品详情");
    }

    private void initView() {
        btn_back.setOnClickListener(this::onClick);
        btn_continue.setOnClickListener(this::onClick);
        setupRecyclerView();
    }


    private void notifyAdapter() {
        // This notifies only when an adapter exists; setupRecyclerView has already set one by the
        // time onCreate calls this.
        if (recyclerView.getAdapter()!=null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void setupRecyclerView() {
        // The list is capped at two thirds of the scene height, and the integer division runs
        // first, e.g. 1920/3*2 = 1280.
        recyclerView.setMaxHeight(ScreenUtil.getSceneHeight()/3*2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CommonAdapter<ReceivingOrderDetail>(this, R.layout.store_item_ensure_group, orderDetails) {
            @Override
            public void convert(ViewHolder holder, ReceivingOrderDetail item, int position) {
                ReceivingOrderDetail orderDetail = item;
                // A null shelved count counts as 0. The remainder is received minus shelved, and
                // this round's quantity is now, or the whole remainder when now is null. E.g.
                // received 10, shelved 4 and now null give 6 and 6.
                Integer upt=0;
                if(orderDetail.upshelfqty!=null){
                    upt=orderDetail.upshelfqty;
                }
                Integer unupshelfqty=orderDetail.receiptsqty-upt;//未上架数量
                Integer nowqty=null==orderDetail.now?unupshelfqty:orderDetail.now;//本次上架数量
                // The count turns red when this round differs from the remainder, e.g. now 3
                // against 6 remaining.
                if (!unupshelfqty.equals(nowqty) ) {
                    holder.setTextColorRes(R.id.tv_re_count, R.color.color_FC4750);
                } else {
                    holder.setTextColorRes(R.id.tv_re_count, R.color.color_333333);
                }
                // A fully shelved row shows a fixed label instead of a zone. Otherwise the row's
                // own zone name is shown, with the screen's zoneName used when the row's name is
                // empty.
                if (upt.equals(orderDetail.receiptsqty)){
                    holder.setText(R.id.tv_zone, "已上架");
                }else{
                    holder.setText(R.id.tv_zone, TextUtils.isEmpty(orderDetail.zonename)?zoneName:orderDetail.zonename);
                }
                holder.setVisible(R.id.tv_sn, true);
                holder.setText(R.id.tv_goodsname, orderDetail.productname)
                        .setText(R.id.tv_sn, orderDetail.barcode)
                        .setText(R.id.tv_count, String.valueOf(unupshelfqty))
                        .setText(R.id.tv_re_count,String.valueOf(nowqty));
            }

            @Override
            public int getItemCount() {
                // This reads the field orderDetails, so the row count follows whatever list the
                // field holds.
                return orderDetails.size();
            }

            @Override
            public long getItemId(int position) {
                // Each row's id is its position.
                return position;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_continue) {
            if (ToolsComment.isValidClick(1000L)) {
                commit();
            }
        }
    }

    private void commit() {
        if(upshelfDetails.isEmpty()){
            return;
        }
        // The body carries the order code, the user name and the prepared lines. post_nrm then
        // adds the common login fields and serialises the whole map with fastjson.
        HashMap param = new JXHttpParams();
        param.put("purchaseordercode", purchaseCode);
        param.put("updateby", userInfoProvider.getUserInfo().username);
        param.put("receivingOrderDetailAOs", upshelfDetails);
        // The loading dialog is dismissed in both the success and the error callback, and HttpTool
        // posts both to the main thread.
        DialogUtil.show(getLoadingDialog());
        HttpTool.post_nrm(StoreConstance.POST_BATCHUPSHELF, param, true, new HttpTool.SuccessBack() {
            @Override
            public void callBack(String result) {
                DialogUtil.dismiss(getLoadingDialog());
                try {
                    JSONObject object = new JSONObject(result);
                    // Any code other than 1 only shows msg and leaves the screen open, so the user
                    // can press continue again.
                    if (object.optInt("code") != 1) {
                        ToastUtils.show(object.optString("msg"));
                    } else {
                        JSONObject object1 = object.optJSONObject("data");
                        Intent intent = new Intent();
                        // The server's data.code goes back to the caller as the REFUSH extra,
                        // together with RESULT_OK.
                        intent.putExtra("REFUSH", object1.optInt("code"));
                        setResult(RESULT_OK, intent);
                        ToastUtils.show(object.optString("msg"));
                        finish();
                    }
                } catch (JSONException e) {
                    // When parsing fails, the dialog is already dismissed and the screen stays
                    // open with no message.
                    e.printStackTrace();
                }
            }
        }, new HttpTool.ErrBack() {
            @Override
            public void callBack(IOException e) {
                DialogUtil.dismiss(getLoadingDialog());
            }
        }, getSimpleName());
    }

    /**
     * Builds one request line per detail, in list order. A line with nothing left to shelve is
     * sent with quantity 0 and zone 0. Otherwise the quantity is now or the whole remainder, and
     * the zone is the line's own zoneid or else the screen's zoneId. E.g. received 10, shelved 10
     * gives 0 and 0L; received 10, shelved 4, now 3, zoneid null and zoneId "7" give 3 and 7.
     */
    private void buildUpshelfDetails() {
        BatUpselfEntity param = new BatUpselfEntity();
        param.setPurchaseordercode(purchaseCode);
        param.setUpdateby(userInfoProvider.getUserInfo().username);
        for (int i=0;i<orderDetails.size();i++){
            BatUpselfEntity.ReceivingOrderDetailAOsBean upshelf=new BatUpselfEntity.ReceivingOrderDetailAOsBean();
            int upshelfqty=orderDetails.get(i).upshelfqty==null?0:orderDetails.get(i).upshelfqty;
            int unupshelfqty=orderDetails.get(i).receiptsqty-upshelfqty;
            Integer now=unupshelfqty==0?0:(orderDetails.get(i).now==null?unupshelfqty:orderDetails.get(i).now);
            upshelf.setUpshelfqty(now);
            // Long.parseLong throws on text that is not numeric; the "0" default keeps the case of
            // a missing zone parseable.
            upshelf.setZoneid(unupshelfqty==0?0L:(orderDetails.get(i).zoneid==null?Long.parseLong(zoneId):orderDetails.get(i).zoneid.longValue()));
            upshelf.setId(orderDetails.get(i).id);
            upshelfDetails.add(upshelf);
        }
        JXLog.d("list===1"+new Gson().toJson(upshelfDetails));
    }
}
