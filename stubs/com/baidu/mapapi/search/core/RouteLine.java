// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: one route from a start to an end point.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
    public LatLng starting, terminal;
}
