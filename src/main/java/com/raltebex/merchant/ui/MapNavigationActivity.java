/*
 * Shows a walking route between an order's start and end coordinates on a Baidu map and lets the
 * user locate themselves. onCreate parses the JSON "mapdata" extra into OrderMapInfo and turns its
 * coordinate strings into Doubles. initView binds the views, registers this activity as the
 * RoutePlanSearch listener and, when coordinates exist, starts the first walking search, whose
 * result onGetWalkingRouteResult draws. Both location buttons go through BmapLocationClient, which
 * gets the handler; the handler treats what 100 as a location result and 200 as a failure. The
 * flags isStartLocation and isFromBottomlocation, shared between the click handler and the
 * Handler, decide whether to start or re-request location and how a result is used.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.OrderMapInfo;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.map.BmapLocationClient;

/**
 * 路线导航页
 */
public class MapNavigationActivity extends BaseActivity implements
		View.OnClickListener, BaiduMap.OnMapClickListener,
		OnGetRoutePlanResultListener {
	private RoutePlanSearch mSearch = null; // 搜索模块
	private MapView mMapView = null; // 地图View
	private BaiduMap mBaidumap = null;
	private TextView loaction_star, titile_text;// 开始地点
	private TextView loaction_end;// 结束地点
	private ProgressBar location_progressBar;// 定位动画
	private ImageView bottom_location_imag;// 底部定位点
	private BmapLocationClient bmapLocationClient;// 百度地图定位
	private BDLocation bdLocation;// 百度地图位置信息
	private ImageView titile_left_imageview, location;
	/**
	 * Boxed so null can mean no coordinates were parsed; all four Doubles are set together in
	 * onCreate, so code checks only from_longitude before building LatLngs.
	 */
	private Double from_latitude;// 起始纬度
	private Double from_longitude;// 起始经度
	private Double end_latitude;// 终点纬度
	private Double end_longitude;// 终点经度
	private String mapdata;
	/**
	 * Holds the overlay and line of the last drawn route; both are set in onGetWalkingRouteResult.
	 */
	OverlayManager routeOverlay = null;
	RouteLine route = null;
	/**
	 * False until the handler has processed a what 100 message; it picks startLocation over
	 * requestLocClick, and a what 200 failure sets it back to false.
	 */
	private boolean isStartLocation=false;//是否已开始定位，默认未开始
	private OrderMapInfo orderMapInfo;
	/**
	 * True for the bottom marker, false for the top location button; the handler redraws the route
	 * and replaces the start text only when it is false.
	 */
	private boolean isFromBottomlocation=true;//是否点击的底部定位

	private static final String TAG = "MapNavigationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_navigation);
		// Default instance so initView's setText calls still run when the activity is started
		// without extras.
		orderMapInfo = new OrderMapInfo();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mapdata = bundle.getString("mapdata");
			orderMapInfo = JSON.parseObject(mapdata, OrderMapInfo.class);
			// Only from_longitude is tested; the other three strings are parsed in the same block,
			// and Double.parseDouble throws NumberFormatException on a non-numeric string.
			if (!StringUtils.isEmpty(orderMapInfo.from_longitude)) {
				from_latitude = Double.parseDouble(orderMapInfo.from_latitude);
				from_longitude = Double.parseDouble(orderMapInfo.from_longitude);
				Log.v(TAG, "mapdata--->>>" + mapdata);
				Log.v(TAG, "from_latitude--->>>" + from_latitude);
				Log.v(TAG, "orderMapInfo.from_latitude--->>>" +orderMapInfo.from_latitude);
			
				end_latitude = Double.parseDouble(orderMapInfo.to_latitude);
				end_longitude = Double.parseDouble(orderMapInfo.to_longitude);
			
			
			}}
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		titile_left_imageview = (ImageView) findViewById(R.id.titile_left_imageview);
		titile_left_imageview.setOnClickListener(this);
		location_progressBar = (ProgressBar) findViewById(R.id.location_progressBar);
		location_progressBar.setVisibility(View.GONE);
		bottom_location_imag = (ImageView) findViewById(R.id.bottom_location_imag);
		bottom_location_imag.setOnClickListener(this);
		titile_text = (TextView) findViewById(R.id.titile_text);
		titile_text.setText("地图");
		loaction_star = (TextView) findViewById(R.id.loaction_star);

		loaction_end = (TextView) findViewById(R.id.loaction_end);
		location = (ImageView) findViewById(R.id.location);
		location.setOnClickListener(this);
		loaction_star.setText(orderMapInfo.from_address);// 开始
		loaction_end.setText(orderMapInfo.to_address);// 结束
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaidumap = mMapView.getMap();
		mBaidumap.setOnMapClickListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		// With no parsed coordinates no search is made and the map keeps its default position.
		if (from_longitude != null) {
			LatLng statLatLng = new LatLng(from_latitude, from_longitude);
			PlanNode stNode = PlanNode.withLocation(statLatLng);
			LatLng endLatLng = new LatLng(end_latitude, end_longitude);
			PlanNode endNode = PlanNode.withLocation(endLatLng);
			startSearch(stNode, endNode, statLatLng);
		}
		// 创建定位客户端
		bmapLocationClient = new BmapLocationClient(this, handler, mBaidumap);
	}

	private void startSearch(PlanNode stNode, PlanNode endNode,
			LatLng statLatLng) {
		// Centers on the start point first; a successful search later zooms the map to fit the
		// whole route.
		mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(statLatLng));
		// 设置起点以及终点并发起步行路线规划
		mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode)
				.to(endNode));
	}

	/**
	 * 主页面view点击事件处理
	 * 
	 * @param v
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		// 手动定位
		case R.id.location:
			// Read by the handler when the location result arrives, so it must be set before the
			// request is made.
			isFromBottomlocation=false;//点击按钮设为false
			location.setVisibility(View.GONE);
			location_progressBar.setVisibility(View.VISIBLE);
			// 开启定位请求
			if (isStartLocation && bmapLocationClient != null) {
				bmapLocationClient.requestLocClick();
			} else {
				bmapLocationClient.startLocation(this);
			}

			break;

		// 底部定位标记
		case R.id.bottom_location_imag:isFromBottomlocation=true;//点击按钮设为true
			// 开启定位请求
			if (isStartLocation && bmapLocationClient != null) {
				bmapLocationClient.requestLocClick();
			} else {
				bmapLocationClient.startLocation(this);
			}
			break;
		// 返回按钮
		case R.id.titile_left_imageview:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 定位处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A location result: the button comes back and the spinner hides before the result is
			// examined.
			case 100:
				location.setVisibility(View.VISIBLE);
				location_progressBar.setVisibility(View.GONE);
				// 定位结果
				bdLocation = (BDLocation) msg.obj;
				if (bdLocation != null) {
					 if(!isFromBottomlocation){//来自点击按钮
						// clear() removes the drawn route and its markers, so the search is re-run
						// to draw them again.
						mBaidumap.clear();
						if (from_longitude != null) {
							LatLng statLatLng = new LatLng(from_latitude,
									from_longitude);
							PlanNode stNode = PlanNode.withLocation(statLatLng);
							LatLng endLatLng = new LatLng(end_latitude,
									end_longitude);
							PlanNode endNode = PlanNode.withLocation(endLatLng);
							startSearch(stNode, endNode, statLatLng);
						}
						isFromBottomlocation=false;
					// The start label takes the street when present, else city followed by
					// district; if both are null it keeps the previous text.
					if (bdLocation.getStreet() != null) {
						loaction_star.setText(bdLocation.getStreet());
					} else if (bdLocation.getCity() != null
							&& bdLocation.getDistrict() != null) {
						loaction_star
								.setText(new StringBuilder(bdLocation.getCity()).append(bdLocation.getDistrict()).toString());
					}}
				} else {
					// A null result object shows the failure text in the start label and no toast.
					loaction_star.setText("定位失败，请重试");
				}
				// Set after every what 100 message, including a null location, so later presses
				// call requestLocClick.
				isStartLocation=true;//完成后设置可点击
				break;
			case 200:
				// A failure resets the flag so the next press calls startLocation again.
				isStartLocation=false;//完成后设置不可点击
				location.setVisibility(View.VISIBLE);
				location_progressBar.setVisibility(View.GONE);
				Toast.makeText(MapNavigationActivity.this, "定位失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// A null result or any error code shows a toast and draws nothing, which makes the
		// following NO_ERROR check always true.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is used; the code relies on getRouteLines() being
			// non-empty when there is no error.
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaidumap);
			// The overlay also handles taps on its markers.
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

		}
	}

	/**
	 * Same route drawing as WalkingRouteOverlay, with the start and end markers drawn from the
	 * app's icon_st and icon_en drawables.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	protected void onPause() {
		// The MapView is paused and resumed together with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The search module, location client and map view are released before the activity's own
		// teardown.
		mSearch.destroy();
		bmapLocationClient.destroyClient();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
