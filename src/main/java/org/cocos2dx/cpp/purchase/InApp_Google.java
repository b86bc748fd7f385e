/*
 * Wraps the IabHelper in-app billing helper to buy and consume in-app products. The constructor
 * starts setup and, on success, queries owned items; an unconsumed purchase found there is
 * reported through ActDragonVillage.sendToGameServerNotConsumed. requestPurchase launches the
 * purchase flow, whose result arrives only after the owning activity forwards onActivityResult.
 * The finished listener then reports either the purchase or the "ERROR" marker to
 * ActDragonVillage.responsePurchaseGoogle. The game later calls consume() for the purchase just
 * made, or consume(String) with an order ID to consume a purchase held in the cached inventory.
 */
package org.cocos2dx.cpp.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.manager.Manager_Util;
import org.cocos2dx.cpp.purchase.util.IabHelper;
import org.cocos2dx.cpp.purchase.util.IabResult;
import org.cocos2dx.cpp.purchase.util.Inventory;
import org.cocos2dx.cpp.purchase.util.Purchase;

public class InApp_Google 
{
    private static final long	LIMIT_MINUTE			= 30;
    /**
     * Request code given to launchPurchaseFlow; handleActivityResult uses it to tell the billing
     * activity's result apart from others.
     */
    public static final int		RC_REQUEST				= 10001;
    /**
     * Public key handed to IabHelper for checking purchase signatures.
     */
    public static final String	base64EncodedPublicKey	= "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk3/C5RDEWIGJ1T2yct2HVXO8YNOjZ0lx00XjseADdTnH0I/xMcWN4jsqKakLF16IcGnDbh0zui/oSrrQ+WyR7uLGH+xvuJ4aOL5eJW4GuLQruWed/f0f+A8pSU1iyBUCLB7j6btgbsgMrH8IWI63V/ofVLeNrDv2GDtXuSMwIDTxtGpjpJ5+v8/ZFprTfTijs1ckUxbyv6xkUqL/ilnEbZBCbTm48k8AGJY6m/rI/nmbt4nOuOtSGnxH/oo2B1QZZj3GXsnUvkHoW68sVJRFi9cqiPwL6wW0m8yQ7fy0JZHoP50XPvpb+L+rm7ZgR11NTZqHpNFHPz+pFHA4QM+GyQIDAQAB";
	/**
	 * Price of the purchase in progress, kept from requestPurchase until the finished listener
	 * passes it to analytics and resets it to empty; because it is static, every instance shares
	 * it.
	 */
	public static String		mProductPrice			= "";

