// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: a platform's sign-in handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
