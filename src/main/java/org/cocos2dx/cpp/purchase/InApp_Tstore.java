/*
 * Makes a purchase through the IapPlugin payment plugin and reports the outcome the same way
 * InApp_Google does. requestPurchase stores the product ID, payload and price, then requestPayment
 * opens the payment screen. The callback parses the JSON reply and sends either the receipt and
 * transaction ID or the "ERROR" marker to ActDragonVillage.responsePurchaseGoogle.
 */
package org.cocos2dx.cpp.purchase;

import android.content.Context;
import android.os.Bundle;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.manager.Manager_Util;
import org.json.JSONException;
import org.json.JSONObject;

public class InApp_Tstore 
{
    public static String	mProductPrice	= "";
	
	private Context			mContext		= null;
	private IapPlugin		mPlugin			= null;
	private String			m_strAppID		= "YOUR_TSTORE_APP_ID";
	private String			m_strPID		= "";
	private String			m_strPayload	= "";
	private String			m_strPluginMode	= "release";
	
	public InApp_Tstore(Context context)
	{
    	mContext	= context;
        // The plugin is obtained once per instance in "release" mode and released through exit()
        // in finalize.
        mPlugin		= IapPlugin.getPlugin(mContext, m_strPluginMode);
    }
    
	@Override
    public void finalize() 
    {
    	mPlugin.exit();
    }
    
    public void requestPurchase(String strPID, String strPayload, String productPrice)
    {
        m_strPID		= strPID;
        m_strPayload	= strPayload;
	    mProductPrice	= productPrice;
        // Tstore 결제를 진행합니다.
        requestPayment();
    }
    
	public void requestPayment() 
	{
		String message = String.format("appid=%s&product_id=%s", m_strAppID, m_strPID);
		// Tstore 결제창 호출.
		Bundle bundle = mPlugin.sendPaymentRequest(m_strAppID, m_strPID, "", "", "", new IapPlugin.RequestCallback(){		
			public void onError(String errorCode, String errorMessage, String extra) 
			{
				returnCancelResult();
			}
			
			public void onResponse(IapResponse response) 
			{
				// A null or empty response counts as a cancellation.
				if(response == null || response.getContentLength() <= 0)
				{	
					returnCancelResult();
					return;
				}				
				
				try
				{
					// 응답데이터 JSON 파싱.
					JSONObject resultData = new JSONObject(response.getContentToString()).getJSONObject("result");
					
					String code = resultData.getString("code");
					// Code "0000" is the only success; the receipt takes the place InApp_Google
					// uses for purchase data, and the signature is sent empty.
					if(code.equals("0000"))
					{						
						String receipt = resultData.getString("receipt");
						String strTransactionID	= resultData.getString("txid");
						String strDeviceID = Manager_Util.getDeviceUUID(mContext);
						String strPackageName = mContext.getPackageName();
	                
                        // IGAWorks analytics
                        ActDragonVillage.setIGAWorkInApp(strTransactionID, m_strPID, m_strPID, mProductPrice);
                        mProductPrice = "";

						ActDragonVillage.responsePurchaseGoogle(receipt, m_strPayload, strTransactionID, strDeviceID, "");
						return;
					} 
					
					else 
					{
						// For any other code, the plugin's message is shown as a short toast when
						// present, and the code then falls through to the cancel report; a
						// JSONException takes the same path.
						if(!resultData.isNull("message")) 
						{
							String msg = resultData.getString("message");
							Manager_Util.toastShort(mContext, msg);
						}
					}
				} 
				catch(JSONException e) 
				{
				}
				
                returnCancelResult();
			}
		});
		
        // A null bundle or a missing req.id means the request was not accepted, so the game gets
        // the cancel report at once.
        if(bundle == null)
        {
            returnCancelResult();
            return;
        }

		String requestId = bundle.getString("req.id");
		// 결제 요청 정상 동작시 reqeustId 확인.
		if(requestId == null || requestId.length() == 0) 
		{
            returnCancelResult();
            return;
		}
		
	}
    
    public void returnCancelResult()
    {
        ActDragonVillage.responsePurchaseGoogle("ERROR", "", "", "", "");
    }
}
