/*
 * Holds app-wide flags and numbers; Manager_Alarm reads ISLOADING to decide on in-game alarm
 * delivery.
 */
package org.cocos2dx.cpp.manager;

public class Manager_Static {
	public static final boolean ISLOG = true;
	public static boolean			ISLOADING				= false;
	        
	public static int JOB_ID				= 0;
    public static long FCM_NUM			= 311796805668L;
}
