/*
 * Loads and shows full-screen interstitial ads from AdMob, Facebook Audience Network or Unity Ads,
 * and keeps daily show and click counters per placement in the "abhinava" SharedPreferences.
 * Callers first run setNetwork and loadSettings. They then either call loadAndShow, which shows
 * the ad as soon as it loads, or call preload and later isPreloadReady and showPreloaded. A
 * nonzero countdown opens the timor screen with startActivityForResult, and its RESULT_OK must
 * reach handleResult, which calls showAd. All state is static and shared, so each new load or show
 * call overwrites the activity, placement and slot that earlier callbacks will read.
 */
package com.book.wallpaper.bookbackgrounds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Static coordinator for interstitial ads from three networks. Every field is static, so there is
 * only one "show on load" slot set (admobAd, facebookAd, unityGameId/unityPlacementId) and one "preload" slot set
 * (admobAdAlt, facebookAdAlt, preloadUnityGameId/preloadUnityPlacementId) per process. The network is picked by comparing
 * currentNetwork with names stored in the "abhinava" preferences. Toasts appear only while the
 * "wasted" preference is true.
 */
public class producer {

    /**
     * Set only by showPreloaded, then used as the toast context in isPreloadReady, showPreloaded
     * and showAd, so before any showPreloaded call it is still null there.
     */
    private static Context appContext = null;
    /**
     * The activity passed to the latest loadAndShow or preload. The ad callbacks, UnityAds.show
     * and the countdown in showLoaded all use it, and isPreloadReady and showPreloaded compare its
     * class name with the caller's.
     */
    private static Activity hostActivity;
    public static String showPlacementId;
    /**
     * Set to zero by the first loadSettings and raised by every loadAndShow and preload call.
     * isPreloadReady returns false while it is zero, but a loadAndShow call alone is enough to
     * make it nonzero.
     */
    private static int loadCount;
    /**
     * Fallback text for the "paper" preference when the request code is parsed.
     */
    private static String attemptValue;
    public static String unityGameId = "";
    public static String unityPlacementId = "";
    public static String preloadUnityGameId = "";
    public static String preloadUnityPlacementId = "";
    private static InterstitialAd admobAd = null;
    public static InterstitialAd admobAdAlt = null;
    private static com.facebook.ads.InterstitialAd facebookAd = null;
    private static com.facebook.ads.InterstitialAd facebookAdAlt = null;
    /**
     * Lowercased name of the chosen network. Every dispatch compares it against admobNetwork
     * first, then facebookNetwork, then unityNetwork, so if two stored names are equal the earlier
     * branch wins.
     */
    private static String currentNetwork = null;
    private static String facebookNetwork = null;
    private static String admobNetwork = null;
    private static String unityNetwork = null;
    /**
     * Request code for the countdown activity. handleResult matches the result against it, so it
     * must stay the same between the start of the countdown and its result.
     */
    private static int activityRequestCode;
    /**
     * Chooses the slot set for showAd: true selects the show-on-load slots and false the preload
     * slots. It is written by showLoaded and showPreloaded.
     */
    private static boolean fromLoadCallback = false;
    /**
     * The activity from the latest loadAndShow or preload, used for toasts in load callbacks and
     * for the countdown intent in showLoaded.
     */
    private static Context toastContext = null;
    public static String lastPlacementId;
    private static String separator;
    /**
     * Placement passed to the latest showLoaded or showPreloaded call.
     */
    public static String shownPlacementId;
    /**
     * Shared preferences handle, fetched again by nearly every method and callback. Callbacks read
     * whichever handle was stored last, and the catch blocks rely on it having been set before the
     * try.
     */
    private static SharedPreferences prefs = null;
    /**
     * Text read from "watertown" and appended after an error code or message in logs and toasts.
     */
    private static String errorPrefix;
    private static String emptyValue;
    /**
     * Caller of the latest showPreloaded. The countdown is started from it, so its result goes to
     * that activity.
     */
    private static Activity currentActivity = null;
    /**
     * Rebuilt on each AdMob load in loadAndShow and preload.
     */
    private static AdRequest adRequest;
    /**
     * Placement used by the preload listeners when they build their "trail" click keys.
     */
    public static String preloadPlacementId;

