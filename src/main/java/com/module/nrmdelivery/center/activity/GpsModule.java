/*
 * Looks up a delivery by an order code, shows its order number, times, receiver and address, and
 * lets the user open a navigation popup for it. The code is typed into a field that accepts only
 * letters and digits or returned by the capture screen. The editor action and onActivityResult
 * both pass it to initData, which posts it with two role flags and hands the reply's data string
 * to setdata. setdata parses that string into deliverysBean and shows or hides the order and
 * navigation panels; the GPS button later passes the bean to GpsPopupWindow. Clicks on the scan
 * icon and the GPS button both go through onClick.
 */
package com.module.nrmdelivery.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.R2;
import com.module.nrmdelivery.center.bean.DeliverysBean;
import com.module.nrmdelivery.center.http.Constance;
import com.module.nrmdelivery.center.http.HttpTool;
import com.module.nrmdelivery.center.popupwindow.GpsPopupWindow;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.dordabex.libraryutil.module_util.DateUtils;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/module/GPSModule")
public class GpsModule extends BaseActivity {



    @BindView(R2.id.module_iv_scan)
    public ImageView module_iv_scan;
    @BindView(R2.id.module_ed_scan)
    public EditText module_ed_scan;
    @BindView(R2.id.btn_gps)
    public Button btn_gps;
    @BindView(R2.id.module_order_item_ordertime)
    public TextView module_order_item_ordertime;
    @BindView(R2.id.module_order_item_ordernum)
    public TextView module_order_item_ordernum;
    @BindView(R2.id.module_order_item_orderperson)
    public TextView module_order_item_orderperson;
    @BindView(R2.id.module_order_item_orderaddress)
    public TextView module_order_item_orderaddress;
    @BindView(R2.id.module_order_item_order_ordertime)
    public TextView module_order_item_order_ordertime;
    @BindView(R2.id.delivery_ll_go_gps)
    public LinearLayout delivery_ll_go_gps;
    @BindView(R2.id.delivery_gps_order)
    public LinearLayout delivery_gps_order;
    /**
     * Bean from the most recent lookup, or null after a failed one; the GPS button hands it to the
     * popup.
     */
    public DeliverysBean deliverysBean;
    public JSONObject data;
    public IUserInfoProvider mIUserInfoProvider;
    public double Lat;
    public double Lng;

    private void initData(String sacncode) {
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            // 有网络时执行操作
            HashMap httpParams = new JXHttpParams();
            httpParams.put("ordercode", sacncode);
            // Role flags are sent as "1" or "0" from the provider's user info, which onCreate must
            // have fetched first.
            httpParams.put("isroleofdistr", mIUserInfoProvider.getUserInfo().isAllot?"1":"0");
            httpParams.put("isdistributor", mIUserInfoProvider.getUserInfo().isdistributor?"1":"0");

            DialogUtil.show(getLoadingDialog());
            HttpTool.post_nrm(Constance.POST_DELIVERY_GETDELIVERYINFOBYAREA,
                    httpParams, true, response -> {

                        try {
                            // The loading dialog is closed before parsing, so a JSONException
                            // still leaves it closed; that exception is only printed, with no
                            // toast and no change to the panels.
                            DialogUtil.dismiss(getLoadingDialog());
                            JSONObject jsonObject = new JSONObject(response);


                            if (jsonObject.optInt("code") != 1) {
                                // A code other than 1 clears the previous result: fastjson's
                                // parseObject returns null for an empty string, so setdata hides
                                // both panels and nulls deliverysBean.
                                setdata("");
                                ToastUtils.show(jsonObject.optString("msg"));
                            } else {
                                // Passed on as raw JSON text for setdata to map onto
                                // DeliverysBean.
                                String data=jsonObject.optString("data");
                                setdata(data);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }, throwable -> DialogUtil.dismiss(getLoadingDialog()), getSimpleName());
        } else {
            // 无网络时执行相应操作
            ToastUtils.show(R.string.delivery_no_net);
        }
    }

    private void initListener(){
        // Both views route to onClick, which tells them apart by identity.
        module_iv_scan.setOnClickListener(this::onClick);
        btn_gps.setOnClickListener(this::onClick);
        //只允许输入数字和字母
        module_ed_scan.setKeyListener(DigitsKeyListener
                .getInstance("1234567890qwertyuiopasdfghjklzxcvbnm" +
                        "QWERTYUIOPLKJHGFDSAZXCVBNM"));
        module_ed_scan.setOnEditorActionListener((v, actionId, event) -> {

            // Only send, search and done actions start a lookup and are consumed; other actions
            // return false so the default handling runs.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                //搜索

                final String searchVal = module_ed_scan.getText().toString().trim();//请求数据用


                // A blank entry shows a toast and sends no request.
                if (TextUtils.isEmpty(module_ed_scan.getText().toString().trim())) {//空值
                    ToastUtils.show("请输入查询内容");
                } else {

                    initData(searchVal);
                    //隐藏软键盘
                    KeyBoardUtil.hintSoftKeyboard(v);
                }


                return true;
            }
            return false;

        });
    }

