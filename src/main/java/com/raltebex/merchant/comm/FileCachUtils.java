/*
 * Writes bitmaps as JPEG files under cache directories and scans, creates and removes those
 * directories. The goods overload also records each saved file through GoodsCachPicDao and reports
 * success only if both the write and that record succeed.
 */
package com.raltebex.merchant.comm;

import android.content.Context;
import android.graphics.Bitmap;

import com.raltebex.merchant.dao.GoodsCachPicDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 旧版图片缓存目录：存、扫、删
 */
public class FileCachUtils {

	/** 商品图片存到 cachDir/goodsId/newStr-order.jpg，并登记到缓存表 */
	public static boolean saveBitmap(Context context, Bitmap bm, String goodsId, String newStr, int order,
			String oriPath, String cachDir) {
		// Parts are joined directly, so cachDir must end with a slash; e.g. "/c/", "12", "abc", 0
		// gives "/c/12/abc-0.jpg".
		String path = cachDir + goodsId + "/" + newStr + "-" + order + ".jpg";
		try {
			write(bm, path);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return new GoodsCachPicDao(context).addCachPic(path, goodsId, oriPath, String.valueOf(order));
	}

	/** 注册证件图片存到 dir/position/时间.jpg */
	public static void saveBitmap(String dir, int position, Bitmap bm) throws IOException {
		write(bm, dir + position + "/" + System.currentTimeMillis() + ".jpg");
	}

	private static void write(Bitmap bm, String path) throws IOException {
		File file = new File(path);
		// Creating the parent first lets the stream open inside a goods or position subfolder that
		// does not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	public static File[] scanDir(String dir) {
		File[] files = new File(dir).listFiles();
		return files == null ? new File[0] : files;
	}

	public static boolean ifDirEmpty(String dir) {
		return scanDir(dir).length == 0;
	}

	public static void createDir(String dir) {
		new File(dir).mkdirs();
	}

	public static void deleteDir(String dir) {
		File file = new File(dir);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child.getPath());
			}
		}
		// Children are removed depth-first because File.delete fails on a non-empty directory.
		file.delete();
	}
}