    /**
     * Must run before loadAndShow, preload, isPreloadReady or showAd, because those call
     * currentNetwork.equals and a null value throws. The value is lowercased but the stored names
     * are compared as they are, so only lowercase stored names can ever match.
     */
    public static void setNetwork(String network) {

        // A null network throws NullPointerException here. toLowerCase without a locale uses the
        // device's default locale.
        currentNetwork = network.toLowerCase();
    }

    /**
     * Must run before showCount, clickCount or any show path, since separator and emptyValue are set only
     * here and String.replace throws on a null target. getString never returns null when given a
     * non-null default, so after the first call facebookNetwork is non-null and later calls skip
     * the reload.
     */
    public static void loadSettings(Activity activity) {

        // configuration is read from the preferences only once
        if (facebookNetwork == null) {
            // Opened before the fields below, which all read from it.
            prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
            loadCount = 0;
            emptyValue = "";
            // Read first because the later reads do not depend on it, but the error paths of every
            // show and load method append it.
            errorPrefix = prefs.getString("watertown", emptyValue);
            attemptValue = prefs.getString("attempt", emptyValue);
            // Reading this key also sets the once-only guard above: getString with a non-null
            // default returns a non-null value, so this block runs only once.
            facebookNetwork = prefs.getString("scientists", emptyValue);
            admobNetwork = prefs.getString("tortured", emptyValue);
            unityNetwork = prefs.getString("apostles", emptyValue);
            // If neither "paper" nor "attempt" holds an integer string, parseInt throws
            // NumberFormatException, and this method does not catch it. The code is later matched
            // in handleResult to recognise the countdown result.
            activityRequestCode = Integer.parseInt(prefs.getString("paper", attemptValue));
            // The dash is removed from date strings so that a date such as yyyy-mm-dd becomes the
            // eight-digit stamp yyyymmdd inside counter keys.
            separator = "-";
        }
    }

    /**
     * Returns today's "essays" count for the placement. showPreloaded and showLoaded add one to it on every
     * show attempt.
     */
    public static long showCount(Activity activity, String placementId) {

        // java.sql.Date.toString gives the local date as yyyy-mm-dd. With the dash removed, the
        // key for placement "home" reads "essays" + yyyymmdd + "home", so the count starts again
        // at zero at local midnight.
        String dateString = new Date(System.currentTimeMillis()).toString().replace(separator, emptyValue);
        // The default of 0 covers a placement that has no show recorded today.
        Long essays = 0L;
        String key = "essays" + dateString + placementId;
        // Side effect: the shared prefs field is replaced with this activity's handle.
        prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
        essays = prefs.getLong(key, 0);

        return essays;
    }

    /**
     * Returns today's "trail" count for the placement, using the same date key scheme as
     * showCount. The ad click callbacks raise this count, as do Unity finishes with COMPLETED or
     * ERROR.
     */
    public static long clickCount(Activity activity, String placementId) {

        // The separator must already be set by loadSettings, because String.replace with a null
        // target throws.
        String dateString = new Date(System.currentTimeMillis()).toString().replace(separator, emptyValue);
        Long trails = 0L;
        String key = "trail" + dateString + placementId;
        prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
        trails = prefs.getLong(key, 0);

        return trails;
    }

