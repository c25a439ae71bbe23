package com.lorratia.fireanimals;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class Gallery107068$1 implements DialogInterface.OnClickListener {
    final Gallery107068 activity;
    
    Gallery107068$1(Gallery107068 gallery107068) {
        activity = gallery107068;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // -1 is BUTTON_POSITIVE. Any other button dismisses the dialog without requesting. The
        // activity's request code is passed so the result reaches its handler.
        if (which != -1) return;
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE },
                activity.permissionRequestCode);
    }
}
