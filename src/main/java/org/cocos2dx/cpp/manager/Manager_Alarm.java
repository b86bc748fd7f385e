/*
 * Handles scheduled local alarm broadcasts and shows each one either inside the running game or as
 * a system notification. onReceive copies the intent's TYPE, ID and MSG extras into fields and
 * drops alarms whose USERNO differs from the one saved in the Cocos2d-x preferences file.
 * onReceiveDisplay then reads those fields. While the game is on top and Manager_Static.ISLOADING
 * is set, the message goes to the game on the GL thread; otherwise per-type push settings decide
 * whether a notification is posted.
 */
package org.cocos2dx.cpp.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Manager_Alarm extends BroadcastReceiver {
	/**
	 * These fields carry one alarm's data from onReceive to onReceiveDisplay, so onReceiveDisplay
	 * must only run after onReceive has set them.
	 */
	public Context				mContext;    
	public String				mStrType;   
	public String				mStrId;
	public String				mStrMsg;

	public Manager_Alarm()
	{
		mContext	= null;
		mStrType	= "";
		mStrId		= "";
		mStrMsg		= "";
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		mContext	= context;
		mStrType	= intent.getStringExtra("TYPE");
		mStrId		= intent.getStringExtra("ID");
		mStrMsg		= intent.getStringExtra("MSG");
        
        SharedPreferences	preferences	= mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		int					userno		= intent.getIntExtra("USERNO", 0);
		// Both sides default to 0, so an alarm scheduled without USERNO is still shown while no
		// user number is saved (0 == 0); an alarm for user 5 is dropped while user 7 is stored.
		if (userno == preferences.getInt("USERNO", 0))
		{            
			onReceiveDisplay();
		}
	}
    
	public void onReceiveDisplay()
	{       
		boolean bForeground = Manager_Util.getActivityTop(mContext);
        if (bForeground && Manager_Static.ISLOADING)
        {
            // The runnable reads mStrId and mStrMsg when it runs on the GL thread, not when it is
            // queued. Every ID, 1000 or any other, reaches the same responseAlarm call with type
            // "d", but mStrId must still parse as an int because Integer.parseInt runs first.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
            {
	            private int	iValue;
                
                @Override
                public void run()
                {
	                iValue = Integer.parseInt(mStrId);
	                switch (iValue)
	                {
	                case 1000:
	                	ActDragonVillage.responseAlarm("d", mStrMsg);
	                    break;

                    default:
	                	ActDragonVillage.responseAlarm("d", mStrMsg);
                        break;
                    }
                }
            });
        }
        else
        {
        	SharedPreferences	preferences	= mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            
            // Each known type is checked against its own preference flag, and a false flag returns
            // with no notification. "n" defaults to on, while "d", "w" and "r" default to off
            // until the game stores a value. Any other type skips every check and goes straight to
            // posting.
            if (mStrType.compareToIgnoreCase("n") == 0)
            {                
	            boolean	ispush = preferences.getBoolean("ISPUSH_NOTI", true);
                if (ispush == false)
                {
                	return;
                }
            }
	        else if (mStrType.compareToIgnoreCase("d") == 0)
            {
	            boolean	ispush = preferences.getBoolean("ISPUSH_DRAGON", false);
                if (ispush == false)
                {
                	return;
                }
            }
	        else if (mStrType.compareToIgnoreCase("w") == 0)
            {
	            boolean	ispush = preferences.getBoolean("ISPUSH_WAR", false);
                if (ispush == false)
                {
                	return;
                }
            }
	        else if (mStrType.compareToIgnoreCase("r") == 0)
            {
	            boolean	ispush = preferences.getBoolean("ISPUSH_RAID", false);
                if (ispush == false)
                {
                	return;
                }
            }

            try
            {
	            // Resources are looked up by name through Manager_Util.getIdentifier; any
	            // exception while building or posting is swallowed below, so that notification is
	            // simply skipped.
	            int idIcon = Manager_Util.getIdentifier(mContext, "icon", "drawable").intValue();

                Bitmap bitmapLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), idIcon);

                int idName = Manager_Util.getIdentifier(mContext, "app_name", "string").intValue();
                String strAppName = mContext.getResources().getString(idName);
                // In the GOOGLE_MEC market build, the app_name_mec string replaces the app name
                // used for the ticker and both titles.
                if(Manager_Util.getMarketName().compareToIgnoreCase("GOOGLE_MEC") == 0)
                {
                    idName = Manager_Util.getIdentifier(mContext, "app_name_mec", "string").intValue();
                    strAppName = mContext.getResources().getString(idName);
                }

	            int idSmallIcon = Manager_Util.getIdentifier(mContext, "icon_small", "drawable").intValue();
                // The "c1" channel is not created in this method; on Android O and later the
                // notification is only shown if a channel with that ID already exists.
                NotificationCompat.Builder notification = new NotificationCompat.Builder(mContext, "c1")
                        .setSmallIcon(idSmallIcon)
                        .setLargeIcon(bitmapLargeIcon)
                        .setTicker(strAppName)
                        .setContentTitle(strAppName)
                        .setContentText(mStrMsg)
                        .setAutoCancel(true);
                 
                // BigTextStyle lets the expanded notification show the whole message instead of
                // one truncated line.
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.setBigContentTitle(strAppName);
                style.bigText(mStrMsg);
                notification.setStyle(style);
                 
                Intent notificationIntent = new Intent(mContext, ActDragonVillage.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

	            long time = System.currentTimeMillis();
                // Casting the millisecond clock to int keeps only its low 32 bits, which gives
                // each alarm its own request code so pending intents stay distinct; if a code does
                // repeat, FLAG_UPDATE_CURRENT reuses that pending intent with this intent's data.
                int requestID = (int)time;
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setContentIntent(pendingIntent);
                 
		        notification.setDefaults(Notification.DEFAULT_VIBRATE);
                 
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // ID 1 is shared with DvMessagingService, so the newest notification from either
                // one replaces the one shown.
                notificationManager.notify(1, notification.build());
            }
	        catch (Exception ignored)
            {
            }
        }        
    }    
}
