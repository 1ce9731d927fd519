package com.WeltaRel.HappyBirthdayAunt;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** The app's thumbnails, kept by asset path in memory: one cache per app. */
public final class ImageCache {

    private static ImageCache instance;

    final Context context;

    /** Sized in kilobytes: an eighth of the memory this VM may use. */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    // The +1 counts even a bitmap under 1 KiB as 1, so no entry is free.
                    return drawable.getBitmap().getByteCount() / 1024 + 1;
                }
            };

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Only the application context is held, so this app-wide instance keeps no activity
            // alive.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /** The cached thumbnail of the asset at path; else null, and task starts loading it. */
    public BitmapDrawable getDrawable(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // Every miss starts its task. A second miss on the same path before the first load
            // finishes starts another decode.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
