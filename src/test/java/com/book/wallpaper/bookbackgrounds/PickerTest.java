/*
 * Checks the wallpaper picker itself: what starting it does to stored settings and counters,
 * decoding the selected wallpaper into the preview, and setting it as the system wallpaper. It
 * also checks saving or sharing the wallpaper after the storage permission request. Native
 * graphics mode gives decoded bitmaps real pixels, so the tests identify a wallpaper by its
 * top-left pixel colour. Background decodes wait on the harness's paused executor, which lets a
 * test choose which decode finishes.
 */
package com.book.wallpaper.bookbackgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PickerTest extends AppHarness {
    /**
     * ARGB values with full alpha. The wallpaper selected at start has a RED top-left pixel, and
     * the one at position 2 has a BLUE one.
     */
    static final int RED = 0xFFD32F2F, BLUE = 0xFF1976D2;
    /**
     * Must equal, in order and with write listed twice, the array the picker passes to its
     * permission request.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static int previewColour(WallpaperPickerActivity activity) {
        ImageView preview = activity.findViewById(R.id.jinendra);
        // Reads pixel (0, 0) of the bitmap in the preview, which is expected to hold a
        // BitmapDrawable.
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0);
    }

    static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void startLoadsSettingsResetsCountersAndShowsTheSelectedWallpaper() {
        // Seeds projects and voice so the test can show that start resets the first to 0 and
        // raises the second by one.
        prefs().edit().putLong("projects", 4).putLong("voice", 2).commit();
        WallpaperPickerActivity activity = launch();
        assertEquals("100", prefs().getString("desktops", ""));
        assertEquals(0, prefs().getLong("projects", -1));
        assertEquals(3, prefs().getLong("voice", 0));
        assertTrue(prefs().getBoolean("recipient", false));
        assertEquals("Your ad starts in a moment", prefs().getString("dover", ""));
        Gallery gallery = activity.findViewById(R.id.ottawa);
        assertEquals(4, gallery.getAdapter().getCount());
        assertEquals(RED, previewColour(activity));
    }

    @Test
    public void browsingDecodesTheNewPickAndCancelsAnUnfinishedDecode() {
        WallpaperPickerActivity activity = launch();
        Gallery gallery = activity.findViewById(R.id.ottawa);
        // Selecting 1 and then 2 queues two decodes. runNext finishes only the first, and its
        // result must not reach the preview, so the preview stays red until the second decode
        // runs.
        gallery.setSelection(1);
        ShadowLooper.idleMainLooper();
        gallery.setSelection(2);
        ShadowLooper.idleMainLooper();
        background.runNext();
        ShadowLooper.idleMainLooper();
        assertEquals(RED, previewColour(activity));
        background.runAll();
        ShadowLooper.idleMainLooper();
        assertEquals(BLUE, previewColour(activity));
    }

    @Test
    public void setWallpaperAppliesItCountsAndOpensFronts() {
        WallpaperPickerActivity activity = launch();
        activity.findViewById(R.id.vaccine).performClick();
        // Robolectric's wallpaper shadow keeps the bitmap that was set for the system flag.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(RED, wallpaper.getPixel(0, 0));
        assertEquals(1, prefs().getLong("projects", 0));
        assertEquals(1, prefs().getLong("attracts", 0));
        assertEquals("Wallpaper set", prefs().getString("browning", ""));
        assertEquals(fronts.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAsksForStorageThenCopiesIntoDownloadsRegistersItAndShowsThePath() throws IOException {
        WallpaperPickerActivity activity = launch();
        activity.findViewById(R.id.juicy).performClick();
        // The save click asks for storage permission before writing anything.
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Consumes any activity the click started, so the null check after the denial sees only
        // what the denial itself started.
        shadowOf(activity).getNextStartedActivity();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "BookBackgrounds/_wall_red_hd.png");
        // A denial writes no file and opens no screen.
        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The grant is made on the application as well as passed in the callback's result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(RED, decode(saved).getPixel(0, 0));
        // The saved path is handed to the media scanner, and panda counts the save.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertEquals(1, prefs().getLong("panda", 0));
        fronts screen = open(fronts.class, shadowOf(activity).getNextStartedActivity());
        // fronts shows the path relative to external storage.
        assertEquals("Download/BookBackgrounds/_wall_red_hd.png",
                ((TextView) screen.findViewById(R.id.situation)).getText().toString());
        long size = saved.length();
        // Saving again leaves the file at the same size.
        activity.findViewById(R.id.juicy).performClick();
        assertEquals(size, saved.length());
    }

    @Test
    public void shareAfterTheGrantOffersThePngThroughTheFileProvider() throws IOException {
        WallpaperPickerActivity activity = launch();
        activity.findViewById(R.id.suvan).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share wallpaper via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file behind this content URI sits in the cache directory under shared, as checked
        // below.
        assertEquals("content://com.book.wallpaper.bookbackgrounds/shared/image_hd.png", uri.toString());
        // The read-URI grant lets the receiving app open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(activity.getCacheDir(), "shared/image_hd.png");
        assertEquals(RED, decode(file).getPixel(0, 0));
    }
}
