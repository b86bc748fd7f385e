package com.veldevik.games.sdk;

/**
 * Result of the macro captcha: the right code was typed, or the dialog was closed.
 */
public interface VeldevikCallbackCaptcha {

    void onFinish();

    void onCancel();

}
