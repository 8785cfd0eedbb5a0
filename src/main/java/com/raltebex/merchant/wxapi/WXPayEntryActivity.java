/*
 * Receives the WeChat SDK callback after a payment and turns it into a result dialog. onCreate
 * builds the IWXAPI, and both onCreate and onNewIntent hand the current Intent to handleIntent,
 * which calls back into onReq or onResp on this activity. Only pay-type responses are acted on.
 * For those, the confirm button of the dialog finishes the activity, and on success it first
 * broadcasts two EventBus messages and opens the order list.
 */
package com.raltebex.merchant.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.raltebex.merchant.R;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.util.UrlJudge;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	public IWXAPI api;
	public static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context = this;
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest Intent, so later reads see this
		// payment rather than the one that first launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Requests and other response types fall through without a dialog, leaving the activity
		// open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
	        BaseCommonDialog dialog = new BaseCommonDialog(this);
	        dialog.setTitle(getResources().getString(R.string.toast_pay_result));
	        // Cancel is turned off so the result is acknowledged through the confirm button, whose
	        // handler is what finishes the activity.
	        dialog.setCancelable(false);
	        // Negative errCode values are treated as failure, showing the SDK's errStr when
	        // present and the local failure text otherwise; zero and positive codes take the
	        // success branch.
	        if (resp.errCode < 0) {
	        	 dialog.setMessage(TextUtils.isEmpty(resp.errStr) ? getResources().getString(R.string.toast_pay_fail) : resp.errStr);
	        	 dialog.setPositiveButton(getResources().getString(R.string.confirm), (dialog2, which) -> {
	        		  dialog2.dismiss();
	        		  finish();
	        	  });
	        }else{
	        	dialog.setMessage(getResources().getString(R.string.toast_pay_success));
	        	dialog.setPositiveButton(getResources().getString(R.string.confirm), (dialog2, which) -> {
	        		  dialog2.dismiss();
	        		  // Each post carries a JSON object whose "do" key names an action for
	        		  // EventBus subscribers: first pay success, then a refresh; both go out
	        		  // before the order list opens and the activity finishes.
	        		  EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_PAY_SUCCESS").getJsonObject());
	        		  EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_MY").getJsonObject());

	        		  //付款成功后打开订单列表
	        		  UrlJudge.showAllOrderActivity(WXPayEntryActivity.this);
	        		  finish();
	        	  });
	        }
	        DialogUtil.show(dialog);
		}
	}
}
