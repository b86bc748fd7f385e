package com.veldevik.games.sdk;

/**
 * Called once when a session call has finished.
 */
public interface VeldevikCallbackResult {

    void onResult();

}
