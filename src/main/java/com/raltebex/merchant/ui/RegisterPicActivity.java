/*
 * Shows a single picture, loaded from the path given in the "uri" extra, on its own screen, and
 * closes with the back animation when the picture area is tapped or back is pressed. Resume and
 * pause are also reported to the MobclickAgent and TCAgent analytics agents.
 */
package com.raltebex.merchant.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.Bimp;
import com.raltebex.merchant.comm.UIUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class RegisterPicActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView bigpic;
	private RelativeLayout rl_bigpic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerpic);
		registerBroadcast(this);
		initView();
	}

	private void initView() {
		String uri = getIntent().getStringExtra("uri");
		bigpic = (ImageView) findViewById(R.id.bigpic);
		rl_bigpic = (RelativeLayout) findViewById(R.id.rl_bigpic);
		rl_bigpic.setOnClickListener(this);
		try {
			// If loading throws IOException, the stack trace is printed and the ImageView stays
			// empty while the screen remains open.
			Bitmap bitmap = Bimp.getBitmapByPath(uri);
			bigpic.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_left_imageview:
		case R.id.rl_bigpic:
			finish();
			// Runs after finish() so that the exit transition replaces the default one.
			UIUtil.setBackActivityAnim(this);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed() finishes the activity first, then the same back animation as a tap
		// is applied.
		UIUtil.setBackActivityAnim(this);
	}

	@Override
	public void registerBroadcast(Activity activity) {
		super.registerBroadcast(activity);
	}

}
