/*
 * Lets a merchant choose and save a store address from a map, a three-level province/city/district
 * wheel picker, and a free-text detail field. The picker's tables come from a bundled JSON asset,
 * loaded on a background thread. Location fixes, map taps with reverse geocoding, and picker
 * confirmation with forward geocoding all write names, ids and coordinates into the mCurrent*
 * fields and the "storemanage_config" SharedPreferences, which together act as shared state.
 * Saving sends an HTTP GET on a worker thread built from those ids, the detail text and the stored
 * coordinates. A Message then goes to handler, which reacts on the main thread with toasts, writes
 * to preferences, and finishes or routes to login.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.ScreenInfo;
import com.raltebex.merchant.comm.SingeTextDialogInterface;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.placewheel.ArrayWheelAdapter;
import com.raltebex.merchant.placewheel.OnWheelChangedListener;
import com.raltebex.merchant.placewheel.WheelView;
import com.raltebex.merchant.widget.JKDCommonDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺地址
 */
public class StoreAddressActivity extends BaseActivity implements
		View.OnClickListener, OnWheelChangedListener,
		SingeTextDialogInterface, OnGetGeoCoderResultListener {

	// 地图相关
	public BDLocationListenerImpl myListener = new BDLocationListenerImpl();
	/**
	 * Display mode for the my-location layer, set to NORMAL in initMap.
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Row that opens the province/city/district picker when tapped.
	 */
	LinearLayout select_store_address;
	/**
	 * Spinner shown while a requested location fix is pending; it swaps visibility with
	 * location_imageView.
	 */
	private ProgressBar location_progressBar;
	/**
	 * Picker wheels, reassigned each time showSelectPlaceDialog inflates a fresh layout; the wheel
	 * callbacks read whichever set is current.
	 */
	private WheelView mProvince;
	private WheelView mCity;
	private WheelView mArea;
	/**
	 * Buttons of the share dialog, bound only inside shareStoreInfoDialog.
	 */
	private Button dialog_button_share1;
	private Button dialog_button_share2;
	private Button dialog_button_share3;
	private Button dialog_button_cancel;
	/**
	 * Address detail text. Picker confirmation clears it, and location fixes or reverse geocoding
	 * fill it with the street name.
	 */
	private EditText et_input_addressinfo;
	/**
	 * Clear button whose visibility follows whether the detail field has text.
	 */
	private ImageButton search_clear_button;

	private ImageView location_imageView;

	// 显示Json地址对照数据
	private String[] mProvinceDatas;
	/**
	 * District names keyed by city name. Because keys are names, two cities with the same name
	 * share one entry and the last one parsed wins.
	 */
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
	/**
	 * City names keyed by province name, in file order; index i lines up with index i of the
	 * mCitisIdMap array under the same key.
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	// 区域的ID
	private int[] mAreasId;
	// 市对应区县ID的Map
	private Map<String, int[]> mAreaIdMap = new HashMap<String, int[]>();
	// 市ID
	private int[] mCitiesId;
	// 省对应市ID的Map
	private Map<String, int[]> mCitisIdMap = new HashMap<String, int[]>();
	// 省级的id
	private int[] pids;

	/**
	 * Container made visible when a location fix starts or a picker choice is confirmed.
	 */
	private LinearLayout search_place;

	/**
	 * Shop id read once from preferences in initView and sent with every save.
	 */
	private String shop_id;
	/**
	 * Province, city and area names as stored when the screen opened; the back button writes them
	 * back when nothing was edited.
	 */
	private String pStr;
	private String cStr;
	private String aStr;
	/**
	 * Dialog shared with shareStoreInfoDialog; the picker builds its own local dialog instead.
	 */
	private JKDCommonDialog dialog;

	/**
	 * Full address string from the last handled location fix or reverse geocode; here it is only
	 * logged.
	 */
	private String address;

	private RelativeLayout location_layout;
	/**
	 * Set by beginLoc so that only the next location fix moves the map and rewrites the address.
	 * The client keeps delivering fixes every 5000 ms, and later ones only update the location
	 * dot. It is cleared once that fix is handled or when the picker is confirmed.
	 */
	private boolean handLocation = false;
	/**
	 * Current selection: names and ids written by the wheels, location fixes and geocoder
	 * callbacks; the three ids are what saveStoreAddress sends.
	 */
	private String mCurrentProviceName;
	private int mCurrentProviceId;
	private String mCurrentCityName;
	private int mCurrentCityId;
	private String mCurrentAreaName;
	private int mCurrentAreaId;
	/**
	 * Wheel indices to preselect when the picker opens; onChanged resets the lower levels to 0
	 * when a higher wheel moves.
	 */
	private int pLoc = 0;
	private int cLoc = 0;
	private int aLoc = 0;

	/**
	 * What codes read by handler.
	 */
	protected static final int MESSAGE_STATE_LOGIN_FAILED = 2;
	/**
	 * Both network (AppException) and JSON parsing failures map to this code, which shows only a
	 * generic save-failed toast.
	 */
	protected static final int MESSAGE_GETSTORETYPE_EXCEPTION = -1;
	protected static final int SAVE_STORE_ADDRESS_SUCCESS = 1;
	protected static final int SAVE_STORE_ADDRESS_FAILED = 3;
	/**
	 * Icon for the my-location layer; recycled in onDestroy.
	 */
	BitmapDescriptor mCurrentMarker;
	private TextView tv_store_address;
	private TextView iv_top_right;
	private TextView iv_top_left;
	private TextView tv_top_middle;
	/**
	 * Preferences file holding names, store_address1/2, latitude/longitude and the three ids
	 * written by this screen.
	 */
	SharedPreferences sp;
	private SharedPreferences.Editor localEditor;
	/**
	 * Address text as loaded on open; the back button compares it with the current fields to
	 * detect edits.
	 */
	String strAddress1 = "";
	String strAddress2 = "";
	private DialogLoading loading;
	private InfoWindow mInfoWindow;
	/**
	 * Coordinates copied into preferences at save time only when loc_flag is set.
	 */
	String latitude = "";
	String longitude = "";
	boolean loc_flag = false;
	private LocationClient mLocClient;

	/**
	 * Value written under "save_succ" after a successful save that had coordinates.
	 */
	private static final String SVAE_SUCC_CONTROL_BUTTON = "1";

	/**
	 * Runs the blocking HTTP call on a new thread and returns the outcome through handler. If the
	 * response body is empty, msg keeps its default what of 0. No case in the handler matches 0,
	 * so only the loading dialog is dismissed.
	 */
	private void saveStoreAddress(final String address1, final String address2) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// TreeMap passes parameters to _MakeURL sorted by key: city, district, latitude,
				// longitude, province, shop_id, street.
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("province", mCurrentProviceId);
				params.put("city", mCurrentCityId);
				params.put("district", mCurrentAreaId);
				params.put("street", address2);
				// Coordinates come from preferences rather than the map, so whichever fix, tap or
				// geocode result wrote them last is what gets saved.
				params.put("latitude", sp.getString("latitude", ""));
				params.put("longitude", sp.getString("longitude", ""));
				params.put("shop_id", shop_id);
				String url = NetUtil._MakeURL(StoreAddressActivity.this,
						"http://merc.api.shop-service.example/merchants_shop/shop_edit.htm", params);
				Message msg = Message.obtain();
				try {
					String json = NetUtil.http_get(url);
					if (!StringUtils.isEmpty(json)) {
						JSONObject jsonStr = new JSONObject(json);

						String err_msg = jsonStr.getString("err_msg");
						int err_code = jsonStr.getInt("err_code");
						int success = jsonStr.getInt("success");

						// Only success == 1 counts as saved. On failure, err_code 9001 is told
						// apart so the user can be sent to log in.
						if (1 == success) {
							msg.obj = err_msg;
							msg.what = SAVE_STORE_ADDRESS_SUCCESS;

						} else {
							// 9001：未登录
							if (err_code == 9001) {
								msg.what = MESSAGE_STATE_LOGIN_FAILED;
								msg.obj = err_msg;
							} else {
								msg.what = SAVE_STORE_ADDRESS_FAILED;
								msg.obj = err_msg;
							}

						}
					}

				} catch (AppException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				}
				// Sent on every path, including the empty-response case, so the loading dialog is
				// always dismissed.
				handler.sendMessage(msg);
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so every outcome, including unknown codes, removes the spinner.
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			switch (msg.what) {
			case MESSAGE_GETSTORETYPE_EXCEPTION:
				Toast.makeText(StoreAddressActivity.this,
						R.string.save_failed, Toast.LENGTH_SHORT).show();
				break;
			case SAVE_STORE_ADDRESS_SUCCESS:

				Toast.makeText(StoreAddressActivity.this,
						R.string.save_success, Toast.LENGTH_SHORT).show();

				// The address text and save_succ are persisted only when coordinates exist;
				// otherwise the user is asked to reselect. In both cases the screen then finishes.
				if (!StringUtils.isEmpty(sp
						.getString("latitude", ""))
						&& !StringUtils.isEmpty(sp
								.getString("longitude", ""))) {
					localEditor.putString("save_succ",
							SVAE_SUCC_CONTROL_BUTTON).commit();

					localEditor.putString("store_address1",
							tv_store_address.getText().toString().trim())
							.commit();
					localEditor.putString("store_address2",
							et_input_addressinfo.getText().toString().trim())
							.commit();

					StoreAddressActivity.this.finish();
					UIUtil.setBackActivityAnim(StoreAddressActivity.this);
				} else {
					Toast.makeText(StoreAddressActivity.this, "请重新选择地址",
							Toast.LENGTH_SHORT).show();
				}
				StoreAddressActivity.this.finish();
				break;
			case MESSAGE_STATE_LOGIN_FAILED:
				// For this code msg.obj is the server's err_msg string.
				String errorMsg1 = (String) msg.obj;
				Toast.makeText(StoreAddressActivity.this, errorMsg1,
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(StoreAddressActivity.this,
						UserLoginActivity.class));
				StoreAddressActivity.this.finish();
				break;
			case SAVE_STORE_ADDRESS_FAILED:
				String errorMsg = (String) msg.obj;

				Toast.makeText(StoreAddressActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Order matters here. initView sets sp and the views that the later steps read, and initMap
	 * creates mLocClient, which initLoc may start. initData loads the tables in the background
	 * last, so a location fix can arrive before the tables exist; the lookups therefore check
	 * mProvinceDatas for null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_address);
		registerBroadcast(this);
		initView();
		initMap();

		initLoc();
		initData();

	}

	/**
	 * 判断经纬度并定位
	 */
	public void initLoc() {
		// With stored coordinates and a non-empty address label, the saved marker is shown;
		// otherwise a fresh location fix is requested.
		String latitude = sp.getString("latitude", "");
		String longitude = sp.getString("longitude", "");
		if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)
				&& !StringUtils.isEmpty(tv_store_address.getText().toString().trim())) {
			try {
				showMarker(latitude, longitude);
			} catch (Exception e) {
				// Catches a NumberFormatException from showMarker when the stored coordinate text
				// is not numeric.
				e.printStackTrace();
			}
		} else {
			beginLoc();
		}
	}

	/**
	 * 在地图上确定位置
	 * 
	 * @param latitude
	 * @param longitude
	 */
	private void showMarker(String latitude, String longitude) {
		// Double.valueOf throws NumberFormatException for text that is not a number.
		LatLng p = new LatLng(Double.valueOf(latitude),
				Double.valueOf(longitude));
		// Kept in mMarkerA so the marker click listener can recognise the store marker.
		OverlayOptions ooA = new MarkerOptions().position(p).icon(bdA).zIndex(9)
				.draggable(true);
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(p);
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * 加载JSon数据
	 */
	private void initData() {
		// Parsing the asset runs off the main thread; the tables stay null or empty until it
		// finishes.
		new Thread(new Runnable() {

			@Override
			public void run() {
				initJsonData();
			}
		}).start();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// All persisted address state for this screen lives in this one preferences file.
		sp = getSharedPreferences("storemanage_config", MODE_PRIVATE);
		localEditor = sp.edit();
		shop_id = sp.getString("shop_id", "");

		pStr = sp.getString("provice", "");
		cStr = sp.getString("city", "");
		aStr = sp.getString("area", "");

		strAddress1 = sp.getString("store_address1", "");
		strAddress2 = sp.getString("store_address2", "");

		iv_top_right = (TextView) findViewById(R.id.titile_right_text);
		iv_top_right.setTextColor(Color.WHITE);
		iv_top_left = (TextView) findViewById(R.id.titile_left_imageview);
		iv_top_left.setText("店铺信息");
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		select_store_address = (LinearLayout) findViewById(R.id.select_store_address);
		et_input_addressinfo = (EditText) findViewById(R.id.et_input_addressinfo);
		search_clear_button = (ImageButton) findViewById(R.id.search_clear_button);

		location_layout = (RelativeLayout) findViewById(R.id.location_layout);
		location_progressBar = (ProgressBar) findViewById(R.id.location_progressBar);
		location_imageView = (ImageView) findViewById(R.id.location_imageView);

		tv_store_address = (TextView) findViewById(R.id.tv_store_address);
		search_place = (LinearLayout) findViewById(R.id.search_place);

		loading = new DialogLoading(StoreAddressActivity.this);
		dialog = new JKDCommonDialog(StoreAddressActivity.this,
				R.style.customDialogStyle);

		iv_top_right.setText(getString(R.string.save_store));
		tv_top_middle.setText(getString(R.string.store_address));

		tv_store_address.setText(strAddress1.trim());
		et_input_addressinfo.setText(strAddress2);

		iv_top_right.setOnClickListener(this);
		iv_top_left.setOnClickListener(this);
		search_clear_button.setOnClickListener(this);
		select_store_address.setOnClickListener(this);

		location_layout.setOnClickListener(this);
		et_input_addressinfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// beforeTextChanged still sees the old text, so the visibility set here, after the
				// change, is the one that sticks.
				if (et_input_addressinfo.getText().length() > 0) {
					search_clear_button.setVisibility(View.VISIBLE);
				} else {
					search_clear_button.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				if (et_input_addressinfo.getText().length() > 0) {
					search_clear_button.setVisibility(View.VISIBLE);
				} else {
					search_clear_button.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Returning true consumes every marker tap. Only the store marker gets a bubble, showing
		// the label plus detail text at a y offset of -47; tapping the bubble hides it.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {

				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.location_tips);
				InfoWindow.OnInfoWindowClickListener listener = null;
				if (marker == mMarkerA) {
					button.setText(tv_store_address.getText().toString()
							.trim()
							+ et_input_addressinfo.getText().toString().trim());

					LatLng ll = marker.getPosition();
					listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					};
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(button), ll, -47,
							listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return true;
			}
		});
	}

	/**
	 * Geocoder shared by picker confirmation (forward) and map taps (reverse); results arrive in
	 * onGetGeoCodeResult and onGetReverseGeoCodeResult.
	 */
	GeoCoder mSearch = null;

	/**
	 * 地图初始化
	 */
	@SuppressLint("InflateParams")
	private void initMap() {
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_loc_marker);
		mBaiduMap.setMyLocationEnabled(true);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, false, mCurrentMarker));

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll coordinates, a fix every 5000 ms once started, and address fields requested so
		// BDLocation carries the province, city and district that locationInit reads.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setAddrType("location");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		initListener();
	}

	private void initListener() {
		// A map tap starts a reverse geocode and stores the tapped point at once. If the lookup
		// succeeds, onGetReverseGeoCodeResult overwrites the point with the returned location.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(point));

				localEditor.putString("latitude",
						String.valueOf(point.latitude)).commit();
				localEditor.putString("longitude",
						String.valueOf(point.longitude)).commit();

			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves POI taps to the map's default handling.
				return false;
			}

		});

		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng point) {

			}

		});

		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {

			@Override
			public void onMapDoubleClick(LatLng point) {

			}

		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {

			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.location_layout:
			beginLoc();
			break;
		case R.id.select_store_address:

			// Hides the keyboard so it does not cover the picker.
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(select_store_address.getWindowToken(),
					0);

			// Preselects the wheels to match the stored names. Provinces match exactly; cities and
			// areas match when the stored name contains the table entry. When several entries
			// match, the last index wins, and when none match, the previous pLoc/cLoc/aLoc stay.
			String provice = sp.getString("provice", "");
			String city = sp.getString("city", "");
			String area = sp.getString("area", "");
			if (!StringUtils.isEmpty(provice)
					&& null != mProvinceDatas) {
				for (int i = 0; i < mProvinceDatas.length; i++) {
					if (provice.equals(mProvinceDatas[i])) {
						pLoc = i;
					}
				}
				String[] citys = mCitisDatasMap.get(provice);
				if (null != citys) {
					if (!StringUtils.isEmpty(city)) {
						for (int i = 0; i < citys.length; i++) {
							if (city.contains(citys[i])) {
								cLoc = i;
							}
						}
					}
					// Districts are looked up with the stored city name, which must equal a table
					// key exactly.
					String[] areas = mAreaDatasMap.get(city);
					if (null != areas) {
						if (!StringUtils.isEmpty(area)) {
							for (int i = 0; i < areas.length; i++) {
								if (area.contains(areas[i])) {
									aLoc = i;
								}
							}
						}

					}
				}
			}

			showSelectPlaceDialog();

			break;
		case R.id.search_clear_button:
			et_input_addressinfo.setText("");
			break;
		case R.id.titile_left_imageview:
			// With the text unchanged, the back button restores the names saved at open and
			// leaves. Otherwise a dialog asks whether to save, and its buttons land in dialog_ok
			// or dialog_cancel.
			if (strAddress1.equals(tv_store_address.getText().toString().trim())
					&& strAddress2.equals(et_input_addressinfo.getText()
							.toString())) {
				localEditor.putString("provice", pStr);
				localEditor.putString("city", cStr);
				localEditor.putString("area", aStr);
				localEditor.commit();

				this.finish();
			} else {
				UIUtil.showSingeTextDialog(StoreAddressActivity.this,
						"保存已修改的内容？");
			}
			break;
		case R.id.titile_right_text:
			if (StringUtils.isEmpty(tv_store_address.getText().toString()
					.trim())) {
				Toast.makeText(StoreAddressActivity.this, "请选择店铺地址",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.isEmpty(et_input_addressinfo.getText().toString()
					.trim())) {
				Toast.makeText(StoreAddressActivity.this, "请输入店铺地址详情",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Uses the field coordinates only when loc_flag is set, then clears the flag so they
			// are not written again.
			if (loc_flag) {
				localEditor.putString("latitude", latitude)
						.commit();
				localEditor.putString("longitude", longitude)
						.commit();
				loc_flag = false;
			}

			// Shown here and dismissed by handler when the save thread reports back.
			loading.show();
			saveStoreAddress(tv_store_address.getText().toString().trim(),
					et_input_addressinfo.getText().toString().trim());
			break;
		}
	}

	/**
	 * 开始定位
	 */
	public void beginLoc() {
		// Needs a network connection. It clears overlays, shows the spinner and starts the client;
		// the next fix is then handled as a requested one because handLocation is true.
		if (NetUtil.isNetworkConnected(this)) {
			handLocation = true;
			clearOverlay();
			location_progressBar.setVisibility(View.VISIBLE);
			location_imageView.setVisibility(View.GONE);
			search_place.setVisibility(View.VISIBLE);
			mLocClient.start();
		} else {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 清空地图上的覆盖物
	 */
	public void clearOverlay() {
		// Removes every overlay, including the store marker, so a new marker can replace it.
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
	}

	private Marker mMarkerA;
	/**
	 * Icon for the store marker; recycled in onDestroy.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_mark);

	/**
	 * Json数据初始化
	 */
	private void initJsonData() {
		// Reads the whole city.json asset as UTF-8 into memory before parsing. On an I/O or JSON
		// error the tables stay as they were, and the error goes to AppException.
		try {
			StringBuffer sb = new StringBuffer();
			InputStream is = getAssets().open("city.json");
			InputStreamReader reader = new InputStreamReader(is, "utf-8");
			int len = -1;
			char[] buf = new char[1024];
			while ((len = reader.read(buf)) != -1) {
				// The stream is decoded as UTF-8 by the reader and appended in chunks of characters.
				sb.append(buf, 0, len);
			}
			reader.close();
			JSONObject mJsonObj = new JSONObject(sb.toString().trim());
			if (null != mJsonObj) {
				initDatas(mJsonObj);
			}
		} catch (IOException e) {
			e.printStackTrace();
			AppException.io(e);
		} catch (JSONException e) {
			e.printStackTrace();
			AppException.json(e);
		}
	}

	/**
	 * 省市县数据初始化
	 * 
	 * @param mJsonObj
	 */
	public void initDatas(JSONObject mJsonObj) {
		try {
			JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
			mProvinceDatas = new String[jsonArray.length()];
			pids = new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
				String province = jsonP.getString("pname");// 省名字
				int pid = jsonP.getInt("pid");

				mProvinceDatas[i] = province;
				pids[i] = pid;

				JSONArray jsonCs;
				try {
					jsonCs = jsonP.getJSONArray("city");
				} catch (Exception e) {
					continue;
				}
				String[] mCitiesDatas = new String[jsonCs.length()];
				// mCitiesId and mAreasId are reassigned per province or city, and each array is
				// stored in the id maps, so the fields only hold the latest one.
				mCitiesId = new int[jsonCs.length()];
				for (int j = 0; j < jsonCs.length(); j++) {
					JSONObject jsonCity = jsonCs.getJSONObject(j);// 每个市的json对象
					String city = jsonCity.getString("cname");// 市名字
					int nid = jsonCity.getInt("cid");
					mCitiesDatas[j] = city;
					mCitiesId[j] = nid;

					JSONArray jsonAreas;
					try {
						jsonAreas = jsonCity.getJSONArray("district");
					} catch (Exception e) {
						continue;
					}
					String[] mAreasDatas = new String[jsonAreas.length()];
					mAreasId = new int[jsonAreas.length()];
					for (int k = 0; k < jsonAreas.length(); k++) {
						String area = jsonAreas.getJSONObject(k).getString("dname");// 区县名字
						int sid = jsonAreas.getJSONObject(k).getInt("did");
						mAreasDatas[k] = area;
						mAreasId[k] = sid;
					}
					mAreaDatasMap.put(city, mAreasDatas);
					mAreaIdMap.put(city, mAreasId);
				}
				mCitisDatasMap.put(province, mCitiesDatas);
				mCitisIdMap.put(province, mCitiesId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择省市区的dialog
	 */
	public void showSelectPlaceDialog() {
		final JKDCommonDialog dialog = new JKDCommonDialog(
				StoreAddressActivity.this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this)
				.inflate(R.layout.placepicker, null);

		ScreenInfo screenInfo = new ScreenInfo(this);

		mProvince = (WheelView) view.findViewById(R.id.id_province);
		mCity = (WheelView) view.findViewById(R.id.id_city);
		mArea = (WheelView) view.findViewById(R.id.id_area);

		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));

		mProvince.setCurrentItem(pLoc);

		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mArea.addChangingListener(this);

		mProvince.setVisibleItems(5);
		mCity.setVisibleItems(5);
		mArea.setVisibleItems(5);

		updateCities();
		updateAreas();

		dialog.setContentView(view);

		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);

		dialog.show();
		// Full width and height are applied after show, when the dialog window is available.
		dialog.getWindow().setLayout(screenInfo.getWidth(),
				LayoutParams.MATCH_PARENT);

		Button button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancle);
		button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null province name means the tables never loaded, so the dialog just closes.
				if (null == mCurrentProviceName) {
					dialog.dismiss();
					return;
				}
				handLocation = false;

				// Writes the label and the three names, then clears the detail field. The forward
				// geocode therefore uses the city with the district name alone; when there is no
				// district, it uses the province as the city and the city as the address.
				tv_store_address.setText(mCurrentProviceName.trim()
						+ mCurrentCityName.trim() + mCurrentAreaName.trim());

				localEditor.putString("provice",
						mCurrentProviceName.trim());
				localEditor.putString("city", mCurrentCityName.trim());
				localEditor
						.putString("area", mCurrentAreaName.trim());
				localEditor.commit();

				et_input_addressinfo.setText("");
				search_place.setVisibility(View.VISIBLE);

				if (!StringUtils.isEmpty(mCurrentAreaName)) {
					mSearch.geocode(new GeoCodeOption().city(mCurrentCityName)
							.address(
									mCurrentAreaName
											+ et_input_addressinfo.getText()
													.toString()));
				} else {
					mSearch.geocode(new GeoCodeOption()
							.city(mCurrentProviceName)
							.address(mCurrentCityName));
				}
				dialog.dismiss();
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		view.setFocusableInTouchMode(true);
		// Touches that reach the picker content (not taken by a button) dismiss the dialog.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 更新区县
	 */
	private void updateAreas() {
		int pCurrent = mCity.getCurrentItem();
		if (null == mCitisDatasMap.get(mCurrentProviceName)
				|| pCurrent >= mCitisDatasMap.get(mCurrentProviceName).length) {

			String[] areas = { "" };
			mCurrentCityName = "";
			mCurrentCityId = 0;

			mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));

		} else {
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
			mCurrentCityId = mCitisIdMap.get(mCurrentProviceName)[pCurrent];

			String[] areas = mAreaDatasMap.get(mCurrentCityName);

			if (areas == null) {
				areas = new String[] { "" };
			}
			mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));

			// The wheel moves to aLoc, and the current area name and id below follow the wheel's
			// selected item.
			mArea.setCurrentItem(aLoc);
			if (null == mAreaDatasMap.get(mCurrentCityName)) {
				mCurrentAreaName = "";
				mCurrentAreaId = 0;
			} else {
				mCurrentAreaName = mAreaDatasMap.get(mCurrentCityName)[mArea.getCurrentItem()];
				mCurrentAreaId = mAreaIdMap.get(mCurrentCityName)[mArea.getCurrentItem()];
			}

		}
	}

	/**
	 * 更新市
	 */
	private void updateCities() {
		int pCurrent = mProvince.getCurrentItem();
		if (null != mProvinceDatas) {
			mCurrentProviceName = mProvinceDatas[pCurrent];
			mCurrentProviceId = pids[pCurrent];

			String[] cities = mCitisDatasMap.get(mCurrentProviceName);
			if (cities == null) {
				cities = new String[] { "" };
			}
			mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));

			mCity.setCurrentItem(cLoc);

			updateAreas();
		}
	}

	/**
	 * The area name is cleared first, so a province or city change yields "" until updateAreas
	 * reads it again. Moving the province resets the city and district to their first entries, and
	 * moving the city resets the district.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		mCurrentAreaName = "";
		if (wheel == mProvince) {
			aLoc = 0;
			cLoc = 0;
			updateCities();
		} else if (wheel == mCity) {
			aLoc = 0;
			updateAreas();
		} else if (wheel == mArea) {
			if (null != mAreaDatasMap.get(mCurrentCityName)) {
				mCurrentAreaName = mAreaDatasMap.get(mCurrentCityName)[newValue];
				mCurrentAreaId = mAreaIdMap.get(mCurrentCityName)[newValue];
			}
		}
	}

	/**
	 * Appending a null name yields the text "null" in the toast.
	 */
	public void showChoose(View v) {
		Toast.makeText(
				this,
				new StringBuilder().append(mCurrentProviceName)
						.append(mCurrentCityName).append(mCurrentAreaName)
						.toString(),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Fills the shared dialog with three share options and a cancel label and shows it; touching
	 * the content dismisses it.
	 */
	public void shareStoreInfoDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_common_dialog, null);
		dialog_button_share1 = (Button) view
				.findViewById(R.id.dialog_button_share1);
		dialog_button_share2 = (Button) view
				.findViewById(R.id.dialog_button_share2);
		dialog_button_share3 = (Button) view
				.findViewById(R.id.dialog_button_share3);
		dialog_button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancel);
		dialog_button_share1.setText("分享给微信好友");
		dialog_button_share2.setText("分享到朋友圈");
		dialog_button_share3.setText("一键分享到微博");
		dialog_button_cancel.setText("取消");

		dialog.setContentView(view);

		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);

		dialog.show();
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * When province equals city, for example province "A", city "A", district "B", the label is
	 * "AB", provice is stored as "A", city as "B", and area is left as it was. Otherwise all three
	 * levels are stored. In both cases the spinner gives way to the icon.
	 */
	private void locationInit(BDLocation location) {
		if (!StringUtils.isEmpty(location.getProvince())
				&& !StringUtils.isEmpty(location.getCity())) {

			if (location.getProvince().equals(location.getCity())) {
				tv_store_address.setText(location.getCity().trim()
						+ location.getDistrict().trim());

				localEditor.putString("provice",
						location.getCity().trim());
				localEditor.putString("city",
						location.getDistrict().trim());
				localEditor.commit();
			} else {
				tv_store_address.setText(location.getProvince().trim()
						+ location.getCity().trim()
						+ location.getDistrict().trim());

				localEditor.putString("provice",
						location.getProvince().trim());
				localEditor.putString("city", location.getCity().trim());
				localEditor.putString("area",
						location.getDistrict().trim());
				localEditor.commit();
			}

			et_input_addressinfo.setText(location.getStreet());
			location_progressBar.setVisibility(View.GONE);
			location_imageView.setVisibility(View.VISIBLE);

			localEditor.putString("latitude",
					String.valueOf(location.getLatitude())).commit();
			localEditor.putString("longitude",
					String.valueOf(location.getLongitude())).commit();
		} else {
			location_progressBar.setVisibility(View.GONE);
			location_imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class BDLocationListenerImpl implements BDLocationListener {

		/**
		 * Every fix updates the location dot with its accuracy radius and a fixed direction of
		 * 100. Only a fix requested through beginLoc moves the map, rewrites the address and maps
		 * the names to ids.
		 */
		@Override
		public void onReceiveLocation(BDLocation rlocation) {

			if (rlocation != null) {

				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(rlocation.getRadius())
						// 方向信息，顺时针0-360
						.direction(100)
						.latitude(rlocation.getLatitude())
						.longitude(rlocation.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);

				if (handLocation == true) {

					animateToPoint(String.valueOf(rlocation.getLatitude()),
							String.valueOf(rlocation.getLongitude()));

					locationInit(rlocation);
					handLocation = false;
					address = rlocation.getAddrStr();
					Log.v("BaseActivity", "address---" + address);

					// The province id comes from an exact name match. With no area name selected,
					// the district text is matched against city names; otherwise the city text is.
					// District ids require the city text to equal a table key exactly.
					if (!StringUtils.isEmpty(address) && null != mProvinceDatas) {
						for (int i = 0; i < mProvinceDatas.length; i++) {
							if (rlocation.getProvince().equals(
									mProvinceDatas[i])) {
								mCurrentProviceId = pids[i];
							}
						}
						String[] citys = mCitisDatasMap.get(rlocation
								.getProvince());
						if (citys != null) {
							if (StringUtils.isEmpty(mCurrentAreaName)) {
								for (int i = 0; i < citys.length; i++) {
									if (!StringUtils.isEmpty(rlocation
											.getDistrict())
											&& rlocation.getDistrict()
													.contains(citys[i])) {
										mCurrentCityId = mCitisIdMap
												.get(rlocation
														.getProvince())[i];
									}
								}
							} else {
								for (int i = 0; i < citys.length; i++) {
									if (!StringUtils.isEmpty(rlocation
											.getCity())
											&& rlocation.getCity()
													.contains(citys[i])) {
										mCurrentCityId = mCitisIdMap
												.get(rlocation
														.getProvince())[i];
									}
								}
								String[] areas = mAreaDatasMap
										.get(rlocation.getCity());
								if (areas != null) {
									for (int i = 0; i < areas.length; i++) {
										if (!StringUtils.isEmpty(rlocation
												.getDistrict())
												&& rlocation.getDistrict()
														.contains(areas[i])) {
											mCurrentAreaId = mAreaIdMap
													.get(rlocation
															.getCity())[i];
										}
									}
								}
							}
						}
					} else {
						Toast.makeText(StoreAddressActivity.this,
								"暂未获取到位置信息，建议您手动选择地址", Toast.LENGTH_SHORT)
								.show();
					}

					// The ids are persisted even when no table entry matched, so earlier values
					// are written again.
					localEditor.putInt("mCurrentProviceId", mCurrentProviceId)
							.commit();
					localEditor.putInt("mCurrentCityId", mCurrentCityId)
							.commit();
					localEditor.putInt("mCurrentAreaId", mCurrentAreaId)
							.commit();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * The MapView must be told about each lifecycle step so it can resume and pause rendering.
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops location updates, releases the geocoder and map, and recycles both marker icons.
		mLocClient.stop();
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		bdA.recycle();
		mCurrentMarker.recycle();
		super.onDestroy();

	}

	/**
	 * Save chosen from the unsaved-changes dialog; no loading dialog is shown here, and handler
	 * only dismisses one that is showing.
	 */
	@Override
	public void dialog_ok() {
		saveStoreAddress(tv_store_address.getText().toString().trim(),
				et_input_addressinfo.getText().toString().trim());
	}

	@Override
	public void dialog_cancel() {
		this.finish();
	}

	@Override
	public void registerBroadcast(Activity activity) {
		super.registerBroadcast(activity);
	}

	/**
	 * On success the returned point is stored as the coordinates, and the map moves there with a
	 * new marker.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(StoreAddressActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		localEditor.putString("latitude",
				String.valueOf(result.getLocation().latitude)).commit();
		localEditor.putString("longitude",
				String.valueOf(result.getLocation().longitude)).commit();
		animateToPoint(result);
	}

	/**
	 * animateToPoint updates the label, fields and ids from exact name matches first. This method
	 * then re-matches by containment and overwrites the ids, then stores the coordinates.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(StoreAddressActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		animateToPoint(result);
		String paddress = "";
		String caddress = "";
		for (int i = 0; null != mProvinceDatas && i < mProvinceDatas.length; i++) {
			if (result.getAddressDetail().province
					.contains(mProvinceDatas[i])) {
				mCurrentProviceId = pids[i];
				paddress = mProvinceDatas[i];
			}
		}
		// If no province matched, paddress stays "", the lookup returns null, and the city and
		// district ids keep whatever animateToPoint set.
		String[] citys = mCitisDatasMap.get(paddress);
		if (citys != null) {
			for (int i = 0; i < citys.length; i++) {
				if (!StringUtils.isEmpty(result.getAddressDetail().city.trim())
						&& result.getAddressDetail().city.trim().contains(
								citys[i])) {
					mCurrentCityId = mCitisIdMap.get(paddress)[i];
					caddress = citys[i];
				}
			}
			String[] areas = mAreaDatasMap.get(caddress);
			if (areas != null) {
				for (int i = 0; i < areas.length; i++) {
					if (!StringUtils.isEmpty(result.getAddressDetail().district
							.trim())
							&& result.getAddressDetail().district.trim()
									.contains(areas[i])) {
						mCurrentAreaId = mAreaIdMap.get(caddress)[i];
					}
				}
			}
		}
		localEditor.putString("latitude",
				String.valueOf(result.getLocation().latitude)).commit();
		localEditor.putString("longitude",
				String.valueOf(result.getLocation().longitude)).commit();
	}

	/**
	 * Moves the camera, clears old overlays, then places the store marker at the same point.
	 */
	private void animateToPoint(String latitude, String longitude) {
		LatLng ll = new LatLng(Double.valueOf(latitude),
				Double.valueOf(longitude));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		clearOverlay();
		showMarker(latitude, longitude);
	}

	private void animateToPoint(GeoCodeResult result) {
		LatLng ll = new LatLng(result.getLocation().latitude, result
				.getLocation().longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		clearOverlay();
		showMarker(String.valueOf(result.getLocation().latitude),
				String.valueOf(result.getLocation().longitude));
	}

	/**
	 * Sets the label and stored names, with the same rule locationInit uses when province equals
	 * city, then fills the detail field with the street. It maps the names to ids, persists them
	 * and redraws the marker.
	 */
	private void animateToPoint(ReverseGeoCodeResult result) {
		LatLng ll = new LatLng(result.getLocation().latitude, result
				.getLocation().longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		if (null != mBaiduMap) {
			mBaiduMap.animateMapStatus(u);
		}
		address = result.getAddress();
		if (result.getAddressDetail().province.equals(result.getAddressDetail().city)) {
			tv_store_address
					.setText(result.getAddressDetail().city.trim()
							+ result.getAddressDetail().district.trim());

			localEditor.putString("provice",
					result.getAddressDetail().city.trim());
			localEditor.putString("city",
					result.getAddressDetail().district.trim());
			localEditor.commit();
		} else {

			tv_store_address.setText(result.getAddressDetail().province
					.trim()
					+ result.getAddressDetail().city.trim()
					+ result.getAddressDetail().district.trim());

			localEditor.putString("provice",
					result.getAddressDetail().province.trim());
			localEditor.putString("city",
					result.getAddressDetail().city.trim());
			localEditor.putString("area",
					result.getAddressDetail().district.trim());
			localEditor.commit();
		}

		et_input_addressinfo.setText(result.getAddressDetail().street.trim());
		for (int i = 0; null != mProvinceDatas && i < mProvinceDatas.length; i++) {
			if (result.getAddressDetail().province
					.equals(mProvinceDatas[i])) {
				mCurrentProviceId = pids[i];
			}
		}
		String[] citys = mCitisDatasMap.get(result.getAddressDetail().province);
		if (citys != null) {
			// As in onReceiveLocation, an empty area name switches city matching to the district
			// text instead of the city text.
			if (StringUtils.isEmpty(mCurrentAreaName)) {
				for (int i = 0; i < citys.length; i++) {
					if (!StringUtils.isEmpty(result.getAddressDetail().district
							.trim())
							&& result.getAddressDetail().district.trim()
									.contains(citys[i])) {
						mCurrentCityId = mCitisIdMap
								.get(result.getAddressDetail().province)[i];
					}
				}
			} else {
				for (int i = 0; i < citys.length; i++) {
					if (!StringUtils.isEmpty(result.getAddressDetail().city
							.trim())
							&& result.getAddressDetail().city.trim().contains(citys[i])) {
						mCurrentCityId = mCitisIdMap
								.get(result.getAddressDetail().province)[i];
					}
				}
				String[] areas = mAreaDatasMap.get(result.getAddressDetail().city.trim());
				if (areas != null) {
					for (int i = 0; i < areas.length; i++) {
						if (!StringUtils.isEmpty(result.getAddressDetail().district.trim())
								&& result.getAddressDetail().district.trim().contains(areas[i])) {
							mCurrentAreaId = mAreaIdMap.get(result.getAddressDetail().city.trim())[i];
						}
					}
				}
			}
		}
		localEditor.putInt("mCurrentProviceId", mCurrentProviceId).commit();
		localEditor.putInt("mCurrentCityId", mCurrentCityId).commit();
		localEditor.putInt("mCurrentAreaId", mCurrentAreaId).commit();
		clearOverlay();
		showMarker(String.valueOf(result.getLocation().latitude), String
				.valueOf(result.getLocation().longitude));
	}
}
