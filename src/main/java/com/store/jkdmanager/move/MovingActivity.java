/*
 * Drives a stock move of one product between two storage zones. A barcode, typed and confirmed
 * from the keyboard or returned by the capture screen, is posted to the by-product lookup, and
 * fillProductDetail turns the reply into offZones and upZones. Two popups let the user pick one
 * entry from each list, writing moveZoneId and upShelfZoneId, while a non-blank quantity enables
 * the continue button. submitMove then rereads barcode and quantity, checks the three required
 * values and posts the move, closing the screen when the server answers with code 1.
 */
package com.store.jkdmanager.move;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.BaseActivity;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.store.jkdmanager.R;
import com.store.jkdmanager.adapter.ZoneAdapter;
import com.store.jkdmanager.adapter.ZoneAdapterOff;
import com.store.jkdmanager.http.HttpTool;
import com.store.jkdmanager.http.StoreConstance;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货位移动
 */
@Route(path = "/jkdmanager/MovingActivity")
public class MovingActivity extends BaseActivity {
    public Context context;

    public EditText codeEdit;
    public EditText scanGoodsEdit;
    public EditText numberEdit;
    public TextView goodsNameView;
    public TextView continueButton;
    public LinearLayout itemLayout;
    public TextView upZoneView;
    public TextView offZoneView;
    public PopupWindow offZonePopup;
    public PopupWindow upZonePopup;
    public ListView upZoneListView;
    public ListView offZoneListView;

