// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: content for one platform.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
