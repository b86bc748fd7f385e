// Stand-in for the AdColony legacy SDK (com.jirbo.adcolony): told when an ad starts and when its attempt ends.
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdStarted(AdColonyAd ad);
    void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
