// Stand-in for the AdColony legacy SDK (com.jirbo.adcolony): told when a zone's ad comes or goes.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
