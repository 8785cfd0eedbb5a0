/*
 * Screen for shelving received goods: the user picks a purchase order in a spinner, its detail
 * lines load page by page into a list, and each line gets a quantity and a storage zone before the
 * user moves on to GroupEnsureActivity. onCreate starts two independent requests, one for order
 * codes and one for the department's zones. Choosing an order calls requestData, whose response
 * either replaces (loadMode 1) or extends (loadMode 2) the shared details list. The recycler
 * adapter renders that list directly, and the row controls write quantity and zone back into its
 * items in place. When the confirm screen returns, the list is reloaded.
 */
package com.store.jkdmanager.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.base.dialog.BaseCommonDialog;
import com.base.dialog.NumberControllerDialog;
import com.base.view.MyMaxhightRecycleView;
import com.base.view.NumberController;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.base.utils.JsonHelp;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.store.jkdmanager.R;
import com.store.jkdmanager.R2;
import com.store.jkdmanager.bean.ReceivingOrder;
import com.store.jkdmanager.bean.ReceivingOrderBean;
import com.store.jkdmanager.bean.ReceivingOrderDetail;
import com.store.jkdmanager.bean.ZoneAO;
import com.store.jkdmanager.http.HttpTool;
import com.store.jkdmanager.http.StoreConstance;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

