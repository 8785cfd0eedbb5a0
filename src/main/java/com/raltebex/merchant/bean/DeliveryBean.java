/*
 * Carries the text of an agreement notice plus the links embedded in it, with static checks to run
 * before showing them.
 */
package com.raltebex.merchant.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 协议说明文字及其中的链接（隐私协议弹窗）。
 */
public class DeliveryBean implements Serializable {

    public static final long serialVersionUID = 1L;

    // 说明文字
    public String mDeliveryTitle;
    // 文字中的链接
    public List<LinkBean> mLinkLists;

    public static class LinkBean implements Serializable {

        public static final long serialVersionUID = 1L;

        // 链接颜色，如 #fc5a5a
        public String mColor;
        // 链接地址
        public String mHref;
        // 链接文字，须出现在说明文字中
        public String mName;
    }

    public static boolean isValidTitle(DeliveryBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.mDeliveryTitle);
    }

    /**
     * 每个链接都有文字和地址，且文字出现在说明文字中。
     */
    public static boolean isValidLink(DeliveryBean bean) {
        // An absent or empty list counts as invalid rather than trivially valid.
        if (bean == null || bean.mLinkLists == null || bean.mLinkLists.isEmpty()) {
            return false;
        }
        // One bad entry rejects the whole list: a null link, a missing name or href, or a name not
        // found in the title; e.g. title "Read the Terms" with name "Terms" passes, while name
        // "Policy" fails.
        for (LinkBean link : bean.mLinkLists) {
            if (link == null || TextUtils.isEmpty(link.mName) || TextUtils.isEmpty(link.mHref)
                    || bean.mDeliveryTitle == null || !bean.mDeliveryTitle.contains(link.mName)) {
                return false;
            }
        }
        return true;
    }
}
