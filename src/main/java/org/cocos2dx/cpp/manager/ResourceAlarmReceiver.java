/*
 * On each broadcast, asks the expansion-file downloader library to start ResourceDownloaderService
 * if the download is still required; a NameNotFoundException is printed and otherwise ignored.
 */
package org.cocos2dx.cpp.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ResourceAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ResourceDownloaderService.class);
		}
		catch (PackageManager.NameNotFoundException ignored)
		{
			ignored.printStackTrace();
		}
	}
}
