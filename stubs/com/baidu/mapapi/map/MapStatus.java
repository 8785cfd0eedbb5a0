// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: the map's centre.
package com.baidu.mapapi.map;

public class MapStatus {
}
