package com.lorratia.fireanimals;

import android.app.Activity;

public class IndexResolver {
    /** The photo position that started the activity, or -1 when its intent names none. */
    public static int getIndex(Activity activity) {
        return activity.getIntent().getIntExtra("index_position", -1);
    }
}
