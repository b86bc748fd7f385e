// Stand-in for Google's APK expansion downloader service (com.google.android.vending.expansion.downloader.impl):
// runs in-process. Its licence check stands in for Google Play's licence server and ALWAYS refuses,
// so a started download ends in STATE_FAILED_UNLICENSED for every connected client.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class DownloaderService extends Service {
    private static final Set<Messenger> clients = new LinkedHashSet<Messenger>();
    private static Messenger serviceMessenger = null;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The service's Messenger: a client Messenger sent to it is registered (onClientUpdated). */
    public static synchronized Messenger getServiceMessenger() {
        if (serviceMessenger == null) {
            serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    connect((Messenger) msg.obj);
                }
            });
        }
        return serviceMessenger;
    }

    public static synchronized void connect(Messenger client) {
        clients.add(client);
    }

    public static synchronized void disconnect(Messenger client) {
        clients.remove(client);
    }

    /** Starts a download: the service asks the licence server for the file URLs and is refused. */
    public static void start(Context context, Class<?> serviceClass) {
        DownloaderService service;
        try {
            service = (DownloaderService) serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(serviceClass.getName(), e);
        }
        service.attachBaseContext(context.getApplicationContext());
        if (!licensed(service.getPackageName(), service.getPublicKey(), service.getSALT())) {
            reportState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
    }

    /** Google Play's licence server: this stand-in always answers "not licensed". */
    private static boolean licensed(String packageName, String publicKey, byte[] salt) {
        System.out.println("licence <- " + packageName + " not licensed");
        return false;
    }

    /** Tells every connected client a download state, through the main looper (tests call it too). */
    public static void reportState(int state) {
        send(DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, null);
    }

    /** Tells every connected client the bytes done of the total, through the main looper (tests). */
    public static void reportProgress(long done, long total) {
        send(DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS, 0, new DownloadProgressInfo(total, done));
    }

    private static synchronized void send(int what, int arg, Object obj) {
        for (Messenger client : clients) {
            try {
                client.send(Message.obtain(null, what, arg, 0, obj));
            } catch (RemoteException ignored) {
                // in-process: not thrown
            }
        }
    }
}
