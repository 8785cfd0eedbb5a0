/*
 * Shows a merchant's registration or audit page in a WebView and keeps the screen in step with the
 * shop's audit state from the server. The launching intent supplies the page address and a
 * starting state string, and that state sets the left title button's label and decides what back
 * or that button does. Each onResume starts a background request whose result comes back through
 * shopStatehandler on the main thread. redirectToActivity then stores the server state in the app
 * context and either reloads the page or moves to the home screen. A loading dialog is shown
 * before each load and dismissed when the page finishes or the activity pauses.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.guide.GuideActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.ShopState;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.AppException;
import com.dordabex.libraryutil.app.AppManager;
import com.raltebex.merchant.comm.SingeTextDialogInterface;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.JKDCommonDialog;

import java.util.TreeMap;

public class RegisterWebViewActivity extends BaseActivity implements
		View.OnClickListener, SingeTextDialogInterface {
	/**
	 * Loading dialog shared by showLoadingDialog and dismissDialog; it is created in initView, so
	 * neither may run before that.
	 */
	private JKDCommonDialog dialog;
	private TextView tv_top_middle, err_msg;
	private TextView iv_top_left;
	private WebView webView;
	private View error_layout;
	private ProgressBar progressbar;
	private LayoutInflater inflater;
	private AppContext appContext;

	private TextView titile_right_text;

	/**
	 * Last state object received from the server; set by shopStatehandler and read by
	 * redirectToActivity.
	 */
	private ShopState shop_state;
	
	private String web_url;
	private String web_title;
	/**
	 * Audit state string, first from the intent extra "state" and later replaced by the server's
	 * value. "0" or "1" makes the left button ask to log out, "3" opens the edit screen, any other
	 * non-empty value exits the app, and null or empty does nothing.
	 */
	private String state;

	private static final int SUCCESS = 1;
	/**
	 * Codes for shopStatehandler messages; only SUECCSS and ERROR are acted on, while FAILED and
	 * LOGIN_FAILED arrive and are ignored.
	 */
	private static final int MESSAGE_STATE_SUECCSS = 0;
	private static final int MESSAGE_STATE_FAILED = 1;
	private static final int MESSAGE_STATE_ERROR = 2;
	/**
	 * Set when the server answers with err_code 9001.
	 */
	private static final int MESSAGE_STATE_LOGIN_FAILED = 9001;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 完成主界面更新,拿到数据
			switch (msg.what) {
			case SUCCESS:
				if (!TextUtils.isEmpty(web_title))
					tv_top_middle.setText(web_title);
				break;
			}
		}
	};

	/**
	 * Replaces page alerts with a native dialog, mirrors the page title into the title bar and
	 * drives the progress bar.
	 */
	private final WebChromeClient defaultWebChromeClient = new WebChromeClient() {
		public boolean onJsAlert(android.webkit.WebView view, String url,
				String message, final android.webkit.JsResult result) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					RegisterWebViewActivity.this)
					.setTitle(R.string.hint)
					.setMessage(message)
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
			// The dialog is not cancelable, so the page's alert is released through the OK button
			// calling confirm; returning true tells the WebView the alert was handled here.
			alertDialog.setCancelable(false);
			alertDialog.create();
			alertDialog.show();
			return true;
		};

		@Override
		public void onReceivedTitle(WebView view, String title) {
			tv_top_middle.setText(title);
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Both 0 and 100 hide the bar, so it shows only during a partial load, e.g. progress
			// 40 shows the bar at 40 of max 100.
			if (progress == 0 || progress == 100) {
				progressbar.setVisibility(View.GONE);

			} else {
				progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(progress);

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_webview);
		initView();// 实例化控件
	}

	@Override
	public void onBackPressed() {
		// Back follows the same state rules as the left title button; with a null or empty state
		// nothing happens and the activity stays open.
		if (!StringUtils.isEmpty(state)) {
			if ("0".equals(state) || "1".equals(state)) {
				UIUtil.showSingeTextDialog(
						RegisterWebViewActivity.this,
						"您确定要退出登录状态吗？退出后下次您需要重新登录才能查看申请审核状态",
						"", "", "退出登录");
			} else if ("3".equals(state)) {
				Intent go = new Intent(RegisterWebViewActivity.this,
						RegisterInfoActivity.class);
				startActivity(go);
				finish();
			} else {
				AppManager.getAppManager().AppExit(RegisterWebViewActivity.this);
			}
		}
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// 实例化工具类
		appContext = (AppContext) getApplication();
		// 实例化对象所绑定的布局
		inflater = LayoutInflater.from(this);
		dialog = new JKDCommonDialog(RegisterWebViewActivity.this,
				R.style.customLoadingDialog);
		// 设置对话框显示期间用户触摸其他视图的时候不会被取消
		dialog.setCanceledOnTouchOutside(false);
		// 标题栏左部按钮
		iv_top_left = (TextView) findViewById(R.id.titile_left_imageview);
		iv_top_left.setOnClickListener(this);

		titile_right_text = (TextView) findViewById(R.id.titile_right_text);
		
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; otherwise the refresh icon has no size to draw at.
		Drawable drawable = getResources().getDrawable(R.drawable.btn_webview_refresh);
    	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    	titile_right_text.setCompoundDrawables(drawable, null, null, null);
    	titile_right_text.setCompoundDrawablePadding(10);
		titile_right_text.setOnClickListener(this);
		// 标题栏中间
		tv_top_middle = (TextView) findViewById(R.id.titile_text);
		error_layout = findViewById(R.id.common_error_layout);

		err_msg = (TextView) findViewById(R.id.err_msg);
		webView = (WebView) findViewById(R.id.webView);

		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		progressbar.setMax(100);

		// setWebView reads state from the intent extras, so it must run before the state check
		// below or the left label would never be set.
		setWebView();
		// A state other than "0", "1" or "3" keeps the label from the layout.
		if (!StringUtils.isEmpty(state)) {
			if ("0".equals(state) || "1".equals(state)) {
				iv_top_left.setText("退出登录");
			} else if ("3".equals(state)) {
				iv_top_left.setText("修改材料");
			}
			Log.v("RegisterWebViewActivity-----", "state=="+state);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {// 实例化WebView，并设置各个参数

		WebSettings webSettings = webView.getSettings();
		// Caching is off and LOAD_NO_CACHE sends every load to the network, so a reload shows the
		// current audit page rather than a stored copy.
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new mWebViewClient());
		webView.setWebChromeClient(defaultWebChromeClient);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {// 获得网页地址,并显示到WebView上
			web_url = bundle.getString("web_url");
			state = bundle.getString("state");
		}
		// Without a network the page is not loaded, no loading dialog appears and the error layout
		// is shown instead.
		if (NetUtil.isNetworkConnected(this)) {
			showLoadingDialog();// 显示进度条
			webView.loadUrl(web_url);
		} else {
			// 没有网络的情况下，显示提示界面
			error_layout.setVisibility(View.VISIBLE);
			err_msg.setText(R.string.network_not_connected);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_left_imageview:
			if (!StringUtils.isEmpty(state)) {
				if ("0".equals(state) || "1".equals(state)) {
					UIUtil.showSingeTextDialog(
							RegisterWebViewActivity.this,
							"您确定要退出登录状态吗？退出后下次您需要重新登录才能查看申请审核状态",
							"", "", "退出登录");
				} else if ("3".equals(state)) {
					Intent go = new Intent(RegisterWebViewActivity.this,
							RegisterInfoActivity.class);
					startActivity(go);
					finish();
				} else {
					AppManager.getAppManager().AppExit(RegisterWebViewActivity.this);
				}
			}
			break;
		// The right button refreshes by asking the server for the state again; a page reload
		// follows only if redirectToActivity decides so.
		case R.id.titile_right_text:
			getShopState();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is consumed here, returning true even when state is empty and nothing
		// happens; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!StringUtils.isEmpty(state)) {
				if ("0".equals(state) || "1".equals(state)) {
					UIUtil.showSingeTextDialog(
							RegisterWebViewActivity.this,
							"您确定要退出登录状态吗？退出后下次您需要重新登录才能查看申请审核状态",
							"", "", "退出登录");
				} else if ("3".equals(state)) {
					Intent go = new Intent(RegisterWebViewActivity.this,
							RegisterInfoActivity.class);
					startActivity(go);
					finish();
				} else {
					AppManager.getAppManager().AppExit(RegisterWebViewActivity.this);
				}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Asking on each resume means coming back from the edit screen or elsewhere picks up a
		// changed audit state.
		getShopState();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keeps the loading dialog from staying up while the activity is not in front.
		dismissDialog();
	}
	private void getShopState(){
		// With no network nothing is sent and the screen keeps its current state.
		if (NetUtil.isNetworkConnected(RegisterWebViewActivity.this)) {
			
			new Thread() {
				public void run() {
					super.run();
					// One message carries the outcome to the main thread: what holds the code, obj
					// holds the ShopState or the AppException.
					Message msg = Message.obtain();
					TreeMap<String, Object> params = new TreeMap<String, Object>();
					try {
						Result result = ApiResult.getResult(
								RegisterWebViewActivity.this, params,
								"https://merc.api.merchant.example/merchants_system/shop_state.htm",
								ShopState.class);

						// Success needs getSuccess() == 1 and a ShopState with a non-empty state;
						// anything else becomes FAILED, except err_code 9001, which becomes
						// LOGIN_FAILED.
						if (result.getSuccess() == 1) {
							ShopState shop_state = (ShopState) result.getObject();
							if (shop_state != null) {
								if (!StringUtils.isEmpty(shop_state.state)) {
									msg.what = MESSAGE_STATE_SUECCSS;
									msg.obj = shop_state;
								} else {
									msg.what = MESSAGE_STATE_FAILED;
								}
							} else {
								msg.what = MESSAGE_STATE_FAILED;
							}
						} else {
							if(result.getErr_code() == 9001){
								msg.what = MESSAGE_STATE_LOGIN_FAILED;
							}else{
								msg.what = MESSAGE_STATE_FAILED;
							}
						}
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = MESSAGE_STATE_ERROR;
						msg.obj = e;
					}
					// Views must not be touched from this worker thread, so the result goes
					// through shopStatehandler, which was created on the main thread along with
					// the activity.
					shopStatehandler.sendMessage(msg);
				};
			}.start();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler shopStatehandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_STATE_SUECCSS:
				shop_state = (ShopState) msg.obj;
				// The worker thread already checked the state is non-empty; this repeats the check
				// before redirecting.
				if (shop_state.state != null && !StringUtils.isEmpty(shop_state.state)) {
					redirectToActivity();
				}
				break;

			case MESSAGE_STATE_ERROR:
				((AppException) msg.obj).makeToast(RegisterWebViewActivity.this);
				break;
			}
		}
	};
	private void redirectToActivity(){
		// Nothing happens unless a stored user has a non-empty user code and a state; the server
		// state is written into the stored user and read back before the decision.
		User user = appContext.getUserInfo();
		if (user != null && !StringUtils.isEmpty(user.getUser_code())
				&& user.getState() != null) {
			appContext.updataUserInfo(shop_state.state);
			user = appContext.getUserInfo();
			// 状态为2、4、7时进入首页，其余状态刷新当前页面
			if(!user.getState().equals("2")
					&& !user.getState().equals("4")
					&& !user.getState().equals("7")){
				
				// This reloads web_url and relabels the left button from the server state just
				// stored.
				state = user.getState();
				updataWebView();
				
			}else{
				// For example, a server state of "4" goes to the home screen, while "3" stays
				// here, reloads and labels the left button for editing.
				redirectToMain();
			}
		}
	}
	/**
	 * 进入首页
	 */
	protected void redirectToMain() {
		// Opens the home web screen at a fixed address and finishes this one, so back from home
		// does not return here.
		Intent mainIntent = new Intent(RegisterWebViewActivity.this,
				HomeWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("web_url", "http://mshop.merchant.example/home/");
		mainIntent.putExtras(bundle);
		startActivity(mainIntent);
		finish();
	}
	private void updataWebView(){
		if (NetUtil.isNetworkConnected(this)) {
			showLoadingDialog();// 显示进度条
			// clearCache(true) also drops cached files on disk, so the reload after a state change
			// fetches the page anew.
			webView.clearCache(true);
			webView.loadUrl(web_url);
			if (!StringUtils.isEmpty(state)) {
				if ("0".equals(state) || "1".equals(state)) {
					iv_top_left.setText("退出登录");
				} else if ("3".equals(state)) {
					iv_top_left.setText("修改材料");
				}
			}
		} else {
			// 没有网络的情况下，显示提示界面
			error_layout.setVisibility(View.VISIBLE);
			err_msg.setText(R.string.network_not_connected);
		}
	}

	/**
	 * Intercepts the audit-back address and tel: links; every other address returns false and
	 * loads in the WebView.
	 */
	private class mWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if ("http://mshop.merchant.example/api/shop/web_audit_back".equals(url)) {
				// Only a stored user state of "3" opens the edit screen, with this activity left
				// open underneath; other states show a toast and return false, so the WebView goes
				// on to load that address itself.
				if("3".equals(appContext.getUserInfo().getState())){// 只有审核状态为3时，才能进入修改页面
					Intent go = new Intent(RegisterWebViewActivity.this,
							RegisterInfoActivity.class);
					startActivity(go);
				}else{
					Toast.makeText(RegisterWebViewActivity.this, R.string.login_failure_hint, Toast.LENGTH_SHORT).show();
					return false;
				}
			} else if(url.startsWith("tel:")){
				// tel: links go to the system through ACTION_VIEW, and the true returned below
				// keeps the WebView from loading them.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	        	startActivity(intent);
			}else {
				return false;
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Forces the bar full and hidden even if the last progress callback was not 100.
			progressbar.setProgress(100);
			progressbar.setVisibility(View.GONE);
			dismissDialog();
		}
	}

	private void showLoadingDialog() {
		// 初始化布局
		final View view = inflater.inflate(R.layout.common_loading, null);
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void dismissDialog() {
		// The isShowing check makes repeated calls from onPageFinished and onPause do nothing once
		// the dialog is gone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void dialog_ok() {
		// Confirming the logout dialog clears the stored login, opens the guide screen and
		// finishes this one.
		appContext.cleanLoginInfo();
		Intent intent = new Intent(RegisterWebViewActivity.this,GuideActivity.class);
		startActivity(intent);
		finish();
		
	}

	@Override
	public void dialog_cancel() {
		
		
	}
}
