/*
 * Lists photo albums in a grid: each cell shows the album name, its image count and the album's
 * first image as the cover, loaded from local storage.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.ImageBucket;
import com.raltebex.merchant.comm.ImageLoaderUtils;

import java.util.List;

/**
 * 相册列表：封面（第一张）、相册名、张数
 */
public class ImageBucketAdapter extends JKDBaseAdapter<ImageBucket, GridView> {
	public ImageBucketAdapter(Context context, List<ImageBucket> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_image_bucket, null);
		}
		ImageBucket bucket = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.tv_hint)).setText(bucket.count + "张");
		if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
			ImageLoaderUtils.disPlayImage("file://" + bucket.imageList.get(0).path,
					(ImageView) convertView.findViewById(R.id.image));
		}
		return convertView;
	}
}
