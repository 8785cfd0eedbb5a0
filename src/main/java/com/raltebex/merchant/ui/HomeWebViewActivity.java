package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.WebViewShareJsonBean;
import com.raltebex.merchant.comm.AppContext;
import com.dordabex.libraryutil.app.AppManager;
import com.raltebex.merchant.comm.ShareUitl;
import com.raltebex.merchant.comm.SingeTextDialogInterface;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.JKDCommonDialog;
import com.raltebex.merchant.activity.ScanCodeActivity;
import com.umeng.socialize.sso.UMSsoHandler;

import java.net.URLDecoder;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the merchant web pages in a WebView and turns chosen link addresses into native screens,
 * share dialogs, calls or downloads. Page script reports data back through the JKDAPPAPI bridge.
 * needFlush and isFromLogin make onResume reload the page once after a native screen opened from a
 * link returns.
 */
public class HomeWebViewActivity extends BaseActivity implements OnClickListener, SingeTextDialogInterface {
	private AppContext appContext;
	private WebView webView;
	/**
	 * Raw start address from the intent extras; it is used only as input when building sign_url.
	 */
	private String web_url;
	private ProgressBar progressbar;
	/**
	 * Set when an intercepted link opens a native screen whose changes the page should show;
	 * onResume reloads once and clears it.
	 */
	private boolean needFlush = false;
	/**
	 * Always-empty map passed to NetUtil._MakeURL; initView and the login branch of onResume share
	 * it.
	 */
	private TreeMap<String, Object> params = new TreeMap<String, Object>();
	/**
	 * Set together with needFlush when the login link is intercepted, so the next resume loads the
	 * home page instead of the current address.
	 */
	private boolean isFromLogin = false;
	private View error_layout;
	private TextView err_msg;
	private Button reload_bt;
	/**
	 * Intent extra; null means a normal entry, and onKeyDown chooses its back-key rules by it.
	 */
	private String from = null;
	/**
	 * Last address the page script reported through getUrl; empty reports are stored as null.
	 * Back-key handling reads it only when from is set.
	 */
	private String urlJs = null;
	private JKDCommonDialog dialog;
	/**
	 * Start address built by _MakeURL; the reload button and the empty-address fallback in
	 * onResume load it.
	 */
	private String sign_url;

	/**
	 * Message codes for getJsonHandler; GETNOJSON has no case there, so an empty share payload
	 * changes nothing.
	 */
	private static final int GETNOJSON = 0;
	private static final int GETJSONSUCCESS = 1;
	private static final int GETJSONERROR = 2;
	/**
	 * Codes for handler; they share values with the GET codes above, but each set goes to its own
	 * Handler, so they never mix.
	 */
	private static final int SUCCESS = 1;
	private static final int ERROR = 0;
	private static final int DOWNLOAD = 2;
	private static final String TAG = "HomeWebViewActivity";

	private LinearLayout ll_share1;
	private LinearLayout ll_share2;
	private LinearLayout ll_share3;
	private LinearLayout ll_share4;
	private LinearLayout ll_share5;

