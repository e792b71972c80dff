/*
 * Checks how the picker's launch chooses its settings: uploading the default entry, fetching a
 * remote entry, or applying the cached entry stored under ideally with its version under shannon.
 * The tests vary whether Play Services are installed, whether a network is active, and which
 * versions are remote and cached. They read the outcome from wasted, which is true after a paused
 * entry is applied and false after a live one.
 */
package com.book.wallpaper.bookbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class RemoteSettingsTest extends AppHarness {

    static muscle remoteEntry() {
        // A one-element array lets the anonymous listener hand back the value. It stays null if no
        // value arrives.
        muscle[] read = new muscle[1];
        FirebaseDatabase.getInstance().getReference("config/wallpaper").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(muscle.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper delivers the single-value callback before the result is read.
        ShadowLooper.idleMainLooper();
        return read[0];
    }

    static inbanathan paused() {
        inbanathan causes = entry("", "");
        causes.thank = "paused";
        return causes;
    }

    /** Launches with a cached entry; true when the cached (paused) entry was applied. */
    boolean launchAppliesCache(long cachedVersion) {
        // The cached entry is paused, so wasted being true means the cache was applied rather than
        // a fetched live entry.
        cache(cachedVersion, paused());
        launch();
        return prefs().getBoolean("wasted", false);
    }

    @Test
    public void firstLaunchUploadsTheDefaultEntry() {
        installPlayServices();
        launch();
        muscle uploaded = remoteEntry();
        assertEquals(100, uploaded.jaigupta);
        assertEquals("live", uploaded.causes.thank);
        assertEquals("hatch", uploaded.causes.giles);
        assertEquals(100, uploaded.causes.pocket);
        assertEquals("", uploaded.causes.salisbury21);
        assertEquals(100, prefs().getLong("shannon", 0));
    }

    @Test
    public void newerEntryIsFetchedStoredAndApplied() {
        installPlayServices();
        inbanathan newer = paused();
        // Null rules in the fetched entry must not stop it from being stored and applied.
        newer.salisbury21 = null;
        newer.salisbury22 = null;
        publish(101, newer);
        launch();
        assertEquals(101, prefs().getLong("shannon", 0));
        assertEquals("paused", new Gson().fromJson(prefs().getString("ideally", ""), inbanathan.class).thank);
        assertTrue(prefs().getBoolean("wasted", false));
    }

    @Test
    public void versionCheckAppliesTheCacheOrFetches() {
        installPlayServices();
        publish(100, entry("", ""));
        // With equal versions the cache applies.
        assertTrue("equal", launchAppliesCache(100));
        publish(999, entry("", ""));
        // With remote 999 and the cache at 100, the cache still applies and shannon stays 100.
        // With the cache at 50, the entry is fetched and shannon becomes 999.
        assertTrue("999, current cache", launchAppliesCache(100));
        assertEquals(100, prefs().getLong("shannon", 0));
        assertFalse("999, older cache", launchAppliesCache(50));
        assertEquals(999, prefs().getLong("shannon", 0));
        publish(42, entry("", ""));
        // A remote 42, below the cache at 100, is fetched as well, and shannon drops to 42.
        assertFalse("another version", launchAppliesCache(100));
        assertEquals(42, prefs().getLong("shannon", 0));
    }

    @Test
    public void withoutPlayServicesOrNetworkTheCacheAppliesOnlyFromMaxLimit() {
        // Without Play Services the cache applies at version 100 but not at 99.
        assertTrue(launchAppliesCache(100));
        assertFalse(launchAppliesCache(99));
        installPlayServices();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Play Services but no active network the outcome is the same, and nothing is
        // uploaded.
        shadowOf(network).setActiveNetworkInfo(null);
        assertTrue(launchAppliesCache(100));
        assertFalse(launchAppliesCache(99));
        assertNull(remoteEntry());
    }
}
