// Stand-in for Baidu location SDK (com.baidu.location), a device location service not served here: reports the
// newest last-known fix of android.location.LocationManager (GPS and/or network provider; coordinates as the device
// gives them, WGS-84, whatever coorType says), with the address from android.location.Geocoder when asked for.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start marks the client started and calls requestLocation, which reads last-known fixes on a new
 * thread and posts the result to the main thread. Listeners get it only while started, and with a
 * scanSpan of 1000 ms or more the next request follows after that delay. No fresh fix is ever
 * requested, and no permission or provider yields locType 62 with no coordinates.
 */
public class LocationClient {

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private volatile boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public void stop() {
        mStarted = false;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /** 在后台取位置（地址解析会阻塞），结果在主线程交给监听者；scanSpan >= 1000 时按间隔重复 */
    public void requestLocation() {
        new Thread(() -> {
            final BDLocation location = locate();
            mMainHandler.post(() -> {
                if (!mStarted) return;
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
                if (mStarted && mOption.scanSpan >= 1000) {
                    mMainHandler.postDelayed(this::requestLocation, mOption.scanSpan);
                }
            });
        }).start();
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            List<String> providers = new ArrayList<>();
            if (mOption.openGps) providers.add(LocationManager.GPS_PROVIDER);
            providers.add(LocationManager.NETWORK_PROVIDER);
            for (String provider : providers) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // 没有定位权限或没有该定位源：无法获取有效定位
            best = null;
        }
        if (best == null) {
            return result;
        }
        result.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        result.radius = best.getAccuracy();
        result.altitude = best.getAltitude();
        if (mOption.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(mContext).getFromLocation(result.latitude, result.longitude, 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    result.province = a.getAdminArea();
                    result.city = a.getLocality();
                    result.district = a.getSubLocality();
                    result.street = a.getThoroughfare();
                    result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
