// Stand-in for Google Play's in-app billing service (IInAppBillingService, API 3), as IabHelper reaches it.
// Answers unpaid: nothing owned, no purchase completes; only a test's own static calls (below) hold or sell an item.
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingService
{
	public static final String	RESPONSE_CODE				= "RESPONSE_CODE";
	public static final String	BUY_INTENT					= "BUY_INTENT";
	public static final String	INAPP_PURCHASE_DATA			= "INAPP_PURCHASE_DATA";
	public static final String	INAPP_DATA_SIGNATURE		= "INAPP_DATA_SIGNATURE";
	public static final String	INAPP_PURCHASE_ITEM_LIST	= "INAPP_PURCHASE_ITEM_LIST";
	public static final String	INAPP_PURCHASE_DATA_LIST	= "INAPP_PURCHASE_DATA_LIST";
	public static final String	INAPP_DATA_SIGNATURE_LIST	= "INAPP_DATA_SIGNATURE_LIST";
	public static final int		RESULT_OK					= 0;
	public static final int		RESULT_ITEM_ALREADY_OWNED	= 7;
	public static final int		RESULT_ITEM_NOT_OWNED		= 8;

	/** Owned in-app items: sku -> {purchase JSON, signature, token}. */
	private static final Map<String, String[]>	sOwned		= new LinkedHashMap<String, String[]>();
	private static String						sBuySku		= null;
	private static String						sBuyPayload	= null;

	public static int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return RESULT_OK;
	}

	/** The buy Intent opens Play's purchase screen; nothing answers it here but a test. */
	public static Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle bundle = new Bundle();
		if (sOwned.containsKey(sku))
		{
			bundle.putInt(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
			return bundle;
		}
		sBuySku		= sku;
		sBuyPayload	= developerPayload;
		bundle.putInt(RESPONSE_CODE, RESULT_OK);
		bundle.putParcelable(BUY_INTENT, new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku));
		return bundle;
	}

	public static Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> item : sOwned.entrySet())
		{
			skus.add(item.getKey());
			data.add(item.getValue()[0]);
			signatures.add(item.getValue()[1]);
		}
		Bundle bundle = new Bundle();
		bundle.putInt(RESPONSE_CODE, RESULT_OK);
		bundle.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, skus);
		bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
		bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
		return bundle;
	}

	public static int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		for (Map.Entry<String, String[]> item : sOwned.entrySet())
		{
			if (item.getValue()[2].equals(purchaseToken))
			{
				sOwned.remove(item.getKey());
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}

	// ---- test-only calls ----

	/** Makes the account own an unconsumed item (call before the game activity starts). */
	public static void holdOwned(String sku, String orderId, String developerPayload)
	{
		own(sku, orderId, developerPayload);
	}

	/** Completes the purchase screen last opened: records its item as owned and returns the screen's answer (use with RESULT_OK). */
	public static Intent completePurchase(String orderId)
	{
		if (sBuySku == null)
		{
			throw new IllegalStateException("no purchase screen was opened");
		}
		String[] item = own(sBuySku, orderId, sBuyPayload);
		sBuySku = null;
		return new Intent().putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_PURCHASE_DATA, item[0]).putExtra(INAPP_DATA_SIGNATURE, item[1]);
	}

	public static List<String> ownedSkus()
	{
		return new ArrayList<String>(sOwned.keySet());
	}

	public static void reset()
	{
		sOwned.clear();
		sBuySku		= null;
		sBuyPayload	= null;
	}

	private static String[] own(String sku, String orderId, String developerPayload)
	{
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("orderId", orderId);
		json.put("productId", sku);
		json.put("purchaseTime", System.currentTimeMillis());
		json.put("developerPayload", developerPayload);
		json.put("purchaseToken", "token." + orderId);
		String[] item = { new JSONObject(json).toString(), "signature." + orderId, "token." + orderId };
		sOwned.put(sku, item);
		return item;
	}
}
