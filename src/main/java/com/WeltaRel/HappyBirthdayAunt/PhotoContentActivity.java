/*
 * Shows one gallery photo full-size. Each subclass constructor supplies the title string, the
 * photo_files array, the asset folder and the gallery class. onCreate runs after AndromoActivity
 * has set the photo_content layout: it sets the title, picks the file name at the intent's
 * index_position (0 if absent) and decodes folder plus name into the photo view. As a detail
 * screen, Up only finishes it, though its parent list names the gallery.
 */
package com.WeltaRel.HappyBirthdayAunt;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A photo's own screen: the full-size photo at the "index_position" extra, taken from its gallery's
 * photo_files array and asset folder, under the gallery's title. Its parent is the gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

    private final int titleId;
    private final int photoFilesId;
    private final String assetFolder;
    private final Class<?> gallery;

    PhotoContentActivity(int titleId, int photoFilesId, String assetFolder, Class<?> gallery) {
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
        this.gallery = gallery;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);

        String[] photoFiles = getResources().getStringArray(photoFilesId);
        try {
            // The folder ends in a slash, so "Gallery107889/gallery_1/" plus "photo_2.jpg" gives
            // the asset path; an index outside the array throws ArrayIndexOutOfBoundsException,
            // which this catch does not cover.
            InputStream stream = getAssets().open(assetFolder + photoFiles[getIntent().getIntExtra("index_position", 0)]);
            try {
                ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(stream));
            } finally {
                // In finally so the stream closes even when decoding throws.
                stream.close();
            }
        } catch (IOException e) {
            // A missing asset leaves the view empty, but the screen still opens.
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The Up arrow shows only when the theme_style string equals "material".
        return new ThemeHelper().isThemeStyle(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] {gallery.getName()};
    }
}
