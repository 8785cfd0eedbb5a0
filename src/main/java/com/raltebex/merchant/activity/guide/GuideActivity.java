/*
 * Shows three full-screen guide images in a pager and, from the last image, either signs the saved
 * user in again or sends them to the login screen. onCreate sets the layout, injects
 * userInfoProvider through the router, then builds an empty page list whose adapter is attached
 * once the images are added. Tapping the last image checks the network and saved credentials; with
 * both in place the encrypted username and password are posted to the login endpoint, and
 * parseResult stores the returned session fields and routes on. A rejected or unparseable response
 * opens LoginActivity with isSplash set.
 */
package com.raltebex.merchant.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.activity.MainActivity;
import com.raltebex.merchant.activity.SplashActivity2;
import com.raltebex.merchant.adapter.ViewPagerAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.DesUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类  名：GuideActivity
 * 描  述：引导页
 */

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    /**
     * Drawable order is page order; the last entry is the only page that reacts to a tap.
     */
    public int[] guideImages = {
            R.drawable.guide1, R.drawable.guide2, R.drawable.guide3
    };

    public ArrayList<View> pageViews;
    public ViewPagerAdapter pagerAdapter;
    public Context context;
    public ViewPager viewPager;
    public User user;

    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Fills userInfoProvider through the router; parseResult reads it once a login response
        // succeeds.
        ArouterManager.inject(this);
        // Must be set before initData, which builds each ImageView with this context.
        context = this;
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing context lets parseResult ignore a login response that arrives after the screen
        // is destroyed.
        context = null;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        pageViews = new ArrayList<View>();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter holds the same list initData fills, so the pages exist before it is attached
        // to the pager.
        pagerAdapter = new ViewPagerAdapter(pageViews);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // enterApp checks this saved user for null before reusing its credentials.
        this.user = SharedPreferencesUtils.getSPUser();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < guideImages.length; i++) {
            ImageView mImageView = new ImageView(context);
            mImageView.setLayoutParams(mParams);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setImageResource(guideImages[i]);
            // With three images only index 2, the last page, gets a listener that calls enterApp.
            if (i == guideImages.length - 1) {
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterApp();
                    }
                });
            }
            pageViews.add(mImageView);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be an Integer page index; setCurrentPage ignores indices outside 0
        // to guideImages.length - 1.
        setCurrentPage((Integer) v.getTag());
    }

    /**
     * 设置当前页
     */
    private void setCurrentPage(int page) {
        if (page >= 0 && page < guideImages.length) {
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    private void enterApp() {
        // Auto-login needs a network (network info not 0) and a saved user with non-empty username
        // and password and status 1; otherwise the login screen opens and the guide closes. On the
        // auto-login path the guide stays open until parseResult finishes it.
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0 && user != null && !TextUtils.isEmpty(user.getUsername()) && !TextUtils.isEmpty(user.getPassword()) && user.getStatus() == 1) {
            loginWithSavedUser(user);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    public void parseResult(String response) {
        // These guards drop a response that arrives after onDestroy or while the activity is
        // finishing, so no screen is started from a closing activity.
        if (context == null) {
            return;
        }
        if (this.isFinishing()) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            Result result = new Result();
            result.setError_code(object.optString("error_code"));
            result.setMsg(object.optString("msg"));
            // error_code is compared as the string "1"; optString turns a numeric 1 in the JSON
            // into "1" as well.
            if ("1".equals(result.getError_code())) {
                JSONObject dataObj = object.optJSONObject("data");
                // Session and E3P fields overwrite those on the user loaded in initData, and the
                // whole user is saved before routing.
                user.setID(dataObj.optString("userId"));
                user.setToken(dataObj.optString("PTOKEN_ZNTG"));
                user.setMobile(dataObj.optString("mobile", ""));
                user.setUser_head(dataObj.optString("headImage", ""));
                //保存E3P的参数
                user.setE3pCorporationID(dataObj.optString("e3pCorporationID"));
                user.setE3pLoginToken(dataObj.optString("e3pLoginToken"));
                user.setE3pUserId(dataObj.optString("e3pUserId"));
                user.setDepartmentId(dataObj.optString("departmentId"));
                user.setE3pDepartmentName(dataObj.optString("e3pDepartmentName"));
                user.setRoleIds(dataObj.optString("roleIds"));
                user.setE3pUserName(dataObj.optString("e3pUserName"));
                SharedPreferencesUtils.saveSPUser(user);

                if (userInfoProvider.getUserInfo().isManager()) {
                    Intent intent;
                    // Opens SplashActivity2 only when postSuccAd is present and its isShow is
                    // true, passing that object as a JSON string; otherwise MainActivity opens.
                    if (!dataObj.isNull("postSuccAd") && dataObj.optJSONObject("postSuccAd").optBoolean("isShow", false)) {
                        intent = new Intent(this, SplashActivity2.class);
                        intent.putExtra("postSuccAd", dataObj.optString("postSuccAd"));
                    } else {
                        intent = new Intent(this, MainActivity.class);
                    }
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    // Users who are not managers go through the router to the main screen with
                    // which set to 3.
                    ArouterManager.navigationWithInt("/merchant/MainActivity", "which", 3);
                    finish();
                    return;
                }
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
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

    private void loginWithSavedUser(User user) {

        String url = URLS.Login;

        HashMap map = new JXHttpParams();
        // Encrypts both credentials with DesUtils; if encryption throws, the stack trace is
        // printed and the values are posted as null.
        DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
        String PhoneNum = null;
        String password = null;

        try {
            PhoneNum = desUtils.encrypt(user.getUsername());
            password = desUtils.encrypt(user.getPassword());

        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("uname", PhoneNum);
        map.put("pwd", password);

        // The response goes to parseResult, which finishes the guide on each branch past its two
        // guards.
        HttpTool.post(url, map, this::parseResult, getSimpleName());
    }
}
