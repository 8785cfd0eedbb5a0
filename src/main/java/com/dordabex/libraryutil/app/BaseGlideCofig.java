/*
 * Glide module that sets app-wide image loading: a disk cache in the app cache directory, a memory
 * cache and bitmap pool each sized to an eighth of the heap limit, and default options with center
 * crop, one placeholder and error drawable, and high priority.
 */
package com.dordabex.libraryutil.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.dordabex.libraryutil.R;

@GlideModule
public class BaseGlideCofig extends AppGlideModule {
    /**
     * Computed once per instance; a heap limit of 268,435,456 bytes gives 33,554,432 bytes here.
     */
    public int memorySize = (int) (Runtime.getRuntime().maxMemory()) / 8;

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false means Glide does not look for modules declared in the manifest.
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        String cacheDir = context.getCacheDir().getPath();
        // 100 * 1024 * 1024 = 104,857,600 bytes, kept in a Cache folder inside the app's cache
        // directory.
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir + "/Cache", 100 * 1024 * 1024));//设置磁盘缓存
        builder.setMemoryCache(new LruResourceCache(memorySize)); //设置内存缓存大小
        // Memory cache and bitmap pool each get memorySize, so together they can reach a quarter
        // of the heap limit.
        builder.setBitmapPool(new LruBitmapPool(memorySize)); //设置图片池大小
        //全局属性设置
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.loading_bg_default)
                        .error(R.drawable.loading_bg_default)
                        .priority(Priority.HIGH));
    }

    /**
     * Left empty, so Glide keeps its default components.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }
}
