/*
 * Shows one of the chosen images from the shared Bimp.bmp list, chosen by the "ID" extra, and lets
 * the user delete it. Deleting removes that index from both Bimp.drr and Bimp.bmp and sets result
 * code 16 before the page closes.
 */
package com.raltebex.merchant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.Bimp;
import com.raltebex.merchant.comm.UIUtil;

/**
 * 名称：PhotoActivity<br>
 * 功能描述：查看已选的第 ID 张商品图片，可删除（删除后返回 16，添加商品页重建图片）<br>
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		id = getIntent().getIntExtra("ID", 0);
		((TextView) findViewById(R.id.titile_text)).setText((id + 1) + "/" + Bimp.bmp.size());
		findViewById(R.id.titile_left_imageview).setOnClickListener(this);
		findViewById(R.id.titile_right_text).setOnClickListener(this);
		if (id < Bimp.bmp.size()) {
			((ImageView) findViewById(R.id.image)).setImageBitmap(Bimp.bmp.get(id));
		}
	}

	@Override
	public void onClick(View v) {
		// The same index is removed from both lists so the two stay aligned for the page that
		// rebuilds from them.
		if (v.getId() == R.id.titile_right_text && id < Bimp.drr.size()) {
			Bimp.drr.remove(id);
			Bimp.bmp.remove(id);
			setResult(16);
		}
		// Both buttons close the page, but only a delete sets a result, so pressing back returns
		// the default canceled result.
		finish();
		UIUtil.setBackActivityAnim(this);
	}
}
