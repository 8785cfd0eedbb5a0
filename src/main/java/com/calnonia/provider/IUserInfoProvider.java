/*
 * ARouter service that gives modules the current user's data and login state, and a logout whose
 * outcome comes back through OnLoginOutCallBack.
 */
package com.calnonia.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calnonia.provider.callback.OnLoginOutCallBack;
import com.calnonia.provider.data.UserInfo;

/**
 * 用户数据提供者，路由 "/provider2/userInfo"
 */
public interface IUserInfoProvider extends IProvider {

    UserInfo getUserInfo();

    boolean isLoginState();

    void loginOut(OnLoginOutCallBack onLoginOutCallBack);
}
