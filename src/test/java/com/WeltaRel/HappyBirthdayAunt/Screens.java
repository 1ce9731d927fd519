package com.WeltaRel.HappyBirthdayAunt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts screens as the app joins them, under Robolectric. */
final class Screens {

    /** Runs the AsyncTasks on its own thread when settle() asks it to. */
    private static final PausedExecutorService BACKGROUND = new PausedExecutorService();

    /** The activity that the package's launch intent names, started as the launcher does. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The activity that intent names, created, started and resumed, its background work done. */
    static Activity start(Intent intent) throws Exception {
        // This is set before the build, so tasks started during setup queue in BACKGROUND until
        // settle runs them.
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
        // asSubclass throws ClassCastException when the intent names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and makes the activity visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity that from started last. */
    static Activity startNext(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Runs the main looper and the AsyncTasks until neither has work left. */
    static void settle() {
        // A finished task posts onPostExecute to the main looper, which may start more tasks. So
        // this loops until a pass runs none.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (BACKGROUND.runAll() > 0);
    }

    /** Long-presses the thumbnail at position and returns the context menu it opens. */
    static AlertDialog longPress(Activity gallery, int position) {
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
        // This is null when the long press opened no dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static byte[] bytes(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream; otherwise n is the count of bytes just read.
        for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
            out.write(buffer, 0, n);
        }
        // The stream passed in is closed here, so callers mustn't reuse it.
        stream.close();
        return out.toByteArray();
    }

    /** The bitmap shows the placeholder photo at asset: its solid colour, give or take JPEG rounding. */
    static void assertShows(String asset, Bitmap bitmap) throws IOException {
        // Only the top-left pixel is compared. Each channel must differ by under 8: 0x80 against
        // 0x87 passes, against 0x88 fails.
        int expected = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(asset)).getPixel(0, 0);
        int actual = bitmap.getPixel(0, 0);
        assertTrue(Integer.toHexString(expected) + " != " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 8
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
