// Stand-in for the game SDK's entry point. Its sign-in, billing, real-name, agreement and account-page
// services are not here: the agreement counts as accepted, login signs in a local guest at once, the guest
// counts as verified, every payment answers unpaid and the account pages open YSLZDialogActivity.
package com.eltator.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.logreport.sdk.YSLZDialogActivity;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.UUID;

public class TwAPI {
    private static final String TAG = "TwAPI";
    public static final String PERSONAL_CENTER_URL = "https://www.sdk-portal.example/user/center.php";
    public static final String ONLINE_SERVICE_URL = "https://www.sdk-portal.example/user/service.php";
    private static final String AGREEMENT = "用户协议与隐私政策：使用本游戏即表示您同意本协议。";
    private static final TwAPI INSTANCE = new TwAPI();

    private final SecureRandom random = new SecureRandom();
    private Activity activity;
    private TwSDKCallBack callBack;
    private AuthenticationCallBack authenticationCallBack;

    public static TwAPI getInstance() {
        return INSTANCE;
    }

    public void showAgreement(Activity activity, TwSDKAgreementCallBack agreementCallBack) {
        this.activity = activity;
        agreementCallBack.onAccept();
    }

    public String getAgreement() {
        return AGREEMENT;
    }

    public void showAgreementDialog() {
        new AlertDialog.Builder(activity).setMessage(AGREEMENT).setPositiveButton(android.R.string.ok, null).show();
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        try {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            TwBaseInfo.gAppId = String.valueOf(metaData.getInt("ELTATOR_APP_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        callBack.onInitResult(1);
    }

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        this.authenticationCallBack = authenticationCallBack;
    }

    public AuthenticationBean getAuthenticationBean() {
        return new AuthenticationBean(1);
    }

    public void login(Activity activity) {
        int userId = 100000 + random.nextInt(900000);
        TwBaseInfo.gSessionObj = new TwUser(userId, UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), "guest" + userId);
        callBack.onLoginResult(TwBaseInfo.gSessionObj);
    }

    public void logout(Activity activity) {
        TwBaseInfo.gSessionObj = null;
        callBack.onLogoutResult(1);
    }

    public void deleteAccount(Activity activity) {
        TwBaseInfo.gSessionObj = null;
        callBack.onDeleteAccountResult(true);
    }

    public void payV2(Activity activity, TWPayParams payParams) {
        Log.i(TAG, "payV2 " + new Gson().toJson(payParams));
        callBack.onPayResult(11);
    }

    public void submitExtendData(Activity activity, TWUserExtraData extraData) {
        TwConnectSDK.getInstance().setUserExtraData(extraData);
    }

    public void extraChanged(int code, String result, Bundle bundle) {
        Log.i(TAG, "extraChanged " + code + " " + result + " " + bundle);
    }

    public void exit(Activity activity) {
        callBack.onExitResult(false);
    }

    public void showPersonalCenter(Activity activity) {
        activity.startActivity(new Intent(activity, YSLZDialogActivity.class).putExtra("url", PERSONAL_CENTER_URL));
    }

    public void showOnlineService(Activity activity) {
        activity.startActivity(new Intent(activity, YSLZDialogActivity.class).putExtra("url", ONLINE_SERVICE_URL));
    }

    public void setScreenOrientation(int orientation) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
