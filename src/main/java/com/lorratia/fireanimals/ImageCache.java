package com.lorratia.fireanimals;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images from the app's assets off the main thread and keeps the most recent ones. */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(64);
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Context context;

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached image at once, or null after starting to load it; the loaded image then
     * reaches the callback on the main thread.
     */
    public BitmapDrawable getBitmap(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        final AssetManager assets = context.getAssets();
        loader.execute(() -> {
            try (InputStream in = assets.open(assetPath)) {
                final BitmapDrawable image = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                cache.put(assetPath, image);
                mainThread.post(() -> callback.onImageLoaded(image));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        return null;
    }
}