@Route(path = "/jkdmanager/GroupActivity")
public class GroupActivity extends BaseActivity {
    @BindView(R2.id.btn_back)
    public TextView btn_back;
    @BindView(R2.id.btn_continue)
    public TextView btn_continue;
    /**
     * onCreate calls the router inject step before loadDepartmentZones, which dereferences this
     * field, so that order must hold.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;


    @BindView(R2.id.recycler_view)
    public MyMaxhightRecycleView recyclerView;
    @BindView(R2.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;
    @BindView(R2.id.grouping_spinner_ordernum)
    public Spinner grouping_spinner_ordernum;

    public static final int PAGE_SIZE = 30;
    /**
     * Total line count reported by the server; onClick compares details.size() with it to block
     * continuing while pages are still unloaded.
     */
    public int total;
    /**
     * Next page to request; parseDetails increments it only when a non-empty page arrives.
     */
    public int page = 1;
    public String purchaseCode;
    public ArrayList<ReceivingOrder> receivingOrders;
    /**
     * Set once the server returns an empty page or details reaches total; onLoadMore then stops
     * without a request.
     */
    public boolean loadedAll;
    public int loadMode = 1;//1，初始化加载或重新加载   2,下拉加载更多
    /**
     * Index 0 is a placeholder label, so spinner position n holds the code of receivingOrders
     * entry n-1.
     */
    public ArrayList<String> orderCodes = new ArrayList<>();
    /**
     * Backing list of the recycler adapter; it is only mutated, never reassigned, because the
     * adapter keeps this same reference.
     */
    public ArrayList<ReceivingOrderDetail> details = new ArrayList<>();
    /**
     * Rebuilt on every zone load; rows pick up whichever adapter is current when they are bound.
     */
    public ArrayAdapter<String> zoneAdapter;
    public ArrayList<ZoneAO> zones;
    /**
     * Default zone, taken from the zone whose code is "K1"; it is sent to the confirm screen and
     * preselected in rows the user has not touched.
     */
    public String zoneName;
    public String zoneId;
    public ArrayList<String> zoneNames = new ArrayList<>();
    /**
     * Maps a row's adapter position to the zone spinner position the user chose there, so a
     * recycled row can restore it; cleared when a fresh page 1 replaces the list.
     */
    public Map<Integer, Integer> selectedPositions = new HashMap<Integer, Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArouterManager.inject(this);
        setContentView(R.layout.store_activity_group);
        // Views must be bound before initView and setupTitleBar touch them.
        ButterKnife.bind(this);
        initTitleBar(false, false, "");
        setupTitleBar();
        initView();
        loadOrders();
        loadDepartmentZones();
    }

    private void initView() {
        btn_back.setOnClickListener(this::onClick);
        btn_continue.setOnClickListener(this::onClick);
        setupRefreshLayout();
        setupRecyclerView();
    }

    private void notifyAdapterChanged() {
        // The adapter is installed in initView; before that, this does nothing.
        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void resetPage() {
        page = 1;
    }

    private void goToEnsure() {
        // Blocks when a line still to shelve has zone 0, or when no line has a quantity left to
        // shelve; fully shelved lines are ignored by both checks.
        if (hasUnassignedZone()||!hasPendingQty()) {
            ToastUtils.show("上架明细不能为空");
            return;
        }
        Intent intent = new Intent(this, GroupEnsureActivity.class);
        // The list goes through the Serializable overload of putExtra, so its items must be
        // serializable for the extra to be written.
        intent.putExtra("list", details);
        intent.putExtra("purchasecode", purchaseCode);
        intent.putExtra("zonename", zoneName);
        intent.putExtra("zoneid", zoneId);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A missing extra defaults to 1, which means a partial reload.
            int REFUSH_TAG = data.getIntExtra("REFUSH", 1);
            switch (REFUSH_TAG) {
                // 200 means a full reset: the list is cleared, orders and zones are fetched again,
                // a refresh event is posted for the receiving manager, and continue stays disabled
                // until new lines arrive.
                case 200:
                    resetPage();
                    details.clear();
                    loadOrders();
                    loadDepartmentZones();
                    notifyAdapterChanged();
                    EventBus.getDefault().post(
                            new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_RECEIVINGMANAGER").getJsonObject());
                    btn_continue.setEnabled(false);
                    break;
                // Reloads the current order from page 1; loadMode 1 makes the response replace the
                // list.
                case 1:
                    resetPage();
                    loadMode = 1;
                    refresh_layout.setEnableLoadMore(true);
                    requestData();
                    break;
            }
        }
    }

    /**
     * Fills details with ten generated lines: receipts 10 and shelved "1"+i, so shelved runs from
     * 10 to 19.
     */
    private void loadMockDetails() {

        for (int i = 0; i < 10; i++) {
            ReceivingOrderDetail d = new ReceivingOrderDetail();
            d.productname = "澳大利亚丁戈树红标经典红葡萄澳大利亚丁戈树红标经典红葡萄500ml"+i;
            d.upshelfqty = Integer.parseInt("1"+i);
            d.receiptsqty = 10;
            details.add(d);
        }
        notifyAdapterChanged();
    }


    /**
     * Builds ten generated zones with ids 0 to 9 and adds their names to zoneNames without a
     * placeholder entry.
     */
    private void loadMockZones() {
        zones = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ZoneAO z = new ZoneAO();
            z.zonename = "红酒区"+i;
            z.zoneid = Long.parseLong(""+i);
            zoneNames.add("红酒区"+i);
            zones.add(z);
        }
        setupZoneAdapter();
    }


    /**
     * Replaces zones and rebuilds zoneNames with a placeholder at index 0, so zoneNames[i+1] is
     * zones[i].zonename; the row spinner relies on this when it subtracts one.
     */
    private void parseResult(String data) {
        ArrayList<ZoneAO> userDepartmentAOS = (ArrayList<ZoneAO>) JSON.parseArray(data, ZoneAO.class);
        this.zones = userDepartmentAOS;
        if (!zoneNames.isEmpty()) {
            zoneNames.clear();
        }
        zoneNames.add("请选择上架货区");
        if (userDepartmentAOS != null && userDepartmentAOS.size() > 0) {
            for (int x = 0; x < userDepartmentAOS.size(); x++) {
                // If several zones have code "K1", the last one wins.
                if (userDepartmentAOS.get(x).zonecode.equals("K1")) {
                    zoneName = userDepartmentAOS.get(x).zonename;
                    zoneId = String.valueOf(userDepartmentAOS.get(x).zoneid);
                }

                zoneNames.add(userDepartmentAOS.get(x).zonename);
            }
        }
        // A new adapter is made, so rows bound after this point show the new names.
        setupZoneAdapter();
    }

    private void setupZoneAdapter() {
        this.zoneAdapter = new ArrayAdapter<>(this, R.layout.store_item_spinner_zone, zoneNames);
        zoneAdapter.setDropDownViewResource(R.layout.store_simple_spinner_dropdown_item_order);
    }

    private void setupTitleBar() {
        TextView backLayout = findViewById(R.id.iv_back);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(v -> {
            finish();
        });
        TextView title = findViewById(R.id.tv_title);
        title.setText("上架");
    }

    /**
     * 判断是否存在待上架的商品:收货数与上架数不等，且本次输入不为0
     */
    private boolean hasPendingQty() {
        for (int x = 0; x < details.size(); x++) {
            ReceivingOrderDetail details1 = details.get(x);
            int pendingQty = details1.receiptsqty - details1.upshelfqty;
            if (pendingQty != 0) {
                // -1 stands in for "never edited"; such a line counts as pending at full quantity,
                // and only an explicit 0 skips it. Example: receipts 10, shelved 4, now null gives
                // true.
                int inputQty = details1.now == null ? -1 : details1.now;
                if (inputQty != -1 && inputQty == 0) //本次输入为0不处理
                    continue;
                return true;
            }
        }
        return false;
    }

    /**
     * 根据产品遍历查询是否存在没有进行分区的情况
     *
     * @return boolean
     */
    private boolean hasUnassignedZone() {
        for (int x = 0; x < details.size(); x++) {
            ReceivingOrderDetail details1 = details.get(x);
            int pendingQty = details1.receiptsqty - details1.upshelfqty;
            // Only a zoneid of exactly 0 counts as unassigned, which is what the row spinner's
            // placeholder writes; a null zoneid passes.
            if (pendingQty != 0 && details1.zoneid != null && details1.zoneid == 0) {
                return true;
            }
        }
        return false;
    }

    private void requestData() {
        // With no order chosen, nothing is sent and page and loadMode stay as they are.
        if (TextUtils.isEmpty(purchaseCode)) {
            ToastUtils.show("请选择要上架的单据号");
            return;
        }
        JXHttpParams params = new JXHttpParams();
        params.put("purchaseordercode", purchaseCode);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(PAGE_SIZE));
        loadDetails(params);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            finish();

        } else if (i == R.id.btn_continue) {
            // Example: total 45 with 30 lines loaded shows a notice asking the user to load more,
            // and both of its buttons only close it.
            if (details.size() < total) {
                showConfirmDialog(0,
                        "该单据商品未完全展示，请向上滑动界面继续加载！",
                        "", getResources().getString(R.string.confirm));

            } else {
                goToEnsure();
            }
        }
    }

    private void loadDetails(JXHttpParams params) {
        DialogUtil.show(getLoadingDialog());
        HttpTool.get_nrm(StoreConstance.GET_RECEIVEORDERDETAILS, params, true, result -> {
            DialogUtil.dismiss(getLoadingDialog());
            // Mode 1 clears the list before the new page is appended, so the response replaces it;
            // positions in selectedPositions would refer to old lines, so they are cleared too.
            if (loadMode == 1) {
                details.clear();
                selectedPositions.clear();
                notifyAdapterChanged();
                btn_continue.setEnabled(false);
                refresh_layout.finishRefresh(true);
            } else {
                refresh_layout.finishLoadMore(true);
            }
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                int code = json.optInt("code");
                // Code 1 is success; otherwise the message is shown and nothing is parsed, even
                // though mode 1 has already emptied the list.
                if (code != 1) {
                    ToastUtils.show(json.optString("msg"));
                    return;
                }
                if (json.optString("data") != null) {
                    parseDetails(json.optString("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // On failure both footer and header indicators are stopped and the list is left as it
            // is.
            DialogUtil.dismiss(getLoadingDialog());
            refresh_layout.finishLoadMore();
            refresh_layout.finishRefresh();
        }, getSimpleName());
    }


    private void parseDetails(String data) {
        ReceivingOrderBean receivingOrderBean = JSON.parseObject(data, ReceivingOrderBean.class);
        if (receivingOrderBean != null) {
            this.total = receivingOrderBean.total;
            List<ReceivingOrderDetail> list = receivingOrderBean.list;
            if (list != null && list.size() > 0) {
                // Example with total 45: page 1 brings 30 lines and page becomes 2; page 2 brings
                // 15, details reaches 45, and loadedAll is set below, so page 3 is never
                // requested.
                details.addAll(receivingOrderBean.list);
                loadedAll = false;
                page++;
            } else {
                loadedAll = true;
                // An empty first page means the order has no lines; an empty later page just marks
                // the end.
                if (page == 1)
                    ToastUtils.show("未查询到相关数据");
            }
        }

        if (details.size() == total) {
            loadedAll = true;
        }
        // Continue is enabled only when at least one line is loaded.
        if (details.isEmpty()) {
            btn_continue.setEnabled(false);
        } else {
            btn_continue.setEnabled(true);
        }
        notifyAdapterChanged();
    }

    /**
     * 获取单据号列表
     */
    private void loadOrders() {
        int netWorkState = NetworkUtil.getCurrentNetworkInfo(this);
        // When the network check yields 0, it returns without a request and without the loading
        // dialog.
        if (netWorkState == 0) {
            return;
        }
        JXHttpParams params = new JXHttpParams();
        HttpTool.get_nrm(StoreConstance.GET_RECEIVINGORDERS, params, true, result -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject json = new JSONObject(result);
                int code = json.optInt("code");
                if (code != 1) {
                    ToastUtils.show(json.optString("msg"));
                    // A failed order request also disables continue.
                    btn_continue.setEnabled(false);
                    return;
                }
                JSONArray array = json.optJSONArray("data");
                if (array != null) {
                    parseOrders(array.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
        // The dialog is shown after the request is issued; both callbacks dismiss it.
        DialogUtil.show(getLoadingDialog());
    }

    /**
     * 获取当前部门的货区列表
     */
    private void loadDepartmentZones() {
        int netWorkState = NetworkUtil.getCurrentNetworkInfo(this);
        if (netWorkState == 0) {
            return;
        }
        DialogUtil.show(getLoadingDialog());
        JXHttpParams params = new JXHttpParams();
        // Requires userInfoProvider to be injected already.
        params.put("departmentId", userInfoProvider.getUserInfo().departmentId);
        HttpTool.get_nrm(StoreConstance.GET_DEPARTMENT, params, true, result -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject json = new JSONObject(result);
                String data = json.optString("data");
                if (json.optInt("code") != 1) {
                    ToastUtils.show(json.optString("msg"));
                } else {
                    // Zones are parsed only on code 1; otherwise the previous zone list stays.
                    parseResult(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    private void parseOrders(String data) {
        ArrayList<ReceivingOrder> receivingOrders = (ArrayList<ReceivingOrder>) JSON.parseArray(data, ReceivingOrder.class);
        this.receivingOrders = receivingOrders;
        if (!orderCodes.isEmpty()) {
            orderCodes.clear();
        }
        // Placeholder at index 0, matched by the position check in the order spinner listener.
        orderCodes.add("单据号");
        if (receivingOrders != null) {
            for (int x = 0; x < receivingOrders.size(); x++) {
                orderCodes.add(receivingOrders.get(x).purchaseordercode);
            }
            // The spinner, with its listener, is installed only when the array parsed to a list.
            setupOrderSpinner();
        }
    }

    private void setupOrderSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.store_item_spinner_order, orderCodes);
        adapter.setDropDownViewResource(R.layout.store_simple_spinner_dropdown_item_order);
        grouping_spinner_ordernum.setAdapter(adapter);
        grouping_spinner_ordernum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the placeholder only clears purchaseCode; lines already loaded stay on
                // screen.
                if (position != 0) {
                    purchaseCode = orderCodes.get(position);
                    loadMode = 1;
                    // A new order always starts at page 1 and replaces the list.
                    page = 1;
                    requestData();
                } else {
                    purchaseCode = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void showNumberDialog(int position, ReceivingOrderDetail order, int max) {
        NumberControllerDialog dialog = new NumberControllerDialog(this, max);
        dialog.setCanceledOnTouchOutside(false);
        // An untouched line opens at its full remaining quantity.
        dialog.setNumber(order.now == null ? max : order.now);
        dialog.setNumberLimit(0, max);
        dialog.setButtonListener(
                null,
                v -> {
                    // The confirm button carries the chosen number as a tag under its own id.
                    int num = (int) v.getTag(R.id.number_sure_btn);
                    order.now = num;
                    details.set(position, order);
                    notifyAdapterChanged();
                });
        dialog.show();
    }


    private void setupRecyclerView() {
        // Integer division runs first: a height of 1920 gives 640, then 1280.
        recyclerView.setMaxHeight(ScreenUtil.getSceneHeight() / 3 * 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CommonAdapter<ReceivingOrderDetail>(this, R.layout.store_item_group_manager, details) {
            @Override
            public void convert(ViewHolder holder, final ReceivingOrderDetail item, final int position) {
                // Example: 12 received and 5 shelved give max 7, which is both the shown quantity
                // and the upper limit.
                final int max = item.receiptsqty - item.upshelfqty;//收货数量-已上架数量
                holder.setText(R.id.tv_goodsname, item.productname)
                        .setText(R.id.tv_goodssn, item.barcode)
                        .setText(R.id.tv_receiptsqty, String.valueOf(max))
                        .setText(R.id.tv_upselfqty, item.upshelfqty + "瓶");
                final NumberController numberController = holder.getView(R.id.manager_item_number_controller);
                // A fully shelved line is marked finished with zone 0 and quantity 0, so
                // hasPendingQty and hasUnassignedZone skip it, and its controls are hidden.
                if (max == 0) {
                    int pos = details.indexOf(item);
                    item.isfinish = true;
                    item.zoneid = 0L;
                    item.zonename = "已上架";
                    item.now = 0;
                    details.set(pos, item);
                    numberController.setEnabled(false);
                    holder.setVisible(R.id.fl, false);
                    holder.setVisible(R.id.tv_isfinish, true);
                } else {
                    numberController.setEnabled(true);
                    holder.setVisible(R.id.fl, true);
                    holder.setVisible(R.id.tv_isfinish, false);
                    // The recycled controller is reset before its limit and value are set for this
                    // item.
                    numberController.reset();
                    numberController.setOnClickListener(v -> {
                        int pos = details.indexOf(item);
                        showNumberDialog(pos, item, max);
                    });
                }
                numberController.setNumberLimit(0, max);
                // As in the dialog, an untouched line shows its full remaining quantity.
                numberController.setNumber(item.now == null ? max : item.now);
                numberController.setNumberChangeListener(new NumberController.onNumberChangeListener() {
                    @Override
                    public void onInputIllegal() {

                    }

                    @Override
                    public void onChanged(NumberController n, int oldValue, int newValue, boolean isBySys) {
                        // The item may have left the list through a reload while its row is still
                        // bound, so it is only written back if it is still present.
                        if (details.contains(item)) {
                            int pos = details.indexOf(item);
                            item.now = newValue;
                            details.set(pos, item);
                        }
                    }

                    @Override
                    public void onMinLimit(boolean isMin) {

                    }

                    @Override
                    public void onMaxLimit(boolean isMax) {

                    }

                    @Override
                    public void onBuyLimit(boolean isMax) {

                    }
                });

                Spinner spinner = holder.getView(R.id.grouping_spinner_ordernum);
                spinner.setAdapter(zoneAdapter);
                // Restores the zone already stored in the item by its name.
                if (!TextUtils.isEmpty(item.zonename)) {
                    spinner.setSelection(zoneNames.indexOf(item.zonename));
                }
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        if (details.contains(item)) {
                            int index = details.indexOf(item);
                            if (pos != 0) {
                                // One is subtracted because zoneNames has a placeholder at index 0
                                // that zones lacks.
                                item.zoneid = zones.get(pos - 1).zoneid;
                                item.zonename = zones.get(pos - 1).zonename;
                            } else {
                                // The placeholder writes zone 0, which hasUnassignedZone then
                                // reports for a line still to shelve.
                                item.zoneid = 0L;
                                item.zonename = "";
                            }
                            details.set(index, item);
                            selectedPositions.put(position, pos);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // The user's own choice for this row wins; otherwise the "K1" default is applied.
                // Both go through the listener above, so the chosen zone is written into the item.
                if (selectedPositions.get(position) != null) {
                    int selected = selectedPositions.get(position);
                    spinner.setSelection(selected);
                } else {
                    if (!TextUtils.isEmpty(zoneName)) {
                        int p = zoneAdapter.getPosition(zoneName);
                        // Position 0 is the placeholder and is not selected as a default.
                        if (p != 0) {
                            spinner.setSelection(p);
                        }
                    }
                }
            }

            @Override
            public int getItemCount() {
                return details.size();
            }

            @Override
            public long getItemId(int position) {
                // Ids are simply positions, so they change when the list is reloaded.
                return position;
            }
        });
    }

    /**
     * 显示提示对话框，两个按钮都只关闭对话框
     */
    private void showConfirmDialog(int index, String msg, String cancel, String ok) {
        BaseCommonDialog dialog = new BaseCommonDialog(this, R.style.dialog_common, true);
        dialog.setMessage(msg);
        dialog.setPositiveButton(ok, (d, v) -> {
            d.dismiss();
        });
        dialog.setNegativeButton(cancel, (d, v) -> {
            d.dismiss();
        });
        // The dialog can only be closed with its buttons.
        dialog.setCancelable(false);
        DialogUtil.show(dialog);
    }

    private void setupRefreshLayout() {
        // Pull-to-refresh is off; only the load-more footer fetches data.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setRefreshFooter(new ClassicsFooter(this));
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (loadedAll) {
                    refreshLayout.finishLoadMore(true);
                    ToastUtils.show("没有更多数据了");
                } else {
                    // Mode 2 makes loadDetails append the next page instead of clearing the list.
                    loadMode = 2;
                    requestData();
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //不需要用户主动刷新
            }
        });
    }
}
