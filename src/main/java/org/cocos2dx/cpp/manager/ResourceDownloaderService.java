package org.cocos2dx.cpp.manager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import org.cocos2dx.cpp.purchase.InApp_Google;

/**
 * The expansion-file download service: the app's licence key (the same as for billing), its salt,
 * and the receiver that restarts the download.
 */
public class ResourceDownloaderService extends DownloaderService {
	private static final byte[] SALT = { -41, 13, -86, 10, 108, 122, 48, 113, 90, -25, -24, -74, -83, -50, 90, 69, 72, 49, -26, -55 };

	@Override
	public String getPublicKey() {
		return InApp_Google.base64EncodedPublicKey;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return ResourceAlarmReceiver.class.getName();
	}
}
