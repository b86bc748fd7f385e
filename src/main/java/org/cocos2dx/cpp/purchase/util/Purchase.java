/*
 * Parses one purchase JSON string once, at construction, into final fields, keeping the raw text
 * and the signature beside them. The item type comes from the caller, not from the JSON, and
 * getAllOwnedSkus filters on it.
 */
package org.cocos2dx.cpp.purchase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: the purchase JSON and its signature, which the game
 * server checks. toString() is the original JSON.
 */
public class Purchase
{
	private final String	mItemType;
	private final String	mOriginalJson;
	private final String	mSignature;
	private final String	mOrderId;
	private final String	mSku;
	private final long		mPurchaseTime;
	private final String	mDeveloperPayload;
	private final String	mToken;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException
	{
		// A malformed string makes this constructor throw JSONException before any field is set,
		// so no half-built Purchase exists.
		JSONObject json		= new JSONObject(jsonPurchaseInfo);
		mItemType			= itemType;
		mOriginalJson		= jsonPurchaseInfo;
		mSignature			= signature;
		// The opt* readers give "" (or 0 for purchaseTime) for a missing key instead of throwing,
		// so a purchase without an order id or payload still parses.
		mOrderId			= json.optString("orderId");
		mSku				= json.optString("productId");
		mPurchaseTime		= json.optLong("purchaseTime");
		mDeveloperPayload	= json.optString("developerPayload");
		mToken				= json.optString("purchaseToken");
	}

	public String getItemType()			{ return mItemType; }
	public String getOrderId()			{ return mOrderId; }
	public String getSku()				{ return mSku; }
	public long getPurchaseTime()		{ return mPurchaseTime; }
	public String getDeveloperPayload()	{ return mDeveloperPayload; }
	public String getToken()			{ return mToken; }
	public String getSignature()		{ return mSignature; }

	@Override
	public String toString()
	{
		return mOriginalJson;
	}
}
