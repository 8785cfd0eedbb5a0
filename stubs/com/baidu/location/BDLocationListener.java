// Stand-in for Baidu location SDK (com.baidu.location), which is not served here: the older listener interface.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
