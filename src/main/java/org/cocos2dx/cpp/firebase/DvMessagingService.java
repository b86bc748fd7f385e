/*
 * Receives Firebase Cloud Messaging data messages and routes each one by whether getActivityTop
 * reports the game activity as on top. When it does, the message's body and title are handed to
 * ActDragonVillage.responseAlarm on the Cocos2d-x GL thread. Otherwise a system notification is
 * posted that reopens ActDragonVillage when tapped. Any exception in either step is swallowed, so
 * a malformed message is dropped without a notification.
 */
package org.cocos2dx.cpp.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veldevik.games.dragonvillage.R;

import java.util.Map;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.manager.Manager_Util;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class DvMessagingService extends FirebaseMessagingService {
	/**
	 * These hold the last foreground message: mStrType receives the body and mStrMsg the title,
	 * and every later foreground message overwrites both.
	 */
	public String mStrType = "";
    public String mStrMsg = "";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		try
		{
			// Only the data payload's "title" and "body" keys are read; a missing key yields null,
			// and in the foreground branch a null in either one skips the game callback.
			Map<String, String>	data	= remoteMessage.getData();
			String				title	= data.get("title");
			String				msg		= data.get("body");
			sendNotification(title, msg);
		}
		catch (Exception ignored)
		{
		}
	}

	private void sendNotification(String strTitle, String strMsg)
	{
		try
		{
			boolean bForeground = Manager_Util.getActivityTop(ActDragonVillage.getContext());
			if (bForeground)
			{
				mStrType = strMsg;
				mStrMsg = strTitle;
				if (mStrType != null && mStrMsg != null)
				{
					// The queued runnable delivers this message's own values, so a second message
					// arriving first does not change them.
					final String strType = mStrType, strText = mStrMsg;
					// queueEvent runs the callback on the GL render thread where the game engine
					// runs, not on the messaging service's thread.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
					{
						@Override
						public void run()
						{
							ActDragonVillage.responseAlarm(strType, strText);
						}
					});
				}
			}
			else
			{
				Intent i = new Intent(this, ActDragonVillage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// FLAG_ONE_SHOT lets this pending intent fire once, and CLEAR_TOP brings an
				// existing ActDragonVillage forward by finishing any activities above it.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */ , i, PendingIntent.FLAG_ONE_SHOT);

				String channelId = getString(R.string.dv2_channel_id);
				Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
						.setSmallIcon(R.drawable.icon_small)
						.setContentTitle(strTitle)
						.setContentText(strMsg)
						.setAutoCancel(true)
						.setSound(defaultSoundUri)
						.setContentIntent(pendingIntent);

				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Notification channels exist only from Android O; creating a channel whose ID
				// already exists keeps that one channel, so this can run for every message.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					CharSequence			channelName	= getString(R.string.dv2_channel_name);
					int						importance	= NotificationManager.IMPORTANCE_DEFAULT;
					NotificationChannel		mChannel	= new NotificationChannel(channelId, channelName, importance);
					mChannel.enableLights(true);
					mChannel.enableVibration(true);
					mChannel.setLightColor(Color.GREEN);
					mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
					notificationManager.createNotificationChannel(mChannel);
				}

				// The fixed ID 1 makes each new notification replace any earlier one this app
				// posted with ID 1, including those from Manager_Alarm.
				notificationManager.notify(1, notificationBuilder.build());
			}
		}
		catch (Exception ignored)
		{

		}
	}
}
