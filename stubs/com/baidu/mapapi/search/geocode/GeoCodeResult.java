// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: the code names this type only.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
