/*
 * Holds the market identifier constant, fixed here to "GOOGLE".
 */
package org.cocos2dx.cpp.manager;

public class Manager_Market
{
    public static final String		MARKET	= "GOOGLE";
}
