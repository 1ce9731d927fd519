/*
 * Shows a gallery of bundled image assets as a grid of square thumbnails (or a list) and lets the
 * user open, share or set each photo as wallpaper. The nested adapter reads thumbnail names from
 * one string array, while the activity looks up full-size files in a second array by the same
 * position. That position travels from a tap to the detail screen, and from a long-press menu item
 * id into onContextItemSelected. Setting wallpaper first needs storage permission, and
 * pendingItemId carries the position across the prompt; the photo then either goes straight from
 * the asset to WallpaperManager or is copied to a public Pictures folder, registered in the
 * MediaStore and offered to other apps through a chooser. The wallpaperPending flag is shared with
 * an inner receiver that toasts success when the wallpaper-changed broadcast arrives, and sharing
 * sends a content URI for the asset without copying it.
 */
package com.WeltaRel.HappyBirthdayAunt;

import android.app.WallpaperManager;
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

/*
 * The gallery contents are displayed in a recycler view with a custom adapter.  Each
 * item in the adapter binds positional image content and other details to view controls.
 *
 * Each thumbnail's context menu can set the photo as wallpaper or share it.
 */

public class Gallery107889 extends AndromoActivity implements ItemClickListener {

    /**
     * Stays -1 until onCreate, which fills it from AppIdProvider only while it still holds -1, so
     * a value set earlier is kept.
     */
    int themeId = -1;

    /**
     * Evaluated once when the class loads and shared by every instance and by the nested view
     * holder, which reads it to decide whether a long-press menu is attached and whether it gets
     * the wallpaper entry.
     */
    private static boolean wallpaperAllowed =
            !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Always true here, so every thumbnail's long-press menu gets the share entry and each holder
     * attaches a menu listener.
     */
    private static boolean shareAllowed =
            true;

    private int pendingItemId;  // position waiting on the storage permission
    private int selectedPosition = -1;

    /**
     * Set in onCreate only when the layout has a view with id recycler; otherwise this, the
     * adapter and the layout manager stay null.
     */
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;


    /**
     * Raised just before WallpaperManager.setStream and lowered again on an IOException or by
     * WallpaperReceiver after its toast, so only wallpaper changes this screen started produce the
     * success message.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that is not registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // properties to support the grid view of recycler's content
    private int columnWidth = 0;
    /**
     * Both column values are zero until onCreate derives them from the display size.
     */
    private int columnCount = 0;

    // 0 = list, 1 = grid
    private int layoutMode = 1;

