/*
 * Drives the receiving screen for one purchase order. An order code comes from typing, the
 * launching intent or the capture screen, and the server validates it before its detail rows are
 * loaded page by page into receivingDetails; ReceivingAdapter reads and edits that same list in
 * place. Received quantities change through the row controls, the quantity dialog, the fill-all
 * button, or logistics-code scans and deletions, and the scans and deletions act on the row and
 * box last recorded by selectedPosition. The continue button runs checks over the whole list
 * before it hands the list and the order code to ReceiveEnsureActivity. An event-bus message
 * clears the screen for a new order.
 */
package com.store.jkdmanager.receive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.store.jkdmanager.R;
import com.store.jkdmanager.R2;
import com.store.jkdmanager.bean.ReceivingOrderDetail;
import com.store.jkdmanager.bean.WlyBean;
import com.store.jkdmanager.http.HttpTool;
import com.store.jkdmanager.http.StoreConstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@Route(path = "/jkdmanager/ReceiveActivity")
public class ReceiveActivity extends BaseActivity {
    @BindView(R2.id.ll_basic_information)
    LinearLayout ll_basic_information;
    @BindView(R2.id.btn_continue)
    TextView btn_continue;
    @BindView(R2.id.btn_back)
    TextView btn_back;
    @BindView(R2.id.tv_set)
    TextView tv_set;
    @BindView(R2.id.recyclerView)
    MyMaxhightRecycleView recyclerView;
    @BindView(R2.id.ed_scan)
    EditText ed_scan;
    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout refresh_layout;
    /**
     * The page number sent to the server starts at 1. Only parseResult advances it, and only when
     * a page returns rows; a new search or a scan resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * The row total the server reports as "totlecount". Paging stops when the list size equals it,
     * and the continue button is blocked while fewer rows than this are loaded.
     */
    private int totalCount;
    private static final int PAGE_SIZE = 30;
    /**
     * 刷新类型：1：新刷新，2：加载更多
     */
    private int refreshType = 1;
    /**
     * parseResult sets this when a page comes back empty or the list reaches totalCount;
     * onLoadMore then ends the footer without making a request.
     */
    private boolean noMoreData;
    /**
     * The one list shared with ReceivingAdapter and sent to the confirm screen. It is changed in
     * place and never replaced, so the adapter always sees the current rows.
     */
    private  final ArrayList<ReceivingOrderDetail> receivingDetails = new ArrayList<>();
    private WlyBean selectedLogistics;//选中的物流码
    ReceivingOrderDetail selectedDetail;//选中的那条记录
    /**
     * Together with selectedLogistics and selectedDetail, selectedPosition sets this;
     * scanLogisticsCode and deleteLogisticsCode read all of them, so a box must be selected before
     * either call.
     */
    private int selectedLogisticsIndex;
    private int selectedOrderIndex;
    /**
     * Taken from the server's "enableVerifyConfig". When it is true, scanning rows get their
     * quantity only from scanned codes, fill-all skips those rows, and the adapter disables their
     * quantity controls.
     */
    private boolean enableVerify;//启用货损币
    /**
     * hasUnreceivedNeedScan sets this to the name of the first scanning row that is short, for use
     * in the warning dialog.
     */
    private String unfinishedProductName;
    /**
     * Taken from the server's "isActivity". When it is true, continuing requires every row to be
     * fully received.
     */
    private boolean isActivity;
    /**
     * The set button turns this on, so fillDefaultQuantities also fills pages loaded later. A new
     * search, a scan, or a manual dialog entry turns it off.
     */
    private boolean autoFillQty = false;

    @Autowired(name = "purchaseordercode")
    String purchaseOrderCode; //单据号

