/*
 * Shows a grid of bundled image assets and offers tap, share and set-as-wallpaper actions for each
 * one. onCreate sizes square thumbnails to the display and attaches PhotoGridAdapter, whose view
 * holders send taps to onItemClick and build the long-press menu. onContextItemSelected reads the
 * menu item's group to choose an action and its id as the photo position. Setting a wallpaper may
 * first ask for the storage write permission, keeping the position in pendingPosition until
 * onRequestPermissionsResult runs. The copy-to-storage and MediaStore steps run in this order:
 * getUri, findMediaUri, then the ACTION_ATTACH_DATA chooser. PendingSetAsReceiver reports a
 * finished direct wallpaper set through the shared pendingSetAs flag.
 */
package com.WeltaRel.HappyBirthdayAunt;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents an image gallery: a grid of photos.
 */
public class Gallery225238 extends AndromoActivity implements ItemClickListener {

    /**
     * Computed once, when the class loads. The nested view holder also reads it, so it decides
     * both whether the wallpaper menu entry exists and whether its handler does anything.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Never changed in this class, so the share entry and the share handler are always active.
     */
    private static boolean shareEnabled = true;
    /**
     * Shared by every instance and used only by isParentReachable to check the theme style.
     */
    private static AndromoActivity.ThemeHelper helper = new AndromoActivity.ThemeHelper();
    /**
     * Set to 2 before each permission request. That value must match the case label in
     * onRequestPermissionsResult, or a granted permission would never lead to a wallpaper action.
     */
    int permissionRequestCode;
    /**
     * Created in onCreate only when the layout has a recycler view, so it stays null otherwise.
     */
    PhotoGridAdapter adapter;
    /**
     * The application ID (if any) associated with this activity.
     */
    int appId = -1;

    private int itemIndex = -1;

    /**
     * Whether an setAs operation is in progress.
     */
    private boolean pendingSetAs = false;

    /**
     * A BroadcastReceiver implementation which can detect when the wallpaper changes.
     */
    private final BroadcastReceiver pendingSetAsReceiver = new PendingSetAsReceiver();

    /**
     * Position (within the photo array) for which an operation is pending.
     */
    private int pendingPosition;

    /**
     * The width/height of thumbnail images.
     */
    private int imageWidth = 0;

    /**
     * The number of columns to present.
     */
    private int columnCount = 0;

    /**
     * The RecyclerView which presents the gallery content.
     */
    protected RecyclerView recyclerView;

    /**
     * Type of layout to use for this activity (0 = list, 1 = grid).
     */
    private int layoutType = 1;

