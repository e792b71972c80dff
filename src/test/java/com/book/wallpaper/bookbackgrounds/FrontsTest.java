/*
 * Checks fronts, the rate-us screen the picker opens after a wallpaper is set. Each test caches an
 * entry with version 100, which the launch applies without Play Services. It then launches the
 * picker, clicks set-wallpaper and opens fronts with the intent the picker started. After that it
 * clicks the screen's buttons and checks the intents they start, the preference counters and the
 * interim state.
 */
package com.book.wallpaper.bookbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FrontsTest extends AppHarness {
    static final String STORE_LINK = "market://details?id=com.book.wallpaper.bookbackgrounds";
    /**
     * Kept from rateScreen so a test can reopen fronts with the same intent after changing
     * preferences or the cache.
     */
    Intent rateIntent;

    /** Sets a wallpaper from the picker, which opens the rate-us screen; the cache is applied. */
    fronts rateScreen(inbanathan cached) {
        cache(100, cached);
        WallpaperPickerActivity picker = launch();
        picker.findViewById(R.id.vaccine).performClick();
        rateIntent = shadowOf(picker).getNextStartedActivity();
        return open(fronts.class, rateIntent);
    }

    static Intent click(fronts screen, int id) {
        screen.findViewById(id).performClick();
        // Returns the intent the click started, or null when it started none.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void rateUsOpensTheStorePageRecordsItThenFollowsTheTagRules() {
        fronts screen = rateScreen(entry("", ""));
        assertEquals("Rate us", text(screen, R.id.aafreen));
        assertEquals("More", text(screen, R.id.elijah));
        assertEquals("Your wallpaper:", text(screen, R.id.youths));
        assertEquals("Wallpaper set", text(screen, R.id.situation));
        assertEquals("https://play.google.com/store/apps/details?id=com.book.wallpaper.bookbackgrounds",
                click(screen, R.id.aafreen).getDataString());
        // The first rate click is recorded in sandwiches. The next click then opens mythology
        // instead of the store.
        assertEquals(1, prefs().getLong("sandwiches", 0));
        assertEquals(mythology.class.getName(), click(screen, R.id.aafreen).getComponent().getClassName());

        // Zeroing the record makes the next rate click open the store again, this time through the
        // store app that is now installed.
        prefs().edit().putLong("sandwiches", 0).commit();
        installStore(STORE_LINK);
        screen = open(fronts.class, rateIntent);
        Intent store = click(screen, R.id.aafreen);
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals(STORE_LINK, store.getDataString());

        inbanathan wizard = entry(ALWAYS + "admob,unit-1", "");
        // With giles set to Wizard, the rate button opens the developer page in a new task and
        // sets interim to weblink. After that, the next picker launch shows no ad even though its
        // launch rule always matches.
        wizard.giles = "Wizard";
        cache(100, wizard);
        screen = open(fronts.class, rateIntent);
        Intent web = click(screen, R.id.aafreen);
        assertEquals("https://play.google.com/store/apps/developer?id=more", web.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("weblink", prefs().getString("interim", ""));
        launch();
        assertEquals("", shown());
    }

    @Test
    public void ratingBarAndButtonsFollowTheirRule() {
        fronts screen = rateScreen(entry("", ""));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.censorship).getVisibility());
        assertEquals("Enjoying the wallpapers? Rate them", text(screen, R.id.imaginary));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.elijah).getVisibility());

        // Three set wallpapers hide the More button, and opening the screen raises axial from 0 to
        // 1.
        prefs().edit().putLong("projects", 3).commit();
        screen = open(fronts.class, rateIntent);
        assertEquals(View.GONE, screen.findViewById(R.id.elijah).getVisibility());
        assertEquals(1, prefs().getLong("axial", 0));

        // At axial 5 the rating bar is hidden and the thanks text replaces the prompt.
        prefs().edit().putLong("axial", 5).commit();
        screen = open(fronts.class, rateIntent);
        assertEquals(View.GONE, screen.findViewById(R.id.censorship).getVisibility());
        assertEquals("Thanks for using the app", text(screen, R.id.imaginary));
    }

    @Test
    public void ownRulesLoadAdsMoreShowsThePreloadedOneAndCloseCloses() {
        fronts screen = rateScreen(entry("", ""));
        // Without rules 31 and 32, both More and close simply finish the screen.
        click(screen, R.id.elijah);
        assertTrue(screen.isFinishing());
        screen = open(fronts.class, rateIntent);
        click(screen, R.id.eha);
        assertTrue(screen.isFinishing());

        inbanathan rules = entry("", "");
        // Rule 31 shows when fronts opens and rule 32 is preloaded; the rating bar is hidden in
        // this case. More then shows the preloaded ad and leaves the screen open.
        rules.salisbury31 = ALWAYS + "admob,unit-31";
        rules.salisbury32 = ALWAYS + "admob,unit-32";
        screen = rateScreen(rules);
        assertEquals("interstitial shown: unit-31", shown());
        assertEquals(View.GONE, screen.findViewById(R.id.censorship).getVisibility());
        click(screen, R.id.elijah);
        assertFalse(screen.isFinishing());
        assertTrue(shown().endsWith("interstitial shown: unit-32"));
    }

    @Test
    public void resumingKeepsOrClosesTheScreenByInterim() {
        rateScreen(entry("", ""));
        // A second fronts, built directly through a controller so the test can pause and resume
        // it.
        ActivityController<fronts> controller = Robolectric.buildActivity(fronts.class, rateIntent).setup();
        // On resume, interim countdown keeps the screen open and is reset to home, while weblink
        // closes it.
        prefs().edit().putString("interim", "countdown").commit();
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        assertEquals("home", prefs().getString("interim", ""));
        prefs().edit().putString("interim", "weblink").commit();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
