// Stand-in for the AdColony legacy SDK (com.jirbo.adcolony): no zone has an ad (no fill)
// until a test calls fill(zone); a filled zone serves one ad.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
    /** Each call as "name(args)"; also printed as "adcolony <- name(args)". */
    public static final List<String> calls = new ArrayList<String>();
    public static Activity activity;
    public static String clientOptions;
    public static String appId;
    public static String zoneId;
    public static final List<AdColonyAdAvailabilityListener> listeners = new ArrayList<AdColonyAdAvailabilityListener>();
    private static final Set<String> filled = new HashSet<String>();

    static void log(String call) {
        calls.add(call);
        System.out.println("adcolony <- " + call);
    }

    public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
        log("configure(" + clientOptions + ", " + appId + ", " + zoneId + ")");
        AdColony.activity = activity;
        AdColony.clientOptions = clientOptions;
        AdColony.appId = appId;
        AdColony.zoneId = zoneId;
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        log("addAdAvailabilityListener()");
        listeners.add(listener);
    }

    /** Test only: the zone gets one ad; the availability listeners hear (true, zone). */
    public static void fill(String zone) {
        log("fill(" + zone + ")");
        filled.add(zone);
        for (AdColonyAdAvailabilityListener l : listeners) l.onAdColonyAdAvailabilityChange(true, zone);
    }

    /** Takes the zone's ad if it has one; the listeners then hear (false, zone). */
    static boolean take(String zone) {
        if (!filled.remove(zone)) return false;
        for (AdColonyAdAvailabilityListener l : listeners) l.onAdColonyAdAvailabilityChange(false, zone);
        return true;
    }
}
