/*
 * Saves bitmaps into URLS.FILE_SAVEPATH and clears that folder. deleteDirectory walks the folder
 * recursively but keeps every file named GlobalUtil.USER_INFO_FILE, so the saved login survives a
 * cache clear.
 */
package com.raltebex.merchant.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具：图片保存到 URLS.FILE_SAVEPATH，清除该目录下的缓存文件
 */
public class FileUtils {

    /**
     * 把图片以 JPEG 保存为 URLS.FILE_SAVEPATH + fileName
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName) throws IOException {
        File dir = new File(URLS.FILE_SAVEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 清除缓存：删除 URLS.FILE_SAVEPATH 下的文件（保留登录信息文件）
     */
    public static void deleteDirectory() {
        deleteFiles(new File(URLS.FILE_SAVEPATH));
    }

    private static void deleteFiles(File dir) {
        // listFiles returns null when the folder is missing or is not a directory, and then there
        // is nothing to delete.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Contents go first because a directory can be deleted only once it is empty. A
                // subfolder that still holds a login file therefore stays, and the root folder
                // itself is never removed.
                deleteFiles(file);
                file.delete();
            } else if (!GlobalUtil.USER_INFO_FILE.equals(file.getName())) {
                file.delete();
            }
        }
    }
}
