/*
 * Robolectric tests for the "Set as wallpaper" action of the two gallery activities listed in
 * GALLERIES. They cover the long-press photo menu, the WRITE_EXTERNAL_STORAGE request with code 2
 * and its rationale dialog, and what happens on denial. They also check how copies are named, the
 * hand-off to a chooser, a picker or HostWallpaperManager, and the toasts that follow a wallpaper
 * change. State carries between steps: permission grants set on the application, insert statements
 * recorded by the content resolver, and the static fields of HostWallpaperManager. So each test
 * either sets that state first or measures against a baseline it records.
 */
package com.WeltaRel.HappyBirthdayAunt;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * Every looped test runs the same checks against both activities, in this order.
     */
    private static final Class<?>[] GALLERIES = {Gallery107889.class, Gallery225238.class};

    /**
     * The only permission the wallpaper action requests.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersIt() throws Exception {
        // Each gallery's item at position 1 must copy photo_2 from that gallery's own asset
        // folder.
        setAsWallpaper(Gallery107889.class, "Gallery107889/gallery_1/photo_2.jpg");
        setAsWallpaper(Gallery225238.class, "Gallery225238/gallery_2/photo_2.jpg");
    }

    private static void setAsWallpaper(Class<?> galleryType, String asset) throws Exception {
        // The permission is denied first, so clicking the item must request it rather than copy
        // the photo straight away.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        Activity gallery = Screens.start(new Intent(RuntimeEnvironment.getApplication(), galleryType));
        AlertDialog menu = Screens.longPress(gallery, 1);
        ShadowAlertDialog shadowMenu = shadowOf(menu);
        assertEquals("Photo", shadowMenu.getTitle().toString());
        // The menu has exactly two items; both carry item id 1, so only their group ids (1 and 3)
        // tell them apart.
        assertEquals(2, shadowMenu.getAdapter().getCount());
        assertItem("Set as wallpaper", 1, (MenuItem) shadowMenu.getAdapter().getItem(0));
        assertItem("Share", 3, (MenuItem) shadowMenu.getAdapter().getItem(1));
        shadowMenu.clickOnItem(0);

        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Request code 2 is the code sent back through onRequestPermissionsResult below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
        // The shadow only records the request, so the test grants the permission and delivers the
        // result itself.
        shadowOf(gallery).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        assertOffered(gallery, asset);
    }

    @Test
    public void aDueRationaleAsksFirstAndOnlyOkRequests() throws Exception {
        for (Class<?> galleryType : GALLERIES) {
            Activity gallery = Screens.start(new Intent(RuntimeEnvironment.getApplication(), galleryType));
            // With a rationale due, the click must show an explanation dialog before any request
            // is made.
            shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

            shadowOf(Screens.longPress(gallery, 0)).clickOnItem(0);
            // The rationale is a support-library AlertDialog, unlike the framework dialog used for
            // the menu.
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(gallery.getString(R.string.file_save_permission_request),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Declining the rationale must leave no permission request recorded.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Screens.settle();
            assertNull(shadowOf(gallery).getLastRequestedPermission());

            // A second attempt, accepted this time, must then issue the request with code 2.
            shadowOf(Screens.longPress(gallery, 0)).clickOnItem(0);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.settle();
            assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void aDenialDropsTheWallpaper() throws Exception {
        for (Class<?> galleryType : GALLERIES) {
            Activity gallery = Screens.start(new Intent(RuntimeEnvironment.getApplication(), galleryType));
            shadowOf(Screens.longPress(gallery, 0)).clickOnItem(0);
            // Draining this entry means the null check below only sees activities started after
            // the denial.
            shadowOf(gallery).getNextStartedActivity(); // the permission request
            gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
            // A denial must produce neither a MediaStore insert nor a chooser.
            assertTrue(shadowOf(gallery.getContentResolver()).getInsertStatements().isEmpty());
            assertNull(shadowOf(gallery).getNextStartedActivity());
        }
    }

    @Test
    public void eachCopyTakesTheNextFreeName() throws Exception {
        // Granting at application level lets every click copy at once, with no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        List<String> names = new ArrayList<>();
        for (Class<?> galleryType : GALLERIES) {
            Activity gallery = Screens.start(new Intent(RuntimeEnvironment.getApplication(), galleryType));
            shadowOf(Screens.longPress(gallery, 0)).clickOnItem(0);
            // Two copies per gallery give four inserts, recorded in click order across both
            // activities.
            shadowOf(Screens.longPress(gallery, 2)).clickOnItem(0);
        }
        for (ShadowContentResolver.InsertStatement insert : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            names.add(new File(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA)).getName());
        }
        // All copies land in one folder, so the first is "wallpaper.jpg" and each later one takes
        // the lowest unused number: with wallpaper.jpg and wallpaper1.jpg present, the third
        // becomes wallpaper2.jpg.
        assertEquals(Arrays.asList("wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg", "wallpaper3.jpg"), names);
    }

    @Test
    public void withNoAppForTheChooserThePickerOrWallpaperManagerTakesOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that nothing resolves throws. The chooser
        // therefore fails, and the code has to fall back.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("picker", "picker.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit activity intents only match filters that include CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        for (Class<?> galleryType : GALLERIES) {
            Activity gallery = Screens.start(new Intent(app, galleryType));
            shadowOf(Screens.longPress(gallery, 1)).clickOnItem(0);
            // The picker intent is started in place of the chooser.
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
        }

        // a TV's UI has no wallpaper picker to fall back on: the photo goes to WallpaperManager
        RuntimeEnvironment.setQualifiers("+television");
        // Assets are indexed to match the order of GALLERIES.
        String[] assets = {"Gallery107889/gallery_1/photo_2.jpg", "Gallery225238/gallery_2/photo_2.jpg"};
        for (int i = 0; i < GALLERIES.length; i++) {
            Activity gallery = Screens.start(new Intent(app, GALLERIES[i]));
            shadowOf(Screens.longPress(gallery, 1)).clickOnItem(0);
            // No activity starts; the photo must reach HostWallpaperManager.wallpaper directly.
            assertNull(shadowOf(gallery).getNextStartedActivity());
            Screens.assertShows(assets[i], HostWallpaperManager.wallpaper);
        }
    }

    @Test
    public void onlyAChangeStartedHereToastsSuccessAndAFailureToasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        // The TV qualifier routes the change through HostWallpaperManager, so the following
        // broadcasts report on a change made here.
        RuntimeEnvironment.setQualifiers("+television");
        for (Class<?> galleryType : GALLERIES) {
            Activity gallery = Screens.start(new Intent(app, galleryType));
            // Toasts accumulate across loop passes, so counts are compared against this baseline.
            int toasts = ShadowToast.shownToastCount();
            // A change broadcast that this app did not start must not toast.
            wallpaperChanged();
            assertEquals(toasts, ShadowToast.shownToastCount());

            shadowOf(Screens.longPress(gallery, 0)).clickOnItem(0);
            // Two broadcasts after one change yield one toast: only the first counts.
            wallpaperChanged();
            wallpaperChanged();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

            // The refusal is cleared in finally, so a thrown assertion cannot leak it into later
            // steps or tests.
            HostWallpaperManager.refusal = new IOException("refused");
            try {
                shadowOf(Screens.longPress(gallery, 0)).clickOnItem(0);
            } finally {
                HostWallpaperManager.refusal = null;
            }
            // After the failed attempt and the next broadcast, exactly one more toast, the failure
            // text, has been shown.
            wallpaperChanged();
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        }
    }

    private static void wallpaperChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Settling lets the receiver run before the caller counts toasts.
        Screens.settle();
    }

    /** The photo was copied, scanned, filed in MediaStore and offered through an ATTACH_DATA chooser. */
    private static void assertOffered(Activity gallery, String asset) throws Exception {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(gallery.getContentResolver()).getInsertStatements();
        // Inserts accumulate across calls, so the newest one belongs to this copy.
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        File copy = new File(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // The copy must sit in the "Happy Birthday Aunt" folder under the public Pictures
        // directory.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Happy Birthday Aunt"), copy.getParentFile());
        // The copy must match the asset byte for byte.
        assertArrayEquals(Screens.bytes(gallery.getAssets().open(asset)), Files.readAllBytes(copy.toPath()));

        List<Intent> broadcasts = shadowOf(gallery).getBroadcastIntents();
        // The media scan request must be the most recent broadcast and must point at the copy.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The trailing row id is stripped before comparing, so ".../images/media/7" becomes
        // ".../images/media".
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceFirst("/\\d+$", ""));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both read and write URI grants must be set; other flags are ignored.
        assertEquals(grants, attach.getFlags() & grants);
    }

    /**
     * Every menu item is expected to have item id 1, so title and group are what identify it.
     */
    private static void assertItem(String title, int group, MenuItem item) {
        assertEquals(title, item.getTitle().toString());
        assertEquals(group, item.getGroupId());
        assertEquals(1, item.getItemId());
    }
}
