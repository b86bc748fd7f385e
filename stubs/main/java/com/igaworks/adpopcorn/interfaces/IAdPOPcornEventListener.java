// Stand-in for the IGAWorks AdPOPcorn SDK (com.igaworks.adpopcorn.interfaces): told when the offer wall closes.
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornEventListener {
    void OnClosedOfferWallPage();
}
