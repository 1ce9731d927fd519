package com.WeltaRel.HappyBirthdayAunt;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/** Platform facts behind the galleries' wallpaper paths. */
public final class WallpaperHelper {

    /** From KitKat the platform sets a chosen photo through its crop activity, which a chooser reaches. */
    public static boolean isChooserRequired() {
        // Below KitKat this is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Whether the platform's own wallpaper picker (ACTION_SET_WALLPAPER) can be expected: it ships
     * with the normal phone and tablet UI, not on TVs, watches, cars or appliances.
     */
    public static boolean isFallbackAvailable() {
        // The mask drops the night-mode bits, leaving only the device type to compare.
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_NORMAL;
    }

    /** Opens the platform's wallpaper picker. */
    public static void launchFallback(Context context) {
        // Start this from an activity context, since the intent adds no FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
