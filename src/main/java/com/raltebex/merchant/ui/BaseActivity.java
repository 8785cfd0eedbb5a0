/*
 * Serves as the common parent activity. On creation it registers itself with AppManager, builds
 * one reusable loading dialog and asks PollingUtils to start PollingService. On destroy it
 * unregisters any order-tip receiver and removes itself from AppManager. Pause and resume are
 * reported to the MobclickAgent and TCAgent analytics agents. Subclasses use its helpers for the
 * loading dialog, screen jumps with transition animations, hiding the soft keyboard and listening
 * for NEW_ORDER_TIP broadcasts.
 */
package com.raltebex.merchant.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.AppContext;
import com.dordabex.libraryutil.app.AppManager;
import com.raltebex.merchant.comm.OrderTipBroadcastReciver;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.service.PollingService;
import com.raltebex.merchant.service.PollingUtils;
import com.raltebex.merchant.widget.JKDCommonDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	/**
	 * Cast from getApplication(), so the application class must be AppContext or onCreate throws
	 * ClassCastException.
	 */
	public AppContext appContext;
	private LayoutInflater inflater;
	/**
	 * One dialog per activity, created in onCreate and reused by every showLoadingDialog call;
	 * setCanceledOnTouchOutside(false) keeps it up until dismissDialog closes it.
	 */
	private JKDCommonDialog dialog;
	public static final String TAG="BaseActivity";
	PollingService pollingService;
	/**
	 * Stays null unless registerBroadcast is called; onDestroy checks it so unregisterReceiver
	 * only runs for a receiver that was registered.
	 */
	OrderTipBroadcastReciver myBroadcastReciver;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		// Paired with finishActivity in onDestroy, so the manager tracks every live subclass
		// screen.
		AppManager.getAppManager().addActivity(this);
		inflater = LayoutInflater.from(this);
		dialog = new JKDCommonDialog(this, R.style.customLoadingDialog);
		dialog.setCanceledOnTouchOutside(false);
		
		// Runs on every activity creation, so each screen asks for the polling service again; 30
		// is passed as the interval, and the service class plus action string identify it to
		// PollingUtils.
		PollingUtils.startPollingService(this, 30, PollingService.class, "com.raltebex.merchant.service.PollingService");
		
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if(myBroadcastReciver!=null){
	        unregisterReceiver(myBroadcastReciver);
        }
        AppManager.getAppManager().finishActivity(this);
        Log.v(TAG, "onDestroy---------->>");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
		TCAgent.onPause(this);
		Log.v(TAG, "onPause---------->>");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart---------->>");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		Log.v(TAG, "onResume---------->>");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.v(TAG, "onStart---------->>");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop---------->>");
	}
	
	public void showLoadingDialog(String content) {
		// A fresh view is inflated on each call and replaces the dialog's content, so the given
		// text shows even if the dialog was already open.
		View view = inflater.inflate(R.layout.common_loading, null);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(content);
		dialog.setContentView(view);
		dialog.show();
	}
	
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public void intentJump(Activity context, Class<?> activity) {
		// The intent is started from this activity, while the transition animation is applied to
		// the passed activity; callers pass this so both refer to the same screen.
		Intent intent = new Intent(context, activity);
		startActivity(intent);
		UIUtil.setGoActivityAnim(context);
	}
	
	public void intentJump(Activity context, Class<?> activity, Bundle b) {
		Intent intent = new Intent(context, activity);
		intent.putExtras(b);
		startActivity(intent);
		UIUtil.setGoActivityAnim(context);
	}
	
	public void finishCurrentActivity(Activity context) {
		context.finish();
		UIUtil.setBackActivityAnim(context);
	}
	
	/**关闭软键盘*/
	public void closeSoftKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			// Only a focused view supplies the window token needed to hide the keyboard; with no
			// focus nothing is done.
			if (getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	public void registerBroadcast(Activity activity){
    	IntentFilter filter=new IntentFilter();
    	filter.addAction("NEW_ORDER_TIP");
    	// The receiver gets the passed activity, while registration uses this activity's context,
    	// which is the one onDestroy unregisters from.
    	myBroadcastReciver=new OrderTipBroadcastReciver(activity);
    	registerReceiver(myBroadcastReciver, filter);
	}
}
