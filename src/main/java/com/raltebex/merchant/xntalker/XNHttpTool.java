/*
 * Fetches a per-shop setting id as soon as an instance is constructed and hands it to the subclass
 * through back_settingID. The constructor creates the LoadingDialog before the request, and both
 * the response and error callbacks dismiss it. back_settingID runs only when the server answers
 * with error_code 1.
 */
package com.raltebex.merchant.xntalker;

import android.app.Activity;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.dialog.LoadingDialog;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class XNHttpTool {

    public LoadingDialog loadingDialog;

    public XNHttpTool(Activity activity, int shopId) {
        loadingDialog = new LoadingDialog(activity);

        //获取settingId
        requestSettingId(activity, shopId);
    }

    private void requestSettingId(Activity activity, int shopId) {
        // A network-info result of 0 goes straight to the no-network toast, without the dialog or
        // a request, so back_settingID is not called.
        if (NetworkUtil.getCurrentNetworkInfo(activity) != 0) {
            DialogUtil.show(loadingDialog);
            HashMap httpParams = new JXHttpParams();
            httpParams.put("shopId", shopId);

            HttpTool.get(URLS.XN_URL, httpParams, response -> {
                DialogUtil.dismiss(loadingDialog);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("error_code");

                    switch (errorCode) {
                        case 1: //成功
                            JSONObject data = jsonObject.optJSONObject("data");

                            // A data object without settingId yields the XNConstant.settingid
                            // default, so the callback still receives a value.
                            String settingId = data.optString("settingId", XNConstant.settingid); //得到每个商家的settingId

                            //回调
                            back_settingID(settingId);
                            break;

                        // Code 99 opens the re-login dialog with the server message. Any other
                        // code or a transport error only shows a toast, and an invalid JSON body
                        // is printed and dropped, all without a callback.
                        case 99: //需要重新登录
                            String msg = jsonObject.optString("msg");
                            Result.showReLoginDialog(activity, msg);
                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));

                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }, e -> {
                DialogUtil.dismiss(loadingDialog);
                ToastUtils.show(R.string.toast_please_check_network);
            }, activity.getClass().getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    public abstract void back_settingID(String id);


}
