// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: the content of one share.
package com.umeng.socialize.media;

public class BaseShareContent {
    public String title, content, targetUrl;
    public UMImage image;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
