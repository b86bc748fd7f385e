package com.veldevik.games.dragonvillage.manager;

public class Manager_Static
{
	// Static data 설정
	// 로그 설정
	public static final boolean  ISLOG   = false;
	/**
	 * ISLOADING chooses in-game delivery of push and alarm messages; while it is false they become
	 * system notifications.
	 */
	public static boolean  ISLOADING = false;
}
