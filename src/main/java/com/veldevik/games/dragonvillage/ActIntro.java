/*
 * Shows the splash logos and then starts the game activity. On creation it either closes at once,
 * when opened with a data URI while the game activity is reported open, or builds two handlers,
 * starts push registration in the background, makes sure a storage directory exists and posts the
 * first logo message. The logo handler reveals each view in mLogoList three seconds apart. Once
 * the list is used up, it signals the game handler, which starts the game and finishes this
 * screen. onDestroy drops the pending messages so the chain stops if the screen is left early.
 */
package com.veldevik.games.dragonvillage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.manager.GCMRegistrar;
import org.cocos2dx.cpp.manager.Manager_Util;

import java.io.File;

public class ActIntro extends Activity {
	static private Context mContext = null;
	
	private Handler HANDLER_LOGO = null;	
	private Handler HANDLER_GAME = null;
	
	/**
	 * Index of the next logo to reveal; with the single entry in mLogoList, the first message
	 * shows it and the next one, 3000 ms later, starts the game.
	 */
	private int mLogoPos = 0;
	private int[] mLogoList = {R.id.logo_veldevik};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.act_intro);
        
        String url = getIntent().getDataString();
		// A launch carrying a data URI while the game activity is reported open only closes this
		// screen, without replaying the logos.
		if(null!=url && Manager_Util.getActiviyOpen(this))
		{
			finish();
		}
		else
		{
	        // The handlers must exist before varInit, because varInit posts the first logo
	        // message.
	        handlerInit();
	        varInit();
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the logos drops the pending messages, so the game is not started after.
        if (HANDLER_LOGO != null) {
            HANDLER_LOGO.removeMessages(0);
            HANDLER_GAME.removeMessages(0);
        }
    }
	

	private void handlerInit()
	{
		HANDLER_GAME = new Handler() {
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				
				Intent intent = new Intent(ActIntro.this, ActDragonVillage.class);
				startActivity(intent);
				finish();
			}
    	};
		
		HANDLER_LOGO = new Handler() {
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				
				// When every logo is visible, control passes to the game handler; otherwise the
				// next logo is shown and this check runs again after 3 seconds.
				if (mLogoList.length == mLogoPos)
				{
					HANDLER_GAME.sendEmptyMessage(0);
				}
				else
				{
					FrameLayout logo = ActIntro.this.findViewById(mLogoList[mLogoPos]);
					logo.setVisibility(View.VISIBLE);
					
					mLogoPos++;
					HANDLER_LOGO.sendEmptyMessageDelayed(0, 3000);
				}
			}
    	};		
	}
	

	private void varInit()
	{
		mContext = this;
		
		setPush();
		
		/* 
		 *  Make sure the OBB storage directory exists
		 */
		try
		{
			String strPath = "";
			
	    	// With external storage mounted, the directory is this app's folder under Android/obb;
	    	// otherwise the internal files directory is used.
	    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	        {
	    		strPath = Environment.getExternalStorageDirectory() + "/Android/obb/" 
						  + getApplicationInfo().packageName + "/files/";
	        }
	        else
	        {
	        	strPath = getFilesDir().getAbsolutePath();
	        }
	    	
	    	File dirFILE = new File(strPath);
	        if ( !dirFILE.exists() )
	        {
	        	dirFILE.mkdirs();
	        }
		}
		catch(Exception e){}
		
		
		HANDLER_LOGO.sendEmptyMessage(0);
	}
	

	private void setPush()	
	{	
		// The device and manifest checks and the registration run off the main thread, and the
		// thread is marked daemon.
		Thread thread = new Thread(new Runnable() 
		{
			public void run() 
			{				
				try
				{
					GCMRegistrar.checkDevice(ActIntro.this);
					GCMRegistrar.checkManifest(ActIntro.this);
					
					/* Register for push only when no registration id is stored yet */
					String regId = GCMRegistrar.getRegistrationId(ActIntro.this);
					if ("".equals(regId))
					{
						GCMRegistrar.register(ActIntro.this, "YOUR_GCM_SENDER_ID");
					}
				}
				catch(Exception e){}
			}
		});

		thread.setDaemon(true);
		thread.start();
	}
	

	
}
