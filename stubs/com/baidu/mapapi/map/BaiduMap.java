// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: keeps the overlays, status and listeners the page sets;
// nothing moves a map here, so no listener is called by the stand-in itself.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding or clearing overlays invalidates the owning MapView, which draws one dot per overlay.
 * setMapStatus and animateMapStatus only store the target, with no animation. The long-click,
 * double-click, status-change, my-location-enabled and my-location-configuration settings are
 * ignored.
 */
public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);

        void onMapStatusChange(MapStatus status);
    }

    final List<Overlay> overlays = new ArrayList<>();
    private final MapView view;
    public LatLng target;
    public OnMapClickListener mapClickListener;
    public OnMarkerClickListener markerClickListener;
    public InfoWindow infoWindow;
    public MyLocationData locationData;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.build();
        overlays.add(o);
        view.invalidate();
        return o;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        target = update.target;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener l) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }
}
