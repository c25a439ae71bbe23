package com.lorratia.fireanimals;

import android.app.Activity;
import android.content.Intent;

public class WallpaperHelper {
    /** Asked only below API 9, which has no ATTACH_DATA chooser. */
    public static boolean isChooserSupported() {
        return false;
    }

    /** The app has no fallback screen of its own, so the wallpaper is set directly from the asset. */
    public static boolean hasFallback() {
        return false;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
