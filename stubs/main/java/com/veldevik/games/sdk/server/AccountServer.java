// Stand-in for the Veldevik publisher's account server (its sign-in service): answers a sign-in
// or sign-up for an account id with that account's data. It keeps no accounts.
package com.veldevik.games.sdk.server;

import org.json.JSONObject;

public final class AccountServer {

    private AccountServer() {
    }

    public static String signIn(final String gameCode, final String id) {
        return data(gameCode, id);
    }

    public static String signUp(final String gameCode, final String id) {
        return data(gameCode, id);
    }

    // {"id":"dragon7","userNo":123456789,"gameCode":"D2"}; the user number comes from the id
    // alone, so the same id always gets the same number.
    private static String data(final String gameCode, final String id) {
        long userNo = id.hashCode() & 0x7fffffffL;
        return "{\"id\":" + JSONObject.quote(id) + ",\"userNo\":" + userNo + ",\"gameCode\":" + JSONObject.quote(gameCode) + "}";
    }

}
