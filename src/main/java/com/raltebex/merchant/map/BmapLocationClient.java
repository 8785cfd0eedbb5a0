package com.raltebex.merchant.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationData;

/**
 * 地图页的定位：每次请求得到一个位置，标到地图上，并以消息 100（obj 为位置，没有有效定位时为 null）告知页面；
 * 定位服务出错时发消息 200
 */
public class BmapLocationClient {
	private final Handler handler;
	private final BaiduMap baiduMap;
	private final LocationClient client;

	public BmapLocationClient(Context context, Handler handler, BaiduMap baiduMap) {
		this.handler = handler;
		this.baiduMap = baiduMap;
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDAbstractLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				Message msg = Message.obtain();
				int type = location == null ? 0 : location.getLocType();
				if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
					BmapLocationClient.this.baiduMap.setMyLocationData(new MyLocationData.Builder()
							.latitude(location.getLatitude()).longitude(location.getLongitude()).build());
					msg.what = 100;
					msg.obj = location;
				} else if (type == BDLocation.TypeNetWorkException || type == BDLocation.TypeCriteriaException) {
					msg.what = 100;
				} else {
					msg.what = 200;
				}
				BmapLocationClient.this.handler.sendMessage(msg);
			}
		});
	}

	public void startLocation(Context context) {
		client.start();
	}

	public void requestLocClick() {
		client.requestLocation();
	}

	public void destroyClient() {
		client.stop();
	}
}
