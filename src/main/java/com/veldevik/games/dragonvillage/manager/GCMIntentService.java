/*
 * Handles push events delivered through the GCM base service. Registration saves the id under PUSH
 * in the Cocos2dxPrefsFile preferences, and unregistration resets it to an empty string. A
 * message's type and title come from its extras. If the game activity is on top and
 * Manager_Static.ISLOADING is set, they go to the game's alarm handler on the GL thread. Otherwise
 * a status-bar notification is posted, unless the user has switched that type off.
 */
package com.veldevik.games.dragonvillage.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.TaskStackBuilder;

import com.veldevik.games.dragonvillage.R;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.manager.GCMBaseIntentService;
import org.cocos2dx.cpp.manager.Manager_Util;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GCMIntentService extends GCMBaseIntentService 
{
	public Context  mContext = null;
	
	public String   mStrType = "";
	public String   mStrMsg  = "";
	
	
	public GCMIntentService()
	{
		// The base class receives the sender id; PROJECT_ID holds the same value.
		super("YOUR_GCM_SENDER_ID");
	}
	
	public static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Stored before handleMessage, which reads preferences and system services through
		// mContext.
		mContext = context;
		
		handleMessage(context, intent);
	}

	
	@Override
	protected void onError(Context context, String error) {
	}

	

	@Override
	protected void onRegistered(Context context, String regId) 
	{
		Manager_Util.DevLog("GCM - " + regId);
		
		SharedPreferences prefs  = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
        edit.putString("PUSH", regId);
        edit.commit();
    }

	@Override
	protected void onUnregistered(Context context, String regId) 
	{
		SharedPreferences prefs  = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
        edit.putString("PUSH", "");
        edit.commit();
	}
	
	private void handleMessage(Context context, Intent intent) 
	{
		Manager_Util.DevLog("C2DM - handleMessage" + intent.getStringExtra("title"));
		Manager_Util.DevLog("C2DM - handleMessage" + intent.getStringExtra("type"));
		
		// Missing extras become empty strings, so the type comparisons and the notification text
		// never get null.
		mStrType = (null!=intent.getStringExtra("type")) ? intent.getStringExtra("type") : "";
		mStrMsg  = (null!=intent.getStringExtra("title")) ? intent.getStringExtra("title") : "";
		
		if(Manager_Util.getActivityTop(mContext) && Manager_Static.ISLOADING)
		{
			// Copied into final locals because the runnable runs later on the GL thread and
			// captures these values.
			final String strType = mStrType, strMsg = mStrMsg;
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() 
				{
					// 화면 표시
					ActDragonVillage.responseAlarm(strType, strMsg);
				}
			});
		}
		else 
		{
			SharedPreferences prefs = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
			
			// Type n is shown unless its switch is off, while d, w and r are shown only when their
			// switch is on; any other type passes unfiltered.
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
				
				Notification noti = new Notification(R.drawable.icon, mStrMsg, System.currentTimeMillis());
				noti.defaults |= Notification.DEFAULT_VIBRATE;
				noti.flags |= Notification.FLAG_AUTO_CANCEL;
				
				Intent intentResult = new Intent(mContext, ActDragonVillage.class);
				intentResult.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The back stack is built from the game activity's declared parents, so tapping
				// the notification opens it with those parents beneath.
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
				stackBuilder.addParentStack(ActDragonVillage.class);
				stackBuilder.addNextIntent(intentResult);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and
				// updates it on each notification.
				PendingIntent content = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
				
				noti.setLatestEventInfo(mContext, mContext.getResources().getString(R.string.app_name), mStrMsg, content);
				
				// The fixed id 1 makes each new notification replace the previous one instead of
				// stacking.
				mNotiManager.notify(1, noti);
			}
			catch(Exception e){}			
		}
	}
}