    public ZoneAdapter upZoneAdapter;
    public ZoneAdapterOff offZoneAdapter;
    /**
     * Null until the first successful lookup, which is why the zone row clicks check for null;
     * after that fillProductDetail replaces them with new lists on each lookup, possibly empty.
     */
    public ArrayList<JSONObject> upZones;
    public ArrayList<JSONObject> offZones;
    public String barcode;
    /**
     * Filled only by the up-zone popup from the zoneid key and cleared to an empty string by
     * resetForm; submitMove refuses to post while it is empty. moveZoneId follows the same rule
     * with the off-zone popup and its zoneId key.
     */
    public String upShelfZoneId;
    public String moveZoneId;
    public String moveQty;
    public String scanCode;
    public TextView hintView;
    /**
     * Passed to the popups to choose the title and which selection field an item click writes;
     * initViews passes UP_ZONE_TYPE only to the up popup and OFF_ZONE_TYPE only to the off popup.
     */
    public final int UP_ZONE_TYPE = 1;
    public final int OFF_ZONE_TYPE = 0;

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there looks it up.
        setContentView(R.layout.store_activity_moving);
        initTitleBar(false, false, "");
        initViews();
    }

    private void initViews() {
        TextView backView = findViewById(R.id.iv_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(view -> finish());
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("货位移动");
        findViewById(R.id.btn_check).setOnClickListener(view -> finish());
        scanGoodsEdit = findViewById(R.id.ed_scan_goods);
        numberEdit = findViewById(R.id.ed_number);
        goodsNameView = findViewById(R.id.tv_goods_name);
        continueButton = findViewById(R.id.btn_continue);
        itemLayout = findViewById(R.id.ll_item1);
        upZoneView = findViewById(R.id.tv_up_zone);
        offZoneView = findViewById(R.id.tv_lower_zone);
        // Starts disabled; it is enabled again by a non-blank quantity or by a successful scan
        // result, and disabled by resetForm or a blank quantity.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(view -> {
            submitMove();
        });
        View chooseUpRegionView = findViewById(R.id.ll_up_zone);
        chooseUpRegionView.setOnClickListener(view -> {
            if (upZones != null)
                showUpZonePopup(upZoneView, upZones, UP_ZONE_TYPE);
        });
        View chooseOffregionView = findViewById(R.id.ll_off_zone);
        chooseOffregionView.setOnClickListener(view -> {
            if (offZones != null)
                showOffZonePopup(offZoneView, offZones, OFF_ZONE_TYPE);
        });
        scanGoodsEdit.setKeyListener(DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM"));
        scanGoodsEdit.setOnEditorActionListener((view, i, keyEvent) -> {
            // Any of the done, send or search actions starts the lookup with the current text;
            // returning true consumes the action, and false lets other actions keep their default
            // handling.
            if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_SEARCH) {
                queryProductZones();
                KeyBoardUtil.hintSoftKeyboard(view);
                return true;
            }
            return false;
        });
        scanGoodsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves the cursor to the end after every change, including setText calls made by
                // this class, so further input is appended rather than inserted.
                getScanGoodsEdit(MovingActivity.this).setSelection(s.toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        itemLayout.setOnClickListener(v -> {
            if (CameraPermiss.isCameraUseable()) {
                // Opens the capture screen for a result; its reply is handled in onActivityResult,
                // which checks only the result code, not the request code.
                ArouterManager.navigationWithIntForResult(this, "/merchant/CaptureActivity", "action", 1, 1);
            } else
                ToastUtils.show(R.string.text_open_camera_permission);
        });
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getNumberEdit(MovingActivity.this).setSelection(s.toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so a quantity made only of spaces keeps the button
                // disabled; submitMove sends the trimmed text as moveqty as it stands.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    getContinueButton(MovingActivity.this).setEnabled(false);
                } else {
                    getContinueButton(MovingActivity.this).setEnabled(true);
                }
            }
        });
    }


    private void submitMove(){
        // Refreshes barcode and moveQty from the fields so edits made after the lookup are sent;
        // the zone ids are not read here but kept from the popups. The checks run in order
        // barcode, off zone, up zone, and the first missing one shows its message and stops.
        readInputs();
        if (TextUtils.isEmpty(barcode)) {
            ToastUtils.show("请扫描商品条码");
            return;
        }
        if (TextUtils.isEmpty(moveZoneId)) {
            ToastUtils.show("请选择下架货区");
            return;
        }
        if (TextUtils.isEmpty(upShelfZoneId)) {
            ToastUtils.show("请选择上架货区");
            return;
        }
        // When the network utility reports 0 the method returns without a message or request.
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            return;
        }
        // The loading dialog shown here is dismissed in both the success and the error callback.
        DialogUtil.show(getLoadingDialog());
        HashMap map = new JXHttpParams();
        map.put("barcode", barcode);
        map.put("movezoneid", moveZoneId);
        map.put("upshelfzoneid", upShelfZoneId);
        map.put("moveqty", moveQty);
        HttpTool.post_nrm(StoreConstance.POST_ADD_ZONE_MOVE, map, true, response -> {
            try {
                // Dismissing before parsing means a malformed reply still hides the dialog; the
                // JSONException is only printed.
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                // Any code other than 1, including a missing one read as 0 by optInt, shows the
                // server msg and leaves the form as it was for another try.
                if (code != 1) {
                    String msg = jsonObject.optString("msg");
                    ToastUtils.show(msg);
                } else {
                    ToastUtils.show("上架成功!");
                    finish();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    /**
     * Static accessors used by the anonymous TextWatchers to reach the fields of the given
     * activity.
     */
    public static EditText getScanGoodsEdit(MovingActivity activity) {
        return activity.scanGoodsEdit;
    }

    public static EditText getNumberEdit(MovingActivity activity) {
        return activity.numberEdit;
    }

    public static TextView getContinueButton(MovingActivity activity) {
        return activity.continueButton;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the window alpha, 0.5 while a zone popup is shown and 1 when it is dismissed;
        // FLAG_DIM_BEHIND is added on every call and not cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled scan, leave the form untouched.
        if (resultCode == RESULT_OK) {
            String codeValue = data.getStringExtra("code");
            // An empty code resets the form; a non-empty one goes into the barcode field and
            // starts the same lookup as the keyboard action, enabling continue before any quantity
            // is typed.
            if (TextUtils.isEmpty(codeValue)) {
                continueButton.setEnabled(false);
                ToastUtils.show("商品扫描失败");
                resetForm();
            } else {
                continueButton.setEnabled(true);
                scanGoodsEdit.setText(codeValue);
                queryProductZones();
            }
        }
    }

    private void resetForm() {
        goodsNameView.setText("");
        // The lists are cleared in place, so an adapter already holding the same list instance
        // shows no items; the selections are reset to empty strings, which submitMove rejects.
        if(null != offZones && !offZones.isEmpty()){
            offZones.clear();
        }
        if(null != upZones && !upZones.isEmpty()){
            upZones.clear();
        }
        numberEdit.setText("");
        numberEdit.clearFocus();
        upShelfZoneId = "";
        upZoneView.setText("选择上架货区");
        moveZoneId = "";
        offZoneView.setText("选择下架货区");
        continueButton.setEnabled(false);
    }

    private void queryProductZones() {
        // The barcode is stored before the network check, so it is updated even when no request is
        // sent.
        barcode = scanGoodsEdit.getText().toString().trim();
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            return;
        }
        HashMap map = new JXHttpParams();
        map.put("barcode", barcode);
        DialogUtil.show(getLoadingDialog());
        HttpTool.post_nrm(StoreConstance.POST_GET_ZONE_MOVE_BYPRODUCT, map, true, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(response);
                // optJSONObject yields null when data is absent or not an object;
                // fillProductDetail handles that case.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                int code = jsonObject.optInt("code");
                // A failed lookup clears the product name, zone lists, quantity and both
                // selections before showing the server msg, so no stale zones stay selectable.
                if (code != 1) {
                    resetForm();
                    String msg = jsonObject.optString("msg");
                    ToastUtils.show(msg);
                } else {
                    fillProductDetail(dataObject);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    private void readInputs() {
        barcode = scanGoodsEdit.getText().toString().trim();
        moveQty = numberEdit.getText().toString().trim();
    }

    private void showUpZonePopup(TextView targetView, ArrayList<JSONObject> data, int type) {
        // The popup is built once and reused, so the title set from type on the first call stays
        // for later calls.
        if (upZonePopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popup_region_chose, null);
            TextView titleView = popupView.findViewById(R.id.tv_title);
            if (type == UP_ZONE_TYPE) {
                titleView.setText("选择上架货区");
            } else {
                titleView.setText("选择下架货区");
            }
            upZoneListView = popupView.findViewById(R.id.lv_province);
            upZonePopup = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            upZonePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            upZonePopup.setOnDismissListener(() ->
                    backgroundAlpha(1));
            upZonePopup.setOutsideTouchable(false);
        }

        if (!upZonePopup.isShowing()) {
            // Before Android N the popup drops down 20 pixels below the view; from N on it is
            // placed at the view's screen position plus its height plus 30, e.g. a row at y 400
            // that is 60 tall places it at y 490, x 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                upZonePopup.showAsDropDown(targetView, 0, 20);
            } else {
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                upZonePopup.showAtLocation(targetView, Gravity.NO_GRAVITY, 0, location[1] + targetView.getHeight() + 30);
            }
            backgroundAlpha(0.5f);
        }
        // The adapter is created once with the first list and later receives each new list through
        // setData, since fillProductDetail allocates fresh lists per lookup.
        if (upZoneAdapter == null) {
            upZoneAdapter = new ZoneAdapter(data);
            upZoneListView.setAdapter(upZoneAdapter);
        } else {
            upZoneAdapter.setData(data);
        }
        // The click listener is set on every call so it captures the current list and type; the up
        // list uses the lowercase zoneid and zonename keys.
        upZoneListView.setOnItemClickListener((adapterView, view, i, l) -> {
            JSONObject object = data.get(i);
            if (type == UP_ZONE_TYPE) {
                upShelfZoneId = object.optString("zoneid");
                upZoneView.setText(object.optString("zonename"));
            }
            if (upZonePopup != null && upZonePopup.isShowing())
                upZonePopup.dismiss();
        });
        upZoneAdapter.notifyDataSetChanged();
    }

    private void showOffZonePopup(TextView targetView, ArrayList<JSONObject> data, int type) {
        if (offZonePopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popup_region_chose, null);
            TextView titleView = popupView.findViewById(R.id.tv_title);
            if (type == UP_ZONE_TYPE) {
                titleView.setText("选择上架货区");
            } else {
                titleView.setText("选择下架货区");
            }
            offZoneListView = popupView.findViewById(R.id.lv_province);
            offZonePopup = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            offZonePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            offZonePopup.setOnDismissListener(() ->
                    backgroundAlpha(1));
            offZonePopup.setOutsideTouchable(false);
        }
        if (!offZonePopup.isShowing()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                offZonePopup.showAsDropDown(targetView, 0, 20);
            } else {
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                offZonePopup.showAtLocation(targetView, Gravity.NO_GRAVITY, 0, location[1] + targetView.getHeight() + 30);
            }
            backgroundAlpha(0.5f);
        }
        if (offZoneAdapter == null) {
            offZoneAdapter = new ZoneAdapterOff(data);
            offZoneListView.setAdapter(offZoneAdapter);
        } else {
            offZoneAdapter.setData(data);
        }
        // The off list is read with the camelCase zoneId and zoneName keys, unlike the up list;
        // after a pick the popup closes, which restores the window alpha through its dismiss
        // listener.
        offZoneListView.setOnItemClickListener((adapterView, view, i, l) -> {
            JSONObject object = data.get(i);
            switch (type) {
                case OFF_ZONE_TYPE:
                    moveZoneId = object.optString("zoneId");
                    offZoneView.setText(object.optString("zoneName"));
                    break;
                case UP_ZONE_TYPE:
                    upShelfZoneId = object.optString("upshelfzoneid");
                    break;
                default:
                    break;
            }
            if (offZonePopup != null && offZonePopup.isShowing())
                offZonePopup.dismiss();
        });
        offZoneAdapter.notifyDataSetChanged();
    }

    private void fillProductDetail(JSONObject data) {
        // New lists are allocated before the empty check, so after an empty reply both lists exist
        // but hold nothing and the zone rows open empty popups.
        offZones = new ArrayList<>();
        upZones = new ArrayList<>();
        // length counts keys, so an empty object is treated as product not found.
        if (data == null || data.length() <= 0) {
            ToastUtils.show("未找到该商品");
            return;
        }
        JSONObject productInfo = data.optJSONObject("productinfo");
        goodsNameView.setText(productInfo.optString("productname"));
        // Writing the server barcode back into the field fires the TextWatcher, moving the cursor
        // to the end.
        scanGoodsEdit.setText(productInfo.optString("barcode"));
        JSONArray offZonesArray = data.optJSONArray("offzones");
        JSONArray zonesArray = data.optJSONArray("zones");
        // A missing or empty array leaves the matching list empty.
        if (offZonesArray != null && offZonesArray.length() > 0) {
            for (int i = 0; i < offZonesArray.length(); i++) {
                JSONObject object = offZonesArray.optJSONObject(i);
                offZones.add(object);
            }
        }
        if (zonesArray != null && zonesArray.length() > 0) {
            for (int i = 0; i < zonesArray.length(); i++) {
                JSONObject object = zonesArray.optJSONObject(i);
                upZones.add(object);
            }
        }
    }
}
