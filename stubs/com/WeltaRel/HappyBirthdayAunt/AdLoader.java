package com.WeltaRel.HappyBirthdayAunt;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the slot
 * empty.
 */
public final class AdLoader {

    public static void loadContentAd(Activity activity, LinearLayout layout) {
    }
}
