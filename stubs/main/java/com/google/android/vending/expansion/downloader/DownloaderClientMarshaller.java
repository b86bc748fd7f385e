// Stand-in for Google's APK expansion downloader library (com.google.android.vending.expansion.downloader):
// in-process; a client's stub hears the service through a Messenger on the main looper.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;
    public static final int MSG_ONSERVICECONNECTED = 12;

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                    client.onDownloadStateChanged(msg.arg1);
                } else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
                    client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                } else if (msg.what == MSG_ONSERVICECONNECTED) {
                    client.onServiceConnected((Messenger) msg.obj);
                }
            }
        });
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                DownloaderService.connect(messenger);
                try {
                    messenger.send(Message.obtain(null, MSG_ONSERVICECONNECTED, DownloaderService.getServiceMessenger()));
                } catch (RemoteException ignored) {
                    // in-process: not thrown
                }
            }

            @Override
            public void disconnect(Context c) {
                DownloaderService.disconnect(messenger);
            }
        };
    }

    /**
     * notificationClient is ignored in both overloads, while the real library passes it on to the
     * service for its download notification.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        return startIfRequired(context, serviceClass);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        return startIfRequired(context, serviceClass);
    }

    /** No download when a main expansion file of this package (any version) is in the OBB folder. */
    private static int startIfRequired(Context context, Class<?> serviceClass) {
        String[] names = Helpers.obbFolder(context).list();
        for (String name : names == null ? new String[0] : names) {
            if (name.startsWith("main.") && name.endsWith("." + context.getPackageName() + ".obb")) {
                return NO_DOWNLOAD_REQUIRED;
            }
        }
        DownloaderService.start(context, serviceClass);
        return DOWNLOAD_REQUIRED;
    }
}
