/*
 * Drives the screen for one stocktaking sheet. Intent extras supply the sheet id, title, name and
 * number, and the user-info provider supplies the operator name used when the sheet is finished.
 * On start the screen fetches the sheet's zones: a single zone is selected automatically,
 * otherwise the user picks one from a popup. The chosen zoneId is then sent with barcode lookups,
 * record submissions, count refreshes and pending-goods queries. A barcode typed with Enter, or
 * returned by the scanner, is looked up; the user enters a quantity and submits it, and the check
 * button asks which zones still have pending goods before ending the sheet. Replies are JSON
 * objects where "code" 1 means success, and each request shows the shared loading dialog and
 * dismisses it in both callbacks.
 */
package com.store.jkdmanager.check;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.base.dialog.BaseCommonDialog;
import com.base.view.RecyclerViewNoBugLinearLayoutManager;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.base.utils.JsonHelp;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.store.jkdmanager.R;
import com.store.jkdmanager.R2;
import com.store.jkdmanager.adapter.ZoneAdapter;
import com.store.jkdmanager.bean.TakestockBean;
import com.store.jkdmanager.http.HttpTool;
import com.store.jkdmanager.http.StoreConstance;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 盘点详情
 */
public class CheckingDetailActivity extends BaseActivity {
    /**
     * Row that opens the list of goods not yet counted. It stays hidden until a zone is selected,
     * and clicks on it go through onClick.
     */
    @BindView(R2.id.ll_checkdetail)
    public LinearLayout ll_checkdetail;
    @BindView(R2.id.tv_name)
    public TextView tv_name;
    @BindView(R2.id.tv_ttsn)
    public TextView tv_ttsn;
    @BindView(R2.id.tv_categoryname)
    public TextView tv_categoryname;
    @BindView(R2.id.iv_scan_goods)
    public ImageView iv_scan_goods;
    /**
     * Declared as an ImageView. applyZones hides it when there is only one zone and shows it when
     * the user has to choose a zone.
     */
    @BindView(R2.id.tv_receiving_rate)
    public ImageView tv_receiving_rate;

    public Context context;
    /**
     * Created on first use and reused afterwards. showTakestockDetailDialog opens it, or closes it
     * if it is already showing.
     */
    public Dialog detailDialog;
    /**
     * Pending goods of the current zone. Each parseResult call replaces the whole list.
     */
    public ArrayList<TakestockBean> takestockBeans;

    /**
     * takestockId comes from the "autoid" extra and is sent with every request. zoneId stays empty
     * until a zone is chosen, and most actions check it first. readInputs fills inputBarcode and
     * takeQty, and submitRecord and checkRemainingZones send them.
     */
    public String takestockId, takeTypeResult, zoneId, takestockSn, takestockName, updateBy, barcode, takeQty, inputBarcode;
    /**
     * Zone JSON from the last popup selection. Its zoneid and zonename fields are copied into
     * zoneId and the selector text.
     */
    public JSONObject selectedZone;
    public ZoneAdapter zoneAdapter;
    public PopupWindow zonePopupWindow;
    public EditText scanGoodsEditText;
    public EditText numberEditText;
    public TextView goodsNameTextView;
    public TextView continueButton;
    public LinearLayout item1Layout;
    public LinearLayout chooseUpLayout;
    public TextView zoneSelectTextView;
    public ListView zoneListView;
    public TextView hintTextView;
    public TextView totalTakeTextView;

    /**
     * Zones of the sheet, refilled by applyZones. The popup adapter reads this list, and the
     * popup's item clicks index into it by position.
     */
    public ArrayList<JSONObject> zoneObjects = new ArrayList<>();

