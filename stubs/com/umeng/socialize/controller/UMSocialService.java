// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: no account can be authorised and no post can be sent, so authorisation reports an error
// and a post completes with code 40000 (not 200).
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
    public static final int CODE_FAILED = 40000;

    private final Config config = new Config();

    public static class Config {
        private UMSsoHandler ssoHandler;

        public void closeToast() {
        }

        public void cleanListeners() {
        }

        public void setSsoHandler(UMSsoHandler handler) {
            ssoHandler = handler;
        }

        public UMSsoHandler getSsoHandler(int requestCode) {
            return ssoHandler;
        }
    }

    public Config getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
    }

    public void doOauthVerify(Context context, SHARE_MEDIA media, SocializeListeners.UMAuthListener listener) {
        listener.onStart(media);
        listener.onError(new SocializeException("no share service"), media);
    }

    public void postShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(media, CODE_FAILED, new SocializeEntity());
    }
}
