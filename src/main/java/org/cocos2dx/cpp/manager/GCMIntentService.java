/*
 * Receives GCM push callbacks, keeps the device registration id under "PUSH" in the
 * "Cocos2dxPrefsFile" preferences, and routes incoming messages. When Manager_Util.getActivityTop
 * returns true and Manager_Static.ISLOADING is set, the message type and title go to the running
 * game on the GL thread. Otherwise the message is filtered by per-type switches stored in the same
 * preferences and shown as a system notification. The parsed type and title are held in instance
 * fields between parsing and display.
 */
package org.cocos2dx.cpp.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.veldevik.games.dragonvillage.R;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Handed to GCMBaseIntentService through the constructor below.
	 */
	public static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
	public Context mContext = null;
    
    public GCMIntentService() {
    	super(PROJECT_ID); 
    }

    @Override
    protected void onError(Context context, String msg) {
        
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Set before handleMessage because its getActivityTop check reads this field rather than
        // the parameter.
        mContext = context;
    	handleMessage(context, intent);
    }
    
    @Override
    protected void onRegistered(Context context, String registrationId) {
    	Manager_Util.DevLog("GCM - " + registrationId);
    	
    	// commit writes synchronously, so the id is stored when this callback returns.
    	SharedPreferences sharedPref = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putString("PUSH", registrationId);
    	editor.commit();
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	SharedPreferences sharedPref = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
		// Stores an empty string rather than removing the key, so later reads of "PUSH" return ""
		// instead of a default.
		editor.putString("PUSH", "");
    	editor.commit();
    }
    
    public String mStrType = "";
    public String mStrMsg = "";
    
    private void handleMessage(Context aContext, Intent intent) {
        Manager_Util.DevLog("C2DM - handleMessage" + intent.getStringExtra("title"));
        Manager_Util.DevLog("C2DM - handleMessage" + intent.getStringExtra("type"));
        // Missing extras become "", so the compareToIgnoreCase checks below never see null, and a
        // message with no type passes every filter.
        mStrType = intent.getStringExtra("type") != null ? intent.getStringExtra("type") : "";
        mStrMsg = intent.getStringExtra("title") != null ? intent.getStringExtra("title") : "";
        if(Manager_Util.getActivityTop(mContext) && Manager_Static.ISLOADING) {
        	// Copied into final locals because the Runnable runs later on the GL thread, while the
        	// fields can be overwritten by the next message.
        	final String strType = mStrType, strMsg = mStrMsg;
        	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
        		@Override
        		public void run() {
        			ActDragonVillage.responseAlarm(strType, strMsg);
        		}
        	});
        }
        else {
            // preference
        	SharedPreferences sharedPref = aContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        	
        	// Defaults differ by type: "n" is shown unless ISPUSH_NOTI was stored as false, while
        	// "d", "w" and "r" are dropped unless their switch was stored as true. For example,
        	// type "D" with no ISPUSH_DRAGON saved reads false and returns here.
        	if(mStrType.compareToIgnoreCase("n") == 0 && !sharedPref.getBoolean("ISPUSH_NOTI", true))
        		return;
        	if(mStrType.compareToIgnoreCase("d") == 0 && !sharedPref.getBoolean("ISPUSH_DRAGON", false))
        		return;
        	if(mStrType.compareToIgnoreCase("w") == 0 && !sharedPref.getBoolean("ISPUSH_WAR", false))
        		return;
        	if(mStrType.compareToIgnoreCase("r") == 0 && !sharedPref.getBoolean("ISPUSH_RAID", false))
        		return;
        	// Type "m" is never shown as a notification.
        	if(mStrType.compareToIgnoreCase("m") == 0)
        		return;

            // Any exception from resource lookup or posting is swallowed, so the message is
            // dropped silently.
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        aContext.getResources(), Manager_Util.getIdentifier(aContext, "icon", "drawable"));
                String appName = aContext.getResources().getString(Manager_Util.getIdentifier(aContext, "app_name", "string"));
                Intent pushIntent = new Intent(aContext, ActDragonVillage.class);
                pushIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The time-based request code, truncated to int, gives each notification its own
                // PendingIntent instead of updating the previous one.
                PendingIntent contentIntent = PendingIntent.getActivity(aContext, (int)System.currentTimeMillis(), pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(aContext, getResources().getString(R.string.dv2_channel_id))
                        .setSmallIcon(Manager_Util.getIdentifier(aContext, "icon_small", "drawable"))
                        .setLargeIcon(bitmap)
                        .setTicker(appName)
                        .setContentTitle(appName)
                        .setContentText(mStrMsg)
                        .setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(appName);
                bigTextStyle.bigText(mStrMsg);
                builder.setStyle(bigTextStyle);
                builder.setContentIntent(contentIntent);
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

                builder.setChannelId(getResources().getString(R.string.dv2_channel_id));
                
                Notification noti = builder.build();
                NotificationManager manager = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Fixed id 1, so each new notification replaces the one still showing.
                manager.notify(1, noti);
            } catch (Exception e) {

            }
        }
    }
}
