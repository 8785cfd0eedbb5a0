// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SMS
}
