// Stand-in for Google's APK expansion downloader library (com.google.android.vending.expansion.downloader):
// talks to the in-process download service through its Messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_CLIENT_UPDATE = 20;

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                try {
                    service.send(Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE, clientMessenger));
                } catch (RemoteException ignored) {
                    // in-process: not thrown
                }
            }
        };
    }
}
