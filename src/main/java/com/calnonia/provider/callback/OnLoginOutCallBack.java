package com.calnonia.provider.callback;

/**
 * 退出登录回调，result 为 1 表示已退出
 */
public interface OnLoginOutCallBack {

    void onLoginOut(int result);
}
