/*
 * Drives the gallery app under Robolectric. Each test launches the launcher activity through
 * Start.launch, which returns only once the grid's thumbnails have loaded. The tests then act on
 * the screen through views, context menus, broadcasts and permission results. Expected pictures
 * are read straight from the same asset folder the app uses, so each check compares decoded
 * bitmaps or raw bytes with those files. Started activities are read back from the activity's
 * shadow, and exported copies are looked up under the public Pictures directory.
 */
package com.lorratia.fireanimals;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Native graphics mode lets decoded bitmaps carry real pixels for sameAs to compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Folder of the gallery's photos and thumbnails inside the assets, the same one
     * Gallery107068_Content prefixes to its file names.
     */
    private static final String DIR = "Gallery107068/gallery_681225_660614_107068/";

    /**
     * Reads the whole asset through the application's AssetManager; try-with-resources closes the
     * stream even when the read fails.
     */
    private static byte[] bytes(String file) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(DIR + file)) {
            return in.readAllBytes();
        }
    }

    /**
     * Decodes the asset's bytes into the form the tests compare, with sameAs, against what an
     * ImageView shows.
     */
    private static Bitmap photo(String file) throws IOException {
        byte[] data = bytes(file);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Returns null for a position with no laid-out view, so callers only ask for positions that
     * the launch has bound.
     */
    private static RecyclerView.ViewHolder cell(Activity index, int position) {
        return ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position);
    }

    /** The context menu that a long press on the cell at this position builds. */
    private static ContextMenuBuilder menuOf(Activity index, int position) {
        // Fills a fresh menu the way a long press would, by asking the cell's view to build it,
        // without simulating a touch.
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        cell(index, position).itemView.createContextMenu(menu);
        return menu;
    }

    /** The intent inside the chooser that the activity started last, once the chooser's title is checked. */
    private static Intent chosen(Activity activity, String title) {
        // Each call consumes one started intent from the shadow, so it must directly follow the
        // action that started the chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * A repeated export gets a numbered name, such as wallpaper1.jpg, so callers pass the exact
     * name they expect.
     */
    private static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fire Animal Wallpaper/" + name);
    }

    @Test
    public void launcherShowsTheTitleOverAGridOfEachPhotosThumbnail() throws Exception {
        Activity index = Start.launch();
        assertEquals("Fire Animals", index.getTitle().toString());
        RecyclerView grid = index.findViewById(R.id.recycler);
        // The default screen is 320x470 px: a third of its shorter side is 106 px, and 320 / 106 rounds up to 4.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The expected file names come from a resource array; cell i must show entry i.
        String[] thumbnails = index.getResources().getStringArray(R.array.Gallery107068_photo_index_files);
        // Equal counts mean each cell is laid out at once, which also lets cell() find every
        // position below.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = cell(index, i).itemView.findViewById(R.id.thumbnail);
            // The file name is the assertion message, so a failure names the thumbnail that
            // differs.
            assertTrue(thumbnails[i], photo(thumbnails[i]).sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void aCachedThumbnailShowsAtOnceAndALoadedOneOnlyWhereItsViewStillWaits() throws Exception {
        Gallery107068 index = (Gallery107068) Start.launch();
        // Launch has already loaded every thumbnail, so binding a fresh holder to position 2 finds
        // its image in the cache without a new load.
        RecyclerView.ViewHolder holder = index.adapter.onCreateViewHolder(index.findViewById(R.id.recycler), 0);
        index.adapter.onBindViewHolder(holder, 2);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        // No tag means no load is pending, since a waiting view keeps its tag until its image
        // arrives.
        assertNull(thumbnail.getTag());
        assertTrue(photo("thumb_blue_triangle.jpg").sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));

        ImageView view = new ImageView(index);
        BitmapDrawable image = new BitmapDrawable(index.getResources(), photo("red_circle.jpg"));
        // The view now waits for green_square, so the red_circle callback must be ignored and
        // leave the view empty.
        view.setTag(DIR + "green_square.jpg");
        new ImageLoadCallback(view, DIR + "red_circle.jpg").onImageLoaded(image);
        assertNull(view.getDrawable());
        // The matching callback sets the image and clears the tag, which marks the view as no
        // longer waiting.
        new ImageLoadCallback(view, DIR + "green_square.jpg").onImageLoaded(image);
        assertEquals(image, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void tappingAThumbnailOpensThatPhotoFullSize() throws Exception {
        Activity index = Start.launch();
        // The started intent is only recorded, not run, so the content activity is built from it
        // by hand below.
        cell(index, 1).itemView.performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery107068_Content.class.getName(), started.getComponent().getClassName());
        // The extra carries the tapped position, which the content screen uses as the index into
        // its photo array; position 1 there is green_square.jpg.
        assertEquals(1, started.getIntExtra("index_position", -1));
        // Only the CLEAR_TOP bit is tested, so other flags may be set as well.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // setup runs create, start and resume, so onCreate has decoded the photo before the view
        // is read.
        Activity content = Robolectric.buildActivity(Gallery107068_Content.class, started).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        assertTrue(photo("green_square.jpg").sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));
    }

    @Test
    public void setAsWallpaperExportsThePhotoAndOffersItToAnAttachDataChooser() throws Exception {
        Activity index = Start.launch();
        // With the permission granted first, the wallpaper action exports at once instead of
        // asking.
        shadowOf(index.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ContextMenuBuilder menu = menuOf(index, 1);
        assertEquals("Photo", menu.getHeaderTitle().toString());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        // Both actions have item id 1 and differ only by group, 1 and 3, so the activity must tell
        // them apart by group.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(1, wallpaper.getItemId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(1, share.getItemId());

        // The export copies the photo's bytes unchanged, announces the file to the media scanner,
        // records it in MediaStore and offers that row's URI in a chooser titled "Set as".
        index.onContextItemSelected(wallpaper);
        assertArrayEquals(bytes("green_square.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        Intent scan = shadowOf(index.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(exported("wallpaper.jpg").getPath(), scan.getData().getPath());
        Intent attach = chosen(index, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data is a row under MediaStore's external images table, not a file URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(exported("wallpaper.jpg").getPath(), shadowOf(index.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));

        // A second export keeps the first file and writes wallpaper1.jpg beside it.
        index.onContextItemSelected(wallpaper);
        assertArrayEquals(bytes("green_square.jpg"), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutThePermissionItIsAskedForAndOnlyAGrantSetsThePhoto() throws Exception {
        Activity index = Start.launch();
        // Without the grant, the action requests WRITE_EXTERNAL_STORAGE with request code 2 and
        // writes nothing yet.
        index.onContextItemSelected(menuOf(index, 0).getItem(0));
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // A denial, and an empty result array such as an interrupted request delivers, must both
        // leave no file behind.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertFalse(exported("wallpaper.jpg").exists());
        // Only a grant carries out the pending export, for the menu's position 0, which is
        // red_circle.jpg.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(bytes("red_circle.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
    }

    @Test
    public void theRationaleDialogAsksForThePermissionFromItsPositiveButtonAlone() throws Exception {
        Activity index = Start.launch();
        // With the rationale flag set, the action first shows an explanation dialog and requests
        // nothing until the user agrees.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        MenuItem wallpaper = menuOf(index, 0).getItem(0);
        index.onContextItemSelected(wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(index).getLastRequestedPermission());
        // The dialog's button handling runs through the main looper, so it is idled before
        // checking that the negative button requested nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(index).getLastRequestedPermission());

        // A new dialog is shown on each attempt, so the latest dialog is the second one.
        index.onContextItemSelected(wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyAndItsBroadcastShowsOneToast() throws Exception {
        Activity index = Start.launch();
        shadowOf(index.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Before the app has set any wallpaper, a change broadcast must show no toast.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // Starting an intent that no activity handles now throws, as on a device; with nothing
        // handling ATTACH_DATA, the app must set the wallpaper itself.
        shadowOf(index.getApplication()).checkActivities(true);
        index.onContextItemSelected(menuOf(index, 2).getItem(0));
        // The wallpaper service receives the asset's bytes unchanged.
        assertArrayEquals(bytes("blue_triangle.jpg"), WallpaperManagerStandIn.wallpaper);
        // Two change broadcasts yield a single toast, so only the first change after the app's own
        // set is announced.
        for (int i = 0; i < 2; i++) {
            index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(index.getApplication()).getShownToasts().size());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheProvidersUriAndTheProviderServesThePhoto() throws Exception {
        Activity index = Start.launch();
        // Item 1 is Share, here for blue_triangle.jpg at position 2; no storage permission is
        // granted because the photo is served from the assets.
        index.onContextItemSelected(menuOf(index, 2).getItem(1));
        Intent send = chosen(index, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority followed by the asset path; the provider drops the
        // path's leading slash to open the asset.
        assertEquals("content://com.lorratia.fireanimals.provider.FileAssetProvider/" + DIR + "blue_triangle.jpg", stream.toString());
        ContentResolver resolver = index.getContentResolver();
        // Reading through the ContentResolver goes through the provider's openAssetFile, so the
        // bytes must equal the asset's.
        try (InputStream in = resolver.openInputStream(stream)) {
            assertArrayEquals(bytes("blue_triangle.jpg"), in.readAllBytes());
        }
        // A path with no asset reaches the caller as FileNotFoundException, the exception the
        // provider rewraps an IOException into.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(
                Uri.parse("content://com.lorratia.fireanimals.provider.FileAssetProvider/" + DIR + "missing.jpg")));
    }
}
