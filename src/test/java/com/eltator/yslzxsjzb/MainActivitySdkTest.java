/*
 * Robolectric tests for the SDK bridge in the game activity: login, logout, pay, role data, web
 * pages, the agreement, account deletion, lifecycle forwarding and the SDK callbacks. Messages to
 * the game are read back from UnityPlayer.TAG log entries prefixed Game.JavaCallLua and parsed as
 * JSON. Calls into the SDK are read from TwAPI-tagged log entries. Assertions count positions in
 * one shared sequence that starts with the onInitSuccess produced by setUp. Two tests replace
 * TwAPI.getInstance with a Mockito spy inside a static mock scope, and the ROLE fixture is shared
 * with the dialog tests.
 */
package com.eltator.yslzxsjzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.logreport.sdk.YSLZDialogActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySdkTest {
    /**
     * An order in the shape that onPay reads; its orderid field is renamed later to provoke a
     * parse error.
     */
    static final String PAY = "{\"buynum\":1,\"coinnum\":60,\"extension\":\"ext\",\"price\":6,\"productid\":\"p60\","
            + "\"productname\":\"60 gems\",\"productdes\":\"gem pack\",\"roleid\":\"r7\",\"rolelevel\":24,"
            + "\"rolename\":\"hero\",\"serverid\":\"s1\",\"servername\":\"S1\",\"orderid\":\"o9\",\"viplevel\":\"2\"}";
    /**
     * A role report in the shape that submitExtendData reads, public so that the dialog tests
     * submit the same role. rolecreatetime must stay numeric text, or parsing fails.
     */
    public static final String ROLE = "{\"datatype\":1,\"eventtype\":\"enterServer\",\"additionalparameters\":\"\","
            + "\"serverid\":\"s1\",\"servername\":\"S1\",\"rolename\":\"hero\",\"rolelevel\":\"24\",\"roleid\":\"r7\","
            + "\"moneynun\":\"100\",\"rolecreatetime\":\"1719237600\",\"allianceid\":\"a1\",\"alliancename\":\"guild\","
            + "\"alliancelevel\":\"3\",\"allianceleadername\":\"chief\",\"power\":12000,"
            + "\"roleupgradetime\":\"1719241200\",\"payamount\":\"0\",\"onlinetime\":3600}";

    private MainActivity activity;

    @Before
    public void setUp() {
        // The static session would otherwise survive from an earlier test, so it is cleared before
        // the activity is built and initialised.
        TwBaseInfo.gSessionObj = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onInit();
    }

    /** What Unity's Game object was sent through callUnityFunc, in order. */
    static List<JSONObject> sentToGame() throws JSONException {
        List<JSONObject> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // Only messages aimed at Game.JavaCallLua count, and the text after the prefix is a
            // single JSON object.
            if (item.msg.startsWith("Game.JavaCallLua ")) {
                sent.add(new JSONObject(item.msg.substring("Game.JavaCallLua ".length())));
            }
        }
        return sent;
    }

    static List<String> luaFuns() throws JSONException {
        List<String> funs = new ArrayList<>();
        for (JSONObject message : sentToGame()) {
            funs.add(message.getString("luaFun"));
        }
        return funs;
    }

    /**
     * Returns the first SDK log entry that starts with the prefix, or null when the SDK was never
     * called that way.
     */
    static String sdkLog(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TwAPI")) {
            if (item.msg.startsWith(prefix)) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void onInitReportsSuccessAndRegistersTheRealNameListener() throws JSONException {
        // setUp's onInit sends exactly one message and stores app id 1001 in TwBaseInfo.gAppId.
        assertEquals(List.of("onInitSuccess"), luaFuns());
        assertNotNull(ReflectionHelpers.getField(TwAPI.getInstance(), "authenticationCallBack"));
        assertEquals("1001", TwBaseInfo.gAppId);
    }

    @Test
    public void onLoginSendsTheChannelIdThenTheSessionToken() throws JSONException {
        activity.onLogin();
        List<JSONObject> sent = sentToGame();
        // Index 0 is onInitSuccess, so login adds the channel id at index 1 and the success, with
        // token and user id, at index 2.
        assertEquals("onGetEltatorChannelId", sent.get(1).getString("luaFun"));
        assertEquals("1", sent.get(1).getString("eltatorChannelId"));
        assertEquals("onLoginSuccess", sent.get(2).getString("luaFun"));
        assertEquals(TwBaseInfo.gSessionObj.getToken(), sent.get(2).getString("token"));
        assertEquals(TwBaseInfo.gSessionObj.getUid(), sent.get(2).getString("userid"));

        // Logout adds index 3, and a second login adds indexes 4 and 5. The new token differs from
        // the first, so each login gets a fresh session.
        activity.onLogout();
        activity.onLogin();
        assertNotEquals(sent.get(2).getString("token"), sentToGame().get(5).getString("token"));
    }

    @Test
    public void onLogoutTellsUnityAndDropsTheSession() throws JSONException {
        activity.onLogin();
        activity.onLogout();
        // onLoginOut lands after the three messages from init and login.
        assertEquals("onLoginOut", luaFuns().get(3));
        assertNull(TwBaseInfo.gSessionObj);
    }

    @Test
    public void onPayHandsTheOrderToTheSdkAndReportsUnpaid() throws JSONException {
        activity.onLogin();
        // The order fields are renamed for payV2, for example productid to productId and orderid
        // to orderID, and rolelevel stays a number.
        activity.onPay(PAY);
        JSONObject order = new JSONObject(sdkLog("payV2 ").substring("payV2 ".length()));
        assertEquals(TwBaseInfo.gSessionObj.getUid(), order.getString("userId"));
        assertEquals("p60", order.getString("productId"));
        assertEquals(24, order.getInt("roleLevel"));
        assertEquals("o9", order.getString("orderID"));
        // Right after the hand-off, the game is sent onPayFail at index 3.
        assertEquals("onPayFail", luaFuns().get(3));

        ShadowLog.clear();
        // A missing orderid throws before the SDK is reached, so no payV2 entry is logged.
        assertThrows(JSONException.class, () -> activity.onPay(PAY.replace("\"orderid\"", "\"order\"")));
        assertNull(sdkLog("payV2 "));
    }

    @Test
    public void submitExtendDataKeepsTheRoleDataInTheSdk() throws JSONException {
        activity.onLogin();
        activity.submitExtendData(ROLE);
        // The SDK keeps the role as a JSON string that uses its own field names.
        JSONObject role = new JSONObject(TwConnectSDK.getInstance().getUserExtraDataString());
        assertEquals("s1", role.getString("serverID"));
        assertEquals("r7", role.getString("roleID"));
        // roleGradeDesc is the level prefixed with fixed text, and userID is the session's numeric
        // user id.
        assertEquals("等级24", role.getString("roleGradeDesc"));
        assertEquals(TwBaseInfo.gSessionObj.getUserID(), role.getInt("userID"));

        // A create time that is not a number fails with NumberFormatException.
        assertThrows(NumberFormatException.class,
                () -> activity.submitExtendData(ROLE.replace("\"1719237600\"", "\"yesterday\"")));
    }

    @Test
    public void extraChangedHandsCodeResultAndRoleBundleToTheSdk() throws JSONException {
        String json = "{\"code\":3,\"result\":\"ok\",\"servername\":\"S1\",\"serverid\":\"s1\","
                + "\"rolename\":\"hero\",\"roleid\":\"r7\"}";
        activity.extraChanged(json);
        String logged = sdkLog("extraChanged ");
        // The Bundle's entry order is not fixed, so after the fixed code and result prefix each
        // renamed entry is checked with contains.
        assertTrue(logged, logged.startsWith("extraChanged 3 ok Bundle["));
        for (String entry : new String[]{"serverName=S1", "serverId=s1", "roleName=hero", "roleId=r7"}) {
            assertTrue(logged, logged.contains(entry));
        }

        ShadowLog.clear();
        // A missing roleid throws before the SDK is called, so nothing is logged.
        assertThrows(JSONException.class, () -> activity.extraChanged(json.replace("\"roleid\"", "\"role\"")));
        assertNull(sdkLog("extraChanged "));
    }

    @Test
    public void accountCenterAndCustomerServiceOpenTheWebDialog() {
        // Both pages open in the same web dialog and differ only in the url extra.
        activity.openAccountCenter();
        Intent center = shadowOf(activity).getNextStartedActivity();
        assertEquals(YSLZDialogActivity.class.getName(), center.getComponent().getClassName());
        assertEquals(TwAPI.PERSONAL_CENTER_URL, center.getStringExtra("url"));

        activity.contactCustomerService();
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(YSLZDialogActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(TwAPI.ONLINE_SERVICE_URL, service.getStringExtra("url"));
    }

    @Test
    public void getAgreementSendsTheTextThatTheDialogShows() throws JSONException {
        // The agreement goes to the game at index 1, and the dialog shown later uses the same
        // text.
        activity.getAgreement();
        String agreement = sentToGame().get(1).getString("agreement");
        assertEquals(TwAPI.getInstance().getAgreement(), agreement);

        activity.showAgreementDialog();
        assertEquals(agreement, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void returnToExitGameAsksUnityToShowItsExitDialog() throws JSONException {
        // The only message sent is a request for the game to show its exit dialog.
        activity.onClickReturnToExitGame();
        assertEquals(List.of("onInitSuccess", "onShowGameExit"), luaFuns());
    }

    @Test
    public void deleteAccountTellsUnityAndDropsTheSession() throws JSONException {
        activity.onLogin();
        activity.deleteAccount();
        // Deletion is reported at index 3 and the session is dropped.
        assertEquals("onDeleteAccountSuccess", luaFuns().get(3));
        assertNull(TwBaseInfo.gSessionObj);
        TwSDKCallBack callBack = ReflectionHelpers.getField(TwAPI.getInstance(), "callBack");
        // A failed deletion result sends nothing further, so the count stays at four messages.
        callBack.onDeleteAccountResult(false);
        assertEquals(4, luaFuns().size());
    }

    @Test
    public void lifecycleCallsReachTheSdk() {
        // The spy keeps the real SDK behaviour. The static mock makes every TwAPI.getInstance call
        // inside the try return the spy, and the mock ends with the try block.
        TwAPI sdk = spy(TwAPI.getInstance());
        try (MockedStatic<TwAPI> api = Mockito.mockStatic(TwAPI.class)) {
            api.when(TwAPI::getInstance).thenReturn(sdk);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            Configuration config = new Configuration(controller.get().getResources().getConfiguration());
            Intent intent = new Intent("next");
            // setup runs create, start and resume. restart brings the second onStart, and onResume
            // is seen only once because destroy follows restart without another resume.
            controller.newIntent(intent).configurationChange(config).windowFocusChanged(false)
                    .pause().stop().restart().destroy();
            controller.get().onActivityResult(1, 5, null);
            controller.get().onRequestPermissionsResult(9, new String[0], new int[0]);

            // The orientation is set exactly once, with 0.
            verify(sdk).setScreenOrientation(0);
            verify(sdk, Mockito.times(2)).onStart();
            verify(sdk).onResume();
            verify(sdk).onWindowFocusChanged(false);
            verify(sdk).onNewIntent(intent);
            verify(sdk).onConfigurationChanged(any(Configuration.class));
            verify(sdk).onPause();
            verify(sdk).onStop();
            verify(sdk).onRestart();
            verify(sdk).onDestroy();
            // Activity results and permission answers are forwarded with their arguments
            // unchanged.
            verify(sdk).onActivityResult(1, 5, null);
            verify(sdk).onRequestPermissionsResult(Mockito.eq(9), any(String[].class), any(int[].class));
        }
    }

    @Test
    public void loginIsReportedAtOnceOnlyForAVerifiedUserOrWithTheRealNameSwitchOff() throws JSONException {
        TwAPI sdk = spy(TwAPI.getInstance());
        // With the bean built from 0, the login result is held back until the real-name callback
        // reports success.
        doReturn(new AuthenticationBean(0)).when(sdk).getAuthenticationBean();
        try (MockedStatic<TwAPI> api = Mockito.mockStatic(TwAPI.class)) {
            api.when(TwAPI::getInstance).thenReturn(sdk);
            // onInit runs again so that the callback is registered on the spy, which adds a second
            // onInitSuccess at index 1.
            activity.onInit();
            activity.onLogin();
            // the switch is not in the manifest, so it counts as on: the login waits for the real-name check
            assertFalse(luaFuns().contains("onLoginSuccess"));
            AuthenticationCallBack realName = ReflectionHelpers.getField(sdk, "authenticationCallBack");
            // An authentication error keeps the login withheld.
            realName.realNameAuthenticatError(2, "failed");
            assertFalse(luaFuns().contains("onLoginSuccess"));
            // Success releases the login: indexes 0 and 1 are the two init messages, 2 is the
            // channel id, and 3 is the login with the token.
            realName.realNameAuthenticatSucc(1, "verified");
            assertEquals(TwBaseInfo.gSessionObj.getToken(), sentToGame().get(3).getString("token"));

            ShadowLog.clear();
            // Setting ELTATOR_REAL_NAME_SWITCH to false in the app's meta-data makes the next
            // login report at once, right after the channel id.
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                    .applicationInfo.metaData.putBoolean("ELTATOR_REAL_NAME_SWITCH", false);
            activity.onLogin();
            assertEquals(List.of("onGetEltatorChannelId", "onLoginSuccess"), luaFuns());
        }
    }

    @Test
    public void onlyPayResults10And11And33ReachUnity() throws JSONException {
        TwSDKCallBack callBack = ReflectionHelpers.getField(TwAPI.getInstance(), "callBack");
        // Codes 10, 11 and 33 map to success, fail and cancel in that order, and 12 sends nothing.
        for (int code : new int[]{10, 11, 33, 12}) {
            callBack.onPayResult(code);
        }
        assertEquals(List.of("onInitSuccess", "onPaySuccess", "onPayFail", "onPayCancle"), luaFuns());
    }

    @Test
    public void callUnityFuncSendsOneJsonToTheGameObject() {
        ShadowLog.clear();
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("count", 3);
        // luaFun comes first, followed by the given parameters, all in one JSON object after the
        // Game.JavaCallLua prefix.
        activity.callUnityFunc("onTest", params);
        assertEquals("Game.JavaCallLua {\"luaFun\":\"onTest\",\"count\":3}",
                ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg);
    }
}
