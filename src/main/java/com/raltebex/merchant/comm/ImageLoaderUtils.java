/*
 * Thin wrappers over the universal-image-loader singleton for showing images in views and for one
 * blocking download; the loader must be configured before any of these run.
 */
package com.raltebex.merchant.comm;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 旧版图片加载（universal-image-loader，AppContext 里初始化）
 */
public class ImageLoaderUtils {

	/** 加载中、失败和空地址都显示 imageRes */
	public static DisplayImageOptions setImageOptiaons(int imageRes, boolean cacheOnDisk) {
		// RGB_565 uses two bytes per pixel instead of four, halving memory for cached bitmaps at
		// the cost of transparency.
		return new DisplayImageOptions.Builder().showImageOnLoading(imageRes).showImageOnFail(imageRes)
				.showImageForEmptyUri(imageRes).cacheInMemory(true).cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static void disPlayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public static void disPlayImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void disPlayImage(String url, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}

	/** 同步下载一张网络图片 */
	public static Bitmap loadRmoteImage(String url) {
		// Blocks the calling thread until the image has loaded, so call it off the main thread.
		return ImageLoader.getInstance().loadImageSync(url);
	}
}
