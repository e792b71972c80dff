/*
 * Shared base for the app's Robolectric tests. Before each test it clears the database config,
 * sets producer's network to none and empties the log. It builds the remote entry and the cached
 * copy that the picker reads at start, and it launches activities and then runs their posted and
 * background work. AsyncTask work goes to a paused executor, so nothing runs off the main thread
 * until settle or a test drives it. Results are read back from one shared preferences file and
 * from INFO log lines.
 */
package com.book.wallpaper.bookbackgrounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.stream.Collectors;

/** Runs the app under Robolectric with the stand-ins as its services. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {
    /**
     * Eight digits taken from java.sql.Date's yyyy-mm-dd form with the dashes removed, matching
     * the date part of the daily counter keys.
     */
    static final String TODAY = new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "");
    /** Up to 5 shows and 5 clicks a day, from the first event on, every event, cap above any draw. */
    static final String ALWAYS = "5,0,5,0,1,101,";
    /**
     * Holds AsyncTask work until settle, runAll or runNext runs it. This lets a test finish one
     * queued decode and inspect the preview before the next one runs.
     */
    final PausedExecutorService background = new PausedExecutorService();
    /**
     * Set by launch and kept so tests can pause and resume the last picker.
     */
    ActivityController<WallpaperPickerActivity> controller;

    @Before
    public void freshServices() {
        // Must run before any activity starts, so every AsyncTask the app creates lands on the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Clears everything under config, so a launch sees no remote entry unless the test
        // publishes one.
        FirebaseDatabase.getInstance().getReference("config").setValue(null);
        producer.setNetwork("none");
        ShadowLog.clear();
    }

    SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. The counters, the cached settings and the interim state all live
        // in this one file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("abhinava", 0);
    }

    void installPlayServices() {
        // Registering the package makes the package manager report Play Services as installed. The
        // remote-settings tests show this decides whether the launch consults the database.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The store app, answering the links that start with the store-app prefix. */
    void installStore(String link) {
        // Resolves only an ACTION_VIEW intent with exactly this link to the store package. Links
        // that don't resolve are expected to open as https store pages instead.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.Details";
        store.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), store);
    }

    /** A remote entry with the default's values and the given ad rules. */
    static inbanathan entry(String rule21, String rule22) {
        inbanathan causes = new inbanathan();
        causes.pocket = 100;
        causes.roger = 10;
        causes.fairs = 5;
        causes.orman = 2;
        causes.deveshwar = "standard";
        causes.giles = "hatch";
        causes.reset = "more";
        causes.thank = "live";
        causes.salisbury21 = rule21;
        causes.salisbury22 = rule22;
        return causes;
    }

    /** Sets the remote entry as the database console would. */
    static void publish(long version, inbanathan causes) {
        muscle remote = new muscle();
        remote.jaigupta = version;
        remote.causes = causes;
        // Replaces the whole object at config/wallpaper, the version and the settings together.
        FirebaseDatabase.getInstance().getReference("config/wallpaper").setValue(remote);
    }

    void cache(long version, inbanathan causes) {
        // commit writes synchronously, unlike apply, so a launch right after already reads the
        // cached JSON and its version.
        prefs().edit().putString("ideally", new Gson().toJson(causes)).putLong("shannon", version).commit();
    }

    WallpaperPickerActivity launch() {
        // setup runs create, start and resume; settle then runs whatever those steps posted or
        // queued in the background.
        controller = Robolectric.buildActivity(WallpaperPickerActivity.class).setup();
        settle();
        return controller.get();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    void settle() {
        // Three rounds let a main-thread result queue background work whose result posts back
        // again. A chain longer than three hops stays pending.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            background.runAll();
        }
    }

    /** The gallery asks its adapter for that many thumbnails. */
    static void browse(WallpaperPickerActivity activity, int views) {
        Gallery gallery = activity.findViewById(R.id.ottawa);
        for (int i = 0; i < views; i++) {
            // The adapter holds four wallpapers, so i % 4 keeps every position valid. Each call
            // counts as one view for the picker's gallery ad rule.
            gallery.getAdapter().getView(i % 4, null, gallery);
        }
        // Runs anything the views posted, such as an ad show that has become due.
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    long count(String kind, String placement) {
        // The key is kind, date and placement joined, for example essays + TODAY + launch. A
        // counter that was never written reads 0.
        return prefs().getLong(kind + TODAY + placement, 0);
    }

    /** The ads that the stand-ins logged as shown. */
    static String shown() {
        // Keeps only INFO lines that contain "shown". When there are none, the result is the empty
        // string the tests compare against.
        return ShadowLog.getLogs().stream().filter(l -> l.type == Log.INFO && l.msg.contains("shown"))
                .map(l -> l.msg).collect(Collectors.joining("\n"));
    }
}
