/*
 * Bridges the game to native code and to the Kochava Tracker through static methods. Loading the
 * class loads the "game" native library; init stores the game activity in a lazily made singleton,
 * and initTracker needs that activity to configure the Tracker. The event methods log to Logcat
 * and send Tracker events; setUserName and pushStringMsg only log.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.kochava.base.Tracker;

import java.util.Random;

public class Plugin {
    ActDragonVillage _gameActivity = null;

    /**
     * Created on first use by getPlugin; init and initTracker share this one instance.
     */
    static Plugin _instance = null;

    static {
        // Runs once, when the class is first loaded, so the native "game" library is loaded before
        // any method here can run.
        System.loadLibrary("game");
    }

    public static Plugin getPlugin()
    {
        if (_instance == null) {
            _instance = new Plugin();
        }
        return _instance;
    }

    public static void init(ActDragonVillage _gameActivity) {
        getPlugin()._gameActivity = _gameActivity;
    }

    public static void initTracker(String guid)
    {
        Plugin plugin = getPlugin();
        // Does nothing until init has supplied the activity, so init must be called first.
        if(plugin._gameActivity == null)
            return;
        Log.d("Plugin","------  initTracker : " + guid + "  -------------");
        // Configured with the application context, log level 3 and ad-tracking limiting turned on.
        Tracker.configure(new Tracker.Configuration(plugin._gameActivity.getApplicationContext())
                .setAppGuid(guid)
                .setLogLevel(3)
                .setAppLimitAdTracking(true)
        );
    }

    public static void setUserName(String strUser)
    {
        Log.d("Plugin","------ " + strUser + " -------------");
    }

    public static void pushStringMsg(String msg)
    {
        Log.d("Plugin", "------ pushStringMsg : " + msg + " -------------");
    }

    public static void pushPurchaseEvent(double price , String currency)
    {
        // The receipt strings are fixed prefixes plus one random long, so each purchase event
        // carries distinct values; the currency goes into the event name.
        Random random = new Random();
        long num = random.nextLong();
        Log.d("Plugin","------ pushPurchaseEvent : " + price + ", " + currency  + " -------------");
        Tracker.sendEvent(new Tracker.Event(6)
                .setPrice(price)
                .setName(currency)
                .setGooglePlayReceipt("originalJson" + num, "signature" + num));
    }

    public static void pushUserEvent(String eventType , String key, String value)
    {
        // Sends two events: a plain one named type_value with empty data, such as "stage_5" for
        // ("stage", "id", "5"), and one named by the type with the key/value pair attached.
        String eventName = eventType + "_" + value;
        Tracker.sendEvent(eventName,"");
        Log.d("Plugin","--------- pushUserEvent : " + eventName + "---------------------");
        Tracker.sendEvent(new Tracker.Event(eventType).addCustom(key,value));
    }

    public static void pushUserEvent(String eventType ,String key1, String value1, String key2, String value2)
    {
        // Works like the single-pair version, joining both values into the name, as in "type_a_b",
        // and attaching both pairs to the second event.
        String eventName = eventType + "_" + value1 + "_" + value2;
        Tracker.sendEvent(eventName,"");
        Log.d("Plugin","--------- pushUserEvent : " + eventName + "---------------------");
        Tracker.sendEvent(new Tracker.Event(eventType).addCustom(key1,value1).addCustom(key2,value2));
    }
}
