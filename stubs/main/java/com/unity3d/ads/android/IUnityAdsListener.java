// Stand-in for the Unity Ads 1.x SDK (com.unity3d.ads.android): the listener UnityAds reports to.
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onFetchCompleted();
    void onFetchFailed();
    void onHide();
    void onShow();
    void onVideoCompleted(String itemKey, boolean skipped);
    void onVideoStarted();
}
