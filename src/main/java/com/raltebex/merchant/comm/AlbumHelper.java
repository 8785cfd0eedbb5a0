/*
 * Groups images from the media store into albums by parent folder name, newest first. The one
 * shared instance holds the context set by init and the last result, so init must come before the
 * first query.
 */
package com.raltebex.merchant.comm;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.raltebex.merchant.bean.ImageBucket;
import com.raltebex.merchant.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库按所在文件夹把图片分成相册
 */
public class AlbumHelper {
	private static final AlbumHelper instance = new AlbumHelper();
	private Context context;
	private List<ImageBucket> buckets;

	public static AlbumHelper getHelper() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** refresh 为 false 时用上次读到的结果 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (buckets != null && !refresh) {
			return buckets;
		}
		// A LinkedHashMap keeps albums in the order their first image appears, which with the
		// date-descending query puts the album holding the most recent image first.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cur != null) {
			try {
			while (cur.moveToNext()) {
				String path = cur.getString(0);
				File dir = new File(path).getParentFile();
				// Keyed by folder name only, so two folders with the same name on different paths
				// merge into one album.
				String name = dir == null ? "" : dir.getName();
				ImageBucket bucket = map.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.path = path;
				bucket.imageList.add(item);
				bucket.count++;
			}
			} finally {
				cur.close();
			}
		}
		buckets = new ArrayList<ImageBucket>(map.values());
		return buckets;
	}
}
