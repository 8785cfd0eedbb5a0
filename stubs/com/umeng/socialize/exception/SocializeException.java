// Stand-in for UMeng social share (com.umeng.socialize), a share service that is not served here: an authorisation or share failure.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    public SocializeException(String msg) {
        super(msg);
    }
}
