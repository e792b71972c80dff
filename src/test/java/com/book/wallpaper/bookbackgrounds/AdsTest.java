/*
 * Drives the picker's two ad slots from start to finish. Each test publishes a remote entry with a
 * launch rule and a gallery rule, launches the picker, and then checks which ads the log reports
 * as shown and which per-day counters the preferences hold. The launch slot shows on load. The
 * gallery slot is preloaded and shown after enough thumbnails are browsed. A rule with a delay
 * goes through a countdown screen, which must answer OK before the ad appears.
 */
package com.book.wallpaper.bookbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

public class AdsTest extends AppHarness {
    /**
     * Each test gets its own instance, so this starts at 100 in every test. launchWith raises it
     * before each publish, giving 101, 102 and so on within one test.
     */
    long version = 100;

    /**
     * Play Services must be present for the launch to read the remote entry. Each publish carries
     * a version different from the one the previous launch stored, so the launch fetches this
     * entry instead of applying the cached one.
     */
    WallpaperPickerActivity launchWith(String rule21, String rule22) {
        installPlayServices();
        publish(++version, entry(rule21, rule22));
        return launch();
    }

    @Test
    public void launchShowsTheFirstSlotOnLoadAndPreloadsTheSecond() {
        WallpaperPickerActivity activity = launchWith(ALWAYS + "AdMob,unit-1", ALWAYS + "admob,unit-2");
        assertEquals("interstitial shown: unit-1", shown());
        assertEquals(1, count("essays", "launch"));
        assertEquals(1, count("essays", "total"));
        assertEquals("adshowing", prefs().getString("interim", ""));
        assertTrue(producer.isPreloadReady(activity));
    }

    @Test
    public void browsingShowsThePreloadedAdAndResumingPreloadsAgain() {
        WallpaperPickerActivity activity = launchWith("", ALWAYS + "admob,unit-2");
        assertEquals("", shown());
        browse(activity, 20);
        assertEquals("interstitial shown: unit-2", shown());
        assertEquals(1, count("essays", "gallery"));
        assertFalse(producer.isPreloadReady(activity));
        // Pausing and resuming the picker asks for a fresh preload, and settle lets its background
        // load finish before the check.
        controller.pause().resume();
        settle();
        assertTrue(producer.isPreloadReady(activity));
    }

    @Test
    public void countdownReturnsOkAfterItsDelayAndThenTheAdShows() {
        WallpaperPickerActivity activity = launchWith("", "5,3000,5,0,1,101,admob,unit-2");
        browse(activity, 20);
        // With a second number of 3000, the picker starts the countdown screen with request code 7
        // instead of showing the ad at once.
        ShadowActivity.IntentForResult countdown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, countdown.requestCode);
        timor screen = open(timor.class, countdown.intent);
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Your ad starts in a moment", ((TextView) layout.getChildAt(0)).getText().toString());
        // After 2000 of the 3000 ms the screen is still open. The remaining 1000 ms make it finish
        // with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A cancelled result shows nothing; only RESULT_OK from the countdown makes the picker
        // show the gallery ad.
        shadowOf(activity).receiveResult(countdown.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", shown());
        shadowOf(activity).receiveResult(countdown.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("interstitial shown: unit-2", shown());
    }

    @Test
    public void showsAndClicksAreCountedPerPlacementAndDayAndCapTheRule() {
        // A first number of 1 allows one show a day. The launch here shows the ad, and the
        // relaunch below shows none.
        launchWith("1,0,5,0,1,101,admob,unit-1", "");
        assertEquals(1, count("essays", "launch"));
        ShadowLog.clear();
        launch();
        assertEquals("", shown());

        launchWith("", ALWAYS + "admob,unit-2");
        // Simulates the user leaving the app from the gallery ad. The test expects this to land in
        // the trail counters for the gallery and for the day's total.
        producer.admobAdAlt.getAdListener().onAdLeftApplication();
        assertEquals(1, count("trail", "gallery"));
        assertEquals(1, count("trail", "total"));
    }

    @Test
    public void eachNetworkLoadsShowsAndCounts() throws Exception {
        WallpaperPickerActivity activity = launchWith(ALWAYS + "facebook,fb-1", ALWAYS + "facebook,fb-2");
        assertEquals("interstitial shown: fb-1", shown());
        assertTrue(producer.isPreloadReady(activity));
        browse(activity, 20);
        assertEquals(1, count("essays", "gallery"));
        assertTrue(shown().endsWith("interstitial shown: fb-2"));

        // Clears the static gameId by reflection so the next launch begins Unity with no game.
        // That launch shows nothing until onUnityAdsReady fires. The second Unity launch below
        // skips this reset and shows at once.
        Field game = UnityAds.class.getDeclaredField("gameId");
        game.setAccessible(true);
        game.set(null, null);
        ShadowLog.clear();
        launchWith(ALWAYS + "unity,game-1#start", ALWAYS + "unity,game-1#gallery");
        assertEquals("", shown());
        UnityAds.getListener().onUnityAdsReady("start");
        assertEquals("ad shown: game-1#start", shown());
        assertEquals(1, count("trail", "launch"));
        ShadowLog.clear();
        launchWith(ALWAYS + "unity,game-1#start", "");
        assertEquals("ad shown: game-1#start", shown());
        game.set(null, null);
        ShadowLog.clear();
        browse(launchWith("", ALWAYS + "unity,game-1#gallery"), 20);
        // The number of logged gallery shows must equal the trail count for the gallery, however
        // many the browsing produced.
        assertEquals(shown().split("\n").length, count("trail", "gallery"));

        ShadowLog.clear();
        // A blank unit after the network yields no ad, and the picker must stay open.
        activity = launchWith(ALWAYS + "admob, ", "");
        assertEquals("", shown());
        assertFalse(activity.isFinishing());
    }
}
