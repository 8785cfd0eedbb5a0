/*
 * Callback contract for handing Baidu SDK results back to a caller, one method per result: a
 * location fix, forward and reverse geocoding, POI search and POI detail, and map-click
 * coordinates.
 */
package com.module.nrmdelivery.center.manager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

public interface BDMapResultInternet {
    void getBDLocation(BDLocation location);

    void getGeoCodeResult(GeoCodeResult geoCodeResult);

    void getReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult);

    void getPoiResult(PoiResult poiResult);

    void getPoiDetailResult(PoiDetailResult poiDetailResult);

    void getClickMapMessage(LatLng latLng);
}
