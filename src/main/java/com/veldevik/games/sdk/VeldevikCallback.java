package com.veldevik.games.sdk;

/**
 * Result of the sign-in and sign-up dialogs: an account's data, a guest, a refused input, or the
 * dialog closed.
 */
public interface VeldevikCallback {

    void onSuccess(String data);

    void onSuccessGuest();

    void onFailure(String reason);

    void onCancel();

}
