package com.veldevik.games.dragonvillage.manager;

/** 마켓 종류 지정 */
public class Manager_Market 
{
	/**
	 * A compile-time constant, so any comparison against it is fixed when built.
	 */
	public static final String MARKET = "GOOGLE";
}