    /**
     * Layout manager used by the recycler view.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Returns a URI for the given position, as it is stored on disk, copying the asset there
     */
    private Uri getUri(int position, boolean filenameRequired) {
        Uri assetUri = null;
        Uri mediaUri = null;

        // An empty string here means the filename array has a blank entry at this position, and
        // the whole copy is skipped.
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // When a file name is required, the asset's own name is replaced but its extension
                // is kept. For example, asset "Gallery225238/gallery_2/cake.png" becomes
                // "wallpaper.png".
                if (filenameRequired) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    // When no file name is required, the asset's own last path segment is kept as
                    // the base name, with its extension.
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File publicPicFolder;
                // On API 8 and later the platform's public pictures directory is used. Older
                // devices build the same "Pictures" path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	    	 publicPicFolder = new File(Environment.getExternalStoragePublicDirectory(
                             Environment.DIRECTORY_PICTURES), File.separator + "Happy Birthday Aunt");
        		} else {
        			publicPicFolder = new File(Environment.getExternalStorageDirectory() 
        					+ File.separator + "Pictures" + File.separator + "Happy Birthday Aunt");
        		}
                
                // The folder is created on first use. mkdirs needs the storage write permission
                // that onContextItemSelected requests before the wallpaper path runs.
                if (!publicPicFolder.exists()) {
                    publicPicFolder.mkdirs();
                }

                String path = publicPicFolder.getAbsolutePath();
                String uniqueFilenameUri = null;
                if (path != null) {
                    // Picks a name that does not exist yet, so an earlier copy is never
                    // overwritten.
                    uniqueFilenameUri = uniqueFileUri(path, fileName, extension);
                }

                File finalImage = null;
                if (uniqueFilenameUri != null) {
                    mediaUri = Uri.parse(uniqueFilenameUri);
                    if (mediaUri != null) {
                        finalImage = new File(mediaUri.getPath());
                    }
                }

                if (finalImage != null) {
                    try {
                        // The asset is opened as a file descriptor and streamed into the new file.
                        // The media scanner broadcast then asks the system to index the new file.
                        copyAsset(getResources().getAssets().openFd(assetPath), finalImage);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the incomplete copy so no broken image is left in the pictures
                        // folder.
                        finalImage.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // The Uri is returned even when the copy failed; the partial file is then deleted and the
        // failure toast shown, so no file is offered.
        return mediaUri;
    }

    /**
     * Retrieve a MediaStore URI for the given file.
     * @param file Image file
     * @return MediaStore URI
     */
    private static Uri findMediaUri(Context context, File file) {
        // Looks the file up by its absolute path in the MediaStore images table. A matching row
        // gives a content URI with the row's _ID appended, such as ".../images/media/42" for id
        // 42.
        String filename = file.getAbsolutePath();

        ContentResolver resolver = context.getContentResolver();
        Cursor query = resolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{ android.provider.MediaStore.Images.Media._ID },
                android.provider.MediaStore.Images.Media.DATA + "=? ",
                new String[]{ filename }, null);

        // Only the first matching row is used. The cursor is closed before returning.
        if (query != null && query.moveToFirst()) {
            int idIndex = query.getColumnIndex(android.provider.MediaStore.Images.Media._ID);
            int id = query.getInt(idIndex);
            query.close();
            return Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }

        if (query != null) query.close();
        // With no indexed row, a file that exists on disk gets a new row holding just its path,
        // and the insert's URI is returned. A missing file yields null.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(android.provider.MediaStore.Images.Media.DATA, filename);
            return resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    /**
     * Returns a unique filename based on a given basename and extension
     * @param dir Parent directory for the file
     * @param baseName Base filename
     * @param extension Desired file extension
     * @return A URI (file:///path/to/itemPath) pointing to a unique (non-existent) file
     */
    private static String uniqueFileUri(String dir, String baseName, String extension) {
        // Tries the plain name first, then adds a counter. If "wallpaper.png" and "wallpaper1.png"
        // exist, the loop settles on "wallpaper2.png".
        String outputName = baseName + extension;
        File outputFile = new File(dir, outputName);
        int suffix = 0;

        while (outputFile.exists()) {
            ++suffix;
            outputName = baseName + suffix + extension;
            outputFile = new File(dir, outputName);
        }

        // Returns a string, not a File or Uri. getUri parses it with Uri.parse.
        return "file://" + dir + File.separator + outputName;
    }

    /**
     * Read an asset file and write it to given File
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File dest) throws IOException {
        // Both streams start as null so the finally block can close only the ones that were
        // opened.
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            // Copies in 8 KB chunks. Only the c bytes read on each pass are written, so the last
            // partial chunk is not padded.
            byte[] buf = new byte[8192];
            for (int c = is.read(buf); c != -1; c = is.read(buf)) {
                os.write(buf, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last bytes to the file. A close
            // failure is rethrown, so getUri treats it like a failed copy.
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Retrieves the asset path for a given position.
     * @param position Semantic position in gallery (as displayed to the user)
     * @return Asset path as a string
     */
    private String getAssetPath(int position) {
        // The array is read from resources on every call. The position indexes it directly, so it
        // must lie within the array's bounds.
        String[] filenames = getResources().getStringArray(R.array.Gallery225238_photo_files);
        String assetPath = "";
        // A blank entry leaves the result empty, which callers treat as "no image".
        if (filenames[position] != "") {
            assetPath = "Gallery225238/gallery_2/" + filenames[position];
        }
        return assetPath;
    }

    /**
     * Context menu handler for setting the asset at given position as wallpaper.
     * If wallpaper setting is disabled, this is a no-op
     * @param position Semantic position in the gallery (as displayed to the user)
     */
    private void setWallpaper(int position) {
        // With wallpaper disabled, the method does nothing. The condition sends API 9 and later,
        // and any device where WallpaperHelper requires a chooser, to chooseWallpaperIntent. Only
        // the remaining devices set the wallpaper from the asset stream here.
        if (wallpaperEnabled) {
            // Older platforms set the wallpaper directly; otherwise a chooser is opened
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserRequired()) {
                chooseWallpaperIntent(position);
                return;
            }
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                try (InputStream stream = getResources().getAssets().open(assetPath)) {
                    // The flag is raised before setStream, so the ACTION_WALLPAPER_CHANGED
                    // broadcast that follows finds it set and shows the success toast.
                    pendingSetAs = true;
                    WallpaperManager.getInstance(this).setStream(stream);
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Clearing the flag on failure keeps a later wallpaper change from another
                    // source from showing a false success toast.
                    pendingSetAs = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens an Intent chooser for setting the asset at given position as wallpaper.
     * Falls back to a WallpaperManager-equivalent API
     * If wallpaper setting is disabled, this is a no-op
     * @param position Semantic position in the gallery (as displayed to the user)
     */
    private void chooseWallpaperIntent(int position) {
        // Hands the image to whatever app handles ACTION_ATTACH_DATA. The image is exposed through
        // a MediaStore content URI instead of the raw asset.
        String assetPath = "";
        if (wallpaperEnabled) {
            assetPath = getAssetPath(position);
            if (assetPath != "") {
                Uri mediaUri;
                // wallpaperEnabled is always true inside this branch, so the copy is always named
                // "wallpaper" plus the asset's extension.
                mediaUri = getUri(position, wallpaperEnabled);
                // The copied file is given a MediaStore content URI, found or inserted, because
                // the chooser is handed a content URI rather than the file path.
                mediaUri = findMediaUri(this, new File(mediaUri.getPath()));

                if (mediaUri != null) {
                    // ACTION_ATTACH_DATA with an image type is the "set as" action. The extra
                    // "mimeType" repeats the type for receivers that read it from extras.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the chosen app read and write the content URI without holding storage
                    // permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // FLAG_ACTIVITY_NEW_TASK starts the chooser in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no app can take the chooser intent. WallpaperHelper's
                        // fallback is tried first, then the direct WallpaperManager stream used on
                        // older platforms.
                        if (WallpaperHelper.isFallbackAvailable()) {
                            // Use the fallback API
                            WallpaperHelper.launchFallback(this);
                        } else {
                            // If no app supports setting images and we don't have
                            // the WallpaperHelper API, fall back to using the regular API.
                            try {
                                if (assetPath != "") {
                                    try (InputStream stream = getResources().getAssets().open(assetPath)) {
                                        // The same pendingSetAs handshake as in setWallpaper, so
                                        // the receiver can confirm success.
                                        pendingSetAs = true;
                                        WallpaperManager.getInstance(this).setStream(stream);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        pendingSetAs = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /** Open photo content activity for tapped photo */
    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity is looked up by name at run time. If that class cannot be found,
            // the tap is ignored.
            Class<?> activity = Class.forName("com.WeltaRel.HappyBirthdayAunt.Gallery225238_Content");
            Intent intent = new Intent(this, activity);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing detail activity to the front, clearing
            // the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped photo from the "index_position" extra.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // No-op
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Used as the activity name in analytics. setWallpaper and chooseWallpaperIntent also call
        // it, but drop the result.
        return getString(R.string.Gallery225238_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * Returns the class name of the parent(s) of this activity.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The up navigation to the parent counts as reachable only under the "material" theme
        // style.
        return helper.isThemeStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // onCreateContextMenu stores the adapter position as the item id. RecyclerView.NO_POSITION
        // (-1) means the holder had no position then, and the item goes to the base class.
        int itemId = item.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            // The group id picks the action. onCreateContextMenu adds group 1 for wallpaper and
            // group 3 for share.
            switch (item.getGroupId()) {
                case 1:
                    // Wallpaper handling
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        // The position is kept in a field because the permission result arrives
                        // later in a separate callback.
                        pendingPosition = itemId;
                        if (ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                // The same listener serves both buttons. Only the positive button
                                // starts the request, so Cancel just closes the dialog.
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery225238.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, clickListener)
                                        .setNegativeButton(android.R.string.cancel, clickListener)
                                        .create().show();
                            } else {
                                // permissionRequestCode must stay in step with
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            // With the permission already granted, the wallpaper is set at once
                            // with no dialog.
                            setWallpaper(pendingPosition);
                        }
                    }
                    return true;
                // Group 2 is consumed with no action. onCreateContextMenu never creates it.
                case 2:
                    return true;
                case 3:
                    // Share handling
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetPath = getAssetPath(itemId);
                            if (assetPath != "") {
                                // The image is shared through the app's FileAssetProvider
                                // authority, with the asset path appended, so receivers read it
                                // without a copy to storage.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.WeltaRel.HappyBirthdayAunt.provider.FileAssetProvider/" + assetPath));
                                // Wrapping the intent in a chooser shows the app picker with the
                                // "share using" title.
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                default:
                    // Any other group falls through to the base activity's menu handling.
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity lifetime so the wallpaper-changed broadcast can
        // confirm a direct set even after the chooser returns.
        registerReceiver(pendingSetAsReceiver, filter);

        // A non-default appId is kept. The -1 default is replaced by AppIdProvider's value.
        appId = appId != -1 ? appId : AppIdProvider.getAppId(this);

        setToolbarTitle(R.string.Gallery225238_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();

            // The thumbnail side starts at a third of the shorter display side, and the column
            // count is rounded up. A 1920x1080 display gives min(640, 360) = 360, then 1920 / 360
            // = 5 columns.
            imageWidth = Math.min(d.getWidth()/3, d.getHeight()/3);
            columnCount = d.getWidth() / imageWidth;
            // The integer division drops the remainder, so a leftover fraction adds a column. In
            // the example 5 < 5.33, so there are 6 columns.
            if (columnCount < (double) d.getWidth() / imageWidth) ++columnCount;
            // The width is then recomputed so the columns fill the display exactly: 1920 / 6 = 320
            // pixels.
            imageWidth = d.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 1:
                    // layoutType is fixed at 1 in this class, so the grid manager with the
                    // computed column count is always used.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so thumbnail taps come back to
            // onItemClick.
            adapter = new PhotoGridAdapter(this, imageWidth, this);
            if (layoutType == 1) {
                // The spacing decoration is added only in grid mode, at a spacing value of 4.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Load the content ad
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // When a delayed ad load fires, the content ad is loaded again into the same container as
        // in onCreate.
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate. Unregistering a receiver that was never
        // registered would throw an IllegalArgumentException.
        unregisterReceiver(pendingSetAsReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array, or a first result that is not granted, is treated as a
                // denial and nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Inflates the layout that provides the recycler view and the content-ad container used in
        // onCreate.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Broadcast receiver which receives updates when the wallpaper changes.
     * Used to display a Toast when a wallpaper operation is complete.
     */
    final class PendingSetAsReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only wallpaper changes started by this activity, marked by pendingSetAs, show the
            // toast.
            if (pendingSetAs) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // The flag is cleared so one set operation shows one toast.
                pendingSetAs = false;
            }
        }
    }

    /**
     * RecyclerView adapter presenting the gallery thumbnails.
     * All clicks are redirected to a single ItemClickListener implementation.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {

        // Thumbnail cache
        private ImageCache imageCache = null;

        /**
         * The resource ID of the source filename array.
         */
        int arrayRes = R.array.Gallery225238_photo_index_files;

        /**
         * Filename array represented by this adapter.
         */
        String[] photoFiles;

        /**
         * Cached copy of Resources. Used to retrieve resource strings representing photo assets.
         */
        Resources resources;

        /**
         * Width/height of each photo's thumbnail.
         */
        private int thumbSize;

        /**
         * The OnClickListener implementation for this adapter. Used to redirect touches.
         */
        private ItemClickListener itemClickListener;

        private final LayoutInflater inflater;

        /**
         * Reads the filename array once, at construction. The item count and the bound names come
         * from that snapshot.
         */
        public PhotoGridAdapter(Context context, int size, ItemClickListener listener) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();

            // This index array is separate from the Gallery225238_photo_files array that
            // getAssetPath uses for the actions on the same position.
            photoFiles = resources.getStringArray(this.arrayRes);

            thumbSize = size;
            itemClickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // One cell for each entry in the index filename array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Obtain view to populate
            ThumbnailViewHolder photoHolder = (ThumbnailViewHolder) holder;
            // Holders without a thumbnail view are left empty.
            if (photoHolder == null || photoHolder.thumbnail == null) return;

            String thumbnailName;
            // Thumbnail assets share the same folder prefix as the full-size assets in
            // getAssetPath.
            thumbnailName = "Gallery225238/gallery_2/" + photoFiles[position];

            ThumbnailLoadTask loadTask = new ThumbnailLoadTask(photoHolder.thumbnail, thumbnailName);
            // The tag is set before the cache lookup and cleared when the cache returns a drawable
            // at once. A view still tagged after this method has no image yet.
            photoHolder.thumbnail.setTag(thumbnailName);
            // The load task is handed to the cache along with the name, and the cache may return
            // null instead of a drawable.
            BitmapDrawable drawable = imageCache.getDrawable(thumbnailName, loadTask);

            if (drawable != null) {
                photoHolder.thumbnail.setImageDrawable(drawable);
                photoHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate a new thumbnail view and embed in ThumbnailViewHolder
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Each holder gets the square size computed in onCreate and the shared click listener.
            return new ThumbnailViewHolder(v, thumbSize, itemClickListener);
        }

        /**
         * Holds image view & image detail view
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * The thumbnail view.
             */
            ImageView thumbnail = null;

            private ItemClickListener listener;

            /**
             * A holder is built for each inflated grid cell. The long-press menu is attached only
             * when at least one of its actions is enabled.
             */
            public ThumbnailViewHolder(View view, int size, ItemClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of the computed size, with LinearLayout parameters for
                    // the thumbnail view.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // Passes the holder's current adapter position to the listener.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // This position becomes each menu item's id, which onContextItemSelected reads
                // back as the photo index.
                int i = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Menu.NONE is 0, so this is group 1, the wallpaper case in
                    // onContextItemSelected.
                    menu.add(Menu.NONE + 1, i, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    // Group 3 matches the share case in onContextItemSelected.
                    menu.add(Menu.NONE + 3, i, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
