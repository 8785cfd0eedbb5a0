// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: an icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public void recycle() {
    }
}
