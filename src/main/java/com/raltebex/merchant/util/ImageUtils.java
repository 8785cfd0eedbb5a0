/*
 * Image helpers around the save folder URLS.FILE_SAVEPATH: Base64 decoding, temp file names, the
 * system crop screen, downsampling, scaling, EXIF rotation and JPEG compression. The usual photo
 * path is compressPicture, which decodes a downsampled bitmap with compressImageFromFile and
 * writes it through compressImage. compressImage and compressAndGenImage both use compressToBytes,
 * which lowers JPEG quality until the data fits about 100 KB.
 */
package com.raltebex.merchant.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：Base64 解码、拍照/裁剪临时文件、压缩、旋转
 */
public class ImageUtils {

    /** 拍照临时文件 */
    public static final String FILE_PATH = URLS.FILE_SAVEPATH + "temp_photo.png";

    /** 裁剪结果的请求码 */
    public static final int REQUEST_CODE_CROP = 2;

    /**
     * This must equal the authority of a FileProvider declared for the app, or getUriForFile
     * fails.
     */
    private static final String FILE_PROVIDER = "com.raltebex.merchant.fileprovider";

    /**
     * Base64 字符串（可带 data:image/...;base64, 前缀）转图片，失败返回 null
     */
    public static Bitmap getFromBASE64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // Everything up to and including "base64," is dropped, so a data-URI prefix is ignored and
        // plain Base64 passes through unchanged.
        int comma = base64.indexOf("base64,");
        if (comma >= 0) {
            base64 = base64.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image; malformed
            // Base64 throws and is caught below.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传用的临时文件 URLS.FILE_SAVEPATH/upload_时间.jpg，SD 卡不可用时返回 null
     */
    public static File getUploadTempFile() {
        if (!GlobalUtil.getExternalStorageState()) {
            return null;
        }
        File dir = new File(URLS.FILE_SAVEPATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Only the name is built here, from the current millis; the file itself is not created.
        return new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 打开系统裁剪（1:1，输出到 output），结果以 REQUEST_CODE_CROP 返回
     */
    public static void startActionCrop(Activity activity, Uri data, File output) {
        if (output == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Asks for a square 300×300 output. With return-data false, the crop screen writes to
        // output instead of putting a bitmap in the result.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        Uri outputUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            outputUri = Uri.fromFile(output);
        } else {
            outputUri = FileProvider.getUriForFile(activity, FILE_PROVIDER, output);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // If no app handles the crop action, nothing starts and no result comes back.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        }
    }

    /**
     * 采样率：使宽高都不超过 reqWidth、reqHeight 的最大 2 的幂
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // The sample size doubles until both sides fit. For 4000×3000 with 1000×1000 it goes 1 → 2
        // → 4, since 4000/4 = 1000 and 3000/4 = 750.
        while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap getBitmapByPath(String path, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 压缩为不超过 100KB 的 JPEG 写入 outPath
     */
    public static void compressAndGenImage(Bitmap image, String outPath) throws IOException {
        File file = new File(outPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // An existing file at outPath is overwritten.
            fos.write(compressToBytes(image, 100));
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * 按文件读取图片，长边缩到不超过 maxSize 像素，读不出返回 null
     */
    public static Bitmap compressImageFromFile(String path, float maxSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This first pass reads bounds only, filling outWidth and outHeight without allocating
        // pixels. For an unreadable file they are -1, the loop below does not run, and the second
        // decode returns null.
        BitmapFactory.decodeFile(path, opts);
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        // For 4000×3000 with maxSize 1280 the long side goes 4000 → 2000 → 1000, so sample 4
        // decodes about 1000×750.
        while (longSide / sample > maxSize) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 图片压缩为不超过 100KB 的 JPEG 文件（URLS.FILE_SAVEPATH/compress_时间.jpg），失败返回 null
     */
    public static File compressImage(Bitmap bitmap) {
        File dir = new File(URLS.FILE_SAVEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name uses the current millis, so calls in different milliseconds write separate
        // files.
        File file = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(compressToBytes(bitmap, 100));
                fos.flush();
            } finally {
                fos.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按比例缩小到 480x800 以内
     */
    public static Bitmap compressScale(Bitmap bitmap) {
        // Taking the smaller ratio keeps the aspect: for 960×1200, min(0.5, 0.667) = 0.5 gives
        // 480×600. A bitmap already within bounds is returned as is, not copied.
        float scale = Math.min(480f / bitmap.getWidth(), 800f / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取图片 EXIF 中的旋转角度
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also map to 0, as do unreadable files
                // below.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        // A turn of 90 or 270 degrees swaps width and height; filtering smooths the result.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 相册返回的 Uri 转文件路径（file: 直接取路径，content: 查 MediaStore 的 DATA 列），取不到返回 null
     */
    public static String getAbsoluteImagePath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        // A null cursor or an empty result gives null, and the cursor is closed even if reading
        // the column throws.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(proj[0])) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 拍照图片压缩（长边不超过 1280 像素、不超过 100KB），返回压缩后文件的路径；读不出或压缩失败返回原路径
     */
    public static String compressPicture(File file) {
        Bitmap bitmap = compressImageFromFile(file.getAbsolutePath(), 1280);
        File out = bitmap == null ? null : compressImage(bitmap);
        // Falls back to the original path, so callers always receive a path even when decoding or
        // writing fails.
        return out == null ? file.getAbsolutePath() : out.getAbsolutePath();
    }

    /** JPEG 质量逐步降低，直到不超过 maxKb */
    private static byte[] compressToBytes(Bitmap image, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Size is counted in whole KB, so size/1024 > 100 first holds at 103424 bytes and anything
        // up to 103423 bytes passes. Quality steps 100, 90 … 10 and stops at 10, so the result can
        // still exceed the limit.
        while (baos.size() / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }
}
