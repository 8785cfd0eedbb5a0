/*
 * Snapshots a view into a JPEG under the public Pictures folder, asks the media scanner to index
 * it, and reports the outcome with a toast.
 */
package com.dordabex.libraryutil.module_util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件
 */
public class FileUtil {

    /**
     * 把 View 的画面保存为图片, 存入相册
     */
    public static void SaveBitmapFromView(View view, Activity activity) {
        // The view must already be laid out; a zero width or height makes createBitmap throw, and
        // the IOException handler does not catch that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            // The result of mkdirs is not checked; a missing folder surfaces as the IOException
            // from opening the stream.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // 通知相册刷新
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ToastUtils.show("图片已保存到相册");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("图片保存失败");
        }
    }
}
