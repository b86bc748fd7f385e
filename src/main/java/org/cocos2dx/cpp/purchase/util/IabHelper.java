/*
 * Turns calls to the static InAppBillingService into listener calls, each carrying an IabResult
 * made by result, which also logs it when debug logging is on. Setup, the owned-item query and
 * consume are posted to the main looper's Handler, so their listeners run on the main thread after
 * the calling method has returned. The purchase flow instead starts the buy activity at once and
 * finishes only when the game passes its onActivityResult to handleActivityResult. Every call uses
 * the "inapp" item type.
 */
package org.cocos2dx.cpp.purchase.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (API 3): setup, owned-item query, the purchase
 * flow through the activity result, and consume. Async results are posted to the main looper.
 * Signatures are not checked here (the game server checks them); the public key is only kept.
 */
public class IabHelper
{
	public static final int		BILLING_RESPONSE_RESULT_OK	= 0;
	/**
	 * The negative codes are set by this class itself and are never returned by the billing
	 * service.
	 */
	public static final int		IABHELPER_BAD_RESPONSE		= -1002;
	public static final int		IABHELPER_USER_CANCELLED	= -1005;
	public static final int		IABHELPER_UNKNOWN_ERROR		= -1008;
	public static final String	ITEM_TYPE_INAPP				= "inapp";
	private static final int	API_VERSION					= 3;

	private final Context		mContext;
	private final String		mSignatureBase64;
	private final Handler		mHandler					= new Handler(Looper.getMainLooper());
	private boolean				mDebugLog					= false;
	private int					mRequestCode;
	/**
	 * Non-null only while a purchase screen is open; handleActivityResult clears it before
	 * reporting, so each purchase is reported once.
	 */
	private OnIabPurchaseFinishedListener	mPurchaseListener;

	public interface OnIabSetupFinishedListener		{ void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener	{ void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener	{ void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener		{ void onConsumeFinished(Purchase purchase, IabResult result); }

	public IabHelper(Context ctx, String base64PublicKey)
	{
		mContext			= ctx;
		mSignatureBase64	= base64PublicKey;
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	public String getItemTypeInApp()
	{
		return ITEM_TYPE_INAPP;
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		mHandler.post(new Runnable() {
			public void run()
			{
				int response = InAppBillingService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				// Any response other than 0 counts as not supported, and its code goes to the
				// listener unchanged.
				listener.onIabSetupFinished(result(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 not supported."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
	{
		mHandler.post(new Runnable() {
			public void run()
			{
				Bundle owned = InAppBillingService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
				int response = owned.getInt(InAppBillingService.RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK)
				{
					listener.onQueryInventoryFinished(result(response, "Error refreshing inventory."), null);
					return;
				}
				ArrayList<String> data			= owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatures	= owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
				Inventory inventory = new Inventory();
				try
				{
					// The data and signature lists are read by the same index, so entry i of each
					// must be the same purchase; one entry that fails to parse fails the whole
					// query and gives no inventory.
					for (int i = 0; i < data.size(); i++)
					{
						inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
					}
				}
				catch (JSONException e)
				{
					listener.onQueryInventoryFinished(result(IABHELPER_BAD_RESPONSE, "Error parsing purchase data."), null);
					return;
				}
				listener.onQueryInventoryFinished(result(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		// Runs on the caller's thread, so an error here reaches the listener before
		// launchPurchaseFlow returns, unlike the posted calls.
		Bundle buyIntentBundle = InAppBillingService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
		int response = buyIntentBundle.getInt(InAppBillingService.RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			listener.onIabPurchaseFinished(result(response, "Unable to buy item " + sku + "."), null);
			return;
		}
		mRequestCode		= requestCode;
		mPurchaseListener	= listener;
		act.startActivityForResult((Intent) buyIntentBundle.getParcelable(InAppBillingService.BUY_INTENT), requestCode);
	}

	/** Handles the purchase screen's answer; false for any other request. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// For example, with 10001 saved, a result for 10002 returns false so the game can handle
		// it elsewhere; a second result for 10001 also returns false, because the listener has
		// been cleared.
		if (requestCode != mRequestCode || mPurchaseListener == null)
		{
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (resultCode != Activity.RESULT_OK)
		{
			listener.onIabPurchaseFinished(result(IABHELPER_USER_CANCELLED, "Purchase canceled."), null);
			return true;
		}
		// A missing RESPONSE_CODE extra counts as OK, so success then rests on both the data and
		// the signature extras being there.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData	= data == null ? null : data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
		String signature	= data == null ? null : data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
		if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null || signature == null)
		{
			// An OK code with missing data is reported as IABHELPER_UNKNOWN_ERROR, so the listener
			// gets a 0 result only together with a purchase.
			listener.onIabPurchaseFinished(result(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_UNKNOWN_ERROR, "Problem purchasing item."), null);
			return true;
		}
		try
		{
			Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
			listener.onIabPurchaseFinished(result(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
		catch (JSONException e)
		{
			listener.onIabPurchaseFinished(result(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		mHandler.post(new Runnable() {
			public void run()
			{
				// The purchase's token names what to consume; the listener gets the same Purchase
				// back with the result.
				int response = InAppBillingService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				listener.onConsumeFinished(purchase, result(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + purchase.getSku()));
			}
		});
	}

	private IabResult result(int response, String message)
	{
		IabResult result = new IabResult(response, message);
		if (mDebugLog)
		{
			Log.d("IabHelper", result.toString());
		}
		return result;
	}
}
