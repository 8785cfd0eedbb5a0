/*
 * Shows the phone's photo albums in a grid so an image can be picked. AlbumHelper is set up with
 * the application context, and then its album list feeds the grid adapter. Tapping an album opens
 * ImageGridActivity1 with that album's image list. It also passes on the currentClickPosition this
 * screen received, or -1 if none was given. The screen reports page resume and pause to two
 * analytics agents.
 */
package com.raltebex.merchant.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.ImageBucketAdapter;
import com.raltebex.merchant.bean.ImageBucket;
import com.raltebex.merchant.comm.AlbumHelper;
import com.raltebex.merchant.comm.UIUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * 这个是用于进行图片选择展示的类
 */
public class RegisterAlbumPicsActivity extends BaseActivity implements View.OnClickListener {
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	List<ImageBucket> dataList;
	/**
	 * Decoded from the add-picture drawable on every onCreate and kept in a public static field.
	 */
	public static Bitmap bimap;
	private ImageView cancel;
	/**
	 * Read from the starting intent (-1 if missing) and passed on unchanged to the image grid.
	 */
	public int currentClickPosition;
	private TextView titile_text;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		registerBroadcast(this);
		currentClickPosition = getIntent().getIntExtra("currentClickPosition", -1);

		// init must run before initData, which asks the helper for the album list.
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		initData();
		initView();
	}

	/**
	 * 获取手机中的相册列表
	 */
	private void initData() {

		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
	}

	private void initView() {

		titile_text = (TextView) findViewById(R.id.titile_text);
		titile_text.setText("相册");
		cancel = (ImageView) findViewById(R.id.titile_left_imageview);
		cancel.setBackgroundResource(R.drawable.ic_common_back);
		cancel.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(RegisterAlbumPicsActivity.this, dataList);
		gridView.setAdapter(adapter);
		/**
		 * 点击每个相册图标之后，进入该相册的图片列表
		 */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RegisterAlbumPicsActivity.this,
						ImageGridActivity1.class);
				// The image list is sent as a Serializable extra, so the list object must be
				// serializable at runtime.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				intent.putExtra("currentClickPosition", currentClickPosition); // 传入是从哪个位置进入相册的
				startActivity(intent);
				UIUtil.setGoActivityAnim(RegisterAlbumPicsActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titile_left_imageview:
				finish();
				UIUtil.setBackActivityAnim(RegisterAlbumPicsActivity.this);
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity; the back animation is then applied to that transition.
		super.onBackPressed();
		UIUtil.setBackActivityAnim(RegisterAlbumPicsActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计page
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	public void registerBroadcast(Activity aty) {
		super.registerBroadcast(aty);
	}
}
