package com.veldevik.games.dragonvillage.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.cpp.ActDragonVillage;
import org.cocos2dx.cpp.manager.Manager_Util;
import org.cocos2dx.cpp.purchase.util.IabHelper;
import org.cocos2dx.cpp.purchase.util.IabResult;
import org.cocos2dx.cpp.purchase.util.Inventory;
import org.cocos2dx.cpp.purchase.util.Purchase;

import java.util.List;

public class InApp_Google {

	// info
	private Context mContext = null;

	// IabHelper
	private IabHelper mHelper = null;

	// Google 결제 공개키
	public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	// 결제 요청 코드
	public static final int RC_REQUEST = 10001;

	// 생성자
	public InApp_Google(Context context) {

		// 멤버 변수 설정
		mContext = context;

		// 생성
		mHelper = new IabHelper(mContext, base64EncodedPublicKey);

		// (결제 상세 로그 활성화O)   Log 기록을 원하지 않는다면, mHelper.enableDebugLogging를 줄이시면 됩니다.
		mHelper.enableDebugLogging(true);

		// 초기화
		mHelper.startSetup(mSetupFinishedListener);
	}

	// 구글 결제 설치 완료 리스너
	IabHelper.OnIabSetupFinishedListener mSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {

		@Override
		public void onIabSetupFinished(IabResult result) {
			// 설치 실패
			if( result.isSuccess() == false ) {
				Manager_Util.DevLog("InApp_Google ERROR");
				return;
			}
			// 설치 성공 (inventory 호출 - 소비되지 않은 아이템 상태 확인)
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
	};

	// Inventory 리스너
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// mHelper가 없거나, 실패한 경우 리턴
			if (mHelper == null || result.isFailure() || inventory == null) {
				return;
			}

			// 소비되지 않은 결제 내역에 대해 refresh 하자
			List<String> inventoryList = inventory.getAllOwnedSkus("inapp");

			// 소비되지 않은 아이템만큼 돌면서, 소비 처리해주자
			for (int i = 0; i < inventoryList.size(); i++) {
				Purchase premiumPurchase = inventory.getPurchase(inventoryList.get(i));
				if (premiumPurchase != null) {
					mHelper.consumeAsync(premiumPurchase, mConsumeFinishedListener);
				}
			}
		}
	};

	// 결제 플로우 시작하기
	public void requestPurchase(String strProductId, String strPayload) {

		// 결제 플로우 시작하기 (RC_REQUEST 리퀘스트에 반응해서 발생하는 onActivityResult 과정에서 필요함)
		mHelper.launchPurchaseFlow((Activity)mContext, strProductId, RC_REQUEST, mPurchaseFinishedListener, strPayload);
	}

	// 구매 내역 리스너
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			// 결제 실패시... (ERROR)
			if (result.isFailure()) {
				ActDragonVillage.responsePurchaseGoogle("ERROR", "", "", "", "");
			}

			// 결제 성공시... (SUCCESS)
			else {

				// 소비 준비
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

				// 구글 결제 정보 (receipt 설정)
				Purchase inappPurchase = purchase;
				String strPayload = inappPurchase.getDeveloperPayload();
				String strOrderId = inappPurchase.getOrderId();
				String strUUID = Manager_Util.getDeviceUUID(mContext);

				// 결제 완료 보내기
				ActDragonVillage.responsePurchaseGoogle("SUCCESS", strPayload, strOrderId, strUUID, "");
			}
		}
	};

	// 소비 - 상품 준비
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
		}
	};

	// 액티비티 결과
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
