package org.cocos2dx.cpp.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The app's side of Google's push registration (GCM). The answer to register() comes to
 * GCMIntentService, which keeps the id under "PUSH" in Cocos2dxPrefsFile.
 */
public class GCMRegistrar {
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	/** Google's push needs the Google services framework on the device. */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/** The manifest must declare a service of this app for Google's push intents. */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE).setPackage(context.getPackageName());
		if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty())
			throw new IllegalStateException("No service of " + context.getPackageName() + " handles " + GCMBaseIntentService.ACTION_RECEIVE);
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString("PUSH", "");
	}

	/** Asks Google's services for a registration id for this app and sender. */
	public static void register(Context context, String senderId) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", senderId);
		context.startService(intent);
	}
}
