/*
 * Loads remote images into ImageViews through Glide, with variants for a Context or Fragment
 * lifecycle, placeholders, circle cropping, no transformation and no default images, plus a cache
 * clear; each request is bound to the lifecycle of whatever is passed to Glide.with.
 */
package com.dordabex.libraryutil.module_util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.dordabex.libraryutil.app.BaseApplication;

/**
 * 图片加载 (Glide, 默认图、缓存见 BaseGlideCofig)
 */
public class ImageUtil {

    public static void showImg(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void showImg(Fragment fragment, ImageView imageView, String url) {
        // A Fragment-bound request is cancelled with that fragment's lifecycle instead of the host
        // Activity's.
        Glide.with(fragment).load(url).into(imageView);
    }

    public static void showImg(Context context, ImageView imageView, String url, int placeholder, int error) {
        load(Glide.with(context), imageView, url, placeholder, error);
    }

    public static void showImg(Fragment fragment, ImageView imageView, String url, int placeholder, int error) {
        load(Glide.with(fragment), imageView, url, placeholder, error);
    }

    /**
     * Shared by both overloads so placeholder and error resources are applied the same way for
     * either lifecycle owner.
     */
    private static void load(RequestManager manager, ImageView imageView, String url, int placeholder, int error) {
        manager.load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(error))
                .into(imageView);
    }

    /**
     * 圆形图片
     */
    public static void showRoundImg(Context context, ImageView imageView, String url, int placeholder, int error) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(error))
                .into(imageView);
    }

    /**
     * 不裁剪, 按 ImageView 自己的 scaleType 显示整张图
     */
    public static void showImgWithSquare(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().dontTransform())
                .into(imageView);
    }

    /**
     * 不显示默认图
     */
    public static void showImgWithoutDef(Context context, ImageView imageView, String url) {
        // Null drawables leave the view with no placeholder while loading and no error image on
        // failure.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(null).error(null))
                .into(imageView);
    }

    /**
     * 今日头条列表图; 页面已关闭时不加载
     */
    public static void showTodayHeadlineImg(Activity activity, ImageView imageView, String url) {
        // Glide.with throws for a destroyed Activity, so late callbacks return early here instead.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Glide.with(activity).load(url).into(imageView);
    }

    /**
     * 清除图片缓存 (内存 + 磁盘)
     */
    public static void clearImageAllCache() {
        final Glide glide = Glide.get(BaseApplication.getAppContext());
        glide.clearMemory();
        // Glide's memory clear must run on the main thread and its disk clear off it, hence the
        // separate thread for the second.
        new Thread(glide::clearDiskCache).start();
    }
}
