/*
 * Pages through a list of image URLs, building a new fit-centered ImageView for each page and
 * loading the URL into it with defimageId as the placeholder.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.raltebex.merchant.comm.ImageLoaderUtils;

import java.util.List;

/**
 * 大图浏览：每页一张网络图片，加载中和失败时显示 defimage_id
 */
public class PhotoViewPagerAdapter extends PagerAdapter {
	private final Context context;
	private final int defimageId;
	private final List<String> urls;

	public PhotoViewPagerAdapter(Context context, int defimageId, int num, List<String> urls) {
		this.context = context;
		this.defimageId = defimageId;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// decides which view belongs to which page.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoaderUtils.disPlayImage(urls.get(position), image, ImageLoaderUtils.setImageOptiaons(defimageId, true));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added, so the container holds only the pages
		// the pager keeps.
		container.removeView((View) object);
	}
}
