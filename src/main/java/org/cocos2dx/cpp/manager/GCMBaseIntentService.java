package org.cocos2dx.cpp.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands Google's push intents (GCM) to the subclass: a registration answer carries a registration
 * id, an "unregistered" mark or an error; a received message goes to onMessage. Each intent is
 * handled in onStartCommand, then the service stops.
 */
public abstract class GCMBaseIntentService extends Service {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final String mSenderId;

	protected GCMBaseIntentService(String senderId) {
		mSenderId = senderId;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null)
			handleIntent(intent);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void handleIntent(Intent intent) {
		Manager_Util.DevLog("GCM " + mSenderId + " <- " + intent.getAction());
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			if (intent.getStringExtra("registration_id") != null)
				onRegistered(this, intent.getStringExtra("registration_id"));
			else if (intent.getStringExtra("unregistered") != null)
				onUnregistered(this, intent.getStringExtra("unregistered"));
			else if (intent.getStringExtra("error") != null)
				onError(this, intent.getStringExtra("error"));
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);
}
