package com.lorratia.fireanimals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Robolectric is the app's host here, and this class does the host's part; it is no test, and the
 * plain test run skips it. It starts the launcher activity that the manifest names, lets the
 * thumbnails load and writes what the screen shows to target/screen.png: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Starts the app as the launcher does and waits until the grid's thumbnails have loaded. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        awaitThumbnails(activity.findViewById(R.id.recycler));
        return activity;
    }

    /** Runs the main thread until no cell waits for its thumbnail (a waiting cell's view keeps a tag). */
    static void awaitThumbnails(RecyclerView grid) throws InterruptedException {
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean waiting = false;
            for (int i = 0; i < grid.getChildCount(); i++) {
                waiting |= grid.getChildAt(i).findViewById(R.id.thumbnail).getTag() != null;
            }
            if (!waiting) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("thumbnails still loading");
    }

    @Test
    public void start() throws Exception {
        View screen = launch().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
