/*
 * Checks that the second entry of the long-press menu on a gallery's second thumbnail starts a
 * chooser wrapping an image/jpeg ACTION_SEND. Its EXTRA_STREAM URI, read back through the
 * ContentResolver as a receiving app would, must report that type and serve the asset's exact
 * bytes. A second test checks that a URI naming no asset fails with FileNotFoundException.
 */
package com.WeltaRel.HappyBirthdayAunt;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Test
    public void shareOffersAUriThatServesThePhotosBytes() throws Exception {
        share(Gallery107889.class, "Gallery107889/gallery_1/photo_2.jpg");
        share(Gallery225238.class, "Gallery225238/gallery_2/photo_2.jpg");
    }

    private static void share(Class<?> galleryType, String asset) throws Exception {
        Activity gallery = Screens.start(new Intent(RuntimeEnvironment.getApplication(), galleryType));
        // Long-presses position 1, then picks menu entry 1, which the assertions below expect to
        // share that photo.
        shadowOf(Screens.longPress(gallery, 1)).clickOnItem(1);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());

        // read as the receiving app would
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("image/jpeg", resolver.getType(stream));
        // Comparing whole streams proves a byte-for-byte copy, not just that some file opened.
        assertArrayEquals(Screens.bytes(gallery.getAssets().open(asset)), Screens.bytes(resolver.openInputStream(stream)));
    }

    @Test
    public void aPathThatNamesNoAssetIsNotFound() throws Exception {
        try {
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
                    Uri.parse("content://com.WeltaRel.HappyBirthdayAunt.provider.FileAssetProvider/Gallery107889/gallery_1/none.jpg"));
            // Reached only if the provider returned a descriptor for the absent asset.
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}
