/*
 * Shows the base activity's loading dialog on creation and, 300 ms later via a Handler on the
 * creating thread, dismisses it and finishes itself; clicks are ignored.
 */
package com.raltebex.merchant.xntalker;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.base.BaseActivity;
import com.dordabex.libraryutil.module_util.DialogUtil;

public class EmptyActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogUtil.show(getLoadingDialog());
		Handler h = new Handler();
		h.postDelayed(
				() -> {
					DialogUtil.dismiss(getLoadingDialog());
					EmptyActivity.this.finish();
				}, 300);
	}
	
	@Override
	public void onClick(View v) {
		
	}

}
