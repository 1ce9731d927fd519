package com.WeltaRel.HappyBirthdayAunt;

/** The screen of one of Gallery107889's photos. */
public class Gallery107889_Content extends PhotoContentActivity {

    public Gallery107889_Content() {
        // The folder ends in a slash because photo file names are appended to it directly.
        super(R.string.Gallery107889_activity_title, R.array.Gallery107889_photo_files,
                "Gallery107889/gallery_1/", Gallery107889.class);
    }
}
