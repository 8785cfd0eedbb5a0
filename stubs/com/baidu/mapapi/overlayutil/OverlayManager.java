// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: puts a group of overlays on the map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap map;
    private final List<Overlay> added = new ArrayList<>();

    public OverlayManager(BaiduMap map) {
        this.map = map;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public void addToMap() {
        for (OverlayOptions o : getOverlayOptions()) {
            added.add(map.addOverlay(o));
        }
    }

    public void removeFromMap() {
        map.getOverlays().removeAll(added);
        added.clear();
    }

    public void zoomToSpan() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
