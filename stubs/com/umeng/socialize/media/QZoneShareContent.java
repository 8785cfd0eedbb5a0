// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: content for one platform.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
