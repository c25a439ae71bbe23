package com.lorratia.fireanimals;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/** The base of the app's screens: sets up each screen's layout, title and ads in one place. */
public abstract class AndromoActivity extends AppCompatActivity {
    public static class AdSettings {
        /** Ads may load unless the screen's ad network is "none". */
        public boolean isAllowed(Context context, String network) {
            return !"none".equals(network);
        }
    }

    public abstract String[] getActivityClassNames();

    protected abstract String getSectionName();

    protected abstract String getActivityTitle();

    protected abstract boolean hasNavigationDrawer();

    protected abstract boolean isAdLoadAllowed();

    protected abstract void initLayout();

    /** No ad network is built in: the screens add their own banners. */
    public void loadAds() {
    }

    protected void initActivityViews() {
        initLayout();
        setTitle(getActivityTitle());
        if (isAdLoadAllowed()) {
            loadAds();
        }
    }
}
