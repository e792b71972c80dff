/*
 * Checks the pieces behind the ad rules: how blessing parses a comma-separated rule, how
 * producer.eventDue handles start, interval and cap, how applying the config uses its draw and its
 * paused tag, and when gallery browsing asks whether an ad is due.
 */
package com.book.wallpaper.bookbackgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RulesTest extends AppHarness {

    static long[] numbers(blessing rule) {
        return new long[] {rule.first, rule.second, rule.third, rule.fourth, rule.fifth, rule.sixth};
    }

    @Test
    public void blessingParsesSixNumbersAKeyAndAValueOrRejectsTheRule() {
        // Fields are trimmed, the key is lower-cased, spaces inside the value are removed, and
        // fields after the eighth are ignored.
        blessing full = new blessing(" 1, 2000 ,3,4,5,6, AdMob ,unit 7,extra");
        assertArrayEquals(new long[] {1, 2000, 3, 4, 5, 6}, numbers(full));
        assertEquals("admob", full.key);
        assertEquals("unit7", full.value);
        // A fifth number of 0 or below becomes 1.
        assertEquals(1, new blessing("1,2,3,4,0,6,k,v").fifth);
        assertEquals(1, new blessing("1,2,3,4,-3,6,k,v").fifth);
        // Each of these rules is rejected and leaves six zeros with an empty key and value. The
        // cases cover too few fields, blank or non-numeric numbers in the second, fourth and sixth
        // positions, and the empty string.
        for (String rejected : new String[] {"1,2,3,4,5,6,k", "1,x,3,4,5,6,k,v", "1,2,3, ,5,6,k,v",
                "1,2,3,x,5,6,k,v", "1,2,3,4,5, ,k,v", ""}) {
            blessing rule = new blessing(rejected);
            assertArrayEquals(rejected, new long[6], numbers(rule));
            assertEquals("", rule.key + rule.value);
        }
    }

    @Test
    public void sarahStartsAfterItsCountShowsEveryNthAndStopsAtItsCap() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Preseeds sumantslot at 4 for the slot placement.
        prefs().edit().putLong("sumantslot", 4).commit();
        StringBuilder shows = new StringBuilder();
        for (int event = 1; event <= 7; event++) {
            // With arguments 2, 3 and 5, seven events yield shows on the third and the sixth.
            shows.append(producer.eventDue(activity, "slot", 2L, 3L, 5L) ? "Y" : "n");
        }
        assertEquals("nnYnnYn", shows.toString());
        // Zero for the first and last arguments with 1 between gives no show.
        assertFalse(producer.eventDue(activity, "capped", 0L, 1L, 0L));
        // Every call for slot is counted in exhibitorsslot, due or not, which brings it to 7.
        assertEquals(7, prefs().getLong("exhibitorsslot", 0));
    }

    @Test
    public void applyConfigClearsRecipientByTheDrawAndSkipsAdsForTheDisabledTag() {
        inbanathan never = entry(ALWAYS + "admob,unit-1", "");
        // pocket 0 means the draw never passes, so recipient is cleared. The entry is live, so
        // wasted stays false.
        never.pocket = 0;
        cache(100, never);
        launch();
        assertFalse(prefs().getBoolean("recipient", true));
        assertFalse(prefs().getBoolean("wasted", true));
        inbanathan disabled = entry(ALWAYS + "admob,unit-1", "");
        // A paused entry keeps recipient set and wasted true. No ad shows even though the launch
        // rule always matches.
        disabled.thank = "paused";
        cache(100, disabled);
        launch();
        assertTrue(prefs().getBoolean("recipient", false));
        assertTrue(prefs().getBoolean("wasted", false));
        assertEquals("", shown());
    }

    @Test
    public void galleryViewsCallForAnAdAfterRogerAndThenEveryFairs() {
        cache(100, entry("", ALWAYS + "admob,unit-2"));
        WallpaperPickerActivity activity = launch();
        // Zeroing the picker's counters discounts the views made during launch.
        activity.viewCount = 0;
        activity.adCheckCount = 0;
        // With roger 10 and fifths 5 from entry, 15 views ask nothing. The 16th view asks once,
        // and the next ask comes at the 22nd.
        browse(activity, 15);
        assertEquals(0, prefs().getLong("exhibitorsgallery", 0));
        browse(activity, 1);
        assertEquals(1, prefs().getLong("exhibitorsgallery", 0));
        browse(activity, 5);
        assertEquals(1, prefs().getLong("exhibitorsgallery", 0));
        browse(activity, 1);
        assertEquals(2, prefs().getLong("exhibitorsgallery", 0));
    }
}
