package com.lorratia.fireanimals;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Puts a loaded image on its view, unless the view has been bound to another file meanwhile. */
public class ImageLoadCallback {
    private final ImageView view;
    private final String fileName;

    public ImageLoadCallback(ImageView view, String fileName) {
        this.view = view;
        this.fileName = fileName;
    }

    public void onImageLoaded(BitmapDrawable image) {
        if (fileName.equals(view.getTag())) {
            view.setImageDrawable(image);
            view.setTag(null);
        }
    }
}
