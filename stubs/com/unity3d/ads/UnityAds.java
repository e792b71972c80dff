// Stand-in for the Unity Ads SDK's UnityAds. No ad server is reached: once a game is initialized
// every non-empty placement is ready, and showing one only logs it. The word that a placement is
// ready comes from Unity's servers: a run plays it through getListener().
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static String gameId;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
    }

    public static IUnityAdsListener getListener() {
        return listener;
    }

    public static boolean isReady(String placementId) {
        return gameId != null && placementId != null && !placementId.isEmpty();
    }

    public static void show(Activity activity, String placementId) {
        if (listener == null) {
            return;
        }
        if (!isReady(placementId)) {
            listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "Placement not ready: " + placementId);
            return;
        }
        listener.onUnityAdsStart(placementId);
        Log.i("UnityAds", "ad shown: " + gameId + "#" + placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
