// Stand-in for the IGAWorks LiveOps SDK (com.igaworks.liveops): keeps its settings and prints
// each call as "liveops <- name(args)".
package com.igaworks.liveops;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing registers for push or shows notifications here, unlike the real SDK; settings are only
 * kept in these fields, and resumes counts resume calls.
 */
public class IgawLiveOps {
    /** Each call as "name(args)". */
    public static final List<String> calls = new ArrayList<String>();
    public static String senderId;
    public static String smallIcon, largeIcon;
    public static int iconColor;
    public static int resumes;

    private static void log(String call) {
        calls.add(call);
        System.out.println("liveops <- " + call);
    }

    public static void initialize(Context context, String senderId) {
        log("initialize(" + senderId + ")");
        IgawLiveOps.senderId = senderId;
    }

    public static void setNotificationIconStyle(Context context, String smallIcon, String largeIcon, int color) {
        log("setNotificationIconStyle(" + smallIcon + ", " + largeIcon + ", " + color + ")");
        IgawLiveOps.smallIcon = smallIcon;
        IgawLiveOps.largeIcon = largeIcon;
        IgawLiveOps.iconColor = color;
    }

    public static void resume(Context context) {
        log("resume()");
        resumes++;
    }
}
