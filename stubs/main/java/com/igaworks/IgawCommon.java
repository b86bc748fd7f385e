// Stand-in for the IGAWorks SDK core (com.igaworks.IgawCommon): keeps the session state and
// user id, and prints each call as "igaw <- name(args)".
package com.igaworks;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IgawCommon {
    /** Each call as "name(args)". */
    public static final List<String> calls = new ArrayList<String>();
    public static boolean applicationStarted;
    public static boolean inSession;
    public static int sessions;
    public static String userId;

    private static void log(String call) {
        calls.add(call);
        System.out.println("igaw <- " + call);
    }

    public static void startApplication(Context context) {
        log("startApplication()");
        applicationStarted = true;
    }

    public static void startSession(Activity activity) {
        log("startSession()");
        inSession = true;
        sessions++;
    }

    public static void endSession() {
        log("endSession()");
        inSession = false;
    }

    public static void setUserId(Context context, String userId) {
        log("setUserId(" + userId + ")");
        IgawCommon.userId = userId;
    }
}
