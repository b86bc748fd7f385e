// Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging): no push server;
// a message is delivered by calling onMessageReceived on the service (GameHost's "push" builds it
// with Robolectric.buildService and does so).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
