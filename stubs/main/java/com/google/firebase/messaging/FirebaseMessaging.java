// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): no Google Play services;
// it keeps the auto-init flag it is given.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private boolean autoInitEnabled = false;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
        System.out.println("firebase <- setAutoInitEnabled(" + enable + ")");
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
