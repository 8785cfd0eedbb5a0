// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: one controller per descriptor.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
