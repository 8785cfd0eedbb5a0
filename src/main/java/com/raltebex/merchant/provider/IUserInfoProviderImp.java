/*
 * Serves the saved login user through a routed provider. getUserInfo reads the stored User and
 * copies its fields into a fresh UserInfo, deriving three flags from the comma-separated role ids.
 * isLoginState rebuilds that object on every call and checks its status. loginOut deletes a saved
 * file, overwrites the stored user with an empty User and then notifies the caller. The public
 * userInfo field is the only state and is replaced on each read.
 */
package com.raltebex.merchant.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.callback.OnLoginOutCallBack;
import com.calnonia.provider.data.UserInfo;

import java.io.File;

/**
 * 描述: 用户数据提供者
 */
@Route(path = "/provider2/userInfo")
public class IUserInfoProviderImp implements IUserInfoProvider{

    public UserInfo userInfo;

    /**
     * No trimming happens here, so the tokens may keep spaces and hasRole trims each one.
     */
    private String[] splitByComma(String s) {
        return s.split(",");
    }

    /**
     * The whole token must match, so "17" never counts as role "7". For "7, 31" the tokens are "7"
     * and " 31", and after trimming, id "31" matches.
     */
    private boolean hasRole(String roleIds, String id) {
        for (String r : splitByComma(roleIds)) {
            if (r.trim().equals(id))
                return true;
        }
        return false;
    }

    /**
     * Left empty because every read goes straight to shared preferences.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public UserInfo getUserInfo() {
        User user = SharedPreferencesUtils.getSPUser();
        // A new object is built on each call, so references returned earlier keep their old
        // values.
        userInfo = new UserInfo();
        //将需要的数据保存进新的虚拟对象中返回到对方APP
        userInfo.e3pCorporationID = user.getE3pCorporationID();
        userInfo.e3pDepartmentName = user.getE3pDepartmentName();
        userInfo.departmentId = user.getDepartmentId();
        userInfo.e3pLoginToken = user.getE3pLoginToken();
        userInfo.e3pUserId = user.getE3pUserId();
        userInfo.user_head = user.getUser_head();
        // Uses the plain username when the E3p name is null or empty.
        userInfo.username = TextUtils.isEmpty(user.getE3pUserName()) ? user.getUsername() : user.getE3pUserName();
        userInfo.status = user.getStatus();
        // Example: roles "9" give isdistributor false and isMan false, roles "7" give false and
        // true, and neither role gives true for both.
        if (hasRole(user.getRoleIds(), "7") || hasRole(user.getRoleIds(), "9"))
            // 经销商或经销商员工的角色id
            userInfo.isdistributor = false;
        else
            userInfo.isdistributor = true;
        if (hasRole(user.getRoleIds(), "9"))
            // 经销商员工的角色id
            userInfo.isMan = false;
        else
            userInfo.isMan = true;
        // isAllot is true only when token "31" is present.
        if (hasRole(user.getRoleIds(), "31"))
            userInfo.isAllot = true;
        else
            userInfo.isAllot = false;
        return userInfo;
    }

    /**
     * 是否登录
     *
     * @return true 已登录，false 未登录
     */
    @Override
    public boolean isLoginState() {
        // Re-read every time: login and loginOut change the stored user.
        getUserInfo();
        // Any status other than 1 counts as logged out.
        return userInfo.status == 1 ? true : false;
    }

    @Override
    public void loginOut(OnLoginOutCallBack onLoginOutCallBack) {

        //删除本地保存的登录文件
        String fileName = "jkdm.bin";
        // The result of delete is ignored.
        File file = new File(URLS.FILE_SAVEPATH, fileName);
        if (file.exists())
            file.delete();

        //保存空对象
        SharedPreferencesUtils.saveSPUser(new User());
        // The callback is optional and gets 1 whether or not the file existed.
        if (onLoginOutCallBack != null)
            onLoginOutCallBack.onLoginOut(1);
    }

}
