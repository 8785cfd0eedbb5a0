/*
 * Service that takes one location fix and reports it to the server for the current delivery user.
 * Each start command runs startLocation on a new thread, which sets up a single-shot Baidu
 * location client in gcj02 coordinates. When a network, offline or GPS fix arrives, it sends
 * deliverId, departmentId, lng and lat. A reply whose success is 1 stops the service, and the
 * repeating alarm set by XlsOrderMessageReceiver later starts it again. On API 26 and later,
 * onCreate moves the service to the foreground.
 */
package com.module.nrmdelivery.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calnonia.base.BaseApplication;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.module.nrmdelivery.center.http.Constance;
import com.module.nrmdelivery.center.http.HttpTool;
import com.dordabex.libraryutil.module_util.DateUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.JXLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLocation extends Service {

    /**
     * Set by ArouterManager.inject in onCreate and fetched again in startLocation before it is
     * used.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;

    public static void runLocation(ServiceLocation serviceLocation) {
        serviceLocation.startLocation();
    }

    /**
     * Creates the XLS_location channel and shows notification id 1 in the foreground; a service
     * started with startForegroundService must call startForeground soon after, or Android raises
     * an error.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundNotification() {


        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel =

                new NotificationChannel(

                        "XLS_location",

                        "新零售",

                        NotificationManager.IMPORTANCE_DEFAULT);

        channel.setDescription("您正在使用定位服务");

        // A null sound makes the channel silent.
        channel.setSound(null,null);

        if (manager != null) {
            manager.createNotificationChannel(channel);
        }


        Notification notification = new Notification.Builder(this)

                .setContentTitle("新零售")

                .setContentText("您正在使用定位服务")

                .setChannelId("XLS_location")

                .build();


        startForeground(1,notification);
    }



    @Override
    public void onCreate() {
        // Injection runs first so that userInfoProvider is set before any start command arrives.
        ArouterManager.inject(this);
        JXLog.d("onCreate");
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                startForegroundNotification();
            } catch (Exception e) {
                JXLog.e(e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Lets startLocation run off the main thread.
     */
    public class LocationThread extends Thread {
        @Override
        public void run() {
            runLocation(ServiceLocation.this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LocationThread locationThread = new LocationThread();
        // The LocationThread is passed as a Runnable to a second Thread, so its run method
        // executes on that new thread; each start command starts one, so every alarm delivery
        // begins a fresh location request.
        new Thread(locationThread).start();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    private void startLocation() {
        // Fetches the provider again through the router; getUserInfo() is dereferenced at once, so
        // a missing provider or user fails here.
        userInfoProvider = (IUserInfoProvider) ArouterManager.navigation("/provider2/userInfo");
        JXLog.d("进入定位服务"+ DateUtils.getStringDate()+userInfoProvider.getUserInfo().e3pUserId);
        LocationClient mLocClient = new LocationClient(BaseApplication.getApplication().getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回的定位结果坐标系
        option.setCoorType("gcj02");
        //0即仅定位一次
        option.setScanSpan(0);
        //需要地址信息
        option.setIsNeedAddress(true);
        //使用gps
        option.setOpenGps(true);
        //gps有效时按照1S1次频率输出GPS结果
        option.setLocationNotify(true);
        //stop的时候不忽略杀死定位SDK进程
        option.setIgnoreKillProcess(false);
        //收集CRASH信息
        option.SetIgnoreCacheException(false);
        //过滤GPS仿真结果
        option.setEnableSimulateGps(false);
        //需要位置语义化结果，可以在 BDLocation.getLocationDescribe() 和 BDLocation.getPoiList() 中得到
        option.setIsNeedLocationDescribe(true);
        //需要POI结果，可以在 BDLocation.getPoiList() 中得到
        option.setIsNeedLocationPoiList(true);

        mLocClient.setLocOption(option);
        // The parameters are built on every callback, but they are sent only for the three fix
        // types in the switch below.
        BDAbstractLocationListener listener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                HashMap params = new JXHttpParams();
                params.put("deliverId", userInfoProvider.getUserInfo().e3pUserId);
                params.put("departmentId", userInfoProvider.getUserInfo().departmentId);
                params.put("lng", bdLocation.getLongitude());
                params.put("lat", bdLocation.getLatitude());
                JXLog.d("响应"+userInfoProvider.getUserInfo().departmentId);
                JXLog.d("响应"+userInfoProvider.getUserInfo().e3pUserId);
                JXLog.d("响应"+DateUtils.getNowDate1());
                JXLog.d("响应"+bdLocation.getLocType());
                JXLog.d("响应"+bdLocation.getLongitude());
                JXLog.d("响应"+bdLocation.getLatitude());
                switch (bdLocation.getLocType()) {
                    case BDLocation.TypeNetWorkLocation:    //网络定位结果
                    case BDLocation.TypeOffLineLocation:    //离线定位结果
                    case BDLocation.TypeGpsLocation:        //GPS定位结果
                        // The service stops itself only when the JSON reply has success equal to
                        // 1; any other reply or a parse error leaves it running until the next
                        // cycle.
                        HttpTool.get_nrm(Constance.POST_REPORTDELIVERCOODINATE, params, true, (result -> {
                            JXLog.d("响应"+result);
                            try {
                                JSONObject rsultObject = new JSONObject(result);
                                if(rsultObject.optInt("success")==1){
                                    ServiceLocation.this.stopSelf();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }), (Throwable::printStackTrace), this);
                        break;
                    // Failure types send nothing, so the next alarm-driven start acts as the
                    // retry.
                    case BDLocation.TypeOffLineLocationFail:    //离线定位失败
                        break;
                    case BDLocation.TypeNetWorkException:   //网络异常
                        break;
                    case BDLocation.TypeCriteriaException:  //无法获取有效定位
                        break;
                    default:
                        break;
                }
                // Stops the client after the first callback of any type, in line with the scan
                // span of 0.
                mLocClient.stop();
            }
        };
        mLocClient.registerLocationListener(listener);
        mLocClient.start();
    }
}