    /**
     * Static helper used only by isParentReachable to test the current theme style.
     */
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    private Uri saveImageToPictures(int currentIndex, boolean isWallpaper)
    {
        Uri contentUri = null;
        Uri source = null;

        String assetPath = getPhotoAssetPath(currentIndex);

        // An empty photo entry makes getPhotoAssetPath return "", and then nothing is saved and
        // null is returned.
        if (assetPath != "")
        {
            source = Uri.parse(assetPath);
            if (source != null)
            {
                String sourceName = source.getLastPathSegment();

                // setting wallpaper should use a plain name
                String fileExtension = sourceName.substring(sourceName.lastIndexOf("."));
                String fileName = sourceName;

                if (isWallpaper)
                {
                    if (sourceName == null || "".equals(sourceName))
                    {
                        fileExtension = ".jpg";
                        fileName = "wallpaper";
                    }
                    else
                        {
                            fileExtension = sourceName.substring(sourceName.lastIndexOf("."));
                            // Wallpaper copies take a fixed base name but keep the asset's
                            // extension: for an asset cake.png the saves are named wallpaper.png,
                            // then wallpaper1.png, wallpaper2.png.
                            fileName = "wallpaper";
                        }
                }
                else if (sourceName == null || "".equals(sourceName))
                {
                    fileExtension = ".jpg";
                    fileName = "image";
                }

                File parent = null;
                File imageFile = null;
                String destinationFilespecs;

                // API 8 and later ask the platform for the public Pictures directory; older
                // releases build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    parent = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Happy Birthday Aunt");
                }
                else
                {
                    parent = new File(Environment.getExternalStorageDirectory() +
                            File.separator + Environment.DIRECTORY_PICTURES +
                            File.separator + "Happy Birthday Aunt");
                }

                // Creates any missing levels of the folder; if that fails, opening the output file
                // throws and the IOException branch below handles it.
                if (!parent.exists()) parent.mkdirs();
                String fullpath = parent.getAbsolutePath();


                if (fullpath != null)
                {
                    destinationFilespecs = uniqueFilePath(fullpath, fileName, fileExtension);
                    if (destinationFilespecs != null)
                    {
                        contentUri = Uri.parse(destinationFilespecs);
                        if (contentUri != null)
                        {
                            imageFile = new File(contentUri.getPath());
                        }

                        if (imageFile != null)
                        {
                            try
                            {
                                // openFd works only for assets stored uncompressed in the package;
                                // a compressed asset makes it throw, which lands in the catch
                                // below.
                                copyAssetToFile(getResources().getAssets()
                                        .openFd(assetPath), imageFile);

                                // The scan runs asynchronously, so the file may not yet be indexed
                                // when findMediaStoreUri queries for it right after this returns.
                                this.sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                imageFile.delete();
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }

        // Null when the photo entry is empty. Otherwise the file URI is returned; when the copy
        // threw, the partial file is deleted and the failure toast shown, so no file is offered.
        return contentUri;
    }

    /**
     * Returns a MediaStore content URI for file by looking up its row through the DATA column. A
     * match yields EXTERNAL_CONTENT_URI with the row id appended, e.g. id 42 adds the segment
     * "42". With no match, an existing file is inserted as a new row and the insert's URI is
     * returned. The result is null when there is no row and no file.
     */
    private static Uri findMediaStoreUri (Context context,  File file)
    {
        Uri contentUri = null;
        Cursor cursor = null;

        String filePath = file.getAbsolutePath();

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] array = new String[] {MediaStore.Images.ImageColumns._ID};
        String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
        String[] selectionArgs = new String[] {filePath};

        cursor = contentResolver.query(uri, array, selection, selectionArgs, null);
        if(null != cursor && cursor.moveToFirst())
        {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int id = cursor.getInt(idx);

            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        else
        {
            if (file.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);

                contentUri = context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed whichever branch ran, including when the query found no row.
        if (cursor != null) cursor.close();

        return contentUri;
    }

    private static String uniqueFilePath(String parent, String baseName, String ext)
    {
        String name = baseName + ext;
        int qty = 0;
        File file = new File(parent, name);
        while (file.exists())
        {
            name = baseName + ++qty + ext;
            file = new File(parent, name);
        }

        return "file://" + parent + File.separator + name;
    }

    /**
     * Streams the asset into copyTo in 8 KB chunks, replacing any existing file of that name.
     * Errors are logged and rethrown so the caller can delete the partial copy, and both streams
     * are closed in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File copyTo) throws IOException
    {
        InputStream input = null;
        OutputStream output = null;
        try
        {
            byte[] buf = new byte[8192];
            input =  new BufferedInputStream(afd.createInputStream());

            output = new BufferedOutputStream(new FileOutputStream(copyTo));
            // read returns -1 at end of stream and may fill less than the buffer on the last
            // chunk, so only n bytes are written each pass.
            for (int n = input.read(buf); n != -1; n = input.read(buf))
            {
                output.write(buf, 0, n);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (input != null) input.close();
                if (output != null) output.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to the full-size asset path under Gallery107889/gallery_1/, using
     * the photo_files array rather than the thumbnail array the adapter shows, so the two arrays
     * are matched by index. An empty entry gives "", which each caller tests before using the
     * path; a position outside the array throws.
     */
    private String getPhotoAssetPath(int position)
    {
        String[] array_of_photo_files = getResources()
                .getStringArray(R.array.Gallery107889_photo_files);
        String assetPath = "";

        if (!"".equals(array_of_photo_files[position]))
        {
            assetPath = "Gallery107889/gallery_1/" + array_of_photo_files[position];
        }
        return assetPath;
    }

    /**
     * Sets the wallpaper for position either directly from the asset stream or through an app
     * chooser. The direct path is taken only below API 9 and when
     * WallpaperHelper.isChooserRequired is false; every other case goes to
     * setWallpaperWithChooser. Nothing happens when wallpaperAllowed is false.
     */
    private void setWallpaper (int position)
    {
        if (wallpaperAllowed)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    (!WallpaperHelper.isChooserRequired()))
            {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "")
                {
                    // try-with-resources closes the asset stream after setStream has read it,
                    // whether or not setStream succeeds.
                    try (InputStream inputStream = getResources().getAssets().open(assetPath))
                    {
                        // Raised before setStream so that the wallpaper-changed broadcast that
                        // follows finds it set and shows the success toast.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false; // set_wallpaper not successful
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
                {
                    setWallpaperWithChooser(position);
                }
        }
    }

    // lets the user choose the app that sets the wallpaper
    private void setWallpaperWithChooser(int position)
    {
        // Saves a copy of the photo, resolves it to a MediaStore content URI and offers it through
        // an ACTION_ATTACH_DATA chooser so another app applies it. If no app can take the intent,
        // WallpaperHelper's fallback runs when available; otherwise the asset is fed straight to
        // WallpaperManager.
        if (wallpaperAllowed)
        {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "")
            {
                // wallpaperAllowed is true inside this branch, so the copy is always named as a
                // wallpaper file.
                Uri imageFileUri = saveImageToPictures (position, wallpaperAllowed);
                File imageFile = new File(imageFileUri.getPath());
                Uri contentUri = null;

                contentUri = findMediaStoreUri(this, imageFile);
                if (contentUri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags give the chosen app temporary access to the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(
                            intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooser);
                    }
                    catch (android.content.ActivityNotFoundException anfe)
                    {
                        if (WallpaperHelper.isFallbackAvailable())
                        {
                            WallpaperHelper.launchFallback(this);
                        }
                        else
                        {
                            // Any NullPointerException on this last path is swallowed, leaving the
                            // wallpaper unchanged with no message.
                            try
                            {
                                // fall back on old-fashioned way to set wallpaper
                                if (assetPath != "")
                                {
                                    try (InputStream inputStream = getResources().getAssets()
                                                .open(assetPath))
                                    {
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e)
                                    {
                                        wallpaperPending = false; // set wallpaper unsuccessful
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException npe)
                            {
                                // not able to set wallpaper of any kind
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens Gallery107889_Content, resolved by name at run time, with the tapped position as
     * index_position. CLEAR_TOP closes the screens above an existing instance of that screen in
     * the task. If the class cannot be found the tap does nothing.
     */
    @Override
    public final void onItemClick(int position)
    {
        Class targetClass;

        try
        {
            targetClass = Class.forName("com.WeltaRel.HappyBirthdayAunt.Gallery107889_Content");
            Intent intent = new Intent(Gallery107889.this, targetClass);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // supply global position index to Gallery107889_Content
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e) {}
    }

    /**
     * Handles the menu built in PhotoViewHolder.onCreateContextMenu: the item id carries the
     * adapter position and the group id the action, 1 for wallpaper and 3 for share. Group 2 is
     * accepted but does nothing, while other groups and items without a position go to the
     * superclass. Returns true for every group handled here.
     */
    @Override
    public boolean onContextItemSelected (MenuItem item)
    {
        int photoIndex = item.getItemId();
        // NO_POSITION (-1) means the holder was unbound when the menu opened; it is handed on
        // rather than used as an array index.
        if (photoIndex == RecyclerView.NO_POSITION)
        {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId())
        {
            case 1:
                if (wallpaperAllowed)
                {
                    // This code must match case 2 in onRequestPermissionsResult. The dialog
                    // listener and the direct request below both read this field.
                    permissionRequestCode = 2;
                    pendingItemId = photoIndex;
                    // When the permission is not yet granted, the answer arrives later in
                    // onRequestPermissionsResult, which resumes with pendingItemId.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        // True after the user has denied the permission once without choosing not
                        // to be asked again; an explanation dialog comes first, only OK sends the
                        // request, and Cancel leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            String fileSavePermissionRequestMsg = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener msgBoxListener =
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // if they click OK on the dialog prompt, explicitly call the request
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                        {
                                            ActivityCompat.requestPermissions (Gallery107889.this,
                                                new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        }
                                    }
                                };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(fileSavePermissionRequestMsg)
                                .setPositiveButton(android.R.string.ok, msgBoxListener)
                                .setNegativeButton(android.R.string.cancel, msgBoxListener)
                                .create().show();
                        }
                        else
                            {
                                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                    }
                    else
                        {
                            setWallpaper(pendingItemId); // actual file save to app storage occurs here
                        }
                }
            break;

            case 2:
            break;

            case 3:
                // Sharing needs no storage permission and no copy: the asset is offered through a
                // content URI on the app's FileAssetProvider authority with the asset path
                // appended. The type is declared as image/jpeg for every photo.
                if (shareAllowed)
                {
                    Intent shareIntent = null;
                    if (shareAllowed)
                    {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String assetPath = getPhotoAssetPath(photoIndex);
                        if (assetPath != "")
                        {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.WeltaRel.HappyBirthdayAunt.provider.FileAssetProvider/" + assetPath));

                            // Wrapping in a chooser makes the user pick the target app each time,
                            // even when a default has been set.
                            shareIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                        }
                        else
                        {
                            // An empty photo entry clears the intent, so nothing is started.
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
            break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Registers the wallpaper receiver, resolves the theme and toolbar title, then sizes and
     * builds the thumbnail grid and loads the content ad. The receiver is registered before any
     * wallpaper action can run, and onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeId == -1)
        {
            themeId = AppIdProvider.getThemeId(this);
        }
        // make sure that this activity's toolbar contains the Index activity's title
        setToolbarTitle(R.string.Gallery107889_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager)
                    this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the shorter side and are then resized to fill the width:
            // on 1000x1920, min(333, 640)=333 and 1000/333=3, but 3 < 3.003, so 4 columns of
            // 1000/4=250. On 1080x1920 the division is exact, giving 3 columns of 360.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = (display.getWidth()/columnWidth);
            // Rounds the column count up when the width is not an exact multiple, so the final
            // division spreads the width over more, narrower cells instead of leaving a wide gap.
            if (columnCount < ((double) display.getWidth() / columnWidth)) columnCount++;
            columnWidth = display.getWidth()/columnCount;

            // The view's own size does not depend on its contents, so RecyclerView can skip
            // relaying itself out when items change.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                break;
            }


            recyclerView.setLayoutManager(layoutManager);

            // columnWidth becomes each thumbnail's width and height, so in grid mode the square
            // cells span the screen width.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == 1)
            {
                // spacing between the grid items
                GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(this, 4.0F);
                // Spacing is added only for the grid; list mode gets no decoration.
                recyclerView.addItemDecoration(gridSpacingDecoration);
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdBannerLayout = findViewById(R.id.contentAdLayout);
        // The content ad is requested on every create and again from onDelayedAdLoad into the same
        // layout.
        AdLoader.loadContentAd(this, contentAdBannerLayout);
    }

    /**
     * Repeats the content ad load into contentAdLayout after the superclass's delayed-load hook
     * has run.
     */
    @Override
    public void onDelayedAdLoad ()
    {
        super.onDelayedAdLoad();
        LinearLayout contentAdBannerLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdBannerLayout);
    }
/*
 ***************************************************
 * nested class for recycler view adapter
 ***************************************************
 */

public static final class PhotoAdapter extends RecyclerView.Adapter
{

/*
 * the nested view holder
 */

public static final class PhotoViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener, View.OnCreateContextMenuListener
{
    /**
     * Shared by every holder from the adapter; onClick skips the callback when it is null.
     */
    private ItemClickListener itemClickListener;
    ImageView thumbnail = null;

    /**
     * Sizes the thumbnail as a thumbnailSize square and hooks the row for taps and, when either
     * context action is enabled, for long-press menus; with both disabled no menu is ever built.
     */
    public PhotoViewHolder(View listItem, int thumbnailSize, ItemClickListener listener)
    {
        super(listItem);
        itemClickListener = listener;

        listItem.setOnClickListener(this);
        if (wallpaperAllowed || shareAllowed)
        {
            listItem.setOnCreateContextMenuListener(this);
        }

        thumbnail = listItem.findViewById(R.id.thumbnail);
        if (thumbnail != null)
        {
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
            thumbnail.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onClick (View view)
    {
        if (itemClickListener != null)
        {
            // May be RecyclerView.NO_POSITION (-1) when the holder is no longer bound. That value
            // reaches onItemClick unchanged.
            final int position = getAdapterPosition();
            itemClickListener.onItemClick(position);
        }
    }

    /**
     * Builds the menu on each long-press, storing the holder's current adapter position as the
     * item id so onContextItemSelected knows which photo to act on. The group ids 1 and 3 select
     * the action and must match the switch there.
     */
    @Override
    public final void onCreateContextMenu (ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        final int position = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // add the menuitem's for the options
        if (wallpaperAllowed)
        {
            menu.add(1,
                position, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed)
        {
            menu.add(3,
                position, Menu.NONE, R.string.photo_context_menu_share);
        }
    }
}
    /*
 *****************************************************************
 * override onCreateViewHolder() for recycler view custom adapter
 *****************************************************************
 */

@Override
public final RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
{
    // Rows are inflated without attaching to parent, as RecyclerView attaches them itself.
    View listItem = LayoutInflater.from(parent.getContext()).inflate
        (R.layout.index_grid_entry, parent, false);

    // Every holder gets the same size and listener; viewType is ignored because all rows share one
    // layout.
    return new PhotoViewHolder (listItem, thumbnailSize, itemClickListener);
}

/*
 ****************************************************************
 * override onBindViewHolder() for recycler view custom adapter
 ****************************************************************
 */

@Override
public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
{
    // Thumbnails come from the photo_index_files array, separate from the full-size list the
    // activity saves and shares, though both live under the same asset folder.
    final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

    if (photoViewHolder != null &&
        photoViewHolder.thumbnail != null)
    {
        final String absoluteAssetPath = "Gallery107889/gallery_1/" + photoFiles[position];

        ThumbnailLoadTask thumbLoadTask =
            new ThumbnailLoadTask(photoViewHolder.thumbnail, absoluteAssetPath);

        // to accomplish background thumbnail loading, we keep track of the current holder position in the recycler view
        photoViewHolder.thumbnail.setTag(absoluteAssetPath);

        // get a thumbnail from loader task, asynchronously
        BitmapDrawable drawable = imageLoader.getDrawable(absoluteAssetPath, thumbLoadTask);
        // A cached drawable is shown at once and the tag cleared; on null the view keeps its
        // current image and the tag keeps the path this bind requested, the same path the load
        // task was built with.
        if (drawable != null)
        {
            // the image was already cached
            photoViewHolder.thumbnail.setImageDrawable(drawable);
            photoViewHolder.thumbnail.setTag(null);
        }
    }
}

/*
 **************************************
 * adapter state
 **************************************
 */

private ItemClickListener itemClickListener;
private final LayoutInflater inflater;
private ImageCache imageLoader = null;

/**
 * Read once in the constructor; getItemCount returns its length, so the grid has one cell per
 * entry.
 */
String[] photoFiles;
int photoFilesArrayId =
    R.array.Gallery107889_photo_index_files;

Resources resources;

// count of items in the recycler view
@Override
public final int getItemCount () {
    return photoFiles.length;
}

private int thumbnailSize;

/**
 * mainImageSize is the square thumbnail side in pixels, the column width computed in onCreate; lis
 * receives taps from every holder.
 */
public PhotoAdapter (Context context, int mainImageSize, ItemClickListener lis)
{
    inflater = LayoutInflater.from(context);
    imageLoader = ImageCache.getInstance(context);

    resources = context.getResources();
    photoFiles = resources.getStringArray(photoFilesArrayId);

    thumbnailSize = mainImageSize;
    itemClickListener = lis;
}

    }

    /**
     * Receives every wallpaper change while the screen is registered, but reports success only
     * when wallpaperPending shows this screen started it. It then lowers the flag, so one change
     * gives one toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    /**
     * Supplies photo_index_main as the screen layout; onCreate looks up recycler and
     * contentAdLayout in it by id and skips the grid setup when recycler is missing.
     */
    @Override
    protected void setContentView ()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy();

        // After this, the success toast can no longer appear, even if a wallpaper set started here
        // completes later.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Code 2 is the storage request from the wallpaper menu item; on grant it resumes with the
     * position saved in pendingItemId. An empty grantResults, as when the request is interrupted,
     * or a denial leaves the wallpaper unset with no message.
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setWallpaper(pendingItemId); // actual file save to app storage occurs here
                }
            break;

            default:
                super.onRequestPermissionsResult (requestCode, permissions, grantResults);
        }
    }

    /**
     * Zero until the wallpaper menu item sets it to 2; the rationale dialog's listener reads it
     * when OK is tapped, after onContextItemSelected has returned.
     */
    int permissionRequestCode;

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    /**
     * @return an array of parent class names (strings containing Java class names)
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        // Read from the activity_000_classes string array on each call, not cached.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        // True only when the theme helper reports the material style for this activity.
        return themeHelper.isThemeStyle(this, "material");
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // Uses the same string resource as the toolbar title set in onCreate.
        return getString(R.string.Gallery107889_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // A fixed label that, unlike the title, does not come from resources.
        return "Photo Index";
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
}
