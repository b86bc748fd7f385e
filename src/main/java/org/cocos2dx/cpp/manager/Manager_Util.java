package org.cocos2dx.cpp.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Shared helpers: market, device id, preferences, resource ids, toasts, logs, the photo folder, and
 * whether the game activity is open or on top.
 */
public class Manager_Util {
	private static final String PREFS = "Manager_Util";
	private static final String KEY_UUID = "DeviceUUID";

	// The application whose activity callbacks are followed, and the game activity while resumed.
	private static Application sApp = null;
	private static volatile Activity sGameResumed = null;

	public static String getMarketName() {
		return Manager_Market.MARKET;
	}

	/** A random id made on the first call and kept in the preferences, so every call gives it. */
	public static String getDeviceUUID(Context ctx) {
		String uuid = getPreferenceString(ctx, KEY_UUID, Context.MODE_PRIVATE);
		if (uuid.equals("")) {
			uuid = UUID.randomUUID().toString();
			setPreference(ctx, KEY_UUID, uuid, Context.MODE_PRIVATE);
		}
		return uuid;
	}

	public static String getPreferenceString(Context ctx, String key, int mode) {
		watch(ctx);
		return ctx.getSharedPreferences(PREFS, mode).getString(key, "");
	}

	public static void setPreference(Context ctx, String key, String value, int mode) {
		watch(ctx);
		ctx.getSharedPreferences(PREFS, mode).edit().putString(key, value).commit();
	}

	public static Integer getIdentifier(Context ctx, String name, String type) {
		watch(ctx);
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static void toastShort(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void DevLog(String msg) {
		if (Manager_Static.ISLOG)
			Log.d("DragonVillage", msg);
	}

	/** The game activity has been created and is neither finishing nor destroyed. */
	public static boolean getActiviyOpen(Context ctx) {
		watch(ctx);
		Context game = Cocos2dxActivity.getContext();
		return game instanceof ActDragonVillage && !((Activity) game).isFinishing() && !((Activity) game).isDestroyed();
	}

	/** The game activity is open and resumed, that is on top in the foreground. */
	public static boolean getActivityTop(Context ctx) {
		watch(ctx);
		return getActiviyOpen(ctx) && sGameResumed == Cocos2dxActivity.getContext();
	}

	/** A folder in the app's files for photos, made if missing; the path ends in "/". */
	public static String getPhotoPath(Context ctx) {
		File dir = new File(ctx.getFilesDir(), "photo");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * Follows the game activity's resume and pause through its application's activity callbacks.
	 * The game's onCreate reads its preferences through this class, so the callbacks are in place
	 * before it starts and resumes.
	 */
	private static synchronized void watch(Context ctx) {
		Context app = ctx == null ? null : ctx.getApplicationContext();
		if (!(app instanceof Application) || app == sApp)
			return;
		sApp = (Application) app;
		sGameResumed = null;
		sApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				if (activity instanceof ActDragonVillage)
					sGameResumed = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if (activity == sGameResumed)
					sGameResumed = null;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

			@Override
			public void onActivityStarted(Activity activity) {}

			@Override
			public void onActivityStopped(Activity activity) {}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

			@Override
			public void onActivityDestroyed(Activity activity) {}
		});
	}
}