	private Context				mContext				= null;
	private IabHelper			mHelper					= null;
	/**
	 * mPurchase holds the last successful purchase until consume() consumes it; mInventory holds
	 * the last non-empty inventory query result for consume(String).
	 */
	private Purchase			mPurchase				= null;
    private Inventory			mInventory				= null;
    
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener					= new IabHelper.QueryInventoryFinishedListener() {
                                                                                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
                                                                                        {
                                                                                            Manager_Util.DevLog("QueryInventoryFinishedListener -> ");
	                                                                                        
                                                                                            // A null helper, a failed query or a null inventory
                                                                                            // ends the callback with nothing reported.
                                                                                            if (mHelper == null) 
                                                                                            {
	                                                                                            return;
                                                                                            }
	                                                                                        
                                                                                            if (result.isFailure()) 
                                                                                            {	                                                                                            
	                                                                                            return;
                                                                                            }
	                                                                                        
                                                                                            if (inventory == null) 
                                                                                            {
	                                                                                            return;
                                                                                            }
	                                                                                        	                                                                            
                                                                                            // Only in-app item types are read, and an owned SKU
                                                                                            // with no Purchase entry is left out of the list.
                                                                                            List<String>		skuList		= inventory.getAllOwnedSkus(mHelper.getItemTypeInApp());
	                                                                                        if (skuList.isEmpty() == false) 
                                                                                            {
                                                                                                Manager_Util.DevLog("Not Empty Inventory -> ");
	                                                                                        
		                                                                                        List<Purchase>	myPurchaseList	= new ArrayList<Purchase>();
		                                                                                        for (int i=0; i<skuList.size(); i++) 
                                                                                                {	                    
			                                                                                        Purchase purchase = inventory.getPurchase(skuList.get(i));
			                                                                                        
			                                                                                        if (purchase != null) 
                                                                                                	{
					                                                                                    myPurchaseList.add(purchase);	                                                                                                
                                                                                                	}
			                                                                                    }
			                                                                                        
			                                                                                    Manager_Util.DevLog("Set Inventory -> ");
		                                                                            
                                                                                                // The inventory is cached only when it owns
                                                                                                // something, so after an empty query consume(String)
                                                                                                // has nothing to search.
                                                                                                mInventory = inventory;
                                                                                                
		                                                                                        // makeNotConsumedInfo reports only the first
		                                                                                        // purchase in this list; with two owned SKUs, only
		                                                                                        // the first one's order reaches the server from this
		                                                                                        // call.
		                                                                                        makeNotConsumedInfo(myPurchaseList);		                                                                                        
                                                                                            }
                                                                                            else
                                                                                            {
                                                                                            	Manager_Util.DevLog("Empty Inventory -> ^0^");
                                                                                            }
                                                                                        }
	                                                                                };

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener				= new IabHelper.OnIabPurchaseFinishedListener() {
                                                                                        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
                                                                                        {
                                                                                            // 구글빌링 오류 발생
                                                                                            if (result.isFailure()) 
                                                                                            {    
                                                                                                // Every failed result is reported as the single
                                                                                                // "ERROR" marker with empty fields, the same shape
                                                                                                // InApp_Tstore sends.
                                                                                                ActDragonVillage.responsePurchaseGoogle("ERROR", "", "", "", "");
                                                                                             	return;
                                                                                            }

                                                                                            // The Purchase's toString() is sent as the purchase
                                                                                            // data, followed by payload, order ID, device ID and
                                                                                            // signature in that order.
                                                                                            String strPurchaseData		= purchase.toString();
                                                                                            String strPayload			= purchase.getDeveloperPayload();
                                                                                            String strTransactionID		= purchase.getOrderId();
                                                                                            String strDeviceID			= Manager_Util.getDeviceUUID(mContext);
                                                                                            String strSignature			= purchase.getSignature();
                                                                                            String strProductId			= purchase.getSku();
                                                                                            // Kept so a later consume() can consume exactly this
                                                                                            // purchase once the game has settled it.
                                                                                            mPurchase = purchase;

                                                                                            // IGAWorks analytics
                                                                                            ActDragonVillage.setIGAWorkInApp(strTransactionID, strProductId, strProductId, mProductPrice);
                                                                                            // Cleared once reported, so the next flow starts
                                                                                            // from the price given to its own requestPurchase.
                                                                                            mProductPrice				= "";

                                                                                            ActDragonVillage.responsePurchaseGoogle(strPurchaseData, strPayload, strTransactionID, strDeviceID, strSignature);
                                                                                        }
                                                                                    };

	IabHelper.OnConsumeFinishedListener 			mConsumeFinishedListener		= new IabHelper.OnConsumeFinishedListener() {
                                                                                        // Consumption results are not handled, so the
                                                                                        // success or failure of consumeAsync has no effect
                                                                                        // here.
                                                                                        public void onConsumeFinished(Purchase purchase, IabResult result) 
                                                                                        {
                                                                                        }
                                                                                    };

