/*
 * Sets up one shared Baidu location client that, once the map SDK is initialised, takes a fix
 * every 30 seconds and reports each usable fix for a given deliverer and department to the
 * delivery server. The client is static, so initLocationClient creates it and Location and
 * onDestroyBDMap later act on that same client. The ids passed to initLocationClient stay captured
 * in its listener. onDestroyBDMap stops the client and clears it, so the next initLocationClient
 * call builds a new client.
 */
package com.module.nrmdelivery.center.manager;

import android.app.Application;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.module.nrmdelivery.center.http.HttpTool;
import com.dordabex.libraryutil.module_util.DateUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.JXLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BDManager {
    /**
     * The one client used by every static method. It is null until initLocationClient runs and
     * again after onDestroyBDMap.
     */
    public static LocationClient mLocationClient;

    public BDMapResultInternet mapResultListener;
    public LocationClientOption locationOption;
    /**
     * These defaults are read each time initLocationClient builds an option set, so changing them
     * affects only clients configured afterwards.
     */
    public static LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    public static String coorType = "gcj02";
    public LatLng latLng;
    public GeoCoder geoCoder;

    /**
     * 开始定位
     */
    public static void Location() {
        // Expects initLocationClient to have created the client first.
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * 设置定位监听接口
     *
     * @param mapResultListener
     */
    private void setMapResultListener(BDMapResultInternet mapResultListener) {
        this.mapResultListener = mapResultListener;
    }

    /**
     * 初始化地图SDK
     */
    public static void init(Application application) {
        // Called with the Application so the map SDK is ready before any map object is built.
        SDKInitializer.initialize(application);
    }

    /**
     * 初始化定位客户端
     */
    public static void initLocationClient(Context context, String deliverId, String departmentId) {
        //声明定位客户端
        if (mLocationClient == null) {
            // An existing client is reused. The application context keeps the client from holding
            // on to the caller's Activity.
            mLocationClient = new LocationClient(context.getApplicationContext());
        }
        //定位参数
        LocationClientOption locationOption = new LocationClientOption();
       /*
       设置定位模式

       设置LocationClientOption的LocationMode
       Battery_Saving：低功耗模式
       Device_Sensors：仅设备模式
       Hight_Accuracy：高精度模式
        */
        locationOption.setLocationMode(locationMode);

        //设置坐标系类型
        locationOption.setCoorType(coorType);

        //设置定位请求的时间间隔 ms
        locationOption.setScanSpan(30000);

        //设置是否需要地址信息:当设置为true时，定位结果包含地址信息
        locationOption.setIsNeedAddress(true);

        //设置是否使用gps:当设置为true时，表示使用GPS
        locationOption.setOpenGps(true);

        //设置是否当gps有效时按照1S1次频率输出
        locationOption.setLocationNotify(true);

        //设置是否需要位置语义化结果:为true时返回"大厦名称、街道名称、门牌号"
        locationOption.setIsNeedLocationDescribe(true);

        //设置是否需要位置周边POI信息:返回POI信息
        locationOption.setIsNeedLocationPoiList(true);

        //设置stop时是否保留定位服务进程
        locationOption.setIgnoreKillProcess(false);

        locationOption.SetIgnoreCacheException(false);

        //设置是否允许GPS仿真结果
        locationOption.setEnableSimulateGps(false);

        // The options take effect only once they are set on the client, and that happens before
        // start. Address, description and POI data are requested, but only longitude and latitude
        // are sent below.
        mLocationClient.setLocOption(locationOption);

        // The listener captures deliverId and departmentId, so every fix is reported under the ids
        // passed to this call.
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            /*
                异步返回的定位结果
                BDLocation 定位结果
            */
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Parameters are built for every fix, but they are sent only when the type check
                // below passes.
                HashMap params=new JXHttpParams();
                params.put("deliverId",deliverId);
                params.put("departmentId",departmentId);
                params.put("lng",location.getLongitude());
                //经度
                params.put("lat",location.getLatitude());
                //纬度

                JXLog.d("响应"+ DateUtils.getNowDate1());

                JXLog.d("响应"+location.getLocType());
                JXLog.d("响应"+116.5667888);
                JXLog.d("响应"+location.getAltitude());

                int type = location.getLocType();
                // Only GPS, network and offline fixes are reported. Any other location type is
                // logged and dropped.
                if ((type == BDLocation.TypeGpsLocation) ||
                        (type == BDLocation.TypeNetWorkLocation) ||
                        (type == BDLocation.TypeOffLineLocation)) {
                    String url="https://delivery-api.example/order/reportDeliverCoordinate";
                    // Both the success callback and the error callback run for this request. The
                    // last argument passes the listener itself.
                    HttpTool.get_nrm(url, params,
                            true,
                            value->{
                                JXLog.d("响应"+value);
                                try {
                                    JSONObject  jsonObject=new JSONObject(value);
                                    // optInt returns 0 when success is missing or not a number, so
                                    // only a value of 1 logs success. No other result is retried.
                                    int status=jsonObject.optInt("success");
                                    if (status==1){
                                        JXLog.d("success");
                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON is only printed. The next fix sends
                                    // a fresh report regardless.
                                    e.printStackTrace();
                                }
                            },
                            v->{
                                // Request errors are printed and dropped, so a lost report is not
                                // sent again.
                                v.printStackTrace();
                            },
                            this);
                }
            }
        });
        //开启定位
        mLocationClient.start();
    }

    /**
     * 停止定位并释放定位客户端
     */
    public static void onDestroyBDMap() {
        JXLog.d("响应"+"onDestroyBDMap");
        // The null check makes a second call do nothing. Clearing the field lets
        // initLocationClient build a new client next time.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }

    }

}
