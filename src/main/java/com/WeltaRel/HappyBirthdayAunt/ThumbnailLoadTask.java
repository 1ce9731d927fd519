package com.WeltaRel.HappyBirthdayAunt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset at the size of its thumbnail view off the main thread and caches it. The result
 * is set on the view only if the view's tag still names that asset, since a recycled view may have
 * been bound to another photo meanwhile.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;
    private final String assetPath;
    private final ImageCache cache;
    private final int size;

    public ThumbnailLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        cache = ImageCache.getInstance(view.getContext());
        // This is the layout's width in pixels, read once when the task is made, so the view needs
        // a fixed width.
        size = view.getLayoutParams().width;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass fills outWidth and outHeight without allocating pixels.
            decode(options);
            // the largest power of two that keeps the shorter side at least the thumbnail's size
            options.inSampleSize = 1;
            // For example, a 1000x800 asset with size 80 steps 2, 4, 8 and stops because 800/16 =
            // 50 < 80. It decodes at 125x100.
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The asset is opened again because the bounds pass used up the first stream.
            BitmapDrawable drawable = new BitmapDrawable(cache.context.getResources(), decode(options));
            // This runs on the worker thread, and LruCache's methods are synchronized.
            cache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream stream = cache.context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // When loading fails (null), the view keeps what it shows.
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
