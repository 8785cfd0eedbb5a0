/*
 * Shows a screen with an activate button and a login link. onCreate sets the layout, stores the
 * context and wires the views. onClick dispatches on view id: activate opens ActivationActivity
 * and closes this screen, while back and login only close it.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.calnonia.test.R;

public class NotActivateActivity extends BaseActivity{
	
	public Context context;
	/**
	 * Must run after setContentView, since every lookup here searches the current layout.
	 */
	private void initViews() {
		TextView textView = findViewById(R.id.tv_title);
		TextView tv_back = findViewById(R.id.iv_back);
		TextView btn_activate = findViewById(com.raltebex.merchant.R.id.btn_go_activate);
		TextView tv_login = findViewById(com.raltebex.merchant.R.id.tv_login);
		btn_activate.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_back.setOnClickListener(this);

		// The back control is made visible explicitly, so it appears on this screen whatever the
		// layout's default is.
		tv_back.setVisibility(View.VISIBLE);
		textView.setText(this.getResources().getString(com.raltebex.merchant.R.string.text_login));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.raltebex.merchant.R.layout.activity_not_activte);
		context = this;
		initViews();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.raltebex.merchant.R.id.btn_go_activate) {
			startActivity(new Intent(context, ActivationActivity.class));
			// Finishing after the start removes this screen from the back stack, so returning from
			// activation does not land here again.
			finish();
		} else if (id == R.id.iv_back || id == com.raltebex.merchant.R.id.tv_login) {
			finish();
		}
	}
}
