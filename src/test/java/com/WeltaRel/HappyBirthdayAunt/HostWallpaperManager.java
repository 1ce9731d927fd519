package com.WeltaRel.HappyBirthdayAunt;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the host's wallpaper: Robolectric 4.18.1's own WallpaperManager shadow names an SDK
 * 36 class and fails to load on SDK 35, so robolectric.properties puts this one in its place. It
 * keeps the photo last set, or throws the IOException a test gives it.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {

    /**
     * These are static, so tests set and read them directly, without a manager instance.
     */
    static Bitmap wallpaper;
    static IOException refusal;

    @Implementation
    protected void setStream(InputStream stream) throws IOException {
        // A refusal set by a test is thrown before the stream is read.
        if (refusal != null) {
            throw refusal;
        }
        // The stream is decoded rather than kept, so tests compare the wallpaper by its pixels.
        wallpaper = BitmapFactory.decodeStream(stream);
    }
}