    /**
     * Counts one event for the placement and decides whether an ad is due now. The event counter
     * has no date in its key, so it keeps growing across days. Null Long arguments throw on
     * unboxing.
     */
    public static Boolean eventDue(Activity activity, String placementId, Long startAfter, Long showEvery, Long maxImpressions) {

        prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "exhibitors" + placementId;
        // The counter is read, raised and saved before the decision is made, so every call counts,
        // whatever the result.
        Long events = prefs.getLong(key, 0);
        events++;
        editor.putLong(key, events);
        // apply updates the in-memory preferences at once, so the next read already sees the new
        // value even if the disk write is still pending.
        editor.apply();
        prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
        // The impression cap is checked against the "sumant" counter for the placement, not
        // against the daily "essays" count.
        Long impressions = prefs.getLong("sumant" + placementId, 0);
        // Example with startAfter 2 and showEvery 3: events 3 gives interval 0 and is due, events
        // 4 and 5 give 1 and 2 and are not due, and events 6 gives 3 and is due again.
        Long interval = events - startAfter - 1L;

        // Because of short-circuit evaluation, the modulo runs only after events passes
        // startAfter. From then on, a showEvery of zero throws ArithmeticException.
        if (events > startAfter && interval % showEvery == 0 && impressions < maxImpressions) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Loads an interstitial and shows it as soon as it is ready. AdMob goes through showLoaded, which
     * may insert the countdown first. Facebook shows directly, without the countdown or an
     * "essays" count. Unity shows once its placement is ready. showPlacementId becomes the placement used for
     * the click counters.
     */
    public static void loadAndShow(String appAdId, Activity activity, Long countdownMs, String placementId) {

        // Fetched before the try so that the catch block can read "wasted". A null activity
        // therefore throws here, and the exception is not caught.
        prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);

        try {
            // These statics replace those of any earlier call, so callbacks still pending from an
            // earlier load use this activity and placement.
            hostActivity = activity;
            toastContext = activity;
            showPlacementId = placementId;
            lastPlacementId = placementId;
            loadCount++;

            // If currentNetwork matches none of the three names, none of the branches runs and
            // nothing is loaded or shown. If currentNetwork is null, the NullPointerException is
            // caught below.
            if (currentNetwork.equals(admobNetwork)) {
                // A new ad object replaces the previous one on every call.
                admobAd = new InterstitialAd(activity);
                admobAd.setAdUnitId(appAdId);
                adRequest = new AdRequest.Builder().build();

                admobAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {

                        // release may have cleared admobAd before loading finished, so a late
                        // callback then does nothing.
                        if (admobAd != null) {
                            // countdownMs is a boxed Long that is unboxed here for showLoaded's
                            // long parameter, so a null value throws inside the callback.
                            showLoaded(hostActivity, countdownMs, placementId);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // For example, error code 3 is printed as "3" followed by the watertown
                        // text.
                        System.out.println(errorCode + errorPrefix);

                        if (prefs.getBoolean("wasted", false)) {
                            Toast.makeText(toastContext, errorCode + errorPrefix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    // Counts as a click twice: once under today's key for showPlacementId, and once under the
                    // aggregate placement stored in "lagan".
                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateString = new Date(System.currentTimeMillis()).toString();
                        String key = "trail" + dateString.replace(separator, emptyValue) + showPlacementId;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        // The aggregate key uses the placement stored under "lagan". If that
                        // preference is unset, the key ends with the date alone.
                        String key1 = "trail" + dateString.replace(separator, emptyValue) + prefs.getString("lagan", emptyValue);
                        editor.putLong(key1, prefs.getLong(key1, 0) + 1);
                        editor.apply();
                        // The handle is fetched again from hostActivity, which is whichever
                        // activity loaded last.
                        prefs = hostActivity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }

                });

                // Loading is asynchronous, and the show happens later in onAdLoaded.
                admobAd.loadAd(adRequest);

            } else if (currentNetwork.equals(facebookNetwork)) {
                // appAdId is used directly as the Facebook placement id.
                facebookAd = new com.facebook.ads.InterstitialAd(activity, appAdId);

                facebookAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());

                        if (prefs.getBoolean("wasted", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        if (facebookAd != null) {
                            // Shows the moment the ad loads, with no countdownMs delay and no "essays"
                            // increment.
                            facebookAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Counts the click twice, under the same two keys as AdMob's
                        // leave-application callback.
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateString = new Date(System.currentTimeMillis()).toString();
                        String key = "trail" + dateString.replace(separator, emptyValue) + showPlacementId;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        String key1 = "trail" + dateString.replace(separator, emptyValue) + prefs.getString("lagan", emptyValue);
                        editor.putLong(key1, prefs.getLong(key1, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                });

                // Asynchronous. onAdLoaded shows the ad when it arrives, and onError reports a
                // failure.
                facebookAd.loadAd();

            } else if (currentNetwork.equals(unityNetwork)) {
                // the ad id holds "gameId#placementId"
                String[] IDs = appAdId.split("#");
                // Both ids are cleared before parsing, so a malformed id leaves them empty.
                // "1234#video" gives game "1234" and placement "video". "a#b#c" has three parts
                // and is rejected, and "1234#" splits to one part because split drops trailing
                // empty strings.
                unityGameId = "";
                unityPlacementId = "";

                if (IDs.length == 2) {
                    unityGameId = IDs[0];
                    unityPlacementId = IDs[1];

                    // This listener is only passed to initialize in the not-ready branch below.
                    com.unity3d.ads.IUnityAdsListener unityAdsListener = new com.unity3d.ads.IUnityAdsListener() {

                        @Override
                        public void onUnityAdsReady(String placementId) {

                            // The ready callback fires for every placement of the game, so only
                            // the placement parsed here is shown. unityPlacementId is static: a later loadAndShow
                            // call overwrites it, and isPreloadReady clears it.
                            if (placementId.equals(unityPlacementId)) {
                                UnityAds.show(hostActivity, unityPlacementId);
                            }
                        }

                        @Override
                        public void onUnityAdsStart(String placementId) {
                        }

                        @Override
                        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {

                            // COMPLETED and ERROR both raise the same two "trail" counters as a
                            // click does, and SKIPPED changes nothing.
                            if (state == UnityAds.FinishState.COMPLETED) {
                                SharedPreferences.Editor editor = prefs.edit();
                                String dateString = new Date(System.currentTimeMillis()).toString();
                                String key = "trail" + dateString.replace(separator, emptyValue) + showPlacementId;
                                editor.putLong(key, prefs.getLong(key, 0) + 1);
                                String key1 = "trail" + dateString.replace(separator, emptyValue) + prefs.getString("lagan", emptyValue);
                                editor.putLong(key1, prefs.getLong(key1, 0) + 1);
                                editor.apply();
                                prefs = hostActivity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
                            } else if (state == UnityAds.FinishState.SKIPPED) {
                            } else if (state == UnityAds.FinishState.ERROR) {
                                SharedPreferences.Editor editor = prefs.edit();
                                String dateString = new Date(System.currentTimeMillis()).toString();
                                String key = "trail" + dateString.replace(separator, emptyValue) + showPlacementId;
                                editor.putLong(key, prefs.getLong(key, 0) + 1);
                                String key1 = "trail" + dateString.replace(separator, emptyValue) + prefs.getString("lagan", emptyValue);
                                editor.putLong(key1, prefs.getLong(key1, 0) + 1);
                                editor.apply();
                                prefs = hostActivity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                            System.out.println(message);

                            if (prefs.getBoolean("wasted", false)) {
                                Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                            }
                        }

                    };

                    // Test mode follows the same "wasted" flag that enables the toasts.
                    boolean testMode = prefs.getBoolean("wasted", false);

                    // When the placement is already ready, initialize is skipped and it is shown
                    // right away.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        // The listener's ready callback shows the placement once it becomes ready.
                        UnityAds.initialize(hostActivity, unityGameId, unityAdsListener, testMode);
                    } else {
                        UnityAds.show(hostActivity, unityPlacementId);
                    }

                } else if (prefs.getBoolean("wasted", false)) {
                    // Reached only when the Unity id does not split into exactly two parts, and
                    // the toast shows the "reunion" text.
                    Toast.makeText(toastContext, prefs.getString("reunion", emptyValue), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            // getMessage may be null, for example for a NullPointerException, in which case "null"
            // is printed.
            System.out.println(e.getMessage());

            if (prefs.getBoolean("wasted", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Preloads without showing, into admobAdAlt, facebookAdAlt and preloadUnityGameId/preloadUnityPlacementId. Showing happens
     * later through isPreloadReady and showPreloaded. Clicks are counted under preloadPlacementId.
     */
    public static void preload(String appAdId, Activity activity, String placementId) {

        // As in loadAndShow, the handle is fetched outside the try so that the catch can read it.
        prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);

        try {
            hostActivity = activity;
            toastContext = activity;
            // Only preloadPlacementId is set here, so showPlacementId keeps the value from the
            // last loadAndShow call.
            preloadPlacementId = placementId;
            lastPlacementId = placementId;
            loadCount++;

            if (currentNetwork.equals(admobNetwork)) {
                // Replaces any earlier preloaded AdMob ad, loaded or not.
                admobAdAlt = new InterstitialAd(activity);
                admobAdAlt.setAdUnitId(appAdId);
                adRequest = new AdRequest.Builder().build();

                admobAdAlt.setAdListener(new AdListener() {

                    // Nothing is shown on load. isPreloadReady checks isLoaded later instead.
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Logged under the tag "staying", while loadAndShow prints its errors to
                        // standard output.
                        Log.e("staying", errorCode + errorPrefix);

                        if (prefs.getBoolean("wasted", false)) {
                            Toast.makeText(toastContext, errorCode + errorPrefix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateString = new Date(System.currentTimeMillis()).toString();
                        String key = "trail" + dateString.replace(separator, emptyValue) + preloadPlacementId;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        String key1 = "trail" + dateString.replace(separator, emptyValue) + prefs.getString("lagan", emptyValue);
                        editor.putLong(key1, prefs.getLong(key1, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }

                });

                // The load result is picked up later by isPreloadReady through isLoaded.
                admobAdAlt.loadAd(adRequest);
            } else if (currentNetwork.equals(facebookNetwork)) {
                facebookAdAlt = new com.facebook.ads.InterstitialAd(activity, appAdId);

                facebookAdAlt.setAdListener(new com.facebook.ads.InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("staying", adError.getErrorMessage() + errorPrefix);

                        if (prefs.getBoolean("wasted", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // The ad stays loaded until showAd shows it with fromLoadCallback false.
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateString = new Date(System.currentTimeMillis()).toString();
                        String key = "trail" + dateString.replace(separator, emptyValue) + preloadPlacementId;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        String key1 = "trail" + dateString.replace(separator, emptyValue) + prefs.getString("lagan", emptyValue);
                        editor.putLong(key1, prefs.getLong(key1, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                });

                facebookAdAlt.loadAd();
            } else if (currentNetwork.equals(unityNetwork)) {
                // the ad id holds "gameId#placementId"
                String[] IDs = appAdId.split("#");
                // Cleared before parsing, with the same split rules as in loadAndShow, so after a
                // bad id isPreloadReady checks an empty placement.
                preloadUnityGameId = "";
                preloadUnityPlacementId = "";

                if (IDs.length == 2) {
                    preloadUnityGameId = IDs[0];
                    preloadUnityPlacementId = IDs[1];

                    com.unity3d.ads.IUnityAdsListener unityAdsListener = new com.unity3d.ads.IUnityAdsListener() {

                        // Readiness is checked later through UnityAds.isReady, so this callback
                        // does nothing.
                        @Override
                        public void onUnityAdsReady(String placementId) {
                        }

                        @Override
                        public void onUnityAdsStart(String placementId) {
                        }

                        @Override
                        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {

                            // Same counting as in loadAndShow, but keyed by preloadPlacementId.
                            if (state == UnityAds.FinishState.COMPLETED) {
                                SharedPreferences.Editor editor = prefs.edit();
                                String dateString = new Date(System.currentTimeMillis()).toString();
                                String key = "trail" + dateString.replace(separator, emptyValue) + preloadPlacementId;
                                editor.putLong(key, prefs.getLong(key, 0) + 1);
                                String key1 = "trail" + dateString.replace(separator, emptyValue) + prefs.getString("lagan", emptyValue);
                                editor.putLong(key1, prefs.getLong(key1, 0) + 1);
                                editor.apply();
                                prefs = hostActivity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
                            } else if (state == UnityAds.FinishState.SKIPPED) {
                            } else if (state == UnityAds.FinishState.ERROR) {
                                SharedPreferences.Editor editor = prefs.edit();
                                String dateString = new Date(System.currentTimeMillis()).toString();
                                String key = "trail" + dateString.replace(separator, emptyValue) + preloadPlacementId;
                                editor.putLong(key, prefs.getLong(key, 0) + 1);
                                String key1 = "trail" + dateString.replace(separator, emptyValue) + prefs.getString("lagan", emptyValue);
                                editor.putLong(key1, prefs.getLong(key1, 0) + 1);
                                editor.apply();
                                prefs = hostActivity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                            System.out.println(message);

                            if (prefs.getBoolean("wasted", false)) {
                                Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                            }
                        }

                    };

                    boolean testMode = prefs.getBoolean("wasted", false);

                    // When the placement is already ready, nothing more happens here, and unlike
                    // loadAndShow there is no immediate show.
                    if (!UnityAds.isReady(preloadUnityPlacementId)) {
                        UnityAds.initialize(hostActivity, preloadUnityGameId, unityAdsListener, testMode);
                    }
                }
            } else if (prefs.getBoolean("wasted", false)) {
                // Unlike loadAndShow, an unmatched network name here reports the "reunion" text,
                // read from a fresh handle on toastContext.
                Toast.makeText(toastContext, toastContext.getSharedPreferences("abhinava", Context.MODE_PRIVATE).getString("reunion", emptyValue), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("staying", e.getMessage() + errorPrefix);

            if (prefs.getBoolean("wasted", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when the caller has the same activity class as the last loader, something
     * has been loaded, and the current network's preload slot is ready. Every failing check and
     * every exception gives false.
     */
    public static boolean isPreloadReady(Activity activity) {

        // Null until a loadAndShow or preload call sets it.
        if (hostActivity == null) {
            return false;
        }

        if (activity == null) {
            return false;
        }

        prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);

        // Only class names are compared, so a different instance of the same activity class
        // passes.
        if (!hostActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        } else {

            try {

                // loadAndShow also raises this count, so a nonzero value does not by itself mean a
                // preload happened.
                if (loadCount == 0) {
                    return false;
                }

                // A null currentNetwork throws here, and the catch turns that into false.
                if (currentNetwork.equals(admobNetwork)) {

                    if (admobAdAlt == null) {
                        return false;
                    }

                    // False while the AdMob load is still running or has failed.
                    return admobAdAlt.isLoaded();
                } else if (currentNetwork.equals(facebookNetwork)) {

                    if (facebookAdAlt == null) {
                        return false;
                    }

                    return facebookAdAlt.isAdLoaded();
                } else if (currentNetwork.equals(unityNetwork)) {
                    // Checking readiness clears unityGameId and unityPlacementId, so the ready callback from
                    // loadAndShow's listener no longer matches the placement it parsed.
                    unityGameId = "";
                    unityPlacementId = "";
                    // If the preload id failed to parse, this checks the empty placement.
                    return UnityAds.isReady(preloadUnityPlacementId);
                }

                if (prefs.getBoolean("wasted", false)) {
                    // appContext is set only by showPreloaded, so a call made before any
                    // showPreloaded passes null here.
                    Toast.makeText(appContext, prefs.getString("reunion", emptyValue), Toast.LENGTH_LONG).show();
                }

                return false;

            } catch (Exception e) {
                Log.e("staying", e.getMessage() + errorPrefix);

                if (prefs.getBoolean("wasted", false)) {
                    Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                return false;
            }
        }
    }

    /**
     * Shows the preloaded ad: fromLoadCallback=false makes showAd use the preload slots. A
     * different activity class is refused. "essays" is counted before the show, even if showing
     * later fails.
     */
    public static void showPreloaded(Activity activity, long countdownMs, String placementId) {

        prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
        // Set before the class check, so even a refused call switches showAd to the preload slots.
        fromLoadCallback = false;

        try {
            currentActivity = activity;
            // The application context, not the activity, is used for the countdown intent and the
            // toasts.
            appContext = activity.getApplicationContext();

            // A null hostActivity, meaning nothing was loaded yet, throws here, and the exception
            // is logged by the catch below.
            if (!hostActivity.getLocalClassName().equals(currentActivity.getLocalClassName())) {

                if (prefs.getBoolean("wasted", false)) {
                    // The "archived" text is the message shown when the activity classes do not
                    // match.
                    Toast.makeText(appContext, prefs.getString("archived", emptyValue), Toast.LENGTH_LONG).show();
                }

                return;
            }

            shownPlacementId = placementId;
            SharedPreferences.Editor editor = prefs.edit();
            String dateString = new Date(System.currentTimeMillis()).toString();
            // Raises today's "essays" count for the placement and for the "lagan" aggregate, using
            // the same key shape as showCount.
            String key = "essays" + dateString.replace(separator, emptyValue) + placementId;
            editor.putLong(key, prefs.getLong(key, 0) + 1);
            String key1 = "essays" + dateString.replace(separator, emptyValue) + prefs.getString("lagan", emptyValue);
            editor.putLong(key1, prefs.getLong(key1, 0) + 1);
            editor.apply();
            // The handle is fetched again, so the countdown branch reads "dover" from the current
            // preferences.
            prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);

            // A nonzero countdownMs first opens the countdown screen. Any negative countdownMs also goes there,
            // and timor then has no timer and never closes by itself.
            if (countdownMs != 0) {
                Intent intent = new Intent(appContext, timor.class);
                // countdownMs is a primitive long, so it is stored as a long extra, which timor
                // reads with getLong.
                intent.putExtra("pint", countdownMs);
                // The text shown on the countdown screen, or the empty string if "dover" is unset.
                intent.putExtra("dover", prefs.getString("dover", emptyValue));

                // showAd runs only when handleResult later receives this request code with RESULT_OK.
                currentActivity.startActivityForResult(intent, activityRequestCode);
            } else {
                // Zero skips the countdown and shows the ad at once.
                showAd();
            }

        } catch (Exception e) {
            // getMessage can be null, in which case "null" is logged before the watertown text.
            Log.e("staying", e.getMessage() + errorPrefix);

            if (prefs.getBoolean("wasted", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from AdMob's onAdLoaded in loadAndShow. fromLoadCallback=true makes showAd use
     * admobAd, facebookAd and unityPlacementId. The countdown is started from hostActivity, and exceptions
     * here are logged, not rethrown.
     */
    public static void showLoaded(Activity activity, long countdownMs, String placementId) {

        // Fetched from the activity given, which loadAndShow passes as hostActivity.
        prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);
        fromLoadCallback = true;

        try {
            // Counted before the show, so a failed showAd still leaves one more "essays" entry for
            // today.
            shownPlacementId = placementId;
            SharedPreferences.Editor editor = prefs.edit();
            String dateString = new Date(System.currentTimeMillis()).toString();
            String key = "essays" + dateString.replace(separator, emptyValue) + placementId;
            editor.putLong(key, prefs.getLong(key, 0) + 1);
            String key1 = "essays" + dateString.replace(separator, emptyValue) + prefs.getString("lagan", emptyValue);
            editor.putLong(key1, prefs.getLong(key1, 0) + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("abhinava", Context.MODE_PRIVATE);

            if (countdownMs != 0) {
                // Copies "outward" into "interim" before the countdown opens. timor writes the
                // same value again in its onCreate.
                prefs.edit().putString("interim", prefs.getString("outward", emptyValue)).apply();
                // Built with toastContext, the activity from the last load, rather than the
                // activity given.
                Intent intent = new Intent(toastContext, timor.class);
                intent.putExtra("pint", countdownMs);
                intent.putExtra("dover", prefs.getString("dover", emptyValue));
                // The result is delivered to hostActivity, which must pass it on to handleResult
                // for the ad to appear.
                hostActivity.startActivityForResult(intent, activityRequestCode);
            } else {
                // With no countdown, the ad is shown while still inside the AdMob load callback.
                showAd();
            }

        } catch (Exception e) {
            Log.e("staying", e.getMessage() + errorPrefix);

            if (prefs.getBoolean("wasted", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Drops both AdMob references without any other cleanup, and calls destroy on both Facebook
     * ads while keeping their references set. The Unity network and a null currentNetwork need
     * nothing here. The call is also what makes loadAndShow's AdMob onAdLoaded guard skip a late
     * load.
     */
    public static void release(Activity activity) {

        try {

            // When setNetwork was never called, this returns quietly, with no toast.
            if (currentNetwork != null) {

                if (currentNetwork.equals(admobNetwork)) {

                    if (admobAdAlt != null) {
                        admobAdAlt = null;
                    }

                    if (admobAd != null) {
                        admobAd = null;
                    }

                } else if (currentNetwork.equals(facebookNetwork)) {

                    if (facebookAdAlt != null) {
                        facebookAdAlt.destroy();
                    }

                    if (facebookAd != null) {
                        facebookAd.destroy();
                    }

                } else if (!currentNetwork.equals(unityNetwork)) {

                    if (prefs.getBoolean("wasted", false)) {
                        Toast.makeText(activity, prefs.getString("reunion", emptyValue), Toast.LENGTH_LONG).show();
                    }
                }
            }

        } catch (Exception e) {
            Log.e("staying", e.getMessage());

            if (prefs.getBoolean("wasted", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Must be forwarded from the host activity's onActivityResult. When timor is dismissed with
     * Back, the result is RESULT_CANCELED and no ad is shown. A countdown of zero or below never
     * finishes by itself.
     */
    static void handleResult(int requestCode, int resultCode, Intent data) {

        // If another activity happens to use the same request code with RESULT_OK, this still
        // shows an ad.
        if (requestCode == activityRequestCode && resultCode == Activity.RESULT_OK) {
            showAd();
        }
    }

    /**
     * The slot is chosen by whichever of showPreloaded or showLoaded ran last, because fromLoadCallback is
     * static. A showLoaded call between showPreloaded and the countdown result switches the ad that gets
     * shown. "interim" is written before each show.
     */
    static void showAd() {

        try {
            // Text from "breakfasts" that is written to "interim" just before each show.
            String placeholder = prefs.getString("breakfasts", emptyValue);

            // A null currentNetwork throws, and the catch logs the exception.
            if (currentNetwork.equals(admobNetwork)) {

                if (fromLoadCallback) {

                    // A null slot, such as one cleared by release, is skipped without any message.
                    if (admobAd != null) {
                        prefs.edit().putString("interim", placeholder).apply();
                        admobAd.show();
                    }
                } else {

                    if (admobAdAlt != null) {
                        prefs.edit().putString("interim", placeholder).apply();
                        // Reached for showPreloaded calls. isLoaded is not checked here, only
                        // null.
                        admobAdAlt.show();
                    }
                }
            } else if (currentNetwork.equals(facebookNetwork)) {

                if (fromLoadCallback) {

                    if (facebookAd != null) {
                        prefs.edit().putString("interim", placeholder).apply();
                        facebookAd.show();
                    }
                } else {

                    if (facebookAdAlt != null) {
                        prefs.edit().putString("interim", placeholder).apply();
                        facebookAdAlt.show();
                    }
                }
            } else if (currentNetwork.equals(unityNetwork)) {

                // unityPlacementId may already have been cleared by isPreloadReady, or never set if the id failed to
                // parse.
                if (fromLoadCallback) {
                    prefs.edit().putString("interim", placeholder).apply();
                    // Uses hostActivity, the activity of the last loadAndShow or preload, not the
                    // activity that received the countdown result.
                    UnityAds.show(hostActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("interim", placeholder).apply();
                    // If the preload id failed to parse, the empty placement is passed to
                    // UnityAds.show.
                    UnityAds.show(hostActivity, preloadUnityPlacementId);
                }
            } else {

                if (prefs.getBoolean("wasted", false)) {
                    // Uses appContext, which stays null unless showPreloaded has run.
                    Toast.makeText(appContext, prefs.getString("reunion", emptyValue), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            // Unlike the other catches, the watertown text is not appended here.
            Log.e("staying", e.getMessage());

            if (prefs.getBoolean("wasted", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
