package com.WeltaRel.HappyBirthdayAunt;

import android.content.res.Resources;

/** What the platform this app runs on can do. */
public final class DeviceCapabilities {

    /** True where the platform's build runs no wallpaper service (config_enableWallpaperService). */
    public static boolean isWallpaperUnsupported() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        // An id of 0 means the resource is unknown, which counts as supported. Only an explicit
        // false reports the wallpaper service as unsupported.
        return id != 0 && !system.getBoolean(id);
    }
}
