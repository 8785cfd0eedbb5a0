/*
 * Loads a list of storefront template images from the server and shows them in a grid, where each
 * tap opens an image viewer. onCreate lays out the views, then calls initData only when a network
 * is connected; otherwise it shows the error layout at once. initData runs the request on a worker
 * thread and posts one Message to handler, which runs on the main thread, dismisses the loading
 * dialog and branches on msg.what. The images array filled on success is what the grid's click
 * listener reads, so taps before a successful load are ignored.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.ModelStorePhotoAdapter;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.StoreModelImageList;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.net.NetUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class StoreModelImageActivity extends BaseActivity implements View.OnClickListener {
	private GridView model_image;
	private TextView iv_top_left, tv_top_middle;
	private SharedPreferences sp;
	SharedPreferences.Editor localEditor;
	/**
	 * msg.what codes shared by the worker thread and handler. FETCH_MODEL_IMAGE_FAILED is 0, the
	 * value a freshly obtained Message already carries.
	 */
	protected static final int FETCH_MODEL_IMAGE_EXCEPTION = 3;
	protected static final int FETCH_STATE_LOGIN_FAILED = 2;
	protected static final int FETCH_MODEL_IMAGE_SUCCESS = 1;
	protected static final int FETCH_MODEL_IMAGE_FAILED = 0;
	private DialogLoading loadingdialog;
	private List<String> picpaths;
	private LinearLayout error_layout;
	private TextView error_text_view;
	/**
	 * images and ids are parallel arrays indexed like the grid: entry i holds the URL and id of
	 * list item i.
	 */
	String images[];
	Integer ids[];
	ModelStorePhotoAdapter modelAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_model);
		
		registerBroadcast(this);

		initView();
		if (NetUtil.isNetworkConnected(this)) {
			initData();
		} else {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();

			error_layout.setVisibility(View.VISIBLE);
			error_text_view
					.setText(R.string.network_not_connected);
		}

	}

	private void initData() {
		loadingdialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request sends no parameters of its own.
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				Message msg = Message.obtain();
				try {
					Result res = ApiResult.getResult(
							StoreModelImageActivity.this, params,
							"http://merc.api.shop.example/merchants_shop/shop_image.htm",
							StoreModelImageList.class);
					// If success is 1 but getObject() is null, what keeps its obtained value 0, so
					// the handler takes the FETCH_MODEL_IMAGE_FAILED branch.
					if (1 == res.getSuccess()) {
						if (res.getObject() != null) {

							msg.what = FETCH_MODEL_IMAGE_SUCCESS;
							msg.obj = res;
						}

					} else if (res.getErr_code() == 9001) {
						// err_code 9001 is treated as a login failure, and the server's err_msg
						// goes to the handler for the toast.
						msg.what = FETCH_STATE_LOGIN_FAILED;
						msg.obj = res.getErr_msg();
					} else {
						msg.what = FETCH_MODEL_IMAGE_FAILED;
					}
				} catch (AppException e1) {
					e1.printStackTrace();
					msg.obj = e1;
					msg.what = FETCH_MODEL_IMAGE_EXCEPTION;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before any branch, so every outcome stops the spinner, the
			// exception case included.
			if (loadingdialog != null && loadingdialog.isShowing()) {
				loadingdialog.dismiss();
			}
			switch (msg.what) {
			case FETCH_MODEL_IMAGE_SUCCESS:
				Result res = (Result) msg.obj;
				StoreModelImageList listImage = (StoreModelImageList) res
						.getObject();
				// Arrays are sized to the returned list. An empty list gives zero-length arrays
				// and an empty grid, but images is no longer null.
				images = new String[listImage.list.size()];
				ids = new Integer[listImage.list.size()];
				for (int i = 0; i < listImage.list.size(); i++) {
					images[i] = listImage.list.get(i).image_url;
					ids[i] = listImage.list.get(i).id;
				}
				// The adapter receives the whole list and the ids array, not images.
				modelAdapter = new ModelStorePhotoAdapter(
						StoreModelImageActivity.this, listImage, ids);
				model_image.setAdapter(modelAdapter);

				break;
			case FETCH_MODEL_IMAGE_FAILED:
				Toast.makeText(StoreModelImageActivity.this,
						R.string.fetch_images_failed, Toast.LENGTH_SHORT)
						.show();
				error_layout.setVisibility(View.VISIBLE);
				error_text_view
						.setText(getString(R.string.fetch_images_failed));
				break;
			case FETCH_STATE_LOGIN_FAILED:
				String errorMsg1 = (String) msg.obj;
				Toast.makeText(StoreModelImageActivity.this, errorMsg1,
						Toast.LENGTH_SHORT).show();
				// The login screen opens on top, and this activity is not finished here.
				Intent intent = new Intent(StoreModelImageActivity.this,
						UserLoginActivity.class);
				startActivity(intent);
				break;
			case FETCH_MODEL_IMAGE_EXCEPTION:
				AppException e = (AppException) msg.obj;
				e.makeToast(StoreModelImageActivity.this);
				break;
			}

		}
	};

	private void initView() {
		iv_top_left = (TextView) findViewById(R.id.titile_left_imageview);
		iv_top_left.setText("店铺信息");
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		model_image = (GridView) findViewById(R.id.gv_photo_id);
		error_layout = (LinearLayout) findViewById(R.id.error_layout);
		error_text_view = (TextView) findViewById(R.id.error_text_view);
		loadingdialog = new DialogLoading(this);
		error_layout.setVisibility(View.GONE);
		tv_top_middle.setText("店招模板");
		// This is the same preferences file StorePhoneActivity reads and writes. loading_img is
		// set true with a synchronous commit() on every open.
		sp = getSharedPreferences("storemanage_config",
				Context.MODE_PRIVATE);
		localEditor = sp.edit();
		localEditor.putBoolean("loading_img", true).commit();
		iv_top_left.setOnClickListener(this);
		model_image
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int pos, long id) {
						// The viewer gets index 0 of a one-URL list built from the tapped item's
						// entry in images.
						if (images != null) {
							Bundle bundle = new Bundle();
							bundle.putInt("defimage_id",
									R.drawable.default_image_model);
							bundle.putInt("num", 0);
							bundle.putStringArrayList("picurls",
									getBigPicurls(images[pos]));
							intentJump(StoreModelImageActivity.this,
									BrowserInterPicActivity.class, bundle);
						}

					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titile_left_imageview:
			this.finish();
			break;
		}
	}
	
	/**
	 * Each agent's onResume call here is matched by the onPause calls in onPause below.
	 */
	@Override
	public void onResume() {
		super.onResume(); 
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause(); 
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
	/**
	 * Returns a new list holding picurl as its only entry, which the viewer opens at index 0.
	 */
	private ArrayList<String> getBigPicurls(String picurl){
		ArrayList<String> bigpicurls=new ArrayList<String>();
		int lastspotposition=picurl.lastIndexOf(".");
		String before=picurl.substring(0,lastspotposition-1);
		String after=picurl.substring(lastspotposition);
		bigpicurls.add(picurl);
		return bigpicurls;
	}
	
	@Override
	public void registerBroadcast(Activity activity) {
		super.registerBroadcast(activity);
	}
}
