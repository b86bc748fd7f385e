/*
 * Handles scheduled alarm broadcasts for the game. The TYPE, ID and MSG extras are kept in fields.
 * The alarm is shown only when its USERNO extra equals the USERNO saved in preferences, and a
 * missing value on either side counts as 0. When the game is on top and loaded, the message goes
 * to the game's alarm handler on the GL thread; otherwise it becomes a notification, filtered by
 * the user's per-type switches.
 */
package com.veldevik.games.dragonvillage.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.TaskStackBuilder;

import com.veldevik.games.dragonvillage.R;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.manager.Manager_Util;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Manager_Alarm extends BroadcastReceiver 
{
	public Context  mContext = null;
	
	public String  mStrType   = "";
	public String  mStrId     = "";
	public String  mStrMsg    = "";

	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		mContext = context;
		
		mStrType   = intent.getStringExtra("TYPE");
		mStrId     = intent.getStringExtra("ID");
		mStrMsg    = intent.getStringExtra("MSG");
				
		SharedPreferences prefs  = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		
        // A broadcast for a different user number is dropped without any display.
        if(intent.getIntExtra("USERNO", 0) == prefs.getInt("USERNO", 0))
        {
        	onReceiveDisplay();
        }
	}
	
	public void onReceiveDisplay()
	{
		if(Manager_Util.getActivityTop(mContext) && Manager_Static.ISLOADING)
		{
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() 
				{
					// 화면 표시
					Integer nId = Integer.parseInt(mStrId);
					if(nId == 1000)
					{
						ActDragonVillage.responseAlarm("d", mStrMsg);
					}
					else
					{
						ActDragonVillage.responseAlarm("d", mStrMsg);
					}
				}
			});
		}
		else
		{
	        SharedPreferences prefs = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
			
			// Type n is shown unless switched off, while d, w and r are shown only when switched
			// on; any other type is not filtered.
			if (mStrType.compareToIgnoreCase("n") == 0 && !prefs.getBoolean("ISPUSH_NOTI", true))
			{
				return;
			}
			else if (mStrType.compareToIgnoreCase("d") == 0 && !prefs.getBoolean("ISPUSH_DRAGON", false))
			{
				return;	
			}
			else if (mStrType.compareToIgnoreCase("w") == 0 && !prefs.getBoolean("ISPUSH_WAR", false))
			{
				return;
			}
			else if (mStrType.compareToIgnoreCase("r") == 0 && !prefs.getBoolean("ISPUSH_RAID", false))
			{
				return;
			}
			
			try
			{
				NotificationManager mNotiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				
				// The notification text is MSG, under the app name as its title.
				Notification noti = new Notification(R.drawable.icon, mStrMsg, System.currentTimeMillis());
				noti.defaults |= Notification.DEFAULT_VIBRATE;
				noti.flags |= Notification.FLAG_AUTO_CANCEL;
				
				Intent intentResult = new Intent(mContext, ActDragonVillage.class);
				intentResult.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
				stackBuilder.addParentStack(ActDragonVillage.class);
				stackBuilder.addNextIntent(intentResult);
				PendingIntent content = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
				
				noti.setLatestEventInfo(mContext, mContext.getResources().getString(R.string.app_name), mStrMsg, content);
				
				// This uses the same id 1 as GCMIntentService, so an alarm and a push message
				// replace each other in the status bar.
				mNotiManager.notify(1, noti);
			}
			catch(Exception e){}			
		}
	}
}
