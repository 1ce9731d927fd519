/*
 * Checks the path from a gallery to a photo and back. Tapping the second thumbnail must start the
 * photo screen with index_position 1 and CLEAR_TOP, and that screen must show the gallery's title,
 * an Up arrow and the right asset. Up on the photo screen only finishes it, while Up on the
 * gallery starts the root screen with CLEAR_TOP and finishes the gallery.
 */
package com.WeltaRel.HappyBirthdayAunt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoContentTest {

    @Test
    public void aTapOpensThatPhotoAndUpLeadsBack() throws Exception {
        tapSecondPhotoThenGoUp(Gallery107889.class, Gallery107889_Content.class,
                R.string.Gallery107889_activity_title, "Gallery107889/gallery_1/photo_2.jpg");
        tapSecondPhotoThenGoUp(Gallery225238.class, Gallery225238_Content.class,
                R.string.Gallery225238_activity_title, "Gallery225238/gallery_2/photo_2.jpg");
    }

    private static void tapSecondPhotoThenGoUp(Class<?> galleryType, Class<?> contentType, int title, String asset)
            throws Exception {
        Activity gallery = Screens.start(new Intent(RuntimeEnvironment.getApplication(), galleryType));
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();

        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(contentType.getName(), intent.getComponent().getClassName());
        // The -1 default tells a missing extra apart from index 0, which PhotoContentActivity
        // would also fall back to.
        assertEquals(1, intent.getIntExtra("index_position", -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Activity photo = Screens.start(intent);
        ActionBar bar = ((AppCompatActivity) photo).getSupportActionBar();
        assertEquals(photo.getString(title), bar.getTitle());
        // Holds only while theme_style is "material", since isParentReachable reads it.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ImageView view = (ImageView) photo.findViewById(R.id.photo);
        Screens.assertShows(asset, ((BitmapDrawable) view.getDrawable()).getBitmap());

        // Up on a detail screen only finishes it
        shadowOf(photo).clickMenuItem(android.R.id.home);
        assertTrue(photo.isFinishing());
        // null shows that isDetailActivity skipped the parent loop, so no intent was started.
        assertNull(shadowOf(photo).getNextStartedActivity());

        // Up on the gallery brings its parent, the root screen, forward
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(gallery).getNextStartedActivity();
        // The gallery's first parent name resolves to Activity000, so the loop launches it and
        // breaks.
        assertEquals(Activity000.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(gallery.isFinishing());
    }
}
