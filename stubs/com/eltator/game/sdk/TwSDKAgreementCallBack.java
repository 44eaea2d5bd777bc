// Stand-in for the game SDK's agreement callback.
package com.eltator.game.sdk;

public interface TwSDKAgreementCallBack {
    void onAccept();
}
