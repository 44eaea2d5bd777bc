// Stand-in for the game SDK's result callback (sign-in, billing and account services are not here).
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

public interface TwSDKCallBack {
    void onInitResult(int code);

    void onLoginResult(TwUser twUser);

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExtension(ExtensionBean extensionBean);

    void onExitResult(boolean isExit);

    void onDeleteAccountResult(boolean isSuccess);
}
