// Stand-in for the AdColony legacy SDK (com.jirbo.adcolony): a video ad for a zone; shown only
// if a test filled the zone (AdColony.fill), else its attempt finishes not shown (no fill).
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyVideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        AdColony.log("show(" + zoneId + ")");
        shown = AdColony.take(zoneId);
        noFill = !shown;
        if (listener == null) return;
        if (shown) listener.onAdColonyAdStarted(this);
        listener.onAdColonyAdAttemptFinished(this);
    }
}
