/*
 * Shows the screen after a failed scan, with its title, message and main button set from the
 * "error_page" extra. With "barcode" the main button opens manual entry in AddGoodsActivity; any
 * other value, including "qrcode" or none, opens ScanCodeActivity again. Both paths and the back
 * button finish this screen with transition animations, and the two analytics agents start and
 * stop their sessions in onResume and onPause.
 */
package com.raltebex.merchant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.activity.ScanCodeActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 扫描失败界面
 *
 */
public class ScanFailureActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_top_title, tv_err_msg;
	private ImageView iv_top_left;
	private Button bt_manual;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_error);
		initView();
	}
	   @Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
			TCAgent.onResume(this);
		}
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			TCAgent.onPause(this);
		}
	private void initView() {
		// Expected as "barcode" or "qrcode"; any other value or none leaves the texts from the
		// layout.
		flag = getIntent().getStringExtra("error_page");// 获取数据
		// 实例化控件
		tv_err_msg = (TextView) findViewById(R.id.tv_err_msg);// 错误信息
		iv_top_left = (ImageView) findViewById(R.id.titile_left_imageview);// 顶部左侧返回键
		tv_top_title = (TextView) findViewById(R.id.titile_text);// 顶部视图名称
		bt_manual = (Button) findViewById(R.id.bt_manual);// 手动处理

		iv_top_left.setImageResource(R.drawable.ic_common_back);

		// 设置监听事件
		bt_manual.setOnClickListener(this);
		iv_top_left.setOnClickListener(this);
		// 判断从哪个界面跳转过来，根据不同的跳转内容设置不同的文字信息
		if (!TextUtils.isEmpty(flag)) {
			if ("barcode".equals(flag)) {
				tv_top_title.setText(R.string.scan_goods);
				tv_err_msg.setText(R.string.scan_failure_hint);
				bt_manual.setText(R.string.scan_failure_manual);
			} else if ("qrcode".equals(flag)) {
				tv_top_title.setText(R.string.scan_qr);
				tv_err_msg.setText(R.string.scan_failure_qr_hint);
				bt_manual.setText(R.string.sure);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_left_imageview:

			finish();
			UIUtil.setBackActivityAnim(ScanFailureActivity.this);
			break;
		case R.id.bt_manual:
			// A flag that is neither value still takes the else branch to the scanner, even though
			// initView set no texts for it.
			if ("barcode".equals(flag)) {
				Intent intent = new Intent(ScanFailureActivity.this,
						AddGoodsActivity.class);
				intent.putExtra("fromActivity", "AddNewGoods");
				startActivity(intent); // 启动手动输入条形码界面
				// The go animation comes right after startActivity and the back animation right
				// after finish.
				UIUtil.setGoActivityAnim(ScanFailureActivity.this);// 跳转动画
				finish();// 结束此Activity
				UIUtil.setBackActivityAnim(ScanFailureActivity.this);// 退出动画
			} else {
				Intent intent = new Intent(ScanFailureActivity.this,
						ScanCodeActivity.class);
				startActivity(intent);// 启动二维码扫描界面
				UIUtil.setGoActivityAnim(ScanFailureActivity.this);
				finish();
				UIUtil.setBackActivityAnim(ScanFailureActivity.this);
			}
			break;
		}
	}

}
