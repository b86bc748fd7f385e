package com.veldevik.games.sdk;

/**
 * Answer of the exit dialog: yes (quit the game) or no.
 */
public interface VeldevikCallbackFinish {

    void onFinish();

    void onCancel();

}
