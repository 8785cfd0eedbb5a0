/*
 * Shows a grid of images for selection, using the ImageItem list and the currentClickPosition
 * passed in the starting intent. Both values, together with mHandler, go to ImageGridAdapter1. The
 * adapter may send message 0, which shows a toast saying at most 4 pictures can be chosen. The
 * submit bar is hidden, and both the title back image and the system back key finish the screen
 * with the back animation.
 */
package com.raltebex.merchant.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.ImageGridAdapter1;
import com.raltebex.merchant.bean.ImageItem;
import com.raltebex.merchant.comm.AlbumHelper;
import com.raltebex.merchant.comm.UIUtil;

import java.util.List;

public class ImageGridActivity1 extends BaseActivity{
	AlbumHelper helper;
	GridView gridView;
	ImageGridAdapter1 adapter;
	private LinearLayout submit_layout;
	private ImageView cancel;
	private TextView titile_text;
	List<ImageItem> dataList;
	
	int currentClickPosition = -1;
	
	/**
	 * Intent extra key under which the caller passes the serialized List<ImageItem>.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 shows the four-picture limit toast.
			case 0:
				Toast.makeText(ImageGridActivity1.this, "最多选择4张图片", 400).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		registerBroadcast(this);
		// Stays -1 when the caller sets no position.
		currentClickPosition = getIntent().getIntExtra("currentClickPosition", -1);
		
		// The shared helper is initialised with the application context, not the activity.
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);

		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		
		submit_layout = (LinearLayout) findViewById(R.id.submit_layout);
		submit_layout.setVisibility(View.GONE);
		titile_text = (TextView) findViewById(R.id.titile_text);
		titile_text.setText("选择图片");
		cancel = (ImageView) findViewById(R.id.titile_left_imageview);
		cancel.setBackgroundResource(R.drawable.ic_common_back);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				UIUtil.setBackActivityAnim(ImageGridActivity1.this);
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter1(ImageGridActivity1.this, dataList,
				mHandler,currentClickPosition);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println();
				// Tapping a cell only redraws the grid from the adapter's current data.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back animation is applied after the default back handling finishes the activity.
		super.onBackPressed();
		UIUtil.setBackActivityAnim(this);
	}
	
	@Override
	public void registerBroadcast(Activity activity) {
		// Only delegates to BaseActivity's registration.
		super.registerBroadcast(activity);
	}
	
}
