// Stand-in for the Unity Ads 1.x SDK (com.unity3d.ads.android): no ad is ready until a test
// calls load(skipped); showing a loaded ad reports to the listener and uses the ad up.
package com.unity3d.ads.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnityAds {
    /** Each call as "name(args)"; also printed as "unityads <- name(args)". */
    public static final List<String> calls = new ArrayList<String>();
    public static String gameId;
    public static Activity activity;
    public static IUnityAdsListener listener;
    public static String zone;
    public static HashMap<String, Object> lastOptions;
    private static Boolean loaded; // null: no ad ready; else whether the loaded ad ends skipped

    private static void log(String call) {
        calls.add(call);
        System.out.println("unityads <- " + call);
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        log("init(" + gameId + ")");
        UnityAds.activity = activity;
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
    }

    public static void setListener(IUnityAdsListener listener) {
        log("setListener()");
        UnityAds.listener = listener;
    }

    public static void changeActivity(Activity activity) {
        log("changeActivity()");
        UnityAds.activity = activity;
    }

    public static boolean canShow() {
        log("canShow()");
        return loaded != null;
    }

    public static void setZone(String zone) {
        log("setZone(" + zone + ")");
        UnityAds.zone = zone;
    }

    /** Shows the loaded ad (onShow, onVideoStarted, onVideoCompleted(zone, skipped), onHide); false if none. */
    public static boolean show(HashMap<String, Object> options) {
        log("show(" + options + ")");
        lastOptions = options;
        if (loaded == null) return false;
        boolean skipped = loaded;
        loaded = null;
        if (listener != null) {
            listener.onShow();
            listener.onVideoStarted();
            listener.onVideoCompleted(zone, skipped);
            listener.onHide();
        }
        return true;
    }

    /** Test only: one ad becomes ready (the listener hears onFetchCompleted); skipped is what it will report. */
    public static void load(boolean skipped) {
        log("load(" + skipped + ")");
        loaded = skipped;
        if (listener != null) listener.onFetchCompleted();
    }
}
