// Stand-in for Google's APK expansion downloader library (com.google.android.vending.expansion.downloader):
// the download service as its clients see it.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void onClientUpdated(Messenger clientMessenger);
}
