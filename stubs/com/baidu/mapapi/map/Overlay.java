// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: a thing on the map.
package com.baidu.mapapi.map;

public class Overlay {
}
