/*
 * Starts the app as the launcher does, taps each gallery button and checks the gallery screen it
 * opens: its class, its parent name, toolbar title, ad slot, grid column count, spacing and
 * thumbnail sizes, and that each thumbnail shows its photo. It then rebuilds the gallery to check
 * that the thumbnails come straight from ImageCache. Native graphics mode lets the assertions
 * decode real JPEG pixels.
 */
package com.WeltaRel.HappyBirthdayAunt;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void theLauncherOpensEachGalleryWithItsThumbnails() throws Exception {
        openGallery(R.id.Gallery107889, Gallery107889.class, R.string.Gallery107889_activity_title,
                R.array.Gallery107889_photo_index_files, "Gallery107889/gallery_1/");
        openGallery(R.id.Gallery225238, Gallery225238.class, R.string.Gallery225238_activity_title,
                R.array.Gallery225238_photo_index_files, "Gallery225238/gallery_2/");
    }

    private static void openGallery(int button, Class<?> gallery, int title, int photos, String folder) throws Exception {
        Activity root = Screens.launch();
        root.findViewById(button).performClick();
        // Robolectric only records the intent the click started; startNext builds that activity
        // and settles its background work.
        Activity activity = Screens.startNext(root);
        assertEquals(gallery, activity.getClass());
        // the launcher's screen is the parent the galleries name
        assertEquals(((AndromoActivity) activity).getParentClassNamesArray()[0], root.getClass().getName());
        assertEquals(activity.getString(title), ((AppCompatActivity) activity).getSupportActionBar().getTitle());

        // the ad slot, which the ad stand-in leaves empty
        assertTrue(activity.findViewById(R.id.contentAdLayout) instanceof LinearLayout);

        // Robolectric's 320x470 screen: a third of the shorter side is 106, and 320 / 106 rounds
        // up to 4 columns of 320 / 4 = 80
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String[] files = activity.getResources().getStringArray(photos);
        // One child per photo: this expects every thumbnail to be laid out at once on the 320x470
        // screen.
        assertEquals(files.length, grid.getChildCount());
        // 4dp (4px at mdpi) between neighbours
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(80, thumbnail.getWidth());
            assertEquals(80, thumbnail.getHeight());
            // The settle inside Screens.start has already run every ThumbnailLoadTask, so each
            // drawable here is the decoded photo.
            Screens.assertShows(folder + files[i], ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        }

        // opened again, the gallery shows its thumbnails from the cache, before any background work
        activity = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
        for (int i = 0; i < files.length; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable());
        }
    }
}
