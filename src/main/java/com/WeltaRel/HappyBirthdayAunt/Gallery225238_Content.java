package com.WeltaRel.HappyBirthdayAunt;

/** The screen of one of Gallery225238's photos. */
public class Gallery225238_Content extends PhotoContentActivity {

    public Gallery225238_Content() {
        // The folder ends in a slash because photo file names are appended to it directly.
        super(R.string.Gallery225238_activity_title, R.array.Gallery225238_photo_files,
                "Gallery225238/gallery_2/", Gallery225238.class);
    }
}
