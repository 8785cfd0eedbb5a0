// Stand-in for UMeng update (com.umeng.update), which is not served here: the check result callback.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
