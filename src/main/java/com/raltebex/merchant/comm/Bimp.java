/*
 * Keeps the older picker's selected paths and bitmaps in static fields shared app-wide, plus two
 * loaders that turn a path into a bitmap.
 */
package com.raltebex.merchant.comm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raltebex.merchant.util.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 旧版选图的共享状态：已选图片路径 drr（多张）、drr1（单张）及其位图 bmp
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static String drr1;

	/** 按边长不超过 1000 像素缩小读入 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		return checked(path, ImageUtils.compressImageFromFile(path, 1000));
	}

	public static Bitmap getBitmapByPath(String path) throws IOException {
		return checked(path, BitmapFactory.decodeFile(path));
	}

	private static Bitmap checked(String path, Bitmap bm) throws IOException {
		// A null decode result, such as BitmapFactory gives for a missing or undecodable file,
		// becomes an IOException naming the path instead of a null return.
		if (bm == null) {
			throw new IOException("无法读取图片 " + path);
		}
		return bm;
	}
}
