// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: the lookups go to the device's own geocoder
// (android.location.Geocoder) on a worker thread and answer on the main thread; without one nothing is found.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** 取本进程的 Application 作 Geocoder 的 Context */
    private static Geocoder geocoder() throws Exception {
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        return new Geocoder(app, Locale.CHINA);
    }

    /**
     * Always returns true, even before the lookup has run, whereas the SDK's return value tells
     * whether the search request could be sent.
     */
    public boolean geocode(GeoCodeOption option) {
        new Thread(() -> {
            GeoCodeResult result = new GeoCodeResult();
            try {
                List<Address> list = geocoder().getFromLocationName(option.city + option.address, 1);
                if (list != null && !list.isEmpty()) {
                    result.location = new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude());
                    result.address = option.city + option.address;
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
            } catch (Exception e) {
                // Any failure, such as a network error, leaves error at RESULT_NOT_FOUND, while
                // the SDK reports separate codes such as NETWORK_ERROR.
                e.printStackTrace();
            }
            main.post(() -> {
                if (listener != null) listener.onGetGeoCodeResult(result);
            });
        }).start();
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        new Thread(() -> {
            ReverseGeoCodeResult result = new ReverseGeoCodeResult();
            try {
                List<Address> list = geocoder().getFromLocation(option.location.latitude, option.location.longitude, 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    result.location = option.location;
                    result.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
                    result.detail.province = a.getAdminArea() == null ? "" : a.getAdminArea();
                    result.detail.city = a.getLocality() == null ? "" : a.getLocality();
                    result.detail.district = a.getSubLocality() == null ? "" : a.getSubLocality();
                    result.detail.street = a.getThoroughfare() == null ? "" : a.getThoroughfare();
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            main.post(() -> {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            });
        }).start();
        return true;
    }

    /**
     * Only the listener is cleared, so a result still pending is dropped when it arrives; the
     * SDK's destroy releases the search instance itself.
     */
    public void destroy() {
        listener = null;
    }
}
