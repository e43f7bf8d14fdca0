/*
 * Configures Glide: ARGB_8888 decoding, a 250 MB disk cache in the app's image cache directory,
 * and a memory cache and bitmap pool at 1.2 times the sizes Glide computes for the device. It also
 * registers a GlideUrl loader that reuses the app's shared HTTP client.
 */
package com.syvivel.qmy.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.syvivel.qmy.net.HttpManager;
import com.syvivel.qmy.utils.AppStorage;

import java.io.InputStream;

public class SimpleGlideModule implements GlideModule {

    /**
     * 磁盘缓存
     */
    public static DiskCache glideDiskCache;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // 250 * 1024 * 1024 is 262,144,000 bytes. The static field exposes the same cache Glide
        // uses, and it stays null until Glide runs this method.
        glideDiskCache = DiskLruCacheWrapper.get(AppStorage.getInstance().getImageCacheDir(), 250 * 1024 * 1024);

        // The factory hands back that one stored instance on every build() instead of opening a
        // new cache.
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return glideDiskCache;
            }
        });

        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // The cast truncates; for example, a computed 20,000,000-byte cache becomes 24,000,000.
        int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new HttpUrlLoaderFactory(HttpManager.getInstance().getClient()));
    }

}
