// Stand-in for UMeng push (com.umeng.message), a push service that is not served here: holds the callback type of
// alias requests.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
