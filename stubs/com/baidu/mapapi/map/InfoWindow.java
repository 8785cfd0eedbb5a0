// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: a bubble over a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public final LatLng position;

    public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.position = position;
    }
}