	/**
	 * Page share data from getShareInfoOnAndroid, read by the type 0 share dialog.
	 */
	private WebViewShareJsonBean shareBean;
	/**
	 * Order share data parsed from an /order/share link, read by the type 1 share dialog.
	 */
	private WebViewShareJsonBean orderShareBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_webview);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Does nothing unless an intercepted link set needFlush, so ordinary resumes keep the page
		// as it is.
		if (needFlush) {
			String urlnow = webView.getUrl();
			if (isFromLogin) {
				Log.v(TAG, "isFromLogin---resume");
				sign_url = NetUtil._MakeURL(HomeWebViewActivity.this, "http://merchant-shop.example/home/", params);
				String urllogin = sign_url;
				// Cleared before loading so the next flagged resume goes back to reloading the
				// current page.
				isFromLogin = false;
				webView.loadUrl(urllogin);

			} else {
				// The current address is passed through _MakeURLWithoutPublicParam and then
				// _MakeURL with a fresh empty map, so the reload carries newly built parameters.
				urlnow = NetUtil._MakeURLWithoutPublicParam(webView.getUrl());
				if (!TextUtils.isEmpty(urlnow)) {
					TreeMap<String, Object> params = new TreeMap<String, Object>();
					urlnow = NetUtil._MakeURL(this, urlnow, params);
					webView.loadUrl(urlnow);

				} else {
					// If the rebuilt address is empty, the start address is used instead.
					webView.loadUrl(sign_url);
				}
			}
			// Cleared after either branch, so each returned screen causes exactly one reload.
			needFlush = false;

		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		registerBroadcast(this);
		appContext = (AppContext) getApplication();
		error_layout = findViewById(R.id.common_error_layout);
		err_msg = (TextView) findViewById(R.id.err_msg);
		reload_bt = (Button) findViewById(R.id.reload_bt);
		reload_bt.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		progressbar.setMax(100);
		WebSettings webSettings = webView.getSettings();
		// Both cache settings are off so each load, including the onResume reloads, fetches from
		// the network.
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);
		// JavaScript must be on for the page script and the JKDAPPAPI bridge below to run.
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new mWebViewClient());
		webView.setWebChromeClient(defaultWebChromeClient);
		// Page script calls MyJavascriptInterface through the global name JKDAPPAPI.
		webView.addJavascriptInterface(new MyJavascriptInterface(this), "JKDAPPAPI");
		Bundle bundle = getIntent().getExtras();
		// The extras supply from and web_url; sign_url is built only here for the first load.
		if (bundle != null) {
			from = bundle.getString("from");
			web_url = bundle.getString("web_url");
			sign_url = NetUtil._MakeURL(HomeWebViewActivity.this, web_url, params);

		}

		// Offline start shows the error layout instead of loading; reload_bt retries later.
		if (NetUtil.isNetworkConnected(this)) {
			Log.v("sign_url---", sign_url);
			webView.loadUrl(sign_url);
		} else {
			error_layout.setVisibility(View.VISIBLE);
			err_msg.setText(R.string.network_not_connected);
		}
	}

	@Override
	public void registerBroadcast(Activity activity) {
		super.registerBroadcast(activity);
	}

	@Override
	public void onClick(View v) {
		// Handles two ids: the title back image finishes the screen, and reload_bt retries
		// sign_url.
		if (v.getId() == R.id.titile_left_imageview) {
			finishCurrentActivity(this);
		}
		if (v.getId() == R.id.reload_bt) {
			if (NetUtil.isNetworkConnected(this)) {
				Log.v(TAG, "reload_bt  click----");
				if (!TextUtils.isEmpty(sign_url)) {
					webView.loadUrl(sign_url);
					Log.v(TAG, "reload_bt  click--sign_url--" + sign_url);
					// The error layout is hidden only after a load has been started with a
					// non-empty address.
					error_layout.setVisibility(View.GONE);
				}

			} else {
				error_layout.setVisibility(View.VISIBLE);
				err_msg.setText(R.string.network_not_connected);
			}
		}
	}

	/**
	 * type 0 shares the page data in shareBean; any other value shares the order data in
	 * orderShareBean. ll_share2 is never hidden, so it shows for both types.
	 */
	public void showShareDialog(final int type) {
		// Any dialog already open is closed first, because the listeners below all dismiss through
		// the single dialog field.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new JKDCommonDialog(HomeWebViewActivity.this, R.style.customDialogStyle);
		View view = LayoutInflater.from(HomeWebViewActivity.this).inflate(R.layout.view_common_dialog_share, null);
		TextView tv_share = (TextView) view.findViewById(R.id.tv_share_text);
		ll_share1 = (LinearLayout) view.findViewById(R.id.ll_share1);
		ll_share2 = (LinearLayout) view.findViewById(R.id.ll_share2);
		ll_share3 = (LinearLayout) view.findViewById(R.id.ll_share3);
		ll_share4 = (LinearLayout) view.findViewById(R.id.ll_share4);
		ll_share5 = (LinearLayout) view.findViewById(R.id.ll_share5);

		// Type 0 shows ll_share1, ll_share2, ll_share4 and ll_share5. Other types show only
		// ll_share2 and ll_share3, the SMS target.
		if (type == 0) {
			tv_share.setText("分享");
			ll_share1.setVisibility(View.VISIBLE);
			ll_share3.setVisibility(View.GONE);
			ll_share4.setVisibility(View.VISIBLE);
			ll_share5.setVisibility(View.VISIBLE);
		} else {
			tv_share.setText("转发该订单信息至");
			ll_share1.setVisibility(View.GONE);
			ll_share3.setVisibility(View.VISIBLE);
			ll_share4.setVisibility(View.GONE);
			ll_share5.setVisibility(View.GONE);
		}

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Each target listener dismisses first, then shares if its bean is present; otherwise it
		// shows a failure toast.
		ll_share2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				switch (type) {
				case 0:
					if (shareBean != null) {
						ShareUitl.getInstance(HomeWebViewActivity.this).WeixinFriend(shareBean.title,
								shareBean.content, shareBean.pic, null, shareBean.url);
					} else {
						Toast.makeText(HomeWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}

					break;
				case 1:
					if (orderShareBean != null) {
						// Order shares send only the bean's content, with an empty title and
						// picture and a fixed site address.
						ShareUitl.getInstance(HomeWebViewActivity.this).WeixinFriend("", orderShareBean.content, "",
								null, "http://mobile-site.example");
					} else {
						Toast.makeText(HomeWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}

			}
		});
		ll_share1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				switch (type) {
				case 0:
					if (shareBean != null) {
						ShareUitl.getInstance(HomeWebViewActivity.this).WeixinCircle(shareBean.title, shareBean.content,
								shareBean.pic, null, shareBean.url);
					} else {
						Toast.makeText(HomeWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (orderShareBean != null) {
						ShareUitl.getInstance(HomeWebViewActivity.this).WeixinCircle("", orderShareBean.content, "", null,
								"http://mobile-site.example");
					} else {
						Toast.makeText(HomeWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}

			}
		});
		// Ignores type and always uses orderShareBean, because this row is visible only for order
		// shares.
		ll_share3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (orderShareBean != null) {
					ShareUitl.getInstance(HomeWebViewActivity.this).SMS(orderShareBean.content);
				} else {
					Toast.makeText(HomeWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}

			}
		});

		ll_share4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				switch (type) {
				case 0:
					if (shareBean != null) {
						ShareUitl.getInstance(HomeWebViewActivity.this).QQFriend(shareBean.title, shareBean.content,
								shareBean.pic, null, shareBean.url);
					} else {
						Toast.makeText(HomeWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}

					break;
				case 1:
					if (orderShareBean != null) {
						// Unlike the other order targets, this one passes an empty address.
						ShareUitl.getInstance(HomeWebViewActivity.this).QQFriend("", orderShareBean.content, "", null,
								"");
					} else {
						Toast.makeText(HomeWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}

			}
		});
		ll_share5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				switch (type) {
				case 0:
					if (shareBean != null) {
						ShareUitl.getInstance(HomeWebViewActivity.this).Sina(shareBean.content, shareBean.pic, null,
								shareBean.url);
					} else {
						Toast.makeText(HomeWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (orderShareBean != null) {
						ShareUitl.getInstance(HomeWebViewActivity.this).Sina(orderShareBean.content, "", null,
								"http://mobile-site.example");
					} else {
						Toast.makeText(HomeWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}

			}
		});
		view.findViewById(R.id.but_cancel_invite).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// A touch that no child takes reaches this listener; it dismisses the open dialog and
		// consumes the touch.
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					flag = true;
				}
				return flag;
			}
		});

	}

	public class MyJavascriptInterface {

		Context context;

		public MyJavascriptInterface(Context c) {
			context = c;
		}

		@JavascriptInterface
		public void getUrl(final String urlFromJs) {
			// Empty strings become null, so onKeyDown needs only an isEmpty check.
			if (!TextUtils.isEmpty(urlFromJs)) {
				urlJs = urlFromJs;
			} else {
				urlJs = null;
			}
		}

		@JavascriptInterface
		public void getShareInfoOnAndroid(final String jsonfromJs) {
			// Parsing runs on a new thread, and the result goes to getJsonHandler to be applied on
			// the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					try {

						// An empty payload sends GETNOJSON, which leaves the previous shareBean in
						// place.
						if (TextUtils.isEmpty(jsonfromJs)) {
							msg.what = GETNOJSON;
						} else {
							msg.obj = parseJson(jsonfromJs);
							msg.what = GETJSONSUCCESS;
						}
					} catch (JSONException e) {
						// Malformed JSON from parseJson reaches this catch and produces the
						// parse-error toast.
						msg.what = GETJSONERROR;
					}
					getJsonHandler.sendMessage(msg);

				}
			}).start();

		}

		/**
		 * Any of title, url, pic or content missing from the JSON becomes "", so a parsed bean
		 * never has null fields. It also assigns shareBean directly on the calling thread before
		 * the handler assigns it again.
		 */
		public WebViewShareJsonBean parseJson(String json) throws JSONException {
			WebViewShareJsonBean jsonbean = null;
			JSONObject jo = new JSONObject(json);
			jsonbean = new WebViewShareJsonBean();
			if (jo.has("title")) {
				jsonbean.title = jo.getString("title");
			} else {
				jsonbean.title = "";
			}
			if (jo.has("url")) {
				jsonbean.url = jo.getString("url");
			} else {
				jsonbean.url = "";
			}
			if (jo.has("pic")) {
				jsonbean.pic = jo.getString("pic");
			} else {
				jsonbean.pic = "";
			}
			if (jo.has("content")) {
				jsonbean.content = jo.getString("content");
			} else {
				jsonbean.content = "";
			}
			shareBean = jsonbean;
			return shareBean;

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler getJsonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETJSONSUCCESS:

				shareBean = (WebViewShareJsonBean) msg.obj;

				break;
			case GETJSONERROR:
				Toast.makeText(HomeWebViewActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Only ERROR has a case; messages with any other code are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				error_layout.setVisibility(View.VISIBLE);
				err_msg.setText(R.string.network_not_connected);
				break;
			}
		}
	};
	private final WebChromeClient defaultWebChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			Builder builder = new AlertDialog.Builder(HomeWebViewActivity.this).setTitle(R.string.hint)
					.setMessage(message).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			builder.setCancelable(false);
			builder.create();
			// Skips showing the dialog while the activity is finishing, because a dialog cannot
			// attach to a closing window.
			if (!HomeWebViewActivity.this.isFinishing()) {
				builder.show();
			}
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, final String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// 0 and 100 both hide the bar; for example 40 shows it filled to 40 of the max of 100.
			if (progress == 0 || progress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(progress);
			}
		}
	};

	private class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (NetUtil.isNetworkConnected(HomeWebViewActivity.this)) {
				boolean flag = false;

				if (error_layout != null && error_layout.getVisibility() == View.VISIBLE) {
					error_layout.setVisibility(View.GONE);
				}
				// .apk and .ipa addresses open in an external viewer, and this screen finishes.
				if (url.endsWith(".apk") || url.endsWith(".ipa")) {

					Message msg = handler.obtainMessage();
					msg.what = DOWNLOAD;
					msg.obj = url;
					handler.sendMessage(msg);

					// Package downloads are handed to an external viewer and this screen closes
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					finish();
					flag = true;
				} else if (url.startsWith("tel:")) {
					Log.v(TAG, "url--->>" + url);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					UIUtil.setGoActivityAnim(HomeWebViewActivity.this);
					flag = true;
				} else if (url.contains("/user/login")) {
					appContext.cleanLoginInfo();
					startActivity(new Intent(HomeWebViewActivity.this, UserLoginActivity.class));
					needFlush = true;
					isFromLogin = true;
					flag = true;
				} else if (url.contains("/goods/scan_add")) {
					startActivity(new Intent(HomeWebViewActivity.this, ScanCodeActivity.class));
					needFlush = true;
					flag = true;
				} else if (url.contains("/goods/edit")) {
					// Takes the text after the last slash as the goods id; "…/goods/edit/15" gives
					// "15". A trailing slash gives an empty id, so no screen opens but the load is
					// still cancelled.
					String goodsid = url.substring(url.lastIndexOf("/") + 1);
					if (!StringUtils.isEmpty(goodsid)) {
						Intent intent = new Intent(HomeWebViewActivity.this, AddGoodsActivity.class);
						intent.putExtra("fromActivity", "ManagerGoodsActivity");
						intent.putExtra("goodsid", goodsid);
						startActivity(intent);
						needFlush = true;
					}
					flag = true;
				} else if (url.contains("/goods/add")) {
					Intent intent = new Intent(HomeWebViewActivity.this, AddGoodsActivity.class);
					intent.putExtra("fromActivity", "AddNewGoods");
					startActivity(intent);
					needFlush = true;
					flag = true;
				} else if (url.contains("/shop/manage")) {
					startActivity(new Intent(HomeWebViewActivity.this, ManagerStoreActivity.class));
					flag = true;
				} else if (url.contains("/shop/set")) {
					startActivity(new Intent(HomeWebViewActivity.this, SettingActivity.class));
					flag = true;
				} else if (!TextUtils.isEmpty(url) && url.contains("/close")) {
					if (webView.canGoBack()) {
						webView.goBack();
					}
					flag = true;
				} else if (!TextUtils.isEmpty(url) && url.contains("/app_share")) {
					// Uses whatever shareBean the page script last sent; if none arrived, the
					// share targets show a failure toast.
					showShareDialog(0);
					flag = true;
				} else if (!TextUtils.isEmpty(url) && url.contains("/order/map")) {
					// The value after the last '=' is URL-decoded; "…?data=a%2Cb" gives "a,b". The
					// data must therefore be the final parameter.
					String mapdata = url.substring(url.lastIndexOf("=") + 1);
					if (!StringUtils.isEmpty(mapdata)) {
						mapdata = URLDecoder.decode(mapdata);
						Intent intent = new Intent(HomeWebViewActivity.this, MapNavigationActivity.class);
						intent.putExtra("mapdata", mapdata);
						startActivity(intent);
					}
					flag = true;
				} else if (!TextUtils.isEmpty(url) && url.contains("/order/share")) {
					// The same last-'=' extraction is used here, then fastjson parses the value
					// into the order bean. A parse failure leaves the bean null and shows a
					// failure toast instead of the dialog.
					String jsondata = url.substring(url.lastIndexOf("=") + 1);
					if (!StringUtils.isEmpty(jsondata)) {
						jsondata = URLDecoder.decode(jsondata);
						Log.v("jsondata", jsondata);
						orderShareBean = new WebViewShareJsonBean();
						try {
							orderShareBean = JSON.parseObject(jsondata, WebViewShareJsonBean.class);
						} catch (RuntimeException e) {
							orderShareBean = null;
						}
						if (orderShareBean != null) {
							Log.v(TAG, "orderShareBean.content" + orderShareBean.content);
							showShareDialog(1);
						} else {
							Toast.makeText(HomeWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
						}
					}
					flag = true;
				} else if (!TextUtils.isEmpty(url) && url.contains("/close") && "newOder".equals(from)) {
					flag = true;
				}
				else if (!TextUtils.isEmpty(url) && url.contains("/close") && "MyNewOder".equals(from)) {

					flag = true;
				}
				return flag;
			} else {
				Toast.makeText(HomeWebViewActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Completion hides the bar even if no progress callback reached 100.
			progressbar.setProgress(100);
			progressbar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results for share-library sign-in requests to the handler registered for that
		// request code; other codes find no handler and are ignored.
		UMSsoHandler ssoHandler = ShareUitl.getInstance(HomeWebViewActivity.this).getController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true, so the back key is consumed unless a branch explicitly hands it to the
		// default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On a normal entry, the home page or an empty history asks to confirm exit; otherwise
			// the page goes back. A null WebView address consumes the key with no action.
			if (from == null) {

				if (webView != null && webView.getUrl() != null) {

					if (webView.getUrl().startsWith("http://merchant-shop.example/home/")) {
						UIUtil.showSingeTextDialog(HomeWebViewActivity.this, "确定退出");
					} else if (webView.canGoBack()) {
						webView.goBack();
					} else {
						UIUtil.showSingeTextDialog(HomeWebViewActivity.this, "确定退出");
					}
				}

			} else {
				// When from is set, the page-reported urlJs decides the action; with no report,
				// the default back handling runs.
				if (!TextUtils.isEmpty(urlJs)) {
					if (urlJs.startsWith("http://merchant-shop.example/home/") && webView != null
							&& webView.getUrl().contains("http://merchant-shop.example/home/")) {
						UIUtil.showSingeTextDialog(HomeWebViewActivity.this, "确定退出");
						Log.v(TAG, "通知栏进入----确定退出--------");

					} else if (webView.canGoBack()) {

						webView.goBack();
						Log.v(TAG, "通知栏进入----webView.goBack()--------");
					} else {
						if (webView != null) {
							webView.loadUrl("http://merchant-shop.example/home/");
							Log.v(TAG, "通知栏进入----Constants.WAP_HOME_URL--------");
						}
					}
				} else {
					flag = super.onKeyDown(keyCode, event);
				}

			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	@Override
	public void dialog_ok() {
		// Confirming the exit dialog closes the whole app through AppManager, not just this
		// screen.
		AppManager.getAppManager().AppExit(this);

	}

	/**
	 * Cancelling the exit dialog takes no action here.
	 */
	@Override
	public void dialog_cancel() {

	}
}