	public InApp_Google(Context context) 
	{
		mContext	= context;
		// Setup runs asynchronously, and the inventory query is issued only from its success
		// callback; on failure only a log line is written.
		mHelper		= new IabHelper(mContext, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                            public void onIabSetupFinished(IabResult result) 
                            {
                                if (result.isSuccess())
                                {
	                                mHelper.queryInventoryAsync(mGotInventoryListener);
                                }
                                else
                                {
                                    Manager_Util.DevLog("InApp_Google ERROR");
                                }
                            }
                        });
	}    
    
    public void requestPurchase(String strPID, String strPayload, String productPrice)
    {
	    mProductPrice = productPrice;
        // mContext is cast to Activity, so this object must be built with an Activity context.
        mHelper.launchPurchaseFlow((Activity)mContext, strPID, RC_REQUEST, mPurchaseFinishedListener, strPayload);
    }
        
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returns true when the result belonged to IabHelper's purchase flow, so the activity can
		// skip its own handling; without this forwarding the finished listener is never called.
		return mHelper.handleActivityResult(requestCode, resultCode, data);
    }
    
    public void consume()
    {
        Manager_Util.DevLog("consume -> 1");
        
        // Nothing happens when no purchase is pending, and clearing mPurchase right after queuing
        // the consume makes a second call do nothing.
        if(mPurchase != null)
        {
	        Manager_Util.DevLog("consume -> 2");
	        
	        mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
            mPurchase = null;
            
            Manager_Util.DevLog("consume -> 3");
        }
    }

    /**
     * Consumes the first owned in-app purchase whose order ID equals strOpenTransactionID and then
     * stops; with no cached inventory or no match, nothing is consumed.
     */
    public void consume(String strOpenTransactionID)
    {
        if(mInventory != null)
        {
            List<String> productList = mInventory.getAllOwnedSkus(mHelper.getItemTypeInApp());
            for (int i=0; i<productList.size(); i++)
            {
	            Purchase checkPurchase = mInventory.getPurchase(productList.get(i));
                if(checkPurchase != null)
                {
                    if(strOpenTransactionID.compareTo(checkPurchase.getOrderId()) == 0)
                    {
	                    mHelper.consumeAsync(checkPurchase, mConsumeFinishedListener);
	                    return;
                    }
                }
            }
        }
    }
    
	private List<Purchase> checkTimeOver(Inventory inventory)
    {
        long currentTime	= Calendar.getInstance().getTimeInMillis();

	    List<String> ownedList = inventory.getAllOwnedSkus(this.mHelper.getItemTypeInApp());
        List<Purchase> unConsumedList = new ArrayList<Purchase>();
        for (int i=0; i<ownedList.size(); i++) 
        {	                    
        	Purchase purchase = inventory.getPurchase(ownedList.get(i));
	        if (purchase != null) 
        	{
                String	prevPurchaseTime	= Manager_Util.getPreferenceString(mContext, "SysLocalPurchase", Context.MODE_PRIVATE);
                long    firstPurchaseTime	= 0;
                if(!prevPurchaseTime.isEmpty())
                {
                    firstPurchaseTime	= Long.parseLong(prevPurchaseTime);
                }
                
                long diffTime	= (currentTime - firstPurchaseTime) / 60000 % 60;
                
                Manager_Util.DevLog("Diff Time -> " + diffTime);
                
                if(diffTime > LIMIT_MINUTE)
                {
                	Manager_Util.DevLog("Time Over Consumed -> ");
	                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
                else
                {
	                unConsumedList.add(purchase);
                }
            }
        }
        
        return unConsumedList;        
    }
    
    /**
     * Builds the server report from the list's first purchase; the list must not be empty because
     * element 0 is read directly.
     */
    private void makeNotConsumedInfo(List<Purchase> list)
    {
        Manager_Util.DevLog("makeNotConsumedInfo -> ");
        
        String[] transactionList = new String[list.size()];
        for(int i=0; i<list.size(); i++)
        {
            transactionList[i] = list.get(i).getOrderId();
        }
        String strTransactionID		= list.get(0).getOrderId();
        String strProductId			= list.get(0).getSku();
        long purchaseTime           = list.get(0).getPurchaseTime();
	    String strPayload			= list.get(0).getDeveloperPayload();

        // Logs the first purchase's order ID, product ID, purchase time and payload as a JSON-like
        // line for debugging.
        Manager_Util.DevLog("{\"orderId\":\"" + strTransactionID + "\",\"productId\":\"" + strProductId + "\",\"purchaseTime\":\"" + purchaseTime + "\",\"payload\":\"" + strPayload + "\"}");

        String strPurchaseData		= list.get(0).toString();
	    String strDeviceID			= Manager_Util.getDeviceUUID(mContext);
	    String strSignature			= list.get(0).getSignature();

        // The argument order differs from responsePurchaseGoogle: product ID and payload come
        // before device ID and signature, and the purchase data comes last.
        ActDragonVillage.sendToGameServerNotConsumed(strTransactionID, strProductId, strPayload, strDeviceID, strSignature, strPurchaseData);
    }
}
