// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: a platform's sign-in handler; no client app is installed here, so none signs in.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void addToSocialSDK() {
    }

    public boolean isClientInstalled() {
        return false;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
