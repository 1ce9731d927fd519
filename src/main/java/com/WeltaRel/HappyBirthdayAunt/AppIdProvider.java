package com.WeltaRel.HappyBirthdayAunt;

import android.content.Context;

/** Ids that the app's ApplicationInfo gives. */
public final class AppIdProvider {

    /** The app's default theme. */
    public static int getThemeId(Context context) {
        // This is the application's style resource id, and 0 where the manifest sets none.
        return context.getApplicationInfo().theme;
    }

    /** The app's id (its Linux user id). */
    public static int getAppId(Context context) {
        return context.getApplicationInfo().uid;
    }
}
