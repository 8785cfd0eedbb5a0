// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: no platform account is ever authorised here.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
    public static boolean isAuthenticated(Context context, SHARE_MEDIA media) {
        return false;
    }
}