    /**
     * Read in onCreate to get the operator name, so it must be injected before onCreate runs or
     * that line fails.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_checking_detail);
        ButterKnife.bind(this);
        takestockId = getIntent().getStringExtra("autoid");
        takeTypeResult = getIntent().getStringExtra("taketypeandtakeresult");
        takestockName = getIntent().getStringExtra("takestockname");
        takestockSn = getIntent().getStringExtra("takestocksn");
        // updateBy is sent as "updateby" only when the sheet is finished.
        updateBy = userInfoProvider.getUserInfo().username;

        // initViews must run before initData, because the zone callback writes to views that
        // initViews looks up.
        initTitleBar(false, false, "");
        initViews();
        initData();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        TextView backTextView = findViewById(R.id.iv_back);
        backTextView.setVisibility(View.VISIBLE);
        ll_checkdetail.setOnClickListener(this::onClick);
        backTextView.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(takeTypeResult);
        tv_ttsn.setText(takestockSn);
        tv_name.setText(takestockName);
        scanGoodsEditText = (EditText) findViewById(R.id.ed_scan_goods);
        numberEditText = (EditText) findViewById(R.id.ed_number);
        goodsNameTextView = (TextView) findViewById(R.id.tv_goods_name);
        continueButton = (TextView) findViewById(R.id.btn_continue);
        item1Layout = (LinearLayout) findViewById(R.id.ll_item1);
        chooseUpLayout = (LinearLayout) findViewById(R.id.ll_choose_up);
        zoneSelectTextView = (TextView) findViewById(R.id.tv_up);
        // The continue button stays disabled until the quantity field has text; the quantity
        // watcher enables it.
        continueButton.setEnabled(false);
        scanGoodsEditText.clearFocus();
        totalTakeTextView = (TextView) findViewById(R.id.tv_next);
        // Reads the current inputs first, so the remaining-zones check can also save a barcode and
        // quantity that were entered but not yet submitted.
        findViewById(R.id.btn_check).setOnClickListener(view -> {
            readInputs();
            checkRemainingZones();
        });
        //选择区域
        chooseUpLayout.setOnClickListener(view -> {
            // The popup opens only after zones have loaded. With a single zone the selector is
            // also disabled by applyZones.
            if (zoneObjects.size() > 0) {
                showZonePopup();
            }
        });
        // Only shows a warning here. When several zones exist, applyZones makes the field
        // unfocusable, so nothing can be typed until a zone is picked.
        scanGoodsEditText.setOnClickListener(view -> {
            if (TextUtils.isEmpty(zoneId)) {
                ToastUtils.show("请先选择货区");
            }
        });
        // The scanner result comes back in onActivityResult, which puts the code into the field
        // and looks it up.
        iv_scan_goods.setOnClickListener(view -> {
            if (TextUtils.isEmpty(zoneId)) {
                ToastUtils.show("请先选择货区");
                return;
            }
            if (CameraPermiss.isCameraUseable()) {
                ArouterManager.navigationWithIntForResult(this, "/merchant/CaptureActivity", "action", 1, 1);
            } else {
                ToastUtils.show(R.string.text_open_camera_permission);
            }
        });
        //输入商品条码框只能输入数字、字母
        scanGoodsEditText.setKeyListener(DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM"));
        // Reacts only to ACTION_DOWN, so one Enter press triggers one lookup and not a second one
        // on key release.
        scanGoodsEditText.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                queryBarcodeRecord();
                return true;//消耗掉事件，防止光标下移
            }
            return false;
        });
        scanGoodsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves the cursor to the end after every change, including text set by code, such
                // as a scanned barcode.
                scanGoodsEditText.setSelection(s.toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numberEditText.setSelection(s.toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Continue is enabled exactly when the quantity is non-empty. Clearing the field,
                // as the reset methods do, disables it again.
                if (!TextUtils.isEmpty(editable)) {
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setEnabled(false);
                }
            }

        });
        continueButton.setOnClickListener(view -> {
            //继续盘点
            readInputs();
            // submitRecord repeats this check itself, because it reads the barcode again from the
            // field.
            if (TextUtils.isEmpty(inputBarcode)) {
                ToastUtils.show("请输入或扫描商品条码");
                return;
            }
            // Passing true makes submitRecord show the server's message as a toast after a
            // successful save.
            submitRecord(true);
        });
    }

    /**
     * 拉取区域列表
     */
    private void initData() {
        // Returns without a request or message when NetworkUtil reports 0.
        if (NetworkUtil.getCurrentNetworkInfo(CheckingDetailActivity.this) == 0) {
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(CheckingDetailActivity.this) == 0) {
            return;
        }
        // The loading dialog is dismissed both in the success callback and in the failure
        // callback.
        DialogUtil.show(getLoadingDialog());
        HashMap httpParams = new JXHttpParams();
        httpParams.put("takestockid", takestockId);
        HttpTool.get_nrm(StoreConstance.TAKESTOCKFORMS_ZONES, httpParams, true, s -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // On code 1 the zone list is applied. Any other code locks the scan field and
                // shows the server's "msg". A JSONException is only logged, and the dialog is
                // already dismissed by then.
                if (jsonObject.optInt("code") == 1) {
                    applyZones(jsonArray);
                } else {
                    scanGoodsEditText.setFocusable(false);
                    scanGoodsEditText.setFocusableInTouchMode(false);
                    ToastUtils.show(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, s -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    /**
     * Requires takestockBeans to be non-null; parseResult only calls this with a non-empty list.
     */
    private void showTakestockDetailDialog() {
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
            return;
        }
        if (detailDialog == null) {
            // The layout is set once, when the dialog is created. The window settings below are
            // applied again on every show.
            detailDialog = new Dialog(this, R.style.dialog);
            detailDialog.setContentView(R.layout.store_layout_checkingdetail_pop);
        }
        Window window = detailDialog.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);//去除dialog左右默认mPadding
        window.setWindowAnimations(R.style.popup_anim_style);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.END);//设置dialog在屏幕右上角
        double sceneWidth = ScreenUtil.getSceneWidth();
        // The width is 85 percent of the scene width, for example 1080 gives 918 pixels. The
        // dialog fills the height and is anchored to the top end of the screen.
        layoutParams.width = (int) (sceneWidth * 0.85);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        detailDialog.setCanceledOnTouchOutside(true);//点击外部Dialog消失
        TextView total = decorView.findViewById(R.id.tv_detail_pop_tv_total);
        // The header shows how many goods are still pending, based on the size of the current
        // list.
        total.setText("共" + takestockBeans.size() + "款商品未盘点");
        RecyclerView recyclerView = decorView.findViewById(R.id.detail_pop_re);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(CheckingDetailActivity.this, OrientationHelper.VERTICAL, false));
        // A new adapter is bound on every show, so the rows always reflect the latest
        // takestockBeans.
        recyclerView.setAdapter(new CommonAdapter<TakestockBean>(CheckingDetailActivity.this, R.layout.store_item_area, takestockBeans) {
            @Override
            public void convert(ViewHolder holder, TakestockBean takestockBean, int position) {
                holder.setText(R.id.tv_pca, takestockBean.productname);
            }
        });
        detailDialog.show();
    }

