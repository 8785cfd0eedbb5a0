/*
 * Looks up a delivery by an order code, then offers to dial the receiver. The code is either typed
 * into a field that accepts only letters and digits or returned by the capture screen. Both entry
 * points, the editor action in initEvent and onActivityResult, pass the code to initData, which
 * posts it with two role flags from the user-info provider. A successful reply is stored in data
 * and shown by showCallDialog, which displays a masked number and, on confirm, opens the dialer
 * with the unmasked one. onCreate must bind the views and fetch the provider before any lookup
 * runs.
 */
package com.module.nrmdelivery.center.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.BaseActivity;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.R2;
import com.module.nrmdelivery.center.dialog.CallDialog;
import com.module.nrmdelivery.center.http.Constance;
import com.module.nrmdelivery.center.http.HttpTool;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.dordabex.libraryutil.module_util.CheckStringUtil;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/module/CALLModule")
public class CallModule extends BaseActivity {


    @BindView(R2.id.module_iv_scan)
    public ImageView module_iv_scan;
    @BindView(R2.id.module_ed_scan)
    public EditText module_ed_scan;

    /**
     * Fetched through ARouter in onCreate; initData reads both role flags from its user info on
     * every request.
     */
    public IUserInfoProvider mIUserInfoProvider;
    /**
     * The data object of the last reply whose code was 1; showCallDialog and its confirm button
     * read the receiver name and phone from it.
     */
    public JSONObject data;

    private void initData(String sacncode) {
        // A result of 0 from NetworkUtil is treated as no connection, so only a toast is shown and
        // nothing is posted.
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            // 有网络时执行操作
            HashMap httpParams = new JXHttpParams();
            httpParams.put("ordercode", sacncode);
            // Booleans go out as the strings "1" or "0"; for example, isAllot true and
            // isdistributor false send isroleofdistr=1 and isdistributor=0.
            httpParams.put("isroleofdistr", mIUserInfoProvider.getUserInfo().isAllot?"1":"0");
            httpParams.put("isdistributor", mIUserInfoProvider.getUserInfo().isdistributor?"1":"0");

            DialogUtil.show(getLoadingDialog());
            HttpTool.post_nrm(Constance.POST_DELIVERY_GETDELIVERYINFOBYPHONE,
                    httpParams, true, response -> {

                        try {
                            // The loading dialog is closed before parsing, so it closes even when
                            // parsing fails; the error callback below closes it too.
                            DialogUtil.dismiss(getLoadingDialog());
                            JSONObject jsonObject = new JSONObject(response);


                            // Any code other than 1, including a missing one that optInt reads as
                            // 0, shows the server's msg and leaves data unchanged.
                            if (jsonObject.optInt("code") != 1) {
                                ToastUtils.show(jsonObject.optString("msg"));
                            } else {
                                data = jsonObject.optJSONObject("data");
                                // A code of 1 without a data object stores null and shows no
                                // dialog.
                                if (data != null) {
                                    showCallDialog();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.show("数据解析失败");
                        }

                    }, throwable -> DialogUtil.dismiss(getLoadingDialog()), getSimpleName());
        } else {
            // 无网络时执行相应操作
            ToastUtils.show(R.string.delivery_no_net);
        }
    }

    private void initEvent() {
        module_ed_scan.setKeyListener(DigitsKeyListener
                .getInstance("1234567890qwertyuiopasdfghjklzxcvbnm" +
                        "QWERTYUIOPLKJHGFDSAZXCVBNM"));
        // Only send, search and done actions start a lookup and are consumed by returning true;
        // other actions return false so the default handling runs.
        module_ed_scan.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                //搜索

                final String searchVal = module_ed_scan.getText().toString().trim();//请求数据用


                // A blank or whitespace-only entry shows a toast and sends no request; the
                // keyboard stays open in that case.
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

    private void showCallDialog() {
        CallDialog callDialog = new CallDialog(this, R.style.MyDialog);
        // The masked form is only for display; the dial intent below re-reads the raw
        // receivercustomerphone.
        String phone = CheckStringUtil.maskPhone(data.optString("receivercustomerphone"));
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号不合法");
            return;
        }
        callDialog.setMessage(phone);
        callDialog.setTitle(data.optString("receivercustomername"));
        callDialog.setNoOnclickListener("", () -> callDialog.dismiss());
        callDialog.setYesOnclickListener("", () -> {
            // 执行拨打操作
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            intent.setData(Uri.parse("tel:" + data.optString("receivercustomerphone")));
            // startActivity would throw if no activity matched, so the intent is skipped in that
            // case and the dialog stays open.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                callDialog.dismiss();
            }
        });
        callDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode and the "code" extra decide the outcome, and the request code is not
        // compared; an OK result with no intent is ignored.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            String code = data.getStringExtra("code");
            if (!TextUtils.isEmpty(code)) {
                module_ed_scan.setText(code);
                initData(code);
            } else {
                ToastUtils.show("请重新扫描");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_call);
        mIUserInfoProvider= (IUserInfoProvider) ArouterManager.navigation("/provider2/userInfo");

        // Binding must follow setContentView, since the views exist only after the layout is
        // inflated, and must come before the listeners that use them are attached.
        ButterKnife.bind(this);
        initTitleBar(true, true, "扫码打电话");
        module_iv_scan.setOnClickListener(view -> {
            if (CameraPermiss.isCameraUseable()) {
                ArouterManager.navigationWithIntForResult(this, "/merchant/CaptureActivity","action",1,1);
            } else {
                ToastUtils.show(R.string.text_open_camera_permission);
            }
        });
        initEvent();
    }

    @Override
    public void onClick(View view) {

    }
}
