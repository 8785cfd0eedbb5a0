/*
 * Hosts a merchant web page in a WebView and links it to native screens. initView sets up the
 * WebView, signs the start URL taken from the intent extra "web_url" with NetUtil._MakeURL, and
 * loads it. mWebViewClient then matches each navigation against URL fragments and opens native
 * activities, a share dialog or an external viewer instead of loading the page. Opening a native
 * screen sets needFlush, and onResume uses it to reload either the signed home page (after a login
 * redirect, marked by isFromLogin) or the current page re-signed. Page script calls
 * JKDAPPAPI.getShareInfoOnAndroid, whose parsed result comes back through getJsonHandler as
 * shareBean for type 0 sharing; order URLs fill orderShareBean for type 1.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.ViewGroup;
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
import com.raltebex.merchant.comm.ShareUitl;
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

public class OrderWebViewActivity extends BaseActivity implements View.OnClickListener{
	private View error_layout;
	private TextView err_msg;
	private Button reload_bt;
	
	private WebView webView;
	private ProgressBar progressbar;
	/**
	 * Set whenever a native screen is launched from an intercepted link, so the next onResume
	 * reloads the page; onResume clears it after reloading.
	 */
	private boolean needFlush = false;
	private String web_url;
    /**
     * Last signed URL loaded as the base page; the reload button and onResume's fallback both
     * reuse it. It stays null if the intent had no extras.
     */
    private String sign_url;
    /**
     * Shared empty parameter map passed to NetUtil._MakeURL, which adds whatever signing or public
     * parameters it applies.
     */
    private TreeMap<String, Object> params = new TreeMap<String, Object>();
    /** 上下文全局变量 **/
    private AppContext appContext;
    private static final String TAG = "OrderWebViewActivity";
    /**
     * 分享对话框
     */
    private JKDCommonDialog dialog;
    /** 微信朋友圈分享*/
    private LinearLayout ll_share1;
    /** 微信好友分享*/
    private LinearLayout ll_share2;
    /** 短信分享*/
    private LinearLayout ll_share3;
    /** QQ分享*/
    private LinearLayout ll_share4;
    /** Sina分享*/
    private LinearLayout ll_share5;
	/**
	 * Set together with needFlush when the page redirects to login, so onResume loads the signed
	 * home page instead of the current one.
	 */
	private boolean isFromLogin = false;
    /**
     * Share data pushed by page script through the JS bridge; used by the type 0 dialog.
     */
    private WebViewShareJsonBean shareBean;
    /**
     * Share data decoded from an "/order/share" URL; used by the type 1 dialog and the SMS option.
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
		// Only reloads after returning from a screen opened by an intercepted link; otherwise the
		// page keeps its state.
		if(needFlush){
			String currentUrl = webView.getUrl();
			if (isFromLogin) {
				Log.v(TAG, "isFromLogin---resume");
				// After login the old URL may belong to the logged-out session, so the fixed home
				// URL is signed again and loaded.
				sign_url = NetUtil._MakeURL(this, "http://mshop.merchant.example/home/", params);
				String home_url = sign_url;
				isFromLogin = false;
				webView.loadUrl(home_url);
			}else {
				// Strips the public parameters from the current URL so they can be added again
				// with a fresh signature, instead of piling up on the old ones.
				String urlnow = NetUtil._MakeURLWithoutPublicParam(webView.getUrl());
				if (!TextUtils.isEmpty(urlnow)) {
					// This local map shadows the field, so re-signing starts from an empty
					// parameter set.
					TreeMap<String, Object> params = new TreeMap<String, Object>();
					urlnow = NetUtil._MakeURL(this, urlnow, params);
					webView.loadUrl(urlnow);
				}else {
					// If the current URL reduces to empty, it falls back to the last signed base
					// URL.
					webView.loadUrl(sign_url);
				}
			}
			needFlush=false;
		}
	}
	@SuppressLint("SetJavaScriptEnabled") 
	private void initView(){
		appContext = (AppContext) OrderWebViewActivity.this.getApplication(); 
		error_layout = findViewById(R.id.common_error_layout);
		err_msg = (TextView) findViewById(R.id.err_msg);
		reload_bt = (Button) findViewById(R.id.reload_bt);
		reload_bt.setOnClickListener(this);
		
		webView = (WebView) this.findViewById(R.id.webView);
		progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
		progressbar.setMax(100);
		WebSettings webSettings = webView.getSettings();
		// App cache and the no-cache mode together make each load hit the network, so pages
		// reloaded in onResume show fresh data.
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE) ;
		webSettings.setSupportZoom(true);// 可以缩放
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled( true );//启用js
		webView.setWebViewClient(new mWebViewClient());
		webView.setWebChromeClient(defaultWebChromeClient);
        // Exposes MyJavascriptInterface to page script under the name JKDAPPAPI.
        webView.addJavascriptInterface(new MyJavascriptInterface(this), "JKDAPPAPI");
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			web_url = bundle.getString("web_url");
			sign_url = NetUtil._MakeURL(this, web_url, params);
		}
		// With no network the page is never loaded; the error layout is shown, and its reload
		// button retries later.
		if (NetUtil.isNetworkConnected(this)) {
			Log.v("sign_url---", sign_url);
			webView.loadUrl(sign_url);
		} else {
			error_layout.setVisibility(View.VISIBLE);
			err_msg.setText(R.string.network_not_connected);
		}
	}
	/**
	 * 点击监听事件
	 * 
	 */
	@Override
	public void onClick(View v) {
	    // Back arrow in the title bar closes this screen through the base activity.
	    if(v.getId()==R.id.titile_left_imageview){
	    	OrderWebViewActivity.this.finishCurrentActivity(this);
	    }
	    // Reload retries sign_url only while online; offline it shows the error layout again.
	    if(v.getId()==R.id.reload_bt){
    		if(NetUtil.isNetworkConnected(this)){
    			Log.v(TAG, "reload_bt  click----");
    			error_layout.setVisibility(View.GONE);
    			// Nothing is loaded when no URL was ever signed.
    			if (!TextUtils.isEmpty(sign_url)) {
					webView.loadUrl(sign_url);
					Log.v(TAG, "reload_bt  click--sign_url--" + sign_url);
				}
    		} else {
    			error_layout.setVisibility(View.VISIBLE);
    			err_msg.setText(R.string.network_not_connected);
    		}
	    }
	}
	/**
	 * 分享对话框
	 */
	public void  showShareDialog(final int type){
        // Dismisses any open dialog before building a new one, so only one share dialog shows at a
        // time.
        if(dialog !=null&& dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = new JKDCommonDialog(this,R.style.customDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.view_common_dialog_share,null);
        TextView title = (TextView) view.findViewById(R.id.tv_share_text);
        ll_share1 = (LinearLayout) view.findViewById(R.id.ll_share1);
        ll_share2 = (LinearLayout) view.findViewById(R.id.ll_share2);
        ll_share3 = (LinearLayout) view.findViewById(R.id.ll_share3);
        ll_share4 = (LinearLayout) view.findViewById(R.id.ll_share4);
        ll_share5 = (LinearLayout) view.findViewById(R.id.ll_share5);
        // Type 0 shares the page itself (shareBean); type 1 forwards order text (orderShareBean)
        // and only offers SMS plus the option behind ll_share2, whose visibility comes from the
        // layout in both cases.
        if(type==0){
        	title.setText("分享");
			ll_share1.setVisibility(View.VISIBLE);
			ll_share3.setVisibility(View.GONE);
			ll_share4.setVisibility(View.VISIBLE);
			ll_share5.setVisibility(View.VISIBLE);
		}else{
			title.setText("转发该订单信息至");
			ll_share1.setVisibility(View.GONE);
			ll_share3.setVisibility(View.VISIBLE);
			ll_share4.setVisibility(View.GONE);
			ll_share5.setVisibility(View.GONE);
		}
        
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        dialog.show();
        // The full-screen size is set after show(), once the dialog window exists.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        // For type 0 the title, content, picture and link come from shareBean; for type 1 only the
        // order content is sent, with a fixed site link and empty title and picture. A missing
        // bean shows a failure toast.
        ll_share2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				dialog.dismiss();
				switch (type) {
				case 0:
					if (shareBean != null) {
						ShareUitl.getInstance(OrderWebViewActivity.this).WeixinFriend(shareBean.title, shareBean.content, shareBean.pic,  null,  shareBean.url);
					}else {
						Toast.makeText(OrderWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (orderShareBean != null) {
						ShareUitl.getInstance(OrderWebViewActivity.this).WeixinFriend("", orderShareBean.content, "", null, "http://m.merchant.example");
					}else {
						Toast.makeText(OrderWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		});
        
        // Same type split as ll_share2, but through ShareUitl's WeixinCircle.
        ll_share1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				switch (type) {
				case 0:
					if (shareBean != null) {
						ShareUitl.getInstance(OrderWebViewActivity.this).WeixinCircle(shareBean.title, shareBean.content, shareBean.pic,  null,  shareBean.url);
					}else {
						Toast.makeText(OrderWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (orderShareBean != null) {
						ShareUitl.getInstance(OrderWebViewActivity.this).WeixinCircle("", orderShareBean.content, "", null, "http://m.merchant.example");
					}else {
						Toast.makeText(OrderWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		});
        
        // SMS sends only the order text and reads orderShareBean whatever the type, though it is
        // only visible for type 1.
        ll_share3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (orderShareBean != null) {
					ShareUitl.getInstance(OrderWebViewActivity.this).SMS(orderShareBean.content);
				}else {
					Toast.makeText(OrderWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        // Same type split, sent through ShareUitl's QQFriend.
        ll_share4.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
		switch (type) {
		case 0:
			if (shareBean != null) {
				ShareUitl.getInstance(OrderWebViewActivity.this).QQFriend(shareBean.title, shareBean.content, shareBean.pic,  null,  shareBean.url);
			}else {
				Toast.makeText(OrderWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			if (orderShareBean != null) {
				ShareUitl.getInstance(OrderWebViewActivity.this).QQFriend("", orderShareBean.content, "", null, "http://m.merchant.example");
			}else {
				Toast.makeText(OrderWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	});   
        // Sina takes no title, so only content, picture and link are passed.
        ll_share5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				switch (type) {
				case 0:
					if (shareBean != null) {
						ShareUitl.getInstance(OrderWebViewActivity.this).Sina(shareBean.content, shareBean.pic,  null,  shareBean.url);
					}else {
						Toast.makeText(OrderWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (orderShareBean != null) {
						ShareUitl.getInstance(OrderWebViewActivity.this).Sina(orderShareBean.content, "", null, "http://m.merchant.example");
					}else {
						Toast.makeText(OrderWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		});
        view.findViewById(R.id.but_cancel_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A touch anywhere on the dialog's root view closes it; the touch counts as consumed only
        // when a dialog was actually dismissed.
        view.setFocusableInTouchMode(true);
        view.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isDisMiss = false;
				if (dialog != null && dialog.isShowing()) {
	                dialog.dismiss();
	                isDisMiss = true;
	            }
				return isDisMiss;
			}
		});
	}
	/**
	 * Message codes for handler; only ERROR has a branch there.
	 */
	private final static int SUCCESS = 1;
    private final static int ERROR = 0;
    private final static int DOWNLOAD = 2;

    /**
     * Only ERROR is handled: it shows the error layout with the no-network text.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                	error_layout.setVisibility(View.VISIBLE);
        			err_msg.setText(R.string.network_not_connected);
                    break;                
            }
        }
    };
    
    /**
     * Shows page alerts as native dialogs and drives the progress bar.
     */
    private final WebChromeClient defaultWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {

        	AlertDialog.Builder builder = new AlertDialog.Builder(OrderWebViewActivity.this)
            .setTitle(R.string.hint)
            .setMessage(message)
            .setPositiveButton(R.string.sure,
            		new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
        	// The dialog cannot be cancelled, so the script's alert stays blocked until the button
        	// calls result.confirm().
        	builder.setCancelable(false);
	        builder.create();
	        
	        // Showing a dialog on a finishing activity would fail with a window token error, so it
	        // is skipped then. Returning true tells the WebView the alert was handled.
	        if(!isFinishing()) {
	            builder.show();
	        }
            return true;
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 0 and 100 and shown in between; for example 45 shows the bar at
            // 45 of the max 100.
            if (newProgress == 0 || newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
        }

    };

    /**
     * 拦截加载的link
     **/
    private class mWebViewClient extends WebViewClient {
        @Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// The checks run in order and the first match wins. Returning true stops the WebView
        	// from loading the URL; false lets it load. Offline, a toast is shown and false is
        	// returned.
        	boolean isIntercept = false;
    		if (NetUtil.isNetworkConnected(OrderWebViewActivity.this)) {
    			// Package links (.apk or .ipa) skip the route checks and go to the system viewer
    			// in the else branch.
    			if(!url.endsWith(".apk") && !url.endsWith(".ipa")){
    				if(url.startsWith("tel:")){
    					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						OrderWebViewActivity.this.startActivity(intent);
						UIUtil.setGoActivityAnim(OrderWebViewActivity.this);
						isIntercept = true;
    				}else if(url.contains("/user/login")){
    					appContext.cleanLoginInfo();
    					Intent intent = new Intent(OrderWebViewActivity.this,UserLoginActivity.class);
						OrderWebViewActivity.this.startActivity(intent);
						needFlush=true;
						isFromLogin = true;
						isIntercept = true;
    				}else if(url.contains("/goods/scan_add")){
						Intent intent =new Intent(OrderWebViewActivity.this,ScanCodeActivity.class);
						OrderWebViewActivity.this.startActivity(intent);
						needFlush=true;
						isIntercept=true;
					}else if(url.contains("/goods/edit")){
						// The goods id is the last path segment, e.g. ".../goods/edit/42" gives
						// "42". The link is intercepted even when the id is empty, but then no
						// screen opens.
						String goodsid = url.substring((url.lastIndexOf("/")+1));
						Log.v(TAG, goodsid);
						if(!StringUtils.isEmpty(goodsid)){
							Intent intent =new Intent(OrderWebViewActivity.this, AddGoodsActivity.class);
							intent.putExtra("fromActivity", "ManagerGoodsActivity");
							intent.putExtra("goodsid", goodsid);
							OrderWebViewActivity.this.startActivity(intent);
							needFlush=true;
						}
						isIntercept=true;
					}else if(url.contains("/goods/add")){
						Intent intent =new Intent(OrderWebViewActivity.this, AddGoodsActivity.class);
						intent.putExtra("fromActivity", "AddNewGoods");
						OrderWebViewActivity.this.startActivity(intent);
						needFlush=true;
						isIntercept = true;
					}else if(url.contains("/shop/manage")){
						Intent intent = new Intent(OrderWebViewActivity.this, ManagerStoreActivity.class);
						OrderWebViewActivity.this.startActivity(intent);
						needFlush=true;
						isIntercept = true;
					}else if (url.contains("/shop/set")) {
						Intent intent = new Intent(OrderWebViewActivity.this, SettingActivity.class);
						OrderWebViewActivity.this.startActivity(intent);
						isIntercept = true;
					}
					else if(!TextUtils.isEmpty(url) && url.contains("/app_share")){
						showShareDialog(0);
						isIntercept = true;
					}else if (!TextUtils.isEmpty(url) && url.contains("/order/map")) {
						// The map data is everything after the last '=', e.g.
						// "...?d=%7B%22a%22%3A1%7D" gives "%7B%22a%22%3A1%7D", decoded to {"a":1}
						// before being passed on.
						String mapdata = url.substring((url.lastIndexOf("=")+1));
						Log.v(TAG, mapdata);
						if (!StringUtils.isEmpty(mapdata)){
							mapdata = URLDecoder.decode(mapdata);
							Intent intent = new Intent(OrderWebViewActivity.this, MapNavigationActivity.class);
							intent.putExtra("mapdata", mapdata);
							OrderWebViewActivity.this.startActivity(intent);
						}
						isIntercept = true;
					}else if (!TextUtils.isEmpty(url) && url.contains("/order/share")) {
						// Takes the order share JSON after the last '=', decodes it, parses it
						// into orderShareBean with fastjson, then opens the type 1 dialog.
						String jsondata = url.substring((url.lastIndexOf("=")+1));
						Log.v(TAG, jsondata);
						if (!StringUtils.isEmpty(jsondata)){
							jsondata = URLDecoder.decode(jsondata);
							Log.v("jsondata", jsondata);
							orderShareBean = new WebViewShareJsonBean();
							orderShareBean = JSON.parseObject(jsondata, WebViewShareJsonBean.class);
							Log.v(TAG, "orderShareBean.content" + orderShareBean.content);
							showShareDialog(1);
						}
						isIntercept = true;
					}else if (!TextUtils.isEmpty(url) && url.contains("/close")) {
						finish();
					}
					
    			}else{
    				// Posts DOWNLOAD with the URL to handler before handing the link off.
    				Message msg = handler.obtainMessage();
    				msg.what=DOWNLOAD;
    				msg.obj=url;
    				handler.sendMessage(msg);
    				
			        // Hands the package URL to whichever app views it, then closes this screen.
			        Uri uri = Uri.parse(url);
			        Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.setData(uri);
			        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			        OrderWebViewActivity.this.startActivity(intent);
			        OrderWebViewActivity.this.finish();
			        isIntercept = true;
    			} 
    		} else {
    			Toast.makeText(OrderWebViewActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
    		}
    		return isIntercept;
    	}
    	@Override
        public void onPageFinished(WebView view, String url) {
        	// Forces the bar to its end and hides it once the page finishes, in case the last
        	// progress callback came before 100.
        	progressbar.setProgress(100);
        	progressbar.setVisibility(View.GONE);
        }
    }
    /**  {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
		// Lets the share SDK finish a single sign-on started from a share; getSsoHandler returns
		// null for request codes it does not own.
		UMSsoHandler ssoHandler = ShareUitl.getInstance(this).getController().getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			 ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	   /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it moves back in web history where possible, otherwise closes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (webView != null && webView.getUrl() != null) {
				// These two list pages close the screen directly instead of stepping back through
				// web history.
				if (webView.getUrl().startsWith("http://mshop.merchant.example/order?ref=1")
						|| webView.getUrl().startsWith("http://mshop.merchant.example/cash?ref=1")) {
					OrderWebViewActivity.this.finish();
				}else if (webView.canGoBack()) {
					webView.goBack();
				}else {
					OrderWebViewActivity.this.finish();
				}
			}else {
				OrderWebViewActivity.this.finish();
			}
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 接收 js 传来的分享信息解析结果 */
    @SuppressLint("HandlerLeak")
    private Handler getJsonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Runs on the thread that created the activity, so the JS bridge's worker thread hands
        	// results here before touching shareBean or showing a toast. GETNOJSON leaves the
        	// previous shareBean in place.
        	switch (msg.what) {
			case GETJSONSUCCESS:
				shareBean = (WebViewShareJsonBean) msg.obj;
				break;
			case GETJSONERROR:
				Toast.makeText(OrderWebViewActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
				break;
			case GETNOJSON:
				break;
			default:
				break;
			}
        }
	};

    public class MyJavascriptInterface {
        Context context;

        public MyJavascriptInterface(Context c) {
            context = c;
        }
        /**
         * Called by the WebView off the UI thread; parsing runs on a new thread and the result
         * goes back through getJsonHandler.
         */
        @JavascriptInterface
        public void getShareInfoOnAndroid(final String jsonfromJs) {
             new Thread(new Runnable() {
                 @Override
                 public void run() {
                     Message msg = Message.obtain();
                     try {
                    	 // Empty or null input reports GETNOJSON without parsing.
                    	 if (TextUtils.isEmpty(jsonfromJs)) {
                    		 msg.what = GETNOJSON;
                    		 }else{
                    			 msg.obj = parseJson(jsonfromJs);
                    			 msg.what = GETJSONSUCCESS;
                    		 }
                     } catch (JSONException e) {
                         msg.what = GETJSONERROR;
                     }
                     getJsonHandler.sendMessage(msg);
                 }
             }).start();
        }
        
        /**
         * Builds a share bean from the four keys title, url, pic and content; a missing key
         * becomes an empty string. For example {"title":"T"} gives title "T" and empty url, pic
         * and content.
         */
        public WebViewShareJsonBean parseJson(String json) throws JSONException {
            JSONObject jsonObject = new JSONObject(json);
            WebViewShareJsonBean shareBean = new WebViewShareJsonBean();
            if (jsonObject.has("title")) {
            	  shareBean.title = jsonObject.getString("title");
            }
            else {
            	  shareBean.title= "";
            	 }
            if (jsonObject.has("url")) {
            	   shareBean.url = jsonObject.getString("url");
            	  }
            else {
            	  shareBean.url = "";
            	  }
            if (jsonObject.has("pic")) {
            	   shareBean.pic = jsonObject.getString("pic");
            	 }
            else {
            	  shareBean.pic = "";
            	 }
            if (jsonObject.has("content")) {
            	  shareBean.content = jsonObject.getString("content");
            }
            else {
            	  shareBean.content= "";
            }
    		return shareBean;
           }
    }
	/**
	 * Codes for getJsonHandler. They reuse the numbers of SUCCESS and ERROR but go to a different
	 * handler, so they do not clash.
	 */
	private static final int GETJSONSUCCESS = 1;
	private static final int GETNOJSON = 0;
	private static final int GETJSONERROR = 2;
}
