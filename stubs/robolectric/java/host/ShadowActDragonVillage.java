// Stand-in for the C++ game's side of ActDragonVillage's native methods: each reaches GameStandIn.
package host;

import org.cocos2dx.cpp.ActDragonVillage;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric shadow that swaps ActDragonVillage's static game callbacks for recorders: each call
 * only appends "name(args)" to GameStandIn.calls and prints it, so no game-side handling takes
 * place in tests. Arguments are turned into text with String.valueOf, so a null result shows up as
 * "null" rather than failing. Tests can check which callbacks fired, in what order and with which
 * values by reading GameStandIn.calls.
 */
@Implements(ActDragonVillage.class)
public class ShadowActDragonVillage extends ShadowActivity {
    @Implementation
    protected static void responceUnityReward(boolean bSuccess) {
        GameStandIn.record("responceUnityReward", bSuccess);
    }

    @Implementation
    protected static void responseLogin(String result) {
        GameStandIn.record("responseLogin", result);
    }

    @Implementation
    protected static void responseGuest() {
        GameStandIn.record("responseGuest");
    }

    @Implementation
    protected static void responseGuestSignUp(String result) {
        GameStandIn.record("responseGuestSignUp", result);
    }

    @Implementation
    protected static void onCallAdColony(boolean isSkip) {
        GameStandIn.record("onCallAdColony", isSkip);
    }

    @Implementation
    protected static void responseAlarm(String type, String msg) {
        GameStandIn.record("responseAlarm", type, msg);
    }

    @Implementation
    protected static void responseKakaoLogin(String result, String result2) {
        GameStandIn.record("responseKakaoLogin", result, result2);
    }

    @Implementation
    protected static void responseFacebookLogin(String result) {
        GameStandIn.record("responseFacebookLogin", result);
    }

    @Implementation
    protected static void responseGoogleLogin(String result) {
        GameStandIn.record("responseGoogleLogin", result);
    }

    @Implementation
    protected static void solveMacroLock() {
        GameStandIn.record("solveMacroLock");
    }

    @Implementation
    protected static void responsePhoto(String photo) {
        GameStandIn.record("responsePhoto", photo);
    }

    @Implementation
    protected static void closeLoadingLayer() {
        GameStandIn.record("closeLoadingLayer");
    }

    @Implementation
    protected static void callbackAdmob() {
        GameStandIn.record("callbackAdmob");
    }

    @Implementation
    protected static void callGameEnd() {
        GameStandIn.record("callGameEnd");
    }

    @Implementation
    protected static void responseCallEnd() {
        GameStandIn.record("responseCallEnd");
    }

    @Implementation
    protected static void onAdPopCornOfferWallCallBacl() {
        GameStandIn.record("onAdPopCornOfferWallCallBacl");
    }

    @Implementation
    protected static void onFreeCashPopup() {
        GameStandIn.record("onFreeCashPopup");
    }

    @Implementation
    protected static void onPromotionToastMsg() {
        GameStandIn.record("onPromotionToastMsg");
    }

    @Implementation
    protected static void responseQRCode(String msg) {
        GameStandIn.record("responseQRCode", msg);
    }

    @Implementation
    protected static void responsePurchaseGoogle(String result1, String result2, String result3, String result4, String result5) {
        GameStandIn.record("responsePurchaseGoogle", result1, result2, result3, result4, result5);
    }

    @Implementation
    protected static void sendToGameServerNotConsumed(String param1, String param2, String param3, String param4, String param5, String param6) {
        GameStandIn.record("sendToGameServerNotConsumed", param1, param2, param3, param4, param5, param6);
    }

    @Implementation
    protected static void toastRewardParameter1(String name, String value) {
        GameStandIn.record("toastRewardParameter1", name, value);
    }

    @Implementation
    protected static void saveInAppInfo(String orderId, String productId, String productTitle, String price) {
        GameStandIn.record("saveInAppInfo", orderId, productId, productTitle, price);
    }

    @Implementation
    protected static void expansionFilesComplete() {
        GameStandIn.record("expansionFilesComplete");
    }

    @Implementation
    protected static void expansionFilesFailed() {
        GameStandIn.record("expansionFilesFailed");
    }

    @Implementation
    protected static void expansionFilesPercent(int percent) {
        GameStandIn.record("expansionFilesPercent", percent);
    }
}
