// Stand-in for Baidu location SDK (com.baidu.location), which is not served here: receives each location fix.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
