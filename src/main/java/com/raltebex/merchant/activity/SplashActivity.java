/*
 * Launch screen that decides where the app opens. onCreate injects the user-info provider through
 * the router, registers for EventBus posts, and either opens the privacy agreement screen or goes
 * straight to checkLoginState. An ACTION_AGREE event later resumes checkLoginState. A first launch
 * asks for storage permission and then opens the guide. Otherwise the stored user's credentials
 * are encrypted and posted to the login URL, and parseResult saves the returned profile and routes
 * to the main screen, the ad splash or the login screen.
 */
package com.raltebex.merchant.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.raltebex.merchant.activity.guide.GuideActivity;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.DesUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.RXPermissionUtil;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SplashActivity extends BaseActivity {
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;
    public Context context;
    public User user;
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //被带到前台启动时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT ) != 0) {
            finish();
            return;
        }
        context = this;
        // Must run before parseResult uses userInfoProvider, which is only filled by this
        // injection.
        ArouterManager.inject(this);
        // Registered before the privacy screen starts, so the ACTION_AGREE post that resumes the
        // flow is received here.
        EventBus.getDefault().register(this);
        if(SharedPreferencesUtils.isShowPrivacyAgreeFlag()){
            Intent intent = new Intent(context, PrivacyAgreementActivity.class);
            // NEW_TASK together with CLEAR_TOP; this activity stays alive underneath to wait for
            // the agree event.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            checkLoginState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onEventBus(JSONObject data) {
        switch(data.optString("do")) {
            case "com.raltebex.merchant.ACTION_AGREE":
                // Skips the check if this screen is already closing when the event arrives.
                if(!isFinishing()){
                    checkLoginState();
                }
                break;
            default:break;
        }
    }

    // 检查登录状态
    private void checkLoginState() {
        if (SharedPreferencesUtils.getIsFirstLogin()) {
            // The flag is cleared before the permission request, so the guide path runs only once
            // even if the screen is shown again.
            SharedPreferencesUtils.setIsFirstLogin(false);
           requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            user = SharedPreferencesUtils.getSPUser();
            // Goes to the login screen when there is no network (state 0), no stored user, an
            // empty username or password, or a status other than 1.
            if (NetworkUtil.getCurrentNetworkInfo(context) == 0 || user == null || TextUtils.isEmpty(user.getUsername()) || TextUtils.isEmpty(user.getPassword()) || user.getStatus() != 1) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                login(user);
            }
        }
    }

    private void login(final User user) {
        String url = URLS.Login;
        JXHttpParams params = new JXHttpParams();
        // Both credentials are encrypted with this DES helper before sending; if encryption
        // throws, the fields stay null and are still put into the params.
        DesUtils des = new DesUtils("DES_KEY_PLACEHOLDER");//自定义密钥
        String username = null;
        String password = null;
        try {
            username = des.encrypt(user.getUsername());
            password = des.encrypt(user.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("uname", username);
        params.put("pwd", password);
        // Any transport failure sends the user to the manual login screen.
        HttpTool.post(url, params, this::parseResult, error -> {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }, getSimpleName());
    }

    public void parseResult(String content) {
        // The reply can arrive after the screen has started closing; such replies are dropped.
        if (context == null || isFinishing()) return;
        try {
            JSONObject json = new JSONObject(content);
            Result r = new Result();
            r.setError_code(json.optString("error_code"));
            r.setMsg(json.optString("msg"));
            // error_code is compared as a string, so "1" is the only value treated as success.
            if ("1".equals(r.getError_code())) {
                JSONObject data = json.optJSONObject("data");
                user.setToken(data.optString("PTOKEN_ZNTG"));
                user.setMobile(data.optString("mobile"));
                user.setUser_head(data.optString("headImage"));
                user.setID(data.optString("userId"));
                user.setE3pCorporationID(data.optString("e3pCorporationID"));
                user.setE3pLoginToken(data.optString("e3pLoginToken"));
                user.setE3pUserId(data.optString("e3pUserId"));
                user.setDepartmentId(data.optString("departmentId"));
                user.setE3pDepartmentName(data.optString("e3pDepartmentName"));
                user.setE3pUserName(data.optString("e3pUserName"));
                user.setRoleIds(data.optString("roleIds"));
                // The merged profile, with token and company fields from the reply, is saved
                // before any navigation.
                SharedPreferencesUtils.saveSPUser(user);
                // Users who are not managers go through the router to "/merchant/MainActivity"
                // with an int extra "which" of 3, and skip the ad check.
                if(!userInfoProvider.getUserInfo().isManager()){
                    ArouterManager.navigationWithInt("/merchant/MainActivity", "which", 3);
                    finish();
                    return;
                }
                Intent intent;
                // The ad splash is shown only when "postSuccAd" is present, not null, and its
                // "isShow" is true; the object is passed on as a JSON string.
                if (data.isNull("postSuccAd") == false && data.optJSONObject("postSuccAd").optBoolean("isShow", false)) {
                    intent = new Intent(this, SplashActivity2.class);
                    intent.putExtra("postSuccAd", data.optString("postSuccAd"));
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                // "isSplash" is true on both failure paths, whether the server rejected the login
                // or the reply could not be parsed.
                intent.putExtra("isSplash", true);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isSplash", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        //不允许退出
    }

    /**
     * Both the grant and the reject listener go to the guide screen, so the result does not change
     * the route.
     */
    private void requestStoragePermission(String ...permissions){
        RXPermissionUtil permissionUtil = new RXPermissionUtil();
        permissionUtil.setOnPermissionListener(() -> navigateToGuide(true));
        permissionUtil.setOnPermissionRejectListener(() -> navigateToGuide(false));
        permissionUtil.requestRxPermissions(this, "请在'应用权限'中为《示例应用》打开文件存储权限",permissions);
    }

    private void navigateToGuide(boolean authorization){
        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
        finish();
    }
}
