// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: the WeChat handler; the WeChat client is not installed here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void showCompressToast(boolean show) {
    }

    public void setToCircle(boolean toCircle) {
    }
}