    private  void setdata(String data){
        // A null result, such as from the empty string on an error reply, hides both panels so an
        // earlier order's details do not stay on screen.
        deliverysBean= JSON.parseObject(data, DeliverysBean.class);
        if (deliverysBean!=null){
            delivery_gps_order.setVisibility(View.VISIBLE);
            delivery_ll_go_gps.setVisibility(View.VISIBLE);
            module_order_item_ordernum.setText(deliverysBean.getOrdercode());
            // Both timestamps go through DateUtils.dateToStrLong1: deliverydate fills the
            // order_ordertime view and createddate fills ordertime.
            module_order_item_order_ordertime.setText(DateUtils.dateToStrLong1(deliverysBean.getDeliverydate()));
            module_order_item_orderaddress.setText(deliverysBean.getAddressdescription());
            module_order_item_orderperson.setText(deliverysBean.getReceivercustomername());
            module_order_item_ordertime.setText(DateUtils.dateToStrLong1(deliverysBean.getCreateddate()));
        }else {
            delivery_ll_go_gps.setVisibility(View.GONE);
            delivery_gps_order.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every OK result is handled the same way, whatever the request code; a missing or empty
        // "code" extra shows the scan-failure string.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            String code = data.getStringExtra("code");
                if (!TextUtils.isEmpty(code)) {
                    // Echoing the code into the field lets the user resend it through the editor
                    // action.
                    module_ed_scan.setText(code);
                    initData(code);
                } else {
                    ToastUtils.show(getString(R.string.module_scan_fail));
                }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_gps);
        // Binding follows setContentView and comes before initListener, which attaches listeners
        // to the bound views.
        ButterKnife.bind(this);
        mIUserInfoProvider= (IUserInfoProvider) ArouterManager.navigation("/provider2/userInfo");
        initTitleBar(true, true, "扫码导航");
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onClick(View view) {
        // When ToolsComment.isValidClick(1000L) returns false, the click is dropped for both
        // views.
        if (ToolsComment.isValidClick(1000L)) {
            if (view == module_iv_scan) {
                if (CameraPermiss.isCameraUseable()) {
                    ArouterManager.navigationWithIntForResult(this, "/merchant/CaptureActivity", "action", 1, 1);
                } else {
                    ToastUtils.show(R.string.text_open_camera_permission);
                }
            } else if (view == btn_gps) {
                // A new popup is built on each click from the bean of the last lookup, so it
                // reflects the latest result.
                GpsPopupWindow popupWindow = new GpsPopupWindow(this,deliverysBean);
                if (!popupWindow.isShowing()) {
                    popupWindow.showAtLocation(R.layout.module_gps);
                }
            }
        }
    }
}
