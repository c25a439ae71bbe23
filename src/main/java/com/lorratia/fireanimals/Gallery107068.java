/*
 * Shows the bundled asset photos as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to share a photo or set it as wallpaper. onCreate sizes the
 * columns from the display and attaches a PhotoAdapter, which loads each thumbnail by asset path
 * through the shared image cache. Each menu item carries the photo's adapter position as its item
 * id and the chosen action as its group id (1 wallpaper, 3 share). The wallpaper action may need
 * the storage permission first, so pendingItemId holds the photo until onRequestPermissionsResult
 * continues it. setAsWallpaper copies the asset into public Pictures storage and offers a "set as"
 * chooser, and a registered receiver shows a success toast while wallpaperPending is set.
 */
package com.lorratia.fireanimals;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery107068 extends AndromoActivity implements OnPhotoClickListener {
    /**
     * Supplies one thumbnail for each entry of the photo index string array, so the item count is
     * that array's length and a position is also the photo index used by the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Holds one square thumbnail view and forwards taps and long-press menu creation to the
         * activity's actions.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            private OnPhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int size, OnPhotoClickListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // The menu listener is attached only when at least one of the static flags is set,
                // so with both off a long press shows no menu. The flags are read when the holder
                // is built, so a later change affects only holders created after it.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square of size by size pixels; with a column width of 360 every
                    // thumbnail is 360x360.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            public final void onClick(View v) {
                if (clickListener != null) {
                    // The holder's current adapter position is the index handed to onPhotoSelected
                    // and from there to the detail screen.
                    int idx = getAdapterPosition();
                    clickListener.onPhotoSelected(idx);
                }
            }

            /**
             * Each item's id is the adapter position and its group id names the action, 1 for
             * wallpaper and 3 for share; onContextItemSelected switches on the group and reads the
             * photo index back from the item id.
             */
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int idx = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, idx, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, idx, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private OnPhotoClickListener listener;
        /**
         * File names read once in the constructor from the index array; getItemCount and
         * onBindViewHolder both index into it.
         */
        String[] photoFiles;
        /**
         * This index array is separate from Gallery107068_photo_files, which getPhotoPath reads,
         * so the same position picks a thumbnail from one array and the wallpaper or shared file
         * from the other.
         */
        int photoFilesArrayId = R.array.Gallery107068_photo_index_files;
        Resources resources;
        private int thumbSize;

        public PhotoAdapter(Context context, int size, OnPhotoClickListener onPhotoClickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbSize = size;
            listener = onPhotoClickListener;
        }

        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * The asset path is set as the view's tag before the cache lookup and cleared on an
         * immediate hit, so it is left set only when the cache returns null and the callback built
         * for that same path has yet to deliver the image.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // An entry such as "cat.jpg" becomes the asset path
                // "Gallery107068/gallery_681225_660614_107068/cat.jpg", the same folder prefix
                // getPhotoPath uses.
                String fileName = "Gallery107068/gallery_681225_660614_107068/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, fileName);
                viewHolder.thumbnail.setTag(fileName);
                BitmapDrawable bmp = imageCache.getBitmap(fileName, callback);
                if (bmp != null) {
                    viewHolder.thumbnail.setImageDrawable(bmp);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * The entry is inflated against the parent for its layout params but not attached, since
         * the RecyclerView attaches it; every holder gets the same thumbSize.
         */
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, listener);
        }
    }

    /**
     * Listens for the wallpaper-changed broadcast registered in onCreate. It toasts only when this
     * activity set wallpaperPending, and clears the flag so a later change made elsewhere stays
     * silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /** The rationale dialog's buttons: only the positive one asks for the storage permission. */
    static final class PermissionRationaleListener implements DialogInterface.OnClickListener {
        /**
         * The activity whose request code and permission callback the dialog's request uses.
         */
        final Gallery107068 activity;

        PermissionRationaleListener(Gallery107068 gallery107068) {
            activity = gallery107068;
        }

        public final void onClick(DialogInterface dialog, int which) {
            // Any button but the positive one dismisses the dialog without requesting. The
            // activity's request code is passed so the result reaches its handler.
            if (which != DialogInterface.BUTTON_POSITIVE) return;
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    activity.permissionRequestCode);
        }
    }

    /**
     * Static so the static nested holder can read them; they decide both whether the context menu
     * exists and which items it holds.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled;

    static {
        // Computed once when the class loads, so wallpaper support stays fixed for the life of the
        // process.
        wallpaperEnabled = !DeviceCheck.isRestricted();
    }

    /**
     * Shared ad settings object that isAdLoadAllowed asks.
     */
    private static AndromoActivity.AdSettings helper = new AndromoActivity.AdSettings();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before the wallpaper permission flow; the rationale dialog reuses it, and
     * onRequestPermissionsResult handles only code 2.
     */
    int permissionRequestCode;
    /**
     * Photo index saved before a permission request, because the grant arrives later in
     * onRequestPermissionsResult with no menu item at hand.
     */
    private int pendingItemId;
    /**
     * -1 means not yet resolved; onCreate fills it from IndexResolver only in that case.
     */
    int contentIndex = -1;
    private int lastIndex = -1;
    /**
     * True only between a wallpaper set started here and the broadcast or failure that ends it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are computed in onCreate from the display; columnWidth is also the thumbnail edge
     * length.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    /**
     * 1 selects the grid with spacing decoration; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;

    public Gallery107068() {
    }

    private Uri exportImageForWallpaper(int imgIdx, boolean toSDCard) {
        File file;
        Uri imageUri;
        String wpFile = getPhotoPath(imgIdx);
        file = null;
        imageUri = null;
        String imageFileName;
        String imageFileExt;
        String imagePath;
        if (wpFile != "") {
            Uri uri = Uri.parse(wpFile);
            if (uri != null) {
                imageFileName = uri.getLastPathSegment();
                // The extension keeps its dot: "cat.png" gives ".png".
                imageFileExt = imageFileName.substring(imageFileName.lastIndexOf("."));
                // For wallpaper exports the base name is replaced and the extension kept, so
                // "cat.png" is saved as "wallpaper.png" or a numbered variant; otherwise the
                // original name is kept.
                if (toSDCard) {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        imageFileName = "wallpaper";
                        imageFileExt = ".jpg";
                    } else {
                        imageFileExt = imageFileName.substring(imageFileName
                                .lastIndexOf("."));
                        imageFileName = "wallpaper";
                    }
                } else {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        imageFileName = "image";
                        imageFileExt = ".jpg";
                    }
                }
                File imageFilePath;
                // From API 8 the platform's public Pictures directory is used; older builds spell
                // out the same Pictures path under external storage. Both end in the "Fire Animal
                // Wallpaper" folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imageFilePath = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Fire Animal Wallpaper");
                } else {
                    imageFilePath = new File(
                            Environment.getExternalStorageDirectory()+ File.separator + "Pictures"
                                    + File.separator + "Fire Animal Wallpaper");
                }
                // Created on first export; later exports reuse the folder.
                if (!imageFilePath.exists()) {
                    imageFilePath.mkdirs();
                }
                imagePath = imageFilePath.getAbsolutePath();
                if (imagePath != null) {
                    imagePath = buildUniqueFileUri(imagePath, imageFileName,
                            imageFileExt);
                }
                if (imagePath != null) {
                    imageUri = Uri.parse(imagePath);
                    if (imageUri != null) {
                        file = new File(imageUri.getPath());
                        if (file != null) {
                            try {
                                // A failure to open the asset descriptor is an IOException, so it
                                // lands in the same handler as a failed copy.
                                copyAsset(getResources().getAssets()
                                        .openFd(wpFile), file);
                                // The scan request lets the copy appear in MediaStore, which
                                // setAsWallpaper queries next; because scanning runs
                                // asynchronously that query can still miss it.
                                sendBroadcast(new Intent(
                                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                        imageUri));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                                // A partial copy is removed so it is not offered as the wallpaper.
                                file.delete();
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }
        return imageUri;
    }

    private static String buildUniqueFileUri(String targetPath, String fileName, String fileExt) {
        String disambiguatedName = fileName + fileExt;
        File f = new File(targetPath, disambiguatedName);
        for (int i = 1; f.exists(); i++) {
            disambiguatedName = fileName + i + fileExt;
            f = new File(targetPath, disambiguatedName);
        }
        return "file://" + targetPath + File.separator + disambiguatedName;
    }

    /**
     * Streams the asset in 8192-byte chunks until read returns -1. Closing the buffered output in
     * finally is what flushes the last chunk to disk. Read and write errors are logged and
     * rethrown, and an error while closing is rethrown as well.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            while (true) {
                int nread = in.read(buffer);
                if (nread == -1)
                    break;
                out.write(buffer, 0, nread);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * imgIdx must lie inside the photo files array. An empty entry yields "", which every caller
     * treats as no photo.
     */
    private String getPhotoPath(int imgIdx) {
        String[] photoFiles = getResources()
                .getStringArray(R.array.Gallery107068_photo_files);
        if (!"".equals(photoFiles[imgIdx])) {
            return "Gallery107068" + "/" + "gallery_681225_660614_107068" + "/"
                    + photoFiles[imgIdx];
        }
        return "";
    }

    /**
     * Devices at API 9 or above, or where WallpaperHelper reports chooser support, go through the
     * chooser path; others set the wallpaper directly from the asset stream. Nothing happens when
     * wallpaper is disabled or the photo path is empty.
     */
    private void setAsWallpaper(int imgIdx) {
        String wpFile;
        InputStream wpStream;
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                if (wallpaperEnabled) {
                    wpFile = getPhotoPath(imgIdx);
                    if (wpFile != "") {

                        String fileUri;
                        // wallpaperEnabled is true here, so the copy is saved under a "wallpaper"
                        // file name.
                        Uri wpUri = exportImageForWallpaper(imgIdx, wallpaperEnabled);
                        File wpPath;
                        Uri uri = null;
                        ContentResolver cr;
                        Cursor cursor;
                        ContentValues values;
                        wpPath = new File(wpUri.getPath());
                        fileUri = wpPath.getAbsolutePath();
                        cr = getContentResolver();

                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path; a hit with _ID 42 gives a content URI ending in /42.
                        cursor = cr.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{fileUri}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int wpItemIdx = cursor
                                    .getInt(cursor
                                            .getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri
                                    .withAppendedPath(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            String.valueOf(wpItemIdx));
                        } else if (wpPath.exists()) {
                            values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA,
                                    fileUri);
                            uri = getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            // ATTACH_DATA with an image type lists apps that can use the image,
                            // such as wallpaper setters. The grant flags let the chosen app open
                            // the content URI.
                            Intent wpIntent = new Intent("android.intent.action.ATTACH_DATA");
                            wpIntent.setDataAndType(uri, "image/*");
                            wpIntent.putExtra("mimeType", "image/*");

                            wpIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent
                                    .createChooser(
                                            wpIntent,
                                            this.getString(R.string.set_as_chooser_title));
                            // The chooser is started in a new task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e1) {
                                // Only when no app handles the chooser: WallpaperHelper's fallback
                                // is shown if it has one, otherwise the asset stream is set as
                                // wallpaper directly.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                }
                                else {
                                    try {
                                        if (wpFile != "") {
                                            try {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast it triggers shows the success toast;
                                                // reset on failure so a later unrelated change does
                                                // not.
                                                wallpaperPending = true;
                                                wpStream = getResources().getAssets().open(wpFile);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(wpStream);
                                                } finally {
                                                    wpStream.close();
                                                }
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                        // Ignore NPEs
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path for devices without chooser support, with the same pending-flag
                // handling as the fallback above.
                wpFile = getPhotoPath(imgIdx);
                if (wpFile != "") {
                    try {
                        wallpaperPending = true;
                        wpStream = getResources().getAssets().open(wpFile);
                        try {
                            WallpaperManager.getInstance(this).setStream(wpStream);
                        } finally {
                            wpStream.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoSelected(int index) {
        try {
            Class<?> c = Class.forName("com.lorratia.fireanimals.Gallery107068_Content");
            Intent i = new Intent(this, c);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", index);
            ActivityLauncher.start(this, i);
        } catch (ClassNotFoundException e1) {}
    }

    // Methods from AndromoActivity

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getSectionName() {
        return "Photo Index";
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
        // Whether ads may load is decided by the shared settings object for the "none" key.
        return helper.isAllowed(this, "none");
    }

    @Override
    protected final void initLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        // Runs the base ad loading, then shows the banner in the content ad layout.
        super.loadAds();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.showBanner(this, contentAdLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem contextMenuItem) {
        Intent shareIntent;
        int itemId = contextMenuItem.getItemId();
        // getAdapterPosition returns NO_POSITION for a holder that is no longer bound. Such
        // items go to the superclass instead of being used as a photo index.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(contextMenuItem);
        }
        switch (contextMenuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Stored so that a request made later from the rationale dialog uses the same
                    // code onRequestPermissionsResult checks for.
                    permissionRequestCode = 2;
                    pendingItemId = itemId;
                    // If already granted, the wallpaper is set at once. Otherwise either the
                    // rationale dialog or a direct request is shown, and the work continues in
                    // onRequestPermissionsResult.
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String permissionRequest = getString(com.lorratia.fireanimals.R.string.file_save_permission_request);
                            PermissionRationaleListener onClickListener = new PermissionRationaleListener(this);
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRequest).setPositiveButton(android.R.string.ok, onClickListener);
                            android.support.v7.app.AlertDialog dialog = builder.setNegativeButton(android.R.string.cancel, onClickListener).create();
                            dialog.show();
                            return true;
                        }
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        return true;
                    }
                    setAsWallpaper(pendingItemId);
                    return true;
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = null;
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/jpeg");
                        // The photo's asset path is appended to a content URI with the app's asset
                        // provider authority, so the receiving app reads the image through that
                        // provider. A photo with an empty path builds no chooser.
                        String imgFile = getPhotoPath(itemId);
                        if (imgFile != "") {
                            intent.putExtra("android.intent.extra.STREAM",
                                    Uri.parse("content://" + "com.lorratia.fireanimals.provider.FileAssetProvider"
                                    + "/" + imgFile));
                            shareIntent = Intent.createChooser(intent,
                                    getString(R.string.share_using));
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                    break;
                }
                return true;
            default:
                return super.onContextItemSelected(contextMenuItem);
        }
        return true;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register receiver for wallpaper messages
        IntentFilter wpFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, wpFilter);

        // Resolved only while still -1, so a value already set is kept.
        if (contentIndex == -1) {
            contentIndex = IndexResolver.getIndex(this);
        }

        this.initActivityViews();

        // Initialize the RecyclerView

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            // Find the optimal column count for the thumbnails
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The first width is a third of the shorter side. On 1000x1920 it is min(333, 640) =
            // 333, 1000/333 = 3 columns, rounded up to 4 because 1000/333.0 is just over 3, so the
            // final width is 1000/4 = 250.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounding the count up keeps the final column width at or below the first estimate,
            // so the columns fill the display width.
            if (columnCount < (double)display.getWidth() / columnWidth) columnCount++;
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }


            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the final column width as the thumbnail edge and this activity as
            // the tap listener.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4f));
            }

            recyclerView.setAdapter(adapter);

        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.showBanner(this, contentAdLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregistering here matches the registration in onCreate; unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    public void onDestroy() {
        super.onDestroy();

        // Unregister receiver for wallpaper
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Only code 2, the wallpaper request, is handled here. One permission is requested, so the
     * first result decides; on grant the photo saved in pendingItemId is set as wallpaper, and on
     * denial or an empty result nothing happens.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pendingItemId);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

}