    /**
     * 弹出选择货区弹窗
     */
    private void showZonePopup() {
        // The popup and its title are built only once. The title takes the selector text at that
        // moment and does not change on later opens.
        if (zonePopupWindow == null) {
            View bottomView = getLayoutInflater().inflate(R.layout.popup_region_chose, null);
            TextView tv_title = bottomView.findViewById(R.id.tv_title);
            String options = zoneSelectTextView.getText().toString();
            tv_title.setText(TextUtils.isEmpty(options) ? "请选择区域" : options);
            zoneListView = bottomView.findViewById(R.id.lv_province);
            // The last argument makes the popup focusable, so it takes touches and the back key
            // while open.
            zonePopupWindow = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            zonePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Restores full window opacity on any dismissal, undoing the 0.5 dimming applied when
            // the popup is shown.
            zonePopupWindow.setOnDismissListener(() -> {
                backgroundAlpha(1.0f);
            });
            zonePopupWindow.setOutsideTouchable(false);
        }
        if (!zonePopupWindow.isShowing()) {
            // Below Android N the popup drops down from the selector with a 20-pixel offset. From
            // N on, the y position is the selector's screen top plus its height plus 30, for
            // example 400 + 60 + 30 = 490, with x at 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                zonePopupWindow.showAsDropDown(zoneSelectTextView, 0, 20);
            } else {
                int[] location = new int[2];
                zoneSelectTextView.getLocationOnScreen(location);
                zonePopupWindow.showAtLocation(zoneSelectTextView, Gravity.NO_GRAVITY, 0, location[1] + zoneSelectTextView.getHeight() + 30);
            }
            backgroundAlpha(0.5f);
        }
        // The adapter is created on the first open; later opens pass it the current zoneObjects.
        if (zoneAdapter == null) {
            zoneAdapter = new ZoneAdapter(zoneObjects);
            zoneListView.setAdapter(zoneAdapter);
        } else {
            zoneAdapter.setData(zoneObjects);
        }
        // The listener is set again on each open. A selection unlocks the scan field, shows the
        // pending row, stores the zone, refreshes the counted total and closes the popup.
        zoneListView.setOnItemClickListener((adapterView, view, position, id) -> {
            //可以输入
            scanGoodsEditText.setFocusable(true);
            scanGoodsEditText.setFocusableInTouchMode(true);
            scanGoodsEditText.requestFocus();
            ll_checkdetail.setVisibility(View.VISIBLE);
            selectedZone = zoneObjects.get(position);
            zoneId = selectedZone.optString("zoneid");
            zoneSelectTextView.setText(selectedZone.optString("zonename"));
            //刷新右下角已盘点数量
            refreshTotalTakeCount();
            if (zonePopupWindow != null && zonePopupWindow.isShowing()) {
                zonePopupWindow.dismiss();
            }
        });
        zoneAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新右下角已盘点数量
     */
    private void refreshTotalTakeCount() {
        // Does nothing until a zone is chosen, so the counter stays hidden for sheets with several
        // zones until one is picked.
        if (TextUtils.isEmpty(zoneId)) {
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(CheckingDetailActivity.this) == 0) {
            return;
        }
        DialogUtil.show(getLoadingDialog());
        HashMap httpParams = new JXHttpParams();
        httpParams.put("takestockid", takestockId);
        httpParams.put("zoneid", zoneId);
        HttpTool.get_nrm(StoreConstance.TAKESTOCKFORMS_TOTALTAKERECORDS, httpParams, true, s -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.optInt("code") == 1) {
                    // The reply's "data" is shown as the counted total as it is. A non-1 code
                    // leaves the previous text and visibility unchanged.
                    totalTakeTextView.setText(jsonObject.optString("data"));
                    totalTakeTextView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, s -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    /**
     * 清空输入
     */
    private void clearInputs() {
        scanGoodsEditText.setText("");
        goodsNameTextView.setText("");
        numberEditText.setText("");
        scanGoodsEditText.requestFocus();
        tv_categoryname.setText("");
    }

    @Override
    public void onClick(View view) {
        // A tap on the pending row loads the zone's uncounted goods and then shows them in the
        // side dialog.
        if (view.getId() == R.id.ll_checkdetail) {
            loadWaitTakeRecords();
        } else if (view.getId() == R.id.btn_right) {
            //继续盘点
            readInputs();
            if (TextUtils.isEmpty(inputBarcode)) {
                ToastUtils.show("请输入或扫描商品条码");
                return;
            }
            submitRecord(true);
        }
    }

    /**
     * 查询待盘点商品详情
     */
    private void loadWaitTakeRecords() {
        if (TextUtils.isEmpty(zoneId)) {
            ToastUtils.show("请先选择货区");
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(CheckingDetailActivity.this) == 0) {
            return;
        }
        DialogUtil.show(getLoadingDialog());
        HashMap httpParams = new JXHttpParams();
        httpParams.put("takestockid", takestockId);
        httpParams.put("zoneid", zoneId);
        DialogUtil.show(getLoadingDialog());
        HttpTool.get_nrm(StoreConstance.TAKESTOCKFORMS_WAITTAKERECORDS, httpParams, true, s -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.optInt("code") == 1) {
                    // If "data" is missing, nothing is shown and no message appears.
                    if (jsonObject.optJSONArray("data") != null) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        parseResult(jsonArray.toString());
                    }
                } else {
                    ToastUtils.show(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, s -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    private void parseResult(String result) {
        takestockBeans = (ArrayList<TakestockBean>) JSON.parseArray(result, TakestockBean.class);
        // A null or empty list opens no dialog and shows no message.
        if (takestockBeans != null && takestockBeans.size() > 0) {
            showTakestockDetailDialog();
        }
    }

    /**
     * 调整屏幕透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window to dim it behind the popup.
        // FLAG_DIM_BEHIND is added on every call.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 查询商品条码盘点结果
     */
    private void queryBarcodeRecord() {
        // The trimmed barcode is stored in barcode. Empty input stops here with a prompt and sends
        // no request.
        barcode = scanGoodsEditText.getText().toString().trim();
        if (TextUtils.isEmpty(barcode)) {
            ToastUtils.show("请输入或扫描商品条码");
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(CheckingDetailActivity.this) == 0) {
            return;
        }
        DialogUtil.show(getLoadingDialog());
        HashMap httpParams = new JXHttpParams();
        httpParams.put("takestockid", takestockId);
        httpParams.put("zoneid", zoneId);
        httpParams.put("barcode", barcode);
        HttpTool.get_nrm(StoreConstance.TAKESTOCKFORMS_RECORDS, httpParams, true, s -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // On code 1 the first record is displayed. Otherwise the product fields go back to
                // placeholders and the server's "msg" is shown.
                if (jsonObject.optInt("code") == 1) {
                    showGoodsInfo(jsonArray);
                } else {
                    showGoodsPlaceholder();
                    ToastUtils.show(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, s -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    /**
     * 设置商品占位符
     */
    private void showGoodsPlaceholder() {
        // Clearing the quantity here also disables continue through the quantity watcher. Continue
        // is then disabled again explicitly.
        goodsNameTextView.setText("商品名称");
        tv_categoryname.setText("类目");
        numberEditText.setText("");
        numberEditText.clearFocus();
        KeyBoardUtil.openSoftKeyboard(numberEditText);
        continueButton.setEnabled(false);
    }

    /**
     * 展示商品信息
     *
     * @param jsonArray 商品信息对象
     */
    private void showGoodsInfo(JSONArray jsonArray) {
        // Only the first record of the array is used. A null or empty array keeps the fields as
        // they were and shows a not-found toast.
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonObject = jsonArray.optJSONObject(0);
            goodsNameTextView.setText(jsonObject.optString("productname"));
            tv_categoryname.setText(jsonObject.optString("categoryname"));
            numberEditText.requestFocus();
            KeyBoardUtil.openSoftKeyboard(numberEditText);
        } else {
            ToastUtils.show("该商品不存在");
        }
    }

    /**
     * Restores the product and category labels from string resources, clears the barcode and
     * quantity, and returns focus to the scan field.
     */
    private void resetScanState() {
        scanGoodsEditText.setText("");
        goodsNameTextView.setText(getResources().getString(R.string.productname));
        numberEditText.setText("");
        scanGoodsEditText.requestFocus();
        tv_categoryname.setText(getResources().getString(R.string.categoryname));
    }

    /**
     * 读取输入数据：商品条码，数量
     */
    private void readInputs() {
        // Both values are trimmed. Every submit path calls this first, because submitRecord takes
        // takeQty from this field and does not read it again.
        takeQty = numberEditText.getText().toString().trim();
        inputBarcode = scanGoodsEditText.getText().toString().trim();
    }

    /**
     * 检测其他区域是否盘点完成
     */
    private void checkRemainingZones() {
        if (NetworkUtil.getCurrentNetworkInfo(CheckingDetailActivity.this) == 0) {
            return;
        }
        DialogUtil.show(getLoadingDialog());
        readInputs();
        HashMap httpParams = new JXHttpParams();
        httpParams.put("takestockid", takestockId);
        // The record fields and isupdaterecord 1 are added only when barcode, zone and quantity
        // are all non-empty, so the check can save the pending entry in the same PUT. Otherwise
        // only takestockid is sent.
        if (!TextUtils.isEmpty(inputBarcode) && !TextUtils.isEmpty(zoneId) && !TextUtils.isEmpty(takeQty)) {
            httpParams.put("barcode", inputBarcode);
            httpParams.put("zoneid", zoneId);
            httpParams.put("takeqty", takeQty);
            httpParams.put("isupdaterecord", 1);
        }
        HttpTool.put_nrm(StoreConstance.LISTZONEBY_WAITTAKESTOCK, httpParams, true, s -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.optInt("code") == 1) {
                    // A non-empty array lists the zones that still have pending goods. Their names
                    // are joined with commas and the trailing comma is removed, for example "A,B,"
                    // becomes "A,B". If code is 1 and the array is empty, nothing happens.
                    if (jsonObject.optJSONArray("data") != null && jsonObject.optJSONArray("data").length() > 0) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        String zoneNames = "";
                        int jsonLength = jsonArray.length();
                        for (int i = 0; i < jsonLength; i++) {
                            JSONObject zoneObject = jsonArray.optJSONObject(i);
                            zoneNames += zoneObject.optString("zonename") + ",";
                        }
                        showUnfinishedZonesDialog(zoneNames.substring(0, zoneNames.length() - 1));
                    }
                } else {
                    // Any code other than 1 finishes the sheet directly, without a confirmation
                    // dialog.
                    finishTakestock();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, s -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    /**
     * 提示其他区域未盘点完成
     *
     * @param message 未盘点完成的货区
     */
    private void showUnfinishedZonesDialog(String message) {
        BaseCommonDialog baseCommonDialog = new BaseCommonDialog(this, R.style.dialog_common, true);
        // The dialog cannot be cancelled with back or an outside touch, so the user has to choose
        // one of the two buttons.
        baseCommonDialog.setCancelable(false);
        baseCommonDialog.setTitle("以下货区还有商品未盘点:");
        baseCommonDialog.setMessage(message + "\n确认结束盘点单吗？");
        baseCommonDialog.setPositiveButton("确定", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            finishTakestock();
        });
        // Cancelling keeps the sheet open, clears the scan fields, refreshes the counted total and
        // disables continue.
        baseCommonDialog.setNegativeButton("取消", (dialogInterface, i) -> {
            //刷新右下角已盘点数量
            resetScanState();
            refreshTotalTakeCount();
            continueButton.setEnabled(false);
            dialogInterface.dismiss();
        });
        baseCommonDialog.show();
    }

    /**
     * 提交商品条码中的盘点结果
     */
    private void submitRecord(boolean willFinish) {
        // The barcode is read again from the field, but takeQty comes from the last readInputs
        // call. The shown callers call readInputs right before this.
        inputBarcode = scanGoodsEditText.getText().toString().trim();
        if (TextUtils.isEmpty(inputBarcode)) {
            ToastUtils.show("请输入或扫描商品条码");
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(CheckingDetailActivity.this) == 0) {
            return;
        }
        DialogUtil.show(getLoadingDialog());
        HashMap httpParams = new JXHttpParams();
        httpParams.put("takestockid", takestockId);
        httpParams.put("barcode", inputBarcode);
        httpParams.put("zoneid", zoneId);
        httpParams.put("takeqty", takeQty);
        HttpTool.put_nrm(StoreConstance.TAKESTOCKFORMS_RECORD, httpParams, true, s -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(s);
                JSONObject object = jsonObject.optJSONObject("data");
                if (jsonObject.optInt("code") == 1) {
                    // The inner "code" decides what happens next. "0" keeps continue enabled and
                    // leaves the inputs as they are. "1" reloads the zones through initData and
                    // resets the fields. "2" resets the fields, refreshes the counted total and
                    // disables continue. Any other value changes nothing.
                    String code = object.optString("code");
                    switch (code) {
                        case "0":
                            continueButton.setEnabled(true);
                            break;
                        case "1":
                            initData();
                            //清空输入
                            resetScanState();
                            break;
                        case "2":
                            //刷新右下角已盘点数量
                            resetScanState();
                            refreshTotalTakeCount();
                            continueButton.setEnabled(false);
                            break;
                        default:
                            break;
                    }
                    // Both shown callers pass true, so the inner "message" is always shown as a
                    // long toast.
                    if (willFinish) {
                        Toast toast = Toast.makeText(this, null, Toast.LENGTH_LONG);
                        toast.setText(object.optString("message"));
                        toast.show();
                    }
                    // After every successful save, a JSON object whose "do" key names a refresh
                    // action is posted on the default EventBus for its subscribers.
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_TAKESTORE").getJsonObject());
                } else {
                    ToastUtils.show(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, s -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    /**
     * 结束盘点单
     */
    private void finishTakestock() {
        if (NetworkUtil.getCurrentNetworkInfo(CheckingDetailActivity.this) == 0) {
            return;
        }
        DialogUtil.show(getLoadingDialog());
        HashMap httpParams = new JXHttpParams();
        // The finish request sends the sheet id under "autoid", with the operator name read in
        // onCreate.
        httpParams.put("autoid", takestockId);
        httpParams.put("updateby", updateBy);
        HttpTool.put_nrm(StoreConstance.PUT_TAKESTOCKFINISH, httpParams, true, s -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(s);
                JSONObject object = jsonObject.optJSONObject("data");
                if (jsonObject.optInt("code") == 1) {
                    // Only when both the outer and the inner code are 1 does the screen show the
                    // message, close and post the refresh event. If the inner code differs, the
                    // outer "msg" is shown. If the outer code is not 1, nothing is shown.
                    if (object.optInt("code") == 1) {
                        ToastUtils.show(object.optString("message"));
                        finish();
                        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_TAKESTORE").getJsonObject());
                    } else {
                        ToastUtils.show(jsonObject.optString("msg"));
                    }
                }
            } catch (JSONException e) {
            }
        }, s -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The scanned value comes from the "code" extra and is looked
        // up right away, so the user does not need to press Enter.
        if (resultCode == RESULT_OK) {
            String code = data.getStringExtra("code");
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("商品扫描失败");
            } else {
                scanGoodsEditText.setText(code);
                queryBarcodeRecord();
            }
        }
    }

    /**
     * 填充货区列表，仅有一个货区时直接选中该货区
     *
     * @param jsonArray 可选货区列表
     */
    private void applyZones(JSONArray jsonArray) {
        // Clears the earlier zones, so a reload triggered from submitRecord replaces the list
        // instead of adding to it.
        if (!zoneObjects.isEmpty()) {
            zoneObjects.clear();
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject zoneObject = jsonArray.optJSONObject(i);
                zoneObjects.add(zoneObject);
            }
        }
        // With exactly one zone, that zone is selected automatically and the chooser is disabled.
        // With zero zones or several, zoneId is reset to empty, the chooser is enabled, the
        // pending row and counter are hidden, and the scan field is locked. With zero zones the
        // popup never opens, so the field stays locked.
        if (zoneObjects.size() == 1) {
            scanGoodsEditText.setFocusable(true);
            scanGoodsEditText.setFocusableInTouchMode(true);
            zoneSelectTextView.setText(zoneObjects.get(0).optString("zonename"));
            tv_receiving_rate.setVisibility(View.GONE);
            chooseUpLayout.setEnabled(false);
            ll_checkdetail.setVisibility(View.VISIBLE);
            zoneId = zoneObjects.get(0).optString("zoneid");
            //刷新右下角已盘点数量
            refreshTotalTakeCount();
        } else {
            zoneSelectTextView.setText("选择货区");
            zoneId = "";
            tv_receiving_rate.setVisibility(View.VISIBLE);
            chooseUpLayout.setEnabled(true);
            ll_checkdetail.setVisibility(View.GONE);
            totalTakeTextView.setVisibility(View.GONE);
            scanGoodsEditText.setFocusable(false);
            scanGoodsEditText.setFocusableInTouchMode(false);
        }
    }
}