    /**
     * The EventBus registration made here is paired with the unregister in onDestroy. A non-empty
     * code from the intent is shown in the search box. The box is made unfocusable, so the code
     * cannot be edited until a click on the box re-enables it, and validation starts at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_receive);
        EventBus.getDefault().register(this);
        // Binding must come after setContentView and before initView, which uses the bound views.
        ButterKnife.bind(this);
        initTitleBar(false, false, "");
        initTitleBar2();
        initView();

        // This reads the same extra that the @Autowired annotation names.
        purchaseOrderCode = getIntent().getStringExtra("purchaseordercode");
        if(!TextUtils.isEmpty(purchaseOrderCode)){
            ed_scan.setText(purchaseOrderCode);
            ed_scan.setFocusableInTouchMode(false);
            ed_scan.setFocusable(false);
            ed_scan.clearFocus();
            requestData();
        }
    }

    private void initRecyclerView() {
        // Caps the list at two thirds of the screen height, dividing first; for example 1920 / 3 *
        // 2 = 1280.
        recyclerView.setMaxHeight(ScreenUtil.getSceneHeight() / 3 * 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the activity, used for callbacks, and the same list object that this
        // screen fills.
        recyclerView.setAdapter(new ReceivingAdapter(this, this, R.layout.store_item_receiving_manager, receivingDetails));
    }

    /**
     * Only load-more is active here: pull-to-refresh is disabled and onRefresh does nothing.
     */
    private void initRefreshLayout() {
        //禁用刷新
        refresh_layout.setEnableRefresh(false);
        //使用经典加载
        refresh_layout.setRefreshFooter(new ClassicsFooter(this));
        //列表滑动监听
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Marks the next loadPage response as an append rather than a replacement.
                refreshType = 2;
                if (!noMoreData) {
                    loadPage();
                } else {
                    // Paging has already ended, so this only closes the footer's loading state.
                    refreshLayout.finishLoadMore(true);
                    ToastUtils.show("没有更多数据了");
                }
            }
        });
    }

    private void initTitleBar2() {
        TextView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(v -> finish());
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("收货");
    }

    /**
     * 页面显示的收货数量是否全为0
     */
    private boolean isAllQtyZero() {
        // Collects the rows with a nonzero quantity and returns true when there are none, so an
        // empty list also returns true. receiptsqty is unboxed, so every row needs a non-null
        // quantity here.
        List<ReceivingOrderDetail> list = new ArrayList<>();
        for (ReceivingOrderDetail detail : receivingDetails) {
            if (detail.receiptsqty.intValue() != 0) {
                list.add(detail);
            }
        }
        return list.size() == 0;
    }

    private void initView() {
        // Limits typed characters to ASCII digits and letters.
        ed_scan.setKeyListener(DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM"));
        // Loading an order makes the box unfocusable, so a click on a filled box makes it editable
        // again.
        ed_scan.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(ed_scan.getText().toString())) {
                setSearchFocus(true);
            }
        });
        ed_scan.setOnKeyListener((v, keyCode, event) -> {
            // Acts only on the ENTER key-down event, so one press sends one request; returning
            // true consumes the key.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                //监听单号的变化，重新请求
                purchaseOrderCode = ed_scan.getText().toString().trim();
                //判断单号不为空的，请求
                if (TextUtils.isEmpty(ed_scan.getText().toString().trim())) {
                    ToastUtils.show("请输入单据号");
                } else {
                    //请求数据 数据的传递 数据刷新
                    pageIndex = 1;
                    autoFillQty = false;
                    requestData();
                    //收回键盘
                    KeyBoardUtil.hintSoftKeyboard(v);
                    ed_scan.clearFocus();
                }
                return true;
            }
            return false;
        });

        // Resets paging and auto-fill, then opens the capture route. The area stays disabled until
        // onActivityResult re-enables it on RESULT_OK or result code 2.
        ll_basic_information.setOnClickListener(v -> {
            pageIndex = 1;
            autoFillQty = false;
            //扫码获取单据号
            if (CameraPermiss.isCameraUseable()) {
                ll_basic_information.setEnabled(false);
                ArouterManager.navigationWithIntForResult(this, "/merchant/CaptureActivity","action", 1, 1);
            } else {
                ToastUtils.show(R.string.text_open_camera_permission);
            }
        });

        // All three buttons share onClick, which branches on the view id.
        btn_back.setOnClickListener(this::onClick);
        btn_continue.setOnClickListener(this::onClick);
        tv_set.setOnClickListener(this::onClick);

        initRefreshLayout();
        initRecyclerView();

    }

    private void notifyListChanged() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * When auto-fill is on, copies each row's purchase quantity into its received quantity. Rows
     * that need scanning are skipped while verification is on, because scans build their quantity.
     * Example: purchaseqty 12, receiptsqty 0, needScanCode 0 gives receiptsqty 12.
     */
    private void fillDefaultQuantities() {
        if (!autoFillQty) {
            return;
        }
        for (int i = 0; i < receivingDetails.size(); i++) {
            ReceivingOrderDetail detail = receivingDetails.get(i);
            if (detail.needScanCode != 0 && enableVerify) {
                continue;
            }
            detail.receiptsqty = detail.purchaseqty;
            receivingDetails.set(i, detail);
        }
    }

    private void refreshListView() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void loadMockData() {
        receivingDetails.clear();
        for (int i = 0; i < 20; i++) {
            ReceivingOrderDetail detail = new ReceivingOrderDetail();
            detail.productname = "澳大利亚丁戈树红标经典红葡萄澳大利亚丁戈树红标经典红葡萄500ml" + i;
            detail.purchaseqty = Integer.parseInt("1" + i);
            detail.receiptsqty = 10;
            receivingDetails.add(detail);
        }
        notifyListChanged();
    }

    /**
     * Appends one page. A non-empty array is reordered by ReceivingOrderDetail.sortWlyData and
     * added, pageIndex advances, and load-more is enabled; a null or empty array ends paging.
     * Paging also ends when the size matches totalCount, for example 30 rows on page 1 plus 30 on
     * page 2 with totalCount 60. Auto-fill then covers the new rows, and continue is enabled only
     * when the list has rows.
     */
    private void parseResult(String result) {//json字符串
        ArrayList<ReceivingOrderDetail> invertedOrderDetails = (ArrayList<ReceivingOrderDetail>) JSON.parseArray(result, ReceivingOrderDetail.class);
        if (invertedOrderDetails != null && invertedOrderDetails.size() > 0) {
            receivingDetails.addAll(ReceivingOrderDetail.sortWlyData(invertedOrderDetails));
            noMoreData = false;
            pageIndex++;
            refresh_layout.setEnableLoadMore(true);
        } else {
            noMoreData = true;
        }
        if (receivingDetails.size() == totalCount) {
            noMoreData = true;
        }
        fillDefaultQuantities();
        if (receivingDetails.isEmpty()) {
            btn_continue.setEnabled(false);
        } else {
            btn_continue.setEnabled(true);
        }
        notifyListChanged();
    }

    //校验单据号，通过后请求列表数据
    private void requestData() {
        purchaseOrderCode = ed_scan.getText().toString();//获取EditText的输入，单据号
        int currentNetworkInfo = NetworkUtil.getCurrentNetworkInfo(this);
        if (currentNetworkInfo != 0) {
            DialogUtil.show(getLoadingDialog());
            HashMap httpParams = new JXHttpParams();
            httpParams.put("purchaseordercode", purchaseOrderCode);
            HttpTool.post_nrm(StoreConstance.VALI_PURCHASE_CODE, httpParams, true, string -> {
                try {
                    // The dialog is dismissed before parsing, so it also closes when the body is
                    // not valid JSON; in that case the error is only logged.
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.optInt("code") == 1) {
                        setSearchFocus(false);
                        // loadPage reads the box again and uses the current pageIndex and
                        // refreshType.
                        loadPage();
                    } else {
                        if (!receivingDetails.isEmpty()) {
                            receivingDetails.clear();
                            notifyListChanged();
                        }
                        ToastUtils.show(jsonObject.optString("msg"));
                        btn_continue.setEnabled(false);
                        setSearchFocus(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        }
    }

    /**
     * 删除物流码
     *
     * @param code
     */
    public void deleteLogisticsCode(String code) {
        //获取单号
        purchaseOrderCode = ed_scan.getText().toString();
        int currentNetworkInfo = NetworkUtil.getCurrentNetworkInfo(this);
        if (currentNetworkInfo != 0) {
            DialogUtil.show(getLoadingDialog());
            HashMap httpParams = new JXHttpParams();
            httpParams.put("purchaseordercode", purchaseOrderCode);
            httpParams.put("barcode", selectedDetail.barcode);
            httpParams.put("logisticsCode", code);
            httpParams.put("needScanCode", selectedDetail.needScanCode);

            HttpTool.post_nrm(StoreConstance.POST_DELETELOGISTICSCODE, httpParams, true, string -> {
                DialogUtil.dismiss(getLoadingDialog());
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.optInt("code") == 1) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        int qty = object.optInt("qty");
                        if (qty > 0 && enableVerify) {//逐个删除Edittext
                            //先移除选中的物流码
                            selectedDetail.logisticsCodeAOs.remove(selectedLogisticsIndex);
                            //假如删除前已收满,在最后位置添加一个可获取默认焦点的block
                            if (selectedDetail.receiptsqty.equals(selectedDetail.purchaseqty)) {
                                WlyBean wlyBean = new WlyBean();
                                wlyBean.isFoucs = true;
                                selectedDetail.logisticsCodeAOs.add(wlyBean);
                            }
                            selectedDetail.receiptsqty = selectedDetail.receiptsqty - qty;
                            receivingDetails.set(selectedOrderIndex, selectedDetail);
                        } else {
                            selectedDetail.logisticsCodeAOs.remove(selectedLogisticsIndex);
                        }
                        refreshListView();
                    } else {
                        ToastUtils.show(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                // A failed request only closes the loading dialog and leaves the list unchanged.
                DialogUtil.dismiss(getLoadingDialog());
            }, this);
        } else {//没有网络
            ToastUtils.show(R.string.no_net);
        }
    }


    /**
     * Branches on resultCode, not requestCode. RESULT_OK carries an order code from the capture
     * screen. Result code 2 only re-enables the scan area and redraws the list. Result code 99
     * carries a logistics code for the selected box.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK://点击完成返回界面
                ll_basic_information.setEnabled(true);
                if (null != data) {
                    //根据扫码获取的单号 发起了网络请求 获取数据
                    String orderCode = data.getStringExtra("code");//扫码获取的单号
                    ed_scan.setText(orderCode);
                    // An empty code leaves continue disabled and sends no request.
                    if(TextUtils.isEmpty(orderCode)){
                        btn_continue.setEnabled(false);
                    }else{
                        requestData();
                    }
                }
                break;
            case 2:
                //恢复扫码按钮
                ll_basic_information.setEnabled(true);
                refreshListView();
                break;
            case 99:
                //物流码扫码 返回物流码
                //更新了列表的值
                if (data == null) {
                    refreshListView();
                    return;
                }

                String code = data.getStringExtra("code");//扫描返回来的物流码
                // Keeps only the text after the first '=', so "a=b=c" becomes "b=c".
                if (code.contains("=")) {//取等号后面的部分
                    code = code.substring(code.indexOf("=") + 1);

                }
                // The code is applied to the row and box that selectedPosition recorded earlier.
                scanLogisticsCode(code);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_set) {
            if (receivingDetails.isEmpty()) {
                return;
            }
            // Turns auto-fill on so that pages loaded later are filled too, and fills the rows
            // already loaded right away.
            autoFillQty = true;
            fillDefaultQuantities();
            notifyListChanged();
        } else if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_continue) {//进入到确认界面
            // Returns early when isValidClick(1000) rejects the click.
            if (!ToolsComment.isValidClick(1000)) {//点击时间间隔
                return;
            }
            // The checks run in a fixed order and each one stops at its own dialog: all quantities
            // zero, rows not fully loaded, a partial receipt on a promotion order, an unfinished
            // scanning row, and then any zero row. Only the last dialog, with flag 1, can go on to
            // the confirm screen.
            if (isAllQtyZero()) {
                showConfirmDialog(0, "实收数量不能全为零\n请填写或设置实收数量!", "", getResources().getString(R.string.confirm));
                return;
            }
            if (receivingDetails.size() < totalCount) {//未向上滑动加载
                showConfirmDialog(0, "该单据商品未完全展示，请向上滑动界面继续加载！", "", getResources().getString(R.string.confirm));
                return;
            }
            if (isActivity) {//假如是活动订单
                //验证是否全部收货
                if (hasPartialReceipt()) {
                    showConfirmDialog(0, "此单为促销活动订单，必须全部收货！", "", getResources().getString(R.string.confirm));
                    return;
                }
            }
            // 使用扫码收货的商品数量没有数量之前提示数量：XX未收货！
            if (hasUnreceivedNeedScan()) {
                showConfirmDialog(0, unfinishedProductName + "未收货完成！", "", getResources().getString(R.string.confirm));
                return;
            }
            //验证是否都输入了数量
            if (hasZeroReceipt()) {
                showConfirmDialog(1, "还有商品未输入实收数量,是否确认提交?", getResources().getString(R.string.cancel), getResources().getString(R.string.confirm));
                return;
            }
            if (!receivingDetails.isEmpty()) {
                // The list goes as a Serializable extra, so its rows must be serializable. The
                // confirm screen is started with request code 0.
                Intent intent = new Intent(this, ReceiveEnsureActivity.class);
                intent.putExtra("list", receivingDetails);
                intent.putExtra("purchasecode", purchaseOrderCode);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Reads the event's "do" key. Only the refresh action is handled: it clears the box, returns
     * to page 1, empties the list, re-enables load-more when the list had rows, and disables
     * continue. Any other value is ignored.
     */
    @Subscriber()
    public void onEventBus(JSONObject object) {
        String doTask = object.optString("do");
        switch (doTask) {
            case "com.raltebex.merchant.ACTION_REFRESH_RECEIVINGMANAGER"://刷新收货单操作
                ed_scan.setText("");
                pageIndex = 1;
                if (!receivingDetails.isEmpty()) {
                    receivingDetails.clear();
                    refresh_layout.setEnableLoadMore(true);
                    notifyListChanged();
                }
                btn_continue.setEnabled(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /*物流码输入后的逻辑*/
    public void scanLogisticsCode(String logisticsCode) {
        purchaseOrderCode = ed_scan.getText().toString();

        int info = NetworkUtil.getCurrentNetworkInfo(this);
        if (info != 0) {
            DialogUtil.show(getLoadingDialog());
            HashMap httpParams = new JXHttpParams();
            httpParams.put("purchaseordercode", purchaseOrderCode);
            httpParams.put("barcode", selectedDetail.barcode);
            httpParams.put("logisticsCode", logisticsCode);
            httpParams.put("needScanCode", selectedDetail.needScanCode);
            HttpTool.post_nrm(StoreConstance.POST_SCANLOGISTICSCODE, httpParams, true, s -> {
                DialogUtil.dismiss(getLoadingDialog());
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.optInt("code") != 1) {
                        // A rejected code redraws the list so the box shows its stored state
                        // again, and the server message is shown.
                        refreshListView();
                        ToastUtils.show(object.optString("msg"));
                    } else {//如果成功，给wlybean赋值
                        JSONObject data = object.optJSONObject("data");
                        selectedLogistics.logisticsCode = logisticsCode;
                        selectedLogistics.qty = data.optInt("qty");
                        selectedLogistics.boxBarcode = data.optString("boxBarcode");
                        selectedLogistics.parCelBarcode = data.optString("parCelBarcode");
                        selectedLogistics.batchNo = data.optString("batchNo");
                        selectedLogistics.produceDate = data.optString("produceDate");
                        selectedLogistics.isFoucs = false;
                        selectedDetail.logisticsCodeAOs.set(selectedLogisticsIndex, selectedLogistics);
                        if (enableVerify) {//假如货损币开启
                            selectedDetail.receiptsqty = selectedDetail.receiptsqty + selectedLogistics.qty;
                            if (selectedDetail.receiptsqty < selectedDetail.purchaseqty) {//购物车实际收货小于采购数
                                //动态的添加一个对象形成一个新的条码输入框
                                WlyBean wlyBean = new WlyBean();
                                wlyBean.isFoucs = true;
                                selectedDetail.logisticsCodeAOs.add(wlyBean);
                                receivingDetails.set(selectedOrderIndex, selectedDetail);
                            } else if (selectedDetail.receiptsqty.equals(selectedDetail.purchaseqty)) {
                                receivingDetails.set(selectedOrderIndex, selectedDetail);
                            }
                        } else {//未开启货损币 动态的添加一个对象形成一个新的条码输入框
                            WlyBean wlyBean = new WlyBean();
                            wlyBean.isFoucs = true;
                            selectedDetail.logisticsCodeAOs.add(wlyBean);
                            receivingDetails.set(selectedOrderIndex, selectedDetail);
                        }
                        // receivingDetails must have at least one row when this runs.
                        clearFirstItemFocus();
                        refreshListView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
            }, this);
        }
    }

    /**
     * The adapter calls this with the row position and the box position. It stores the row, the
     * box and their indexes, found with indexOf on the two lists, for the next scan or delete. It
     * also takes focus away from the search box.
     */
    public void selectedPosition(int adapterPosition, int itemPosition) {
        selectedDetail = receivingDetails.get(adapterPosition);
        List<WlyBean> logisticsCodeAOs = selectedDetail.logisticsCodeAOs;
        selectedLogistics = logisticsCodeAOs.get(itemPosition);
        selectedLogisticsIndex = logisticsCodeAOs.indexOf(selectedLogistics);
        selectedOrderIndex = receivingDetails.indexOf(selectedDetail);
        JXLog.d("==", "WlyIndex==" + selectedLogisticsIndex);
        JXLog.d("==", "bean==" + selectedLogistics.logisticsCode);
        //选中的时候，软键盘问题
        setSearchFocus(false);
    }

    /**
     * 供列表适配器访问私有属性
     */
    public static ArrayList getReceivingDetails(ReceiveActivity ReceiveActivity) {
        return ReceiveActivity.receivingDetails;
    }

    public static boolean isEnableVerify(ReceiveActivity ReceiveActivity) {
        return ReceiveActivity.enableVerify;
    }

    public static WlyBean getSelectedLogistics(ReceiveActivity ReceiveActivity) {
        return ReceiveActivity.selectedLogistics;
    }

    /**
     * 点击数量控件
     *
     * @param position
     * @param receivingDetail
     */
    public static void openQuantityDialog(ReceiveActivity ReceiveActivity, int position, ReceivingOrderDetail receivingDetail) {
        ReceiveActivity.showQuantityDialog(position, receivingDetail);

    }


    public static boolean isNoMoreData(ReceiveActivity ReceiveActivity) {
        return ReceiveActivity.noMoreData;
    }

    /**
     * Loads a page using the current pageIndex and refreshType.
     */
    public static void loadPageForListener(ReceiveActivity ReceiveActivity) {
        ReceiveActivity.loadPage();
    }

    private void loadPage() {
        purchaseOrderCode = ed_scan.getText().toString().trim();
        int currentNetworkInfo = NetworkUtil.getCurrentNetworkInfo(this);
        if (currentNetworkInfo != 0) {
            DialogUtil.show(getLoadingDialog());
            HashMap httpParams = new JXHttpParams();
            httpParams.put("purchaseordercode", purchaseOrderCode);
            httpParams.put("pageIndex", pageIndex);
            httpParams.put("pageSize", PAGE_SIZE);
            HttpTool.post_nrm(StoreConstance.POST_GETPAGERECEIVINGDETAIL, httpParams, true, string -> {
                if (refreshType == 1) {
                    receivingDetails.clear();
                    notifyListChanged();
                    refresh_layout.finishRefresh(true);
                } else {
                    refresh_layout.finishLoadMore(true);
                }
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.optInt("code") == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            totalCount = data.optInt("totlecount");
                            enableVerify = data.optBoolean("enableVerifyConfig");
                            isActivity = data.optBoolean("isActivity");
                            parseResult(String.valueOf(data.optJSONArray("receivingOrderDetails")));
                        }

                    } else {
                        ToastUtils.show(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                refresh_layout.finishLoadMore();
                refresh_layout.finishRefresh();

            }, getSimpleName());
        } else {
            refresh_layout.finishLoadMore(false);
        }
    }

    /**
     * Returns the value it has just stored.
     */
    public static int setRefreshType(ReceiveActivity ReceiveActivity, int refreshType) {
        ReceiveActivity.refreshType = refreshType;
        return refreshType;
    }

    /**
     * 清除第一个物流码输入框的焦点标记 为false
     */
    private void clearFirstItemFocus() {
        // Only the first box of the first row loses its focus flag; a first row without boxes has none.
        ReceivingOrderDetail order = receivingDetails.get(0);
        if (order.logisticsCodeAOs.isEmpty()) {
            return;
        }
        WlyBean first = order.logisticsCodeAOs.get(0);
        if (first.isFoucs) {
            first.isFoucs = false;
            order.logisticsCodeAOs.set(0, first);
            receivingDetails.set(0, order);
        }
    }

    /**
     * Shows a number dialog limited to 0..purchaseqty, starting at the current received quantity,
     * or 0 when that is null. On confirm, the number read from the sure button's tag is stored in
     * the row at index. Auto-fill is turned off so that a later page load does not overwrite the
     * manual entry.
     */
    private void showQuantityDialog(int index, final ReceivingOrderDetail detail) {
        NumberControllerDialog numberControllerDialog = new NumberControllerDialog(this, detail.purchaseqty);
        numberControllerDialog.setCanceledOnTouchOutside(false);//点击外部 对话框不消失
        numberControllerDialog.setNumberLimit(0, detail.purchaseqty);
        numberControllerDialog.setNumber(detail.receiptsqty == null ? 0 : detail.receiptsqty);
        numberControllerDialog.setButtonListener(null, view -> {
            int number = (int) view.getTag(R.id.number_sure_btn);
            detail.receiptsqty = number;
            receivingDetails.set(index, detail);
            autoFillQty = false;
            notifyListChanged();
        });
        numberControllerDialog.show();
    }

    /**
     * 是否有标记为扫码收货但未收货完成的商品
     *
     */
    private boolean hasUnreceivedNeedScan() {
        //作为结果返回
        boolean hasUnreceivedScan = false;
        for (int i = 0; i < receivingDetails.size(); i++) {
            ReceivingOrderDetail orderDetail = receivingDetails.get(i);
            if (orderDetail.needScanCode == 2 || orderDetail.needScanCode == 1) {
                if (!orderDetail.receiptsqty.equals(orderDetail.purchaseqty)) {
                    unfinishedProductName = orderDetail.productname;
                    hasUnreceivedScan = true;
                    break;
                }
            }
        }
        return hasUnreceivedScan;
    }

    /**
     * 购物车的收货数量是否有为0的
     */
    private boolean hasZeroReceipt() {
        boolean hasZeroReceipt = false;
        for (int i = 0; i < receivingDetails.size(); i++) {
            ReceivingOrderDetail orderDetail = receivingDetails.get(i);
            if (orderDetail.receiptsqty.equals(0)) {
                hasZeroReceipt = true;
                break;
            }
        }
        return hasZeroReceipt;
    }

    /**
     * 购物车的收货数量是否有不等于采购数量的
     */
    private boolean hasPartialReceipt() {
        boolean hasPartialReceipt = false;
        for (int i = 0; i < receivingDetails.size(); i++) {
            ReceivingOrderDetail orderDetail = receivingDetails.get(i);
            if (!orderDetail.receiptsqty.equals(orderDetail.purchaseqty)) {
                hasPartialReceipt = true;
                break;
            }
        }
        return hasPartialReceipt;
    }

    /**
     * 弹窗
     *
     * @param flag            1表示确认后进入收货确认页
     * @param msg             提示信息
     * @param leftBtnHint　多个按钮时的左边按钮提示
     * @param rightHint   右边按钮的提示
     */
    private void showConfirmDialog(int flag, String msg, String leftBtnHint, String rightHint) {
        BaseCommonDialog baseCommonDialog = new BaseCommonDialog(this, R.style.dialog_common, true);
        baseCommonDialog.setMessage(msg);

        baseCommonDialog.setPositiveButton(rightHint, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (receivingDetails.isEmpty() || flag != 1) {
                return;
            }
            //跳转到收货确认页
            Intent intent = new Intent(this, ReceiveEnsureActivity.class);
            intent.putExtra("list", receivingDetails);
            intent.putExtra("purchasecode", purchaseOrderCode);
            startActivityForResult(intent, 0);

        });

        baseCommonDialog.setNegativeButton(leftBtnHint, (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        baseCommonDialog.setCancelable(false);
        DialogUtil.show(baseCommonDialog);

    }

    /**
     * 切换输入框可输入状态
     */
    private void setSearchFocus(boolean isFocus) {
        ed_scan.setFocusableInTouchMode(isFocus);
        ed_scan.setFocusable(isFocus);
        if (isFocus) {//输入焦点
            ed_scan.requestFocus();
        } else {//清除输入框焦点
            ed_scan.clearFocus();
        }
    }
}
