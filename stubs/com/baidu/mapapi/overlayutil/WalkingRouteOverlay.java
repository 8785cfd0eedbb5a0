// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: a walking route's start and end markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
    private WalkingRouteLine line;

    public WalkingRouteOverlay(BaiduMap map) {
        super(map);
    }

    public void setData(WalkingRouteLine line) {
        this.line = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // Only the start and end markers are built here; the SDK's walking overlay also draws the
        // route's polyline and its step markers.
        List<OverlayOptions> list = new ArrayList<>();
        if (line != null) {
            list.add(new MarkerOptions().position(line.starting).icon(getStartMarker()));
            list.add(new MarkerOptions().position(line.terminal).icon(getTerminalMarker()));
        }
        return list;
    }
}
