/*
 * Builds the full-size photo screen. onCreate first lets initActivityViews set the photo_content
 * layout and the title. It then looks up the photo's file name in a string array, using the
 * intent's position, and decodes that asset into the photo view. The overrides supply the fixed
 * values that the base class asks for.
 */
package com.lorratia.fireanimals;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows one photo of the gallery full size: the one at the "index_position" of its intent. */
public class Gallery107068_Content extends AndromoActivity {
    private static AndromoActivity.AdSettings helper = new AndromoActivity.AdSettings();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initActivityViews();
        String[] photoFiles = getResources().getStringArray(R.array.Gallery107068_photo_files);
        // The array holds bare file names and the asset folder is prefixed here, so the array's
        // entries must exist in that folder.
        String photoPath = "Gallery107068/gallery_681225_660614_107068/" + photoFiles[IndexResolver.getIndex(this)];
        try (InputStream in = getAssets().open(photoPath)) {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getSectionName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery107068_activity_title);
    }

    @Override
    protected final boolean hasNavigationDrawer() {
        return false;
    }

    @Override
    protected final boolean isAdLoadAllowed() {
        // Passing "none" makes isAllowed return false, so initActivityViews never calls loadAds
        // for this screen.
        return helper.isAllowed(this, "none");
    }

    @Override
    protected final void initLayout() {
        setContentView(R.layout.photo_content);
    }
}
