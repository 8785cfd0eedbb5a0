/*
 * Shows an album's images in a grid. Tapping one stores it as image number currentClickPosition in
 * the MerchantReCommitCach picture directory and returns to RegisterCommitActivity. The old
 * contents of that slot's subdirectory are deleted before the new bitmap is saved. Any exception
 * while reading or saving is printed and keeps the user on this page.
 */
package com.raltebex.merchant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.ImageItem;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.Bimp;
import com.raltebex.merchant.comm.FileCachUtils;
import com.raltebex.merchant.comm.ImageLoaderUtils;
import com.raltebex.merchant.ui.RegisterCommitActivity;

import java.util.List;

/**
 * 相册内图片格子：点一张即作为注册资料第 currentClickPosition 张图存入缓存，回到提交页
 */
public class ImageGridAdapter1 extends JKDBaseAdapter<ImageItem, GridView> {
	private final Activity activity;
	private final int currentClickPosition;

	public ImageGridAdapter1(Activity activity, List<ImageItem> list, Handler handler, int currentClickPosition) {
		super(activity, list);
		this.activity = activity;
		this.currentClickPosition = currentClickPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_image_grid, null);
		}
		final String path = list.get(position).path;
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		ImageLoaderUtils.disPlayImage("file://" + path, image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The application object must be the comm AppContext, otherwise this cast throws.
				String dir = ((AppContext) activity.getApplication()).getPicPath("MerchantReCommitCach");
				try {
					Bitmap bitmap = Bimp.revitionImageSize(path);
					// With currentClickPosition 2, this clears dir + "2/" before saving under
					// index 2, so the slot ends up holding only the new image.
					FileCachUtils.deleteDir(dir + currentClickPosition + "/");
					FileCachUtils.saveBitmap(dir, currentClickPosition, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				Intent intent = new Intent(activity, RegisterCommitActivity.class);
				intent.putExtra("fromactivity", "ImageGridAdapter1");
				// CLEAR_TOP with SINGLE_TOP reuses an existing RegisterCommitActivity in the task
				// and closes the screens above it, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
