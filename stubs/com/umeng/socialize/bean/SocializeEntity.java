// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: the shared entity passed to callbacks.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
