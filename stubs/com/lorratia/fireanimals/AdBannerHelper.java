// Stand-in for the app's ad banner service, which can't be had here: it shows no ad and leaves the layout empty.
package com.lorratia.fireanimals;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdBannerHelper {
    public static void showBanner(Activity activity, LinearLayout adLayout) {
    }
}
