/*
 * Checks mythology, the more-apps screen opened from the picker: its eight tiles, their store
 * links, the share menu, the back button and the ad from its own rule 41. The five arrays are
 * parallel, so index i gives one tile's title view, tile, caption, label and app suffix.
 */
package com.book.wallpaper.bookbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class MythologyTest extends AppHarness {
    static final int[] TITLES = {R.id.pichunter, R.id.initials, R.id.altogether, R.id.pans,
            R.id.infection, R.id.entirely, R.id.thematic, R.id.launching};
    static final int[] TILES = {R.id.cleaned, R.id.delivered, R.id.laughing, R.id.rituparan,
            R.id.cows, R.id.judging, R.id.recruits, R.id.lisp};
    static final int[] CAPTIONS = {R.id.wicker, R.id.mihir, R.id.bunch, R.id.tivoli,
            R.id.kinds, R.id.seeds, R.id.gamefaqs, R.id.consultant};
    static final String[] LABELS = {"Oceans", "Forests", "Cities", "Deserts", "Mountains", "Flowers", "Skies", "Abstract"};
    static final String[] APPS = {"one", "two", "three", "four", "five", "six", "seven", "eight"};

    mythology moreApps(inbanathan cached) {
        cache(100, cached);
        WallpaperPickerActivity picker = launch();
        // Opens the screen with an explicit intent from the picker, after the launch has applied
        // the cached entry.
        return open(mythology.class, new Intent(picker, mythology.class));
    }

    @Test
    public void tilesOpenTheirStorePagesBackGoesBackAndShareSharesTheLink() {
        // Only app two gets a store resolver, so tile index 1 alone is expected to open through
        // the store app. The other tiles open https pages.
        installStore("market://details?id=com.example.wallpaper.two");
        mythology screen = moreApps(entry("", ""));
        // Opening the screen sets interim to catalogue.
        assertEquals("catalogue", prefs().getString("interim", ""));
        assertEquals("More apps", text(screen, R.id.referral));
        for (int i = 0; i < 8; i++) {
            assertEquals(LABELS[i], text(screen, TITLES[i]));
            assertEquals("Install", text(screen, CAPTIONS[i]));
            screen.findViewById(TILES[i]).performClick();
            Intent page = shadowOf(screen).getNextStartedActivity();
            String app = "com.example.wallpaper." + APPS[i];
            if (i == 1) {
                assertEquals("market://details?id=" + app, page.getDataString());
                assertEquals("com.android.vending", page.getComponent().getPackageName());
            } else {
                assertEquals("https://play.google.com/store/apps/details?id=" + app, page.getDataString());
            }
        }

        // The share item sends the app's own store page as plain text.
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.book.wallpaper.bookbackgrounds",
                share.getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.blunt).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void itsRuleLoadsAndShowsAnAd() {
        inbanathan rules = entry("", "");
        rules.salisbury41 = ALWAYS + "admob,unit-41";
        moreApps(rules);
        assertEquals("interstitial shown: unit-41", shown());
        // The show is counted under essays for the moreapps placement.
        assertEquals(1, count("essays", "moreapps"));
    }
}
