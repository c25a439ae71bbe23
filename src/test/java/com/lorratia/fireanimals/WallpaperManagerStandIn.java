package com.lorratia.fireanimals;

import android.app.WallpaperManager;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stand-in for the device's wallpaper service, part of the Robolectric host (robolectric.properties names it).
 * Robolectric 4.18.1's own WallpaperManager shadow names a class that SDK 35 lacks, so WallpaperManager can't
 * load there; this one takes its place and keeps the image that the app sets.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerStandIn {
    static byte[] wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        wallpaper = data.readAllBytes();
        return 1;
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
