// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: what to add to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
