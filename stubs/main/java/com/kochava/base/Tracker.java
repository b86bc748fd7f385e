// Stand-in for the Kochava SDK (com.kochava.base.Tracker): keeps the configuration and every
// event sent, and prints each call as "kochava <- name(args)".
package com.kochava.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Each call as "name(args)", e.g. "sendEvent(stage_3)". */
    public static final List<String> calls = new ArrayList<String>();
    public static Configuration configuration;
    public static final List<Event> events = new ArrayList<Event>();

    private static void log(String call) {
        calls.add(call);
        System.out.println("kochava <- " + call);
    }

    /**
     * Only records and prints the configuration, unlike the Kochava SDK, which starts its tracker
     * here and begins reporting to Kochava's servers.
     */
    public static void configure(Configuration configuration) {
        log("configure(" + configuration.appGuid + ", " + configuration.logLevel + ", "
                + configuration.appLimitAdTracking + ")");
        Tracker.configuration = configuration;
    }

    /**
     * The event is only kept in the events list and printed; the Kochava SDK would queue it for
     * sending to its servers.
     */
    public static void sendEvent(Event event) {
        log("sendEvent(" + event + ")");
        events.add(event);
    }

    /** A named event with its data text; empty data is left out of the printed line. */
    public static void sendEvent(String name, String data) {
        Event event = new Event(name);
        event.data = data;
        sendEvent(event);
    }

    public static class Configuration {
        public final Context context;
        public String appGuid;
        public int logLevel;
        public boolean appLimitAdTracking;

        public Configuration(Context context) { this.context = context; }

        public Configuration setAppGuid(String appGuid) { this.appGuid = appGuid; return this; }

        public Configuration setLogLevel(int logLevel) { this.logLevel = logLevel; return this; }

        public Configuration setAppLimitAdTracking(boolean limit) { appLimitAdTracking = limit; return this; }
    }

    public static class Event {
        public Integer type;
        public String name;
        public String data;
        public Double price;
        public String receiptData, receiptSignature;
        public final Map<String, String> custom = new LinkedHashMap<String, String>();

        public Event(int type) { this.type = type; }

        public Event(String name) { this.name = name; }

        public Event setPrice(double price) { this.price = price; return this; }

        public Event setName(String name) { this.name = name; return this; }

        public Event setGooglePlayReceipt(String data, String signature) {
            receiptData = data;
            receiptSignature = signature;
            return this;
        }

        public Event addCustom(String key, String value) { custom.put(key, value); return this; }

        /** The parts set, joined with ", ": type, name, data, price, receipt, custom. */
        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();
            for (Object part : new Object[] { type, name, data, price, receiptData }) {
                if (part != null && !"".equals(part)) s.append(s.length() > 0 ? ", " : "").append(part);
            }
            if (!custom.isEmpty()) s.append(s.length() > 0 ? ", " : "").append(custom);
            return s.toString();
        }
    }
}
