package com.veldevik.games.dragonvillage.purchase;

import android.content.Context;
import android.os.Bundle;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.manager.Manager_Util;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InApp_Tstore {

	// info
	private Context mContext = null;

	// T-Store Plugin
	private IapPlugin mPlugin = null;

	//개발자 센터에 등록된 App ID : 개발자센터에 등록된 App ID 사용
	private String strAppID = "YOUR_TSTORE_APP_ID";

	//상품 ID
	private String strPID = "";

	//상용 : release, 개발 : dev , QA : qa
	private String strPluginMode = "release";


	// 생성자
	public InApp_Tstore(Context context) {

		// 멤버 변수 설정
		mContext = context;

		// 상용서버로 설정
		mPlugin = IapPlugin.getPlugin(mContext, strPluginMode);
	}

	// 종료
	@Override
	public void finalize() {

		mPlugin.exit(); //반드시 액티비티 종료시점에 exit() 호출 해야 합니다.
	}

    // 결제 하기
    public void requestPurchase(String strProductId) {

    	// TStore에서 결제 진행을 위한 상품 ID 설정
    	this.strPID = strProductId;

    	// 결제하기
    	requestPayment();
    }
	// 결재 시작하기
	public void requestPayment() {

		//결제 콜백 구현 상품 요청
		String strUrl = String.format("appid=%s&product_id=%s", strAppID, strPID);
		Bundle reqBun = mPlugin.sendPaymentRequest(strUrl, new IapPlugin.RequestCallback() {

			@Override
			public void onResponse(IapResponse response) {

				// 결제 정보가 있는 경우...
				if( response != null && response.getContentLength() > 0 ) {

					// 처리
					try {

						//응답 결과 확인
						JSONObject item = new JSONObject(response.getContentToString()).getJSONObject("result");

						//응답 결과 확인
						if( item.getString("code").equals("0000") ) {

							// 영수증 정보만 관리
							String strPayload = "";
							String strReceipt = item.getString("receipt");
							item.getString("txid");
							String strOrderId = strReceipt;
							String strUUID = Manager_Util.getDeviceUUID(mContext);

							// 플랫폼 응답
							ActDragonVillage.responsePurchaseGoogle("SUCCESS", strPayload, strOrderId, strUUID, "");
							
							// 종료
							return;
						}
						
						// message 처리하기
						if(item.isNull("message") == false) {
							String strMsg = item.getString("message");
							Manager_Util.toastShort(mContext, strMsg);
						}
						

					} catch (JSONException e) {
					}
				}

				// 에러 처리
				returnCancelResult();
			}

			@Override
			public void onError(String errorCode, String errorMessage, String extra) {
				returnCancelResult();
			}
		});
		
		if( reqBun == null ) {
			returnCancelResult();
			return;
		}
		String strReqID = reqBun.getString("req.id"); //응답으로 받은 req.id
		if(strReqID == null || strReqID.length() == 0) {
			returnCancelResult();
		}
	}

	// 응답함수 호출 (결제 실패)
	public void returnCancelResult() {

		// 결제 실패
		ActDragonVillage.responsePurchaseGoogle("ERROR", "", "", "", "");
	}
}
