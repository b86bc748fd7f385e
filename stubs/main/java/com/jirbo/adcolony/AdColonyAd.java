// Stand-in for the AdColony legacy SDK (com.jirbo.adcolony): the outcome of one ad attempt.
package com.jirbo.adcolony;

public class AdColonyAd {
    boolean shown;
    boolean noFill;

    public boolean shown() { return shown; }
    public boolean notShown() { return !shown; }
    public boolean noFill() { return noFill; }
    /** No one watches a stand-in ad, so no one cancels it. */
    public boolean canceled() { return false; }
}
