package com.lorratia.fireanimals;

import android.os.Build;

public class DeviceCheck {
    /** Amazon's Fire tablets keep apps from setting the wallpaper. */
    public static boolean isRestricted() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
