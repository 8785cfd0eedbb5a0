/*
 * Runs the merchant settings screen. onCreate injects the user-info provider, registers with
 * EventBus, binds every settings row to onClick, and starts a version check whose answer decides
 * whether the new-version badge and the update flow appear. onClick dispatches by view id: the
 * account, bank-card and security rows are open only to managers, while logout clears the saved
 * user, broadcasts an exit event, reopens login in a fresh task and stops the location alarm. Both
 * network calls share the base loading dialog and treat error_code 1 as success and 99 as a forced
 * re-login.
 */
package com.raltebex.merchant.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.dialog.DialogUpdate;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.myinterface.ManageUnknownAppSourcesListener;
import com.raltebex.merchant.util.FileUtils;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.module.nrmdelivery.service.ServiceLocation;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ServiceUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate and nulled in onDestroy, so anything that uses it after the
     * screen is destroyed sees null.
     */
    public Context context;
    public User user;

    public TextView versionText;

    /**
     * Stays 0 until the server answers, so before then the version row's check (current < latest)
     * is false for any positive current code and a tap does nothing.
     */
    public int latestVersionCode; // 最新版版本号
    public int currentVersionCode; // 当前版本号
    /**
     * Assigned only when the version row starts an update; onActivityResult forwards the
     * permission result to it and skips the call while it is still null.
     */
    public ManageUnknownAppSourcesListener unknownSourcesListener;//用于system私自安装应用设置activity返回调用的接口；
    /**
     * Resolved from the router path "/provider2/userInfo"; the three manager checks in onClick
     * call it with no null check, so it must be injected before any click.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;
    /**
     * Obtained in onCreate; logout uses it to cancel the location alarm.
     */
    public AlarmManager alarmManager;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Logout. The steps run in order: wipe the stored login, tell listeners to exit,
            // reopen login, kill the ":remove" process, cancel the location alarm, and finish.
            case R.id.btn_exit: {
                // 清除登录信息
                File saveUser = new File(URLS.FILE_SAVEPATH, "jkdm.bin");
                // The saved login file is deleted only when it exists; a missing file is not an
                // error.
                if (saveUser.exists()) {
                    saveUser.delete();
                }
                // Overwrites the stored user with a blank User, so later getSPUser reads see no
                // logged-in account.
                SharedPreferencesUtils.saveSPUser(new User());
                //清remove进程；并推出app所有activity；
                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_SYSTEM_EXIT").getJsonObject());
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK starts login as the root of a fresh task and
                // drops every other activity in the current task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ServiceUtil.killProcess(getApplicationContext(),"com.raltebex.merchant:remove");
                //停止定位任务
                Intent intent1 = new Intent();
                intent1.setClass(this, ServiceLocation.class);
                // AlarmManager.cancel matches by Intent equality, so the component and the request
                // code 0 here must equal those used when the location alarm was scheduled;
                // FLAG_CANCEL_CURRENT also replaces any existing matching PendingIntent.
                PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),0 ,intent1,PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.cancel(pi);
                finish();
            }
            break;
            case R.id.ll_secrecyrule: {
                Intent intent = new Intent(SettingActivity.this, ServiceAgreementActivity.class);
                // Only the tag extra differs between the two agreement rows: 8 here and 9 for
                // ll_userule.
                intent.putExtra("tag", 8);
                startActivity(intent);
            }
            break;
            case R.id.ll_userule: {
                Intent intent = new Intent(SettingActivity.this, ServiceAgreementActivity.class);
                intent.putExtra("tag", 9);
                startActivity(intent);
            }
            break;
            case R.id.ll_clear_cahe:
                // Confirm clears the image cache, dismisses the dialog, deletes the FileUtils
                // directory, then shows a success toast; cancel only dismisses.
                final BaseCommonDialog dialog = new BaseCommonDialog(context);
                dialog.setMessage(getResources().getString(R.string.text_clean_cache));
                dialog.setPositiveButton(getResources().getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //清除图片缓存
                                        ImageUtil.clearImageAllCache();
                                        dialog.dismiss();
                                        FileUtils.deleteDirectory();
                                        ToastUtils.show("清除缓存成功");
                                    }
                                });
                dialog.setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                dialog.setCancelable(true);
                DialogUtil.show(dialog);
                break;
            case R.id.ll_account_management://账号管理
                // Non-managers get the no-permission dialog; the return skips the rest of onClick
                // so no screen opens.
                if (!userInfoProvider.getUserInfo().isManager()) {
                    // 没有权限
                    showManagerOnlyDialog();
                    return;
                }
                startActivity(new Intent(context,AccountSettingsActivity.class));
                break;
            case R.id.ll_card:
                if (!userInfoProvider.getUserInfo().isManager()) {
                    // 没有权限
                    showManagerOnlyDialog();
                    return;
                }
                startActivity(new Intent(SettingActivity.this, MyBankCardActivity.class));

                break;
            case R.id.ll_version:
                // An update is offered only when the server code is newer. For example, current 12
                // and latest 14 starts the update check, while 14 and 14 does nothing.
                if (currentVersionCode < latestVersionCode) {
                    //升级
                    DialogUpdate updateManager = DialogUpdate.getUpdateManager();
                    // Kept so that request code 25 in onActivityResult can report the
                    // install-permission result back to this update manager.
                    unknownSourcesListener = updateManager;
                    updateManager.checkAppUpdate(SettingActivity.this);
                }
                break;
            case R.id.ll_safty:// 点击安全管理 跳转
                if (!userInfoProvider.getUserInfo().isManager()) {
                    // 没有权限
                    showManagerOnlyDialog();
                    return;
                }
                // The security row opens no screen directly; the next screen is chosen once the
                // mobile lookup answers.
                fetchUserMobile();
                break;
            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Shared by the three manager-only rows: a title, a no-permission message and a single OK
     * button that only dismisses.
     */
    private void showManagerOnlyDialog() {
        BaseCommonDialog dialog = new BaseCommonDialog(SettingActivity.this);
        dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
        dialog.setMessage(getResources().getString(R.string.text_not_limit));
        dialog.setNegativeButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(true);
        DialogUtil.show(dialog);
    }

    /**
     * Must run after initView, because it writes into versionText, which initView assigns.
     */
    private void initData() {
        user = SharedPreferencesUtils.getSPUser();
        String currentVersionName = GlobalUtil.getCurrentVersionName(context);
        currentVersionCode = GlobalUtil.getCurrentVersionCode(context);
        // Shown as "V " plus the version name, while the comparisons use the numeric version code.
        String string = "V " + currentVersionName;
        versionText.setText(string);
        fetchLatestVersion();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Injection happens before any listener is bound, so userInfoProvider is set by the time a
        // row can be tapped.
        ArouterManager.inject(this);
        // Paired with the unregister in onDestroy; while registered, onEventBus also receives this
        // screen's own exit broadcast.
        EventBus.getDefault().register(this);
        context = SettingActivity.this;
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        initView();
        initData();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        View backImage = findViewById(R.id.ll_back);
        backImage.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.text_setting));
        findViewById(R.id.ll_safty).setOnClickListener(this);
        findViewById(R.id.ll_card).setOnClickListener(this);
        findViewById(R.id.ll_clear_cahe).setOnClickListener(this);
        findViewById(R.id.ll_secrecyrule).setOnClickListener(this);
        findViewById(R.id.ll_userule).setOnClickListener(this);
        findViewById(R.id.ll_account_management).setOnClickListener(this);
        findViewById(R.id.ll_version).setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.tv_version);
        TextView exitButton = (TextView) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);
        LinearLayout ll_device_token_setting = (LinearLayout) findViewById(R.id.ll_device_token_setting);
        // The device-token row is visible only when JXLog.debug is on, showing the stored token or
        // a failure text when it is empty.
        if (JXLog.debug) {
            ll_device_token_setting.setVisibility(View.VISIBLE);
            EditText edt_device_token_setting = (EditText) findViewById(R.id.edt_device_token_setting);
            String objDeviceToken = SharedPreferencesUtils.getUMengDeviceToken();
            if (!StringUtils.isEmpty(objDeviceToken)) {
                edt_device_token_setting.setText(objDeviceToken);
            } else {
                edt_device_token_setting.setText("获取DevoceToken失败！");
            }
        } else {
            ll_device_token_setting.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity drops its references to the context, user and version view once it is
        // destroyed.
        context = null;
        user = null;
        versionText = null;
        setContentView(R.layout.activity_null);
        EventBus.getDefault().unregister(this);
    }

    // 解析检测升级信息结果
    private void parseResult(String response) {
        // Runs only for responses already seen with error_code 1, and checks it again as the
        // string "1".
        try {
            JSONObject object = new JSONObject(response);
            Result result = new Result();
            result.setError_code(object.optString("error_code"));
            result.setMsg(object.optString("msg"));
            if (result.getError_code().equals("1")) {
                JSONObject data = object.optJSONObject("data");
                // If VersionNumber is missing, latest falls back to the current code, so no badge
                // appears and the version row stays inactive.
                latestVersionCode = data.optInt("VersionNumber", currentVersionCode);
                if (currentVersionCode < latestVersionCode) {
                    // The img_new badge is only ever made visible, never hidden, by this code.
                    findViewById(R.id.img_new).setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新版本信息
     */
    private void fetchLatestVersion() {
        // A result of 0 means no network; unlike the security lookup, this check is skipped
        // silently with no toast.
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            String url = URLS.LATEST_VERSION_INFO;
            HashMap map = new JXHttpParams();
            // The request sends platformType "1" with the common JXHttpParams.
            map.put("platformType", "1");
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, map,  response -> {
                // The loading dialog is dismissed before parsing, so it closes whatever error_code
                // comes back.
                DialogUtil.dismiss(getLoadingDialog());
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt yields 0 when error_code is absent, which falls to default and is
                    // ignored.
                    switch (object.optInt("error_code")) {
                        case 1:
                            parseResult(response);
                            break;
                        case 99:
                            //重新登录loginout
                            Result.showReLoginDialog(this, object.optString("msg"));
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, volleyError -> DialogUtil.dismiss(getLoadingDialog()), getSimpleName());

        }
    }

    private void fetchUserMobile() {
        // Unlike the version check, a tap with no network gives the user a toast.
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }
        JXHttpParams params = new JXHttpParams();
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.USERCENTER_GET_USER_MOBILE, params, response -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject object = new JSONObject(response);
                switch (object.optInt("error_code")) {
                    case 1:
                        handleUserMobile(response);
                        break;
                    case 99:
                        //重新登录loginout
                        Result.showReLoginDialog(this, object.optString("msg"));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, volleyError -> DialogUtil.dismiss(getLoadingDialog()), getSimpleName());
    }

    private void handleUserMobile(String response) {
        // Returns early when Result.filter rejects the response, before any parsing here.
        if (!Result.filter(this, response)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            Result result = new Result();
            result.setError_code(object.optString("error_code"));
            result.setMsg(object.optString("msg"));
            if (result.getError_code().equals("1")) {
                JSONObject data = object.optJSONObject("data");
                // Per the inline note, 0 means the number is unverified and 1 means verified, and
                // that value picks the next screen below.
                int isMobileValid = data.optInt("isMobileValid"); // 0 -- 未验证 1--验证过
                String mobile = data.optString("mobile");//原手机号
                // The stored user is re-read rather than reusing the field, then saved again with
                // the mobile number from the server.
                user = SharedPreferencesUtils.getSPUser();
                user.setMobile(mobile);
                SharedPreferencesUtils.saveSPUser(user);

                Intent intent = new Intent();
                // A value of 0 leads to binding a phone, and 1 leads to changing the password or
                // unbinding; no other value sets a target class.
                if (isMobileValid == 0) {
                    intent.setClass(this, BindPhoneActivity.class);
                } else if (isMobileValid == 1) {
                    intent.setClass(this, CgPwdAndUnBindMActivity.class);
                }
                // The mobile extra is added only when the server sent a non-empty number.
                if (!TextUtils.isEmpty(mobile)) {
                    intent.putExtra("mobile", mobile);
                }
                startActivity(intent);
            } else {
                ToastUtils.show(result.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscriber
    public void onEventBus(JSONObject jsonObject) {
        // optString returns "" when "do" is absent, which matches no case, so the event is
        // ignored.
        String aDo = jsonObject.optString("do");
        switch (aDo){
            case "com.raltebex.merchant.ACTION_SYSTEM_EXIT"://退出；
                this.finish();
                break;
        }

    }

    /**
     * 判断system安装源授权是否成功；
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 25 is handled; it carries the unknown-sources permission result and
        // passes true only when resultCode is RESULT_OK.
        switch (requestCode) {
            case 25: {
                //授权结果回调给app更新中的activity接口；
                if (unknownSourcesListener!=null){
                    unknownSourcesListener.allow(resultCode==RESULT_OK);
                }
            }
            break;
        }
    }
}
