// Stand-in for the game SDK's channel layer: it is the SDK's own channel and keeps the role data that
// TwAPI.submitExtendData was given, as JSON.
package com.eltator.game.sdk.connect;

import com.eltator.game.sdk.TWUserExtraData;
import com.google.gson.Gson;

public class TwConnectSDK {
    private static final TwConnectSDK INSTANCE = new TwConnectSDK();
    private String userExtraDataString;

    public static TwConnectSDK getInstance() {
        return INSTANCE;
    }

    public static boolean isEltator() {
        return true;
    }

    public void setUserExtraData(TWUserExtraData extraData) {
        userExtraDataString = new Gson().toJson(extraData);
    }

    public String getUserExtraDataString() {
        return userExtraDataString;
    }
}
