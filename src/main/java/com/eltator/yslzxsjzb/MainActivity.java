/*
 * Connects a Unity game to a login, payment and account SDK reached through TwAPI. Unity calls the
 * public methods here, often with JSON strings that are parsed and passed to the SDK. Results go
 * back to Unity either as JSON through callUnityFunc or as direct UnitySendMessage calls to
 * StarUnionSDKEventHandler. The expected order is onInit, which shows the agreement; acceptance
 * then starts initEltaTorSDK, and onLogin follows. The login callback stores the token and user id
 * in fields that payment, extra-data submission and onLoginSucc read later. Activity lifecycle
 * events are forwarded to TwAPI, and screen changes are sent to Unity again with the notch offset.
 */
package com.eltator.yslzxsjzb;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import com.star.sdk.starwebview.StarWebApi;
import com.starunion.imagepicker.ImagePickerHelp;
import com.starunion.imagepicker.interfaces.OnPictureSelectCallbackListener;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity{
    //SDK 相关
    private final String TAG = getClass().getSimpleName();
    /**
     * Log tag for SDK events, kept separate from TAG, which is the class's simple name.
     */
    private final String eltatorSdkTag = "eltatorSdk";
    private Bundle savedInstanceState;
    /**
     * Unity object that receives every callUnityFunc message through its JavaCallLua method. If
     * this is set empty, callUnityFunc drops all messages.
     */
    private String gameObjectName = "Game";
    /**
     * Written by the notch callbacks in getNotchHeight and onConfigurationChanged, then reported
     * to Unity as topNotchHeight.
     */
    private int topNotchHeight = 0;
    /**
     * Only read in this class and never assigned, so Unity always receives 0 for
     * bottomNotchHeight.
     */
    private int bottomNotchHeight = 0;
    /**
     * Token from the most recent onLoginResult. It stays empty until a login arrives and is sent
     * by onLoginSucc.
     */
    private String eltatorToken = "";
    private int eltatorUserID;
    private int eltatorId = 0;
    /**
     * Screen size in dp from the last seen configuration. onConfigurationChanged compares against
     * it so it reports only real size changes.
     */
    private int lastScreenWidthDp = 0, lastScreenHeightDp = 0;

    /**
     * 判断应用中是否开启了实名验证开关
     */
    private boolean GetEltaTorRealNameSwitch() {
        // Defaults to true, so real-name gating stays on unless the manifest meta-data sets the
        // key to false. It also stays true if the package lookup fails.
        boolean realNameSwitch = true;
        try {
            PackageManager packageManager = getPackageManager();
            Bundle metaData = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if(metaData.containsKey("ELTATOR_REAL_NAME_SWITCH")) {
                realNameSwitch = metaData.getBoolean("ELTATOR_REAL_NAME_SWITCH");
            }
            Log.i("relNameSwitch: ===>",String.valueOf(realNameSwitch));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return realNameSwitch;
    }

    /**
     * Installed from onInitResult. On success it sends the stored login through onLoginSucc. On
     * error it only logs, so Unity gets no login message in that case.
     */
    private void setRealNameListener() {
        TwAPI.getInstance().setAuthenticationCallBack(new AuthenticationCallBack() {
            @Override
            public void realNameAuthenticatError(final int ret, final String msg) {
                Log.e(eltatorSdkTag, "realNameAuthenticatError " + msg);
            }

            @Override
            public void realNameAuthenticatSucc(int code,String msg) {
                Log.i(eltatorSdkTag, "实名认证msg " + msg);
                onLoginSucc();
            }
        });
    }

    /**
     * 获取进程名
     */
    private static String getProcessName(int pid) {
        // Reads the first line of /proc/<pid>/cmdline. It returns null when any error occurs.
        // trim() also removes the trailing NUL separators, because they sort below a space.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Request code for the storage permission request. It is the only code that
     * onRequestPermissionsResult checks.
     */
    private static final int PERMISSIONS_STORAGE = 3;
    private static final int T_ALBUM = 1;
    private static final int T_CAMERA = 2;
    private static final int READ_PHONE_STATE = 4;

    /**
     * Sizes the buffer from available(), reads once, closes the stream and encodes the bytes with
     * Base64.DEFAULT, which inserts line breaks into long output.
     */
    public static String imageToBase64(FileInputStream in) {
        byte[] bt = null;
        try {
            bt = new byte[in.available()];
            in.read(bt);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(bt, Base64.DEFAULT);
    }


    /**
     * Reports the top notch height to Unity as a NotchHeightInfo message. It uses the NotchFit
     * measurement when one is available. Otherwise, on Android P or later with a honor or huawei
     * brand, it falls back to the status bar height.
     */
    public void getNotchHeight() {
        final String brand = Build.BRAND.toLowerCase();
        Log.i(TAG, "onPostCreate: Device Brand"+ brand);

        NotchFit.applyNotch(this, true);

        NotchFit.fit(this, NotchScreenType.TRANSLUCENT, new OnNotchCallBack() {
            @Override
            public void onNotchReady(NotchProperty notchProperty) {
                //notchProperty包含了，刘海屏是否可用，刘海的宽高，刘海的位置信息，rect信息
                if (notchProperty.isNotchEnable()) {
                    // Stored in the field as well, so it stays available to later code.
                    topNotchHeight = notchProperty.getNotchHeight();
                    Log.i("topNotch: ===>",String.valueOf(topNotchHeight));
                    HashMap<String,Object> notchInfo = new HashMap<>();
                    notchInfo.put("topNotchHeight",topNotchHeight);
                    notchInfo.put("bottomNotchHeight",bottomNotchHeight);
                    callUnityFunc("NotchHeightInfo",notchInfo);
                } else {
                    // The fallback needs Android P or later, because DisplayCutout and
                    // getDisplayCutout only exist from that level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Log.i(TAG, "onNotchReady: Cutout Not be used");
                        if ("honor".equals(brand) || "huawei".equals(brand)) {
                            final View decorView = getWindow().getDecorView();
                            // Posted so that it runs after the decor view is attached. Before
                            // that, getRootWindowInsets returns null and the check below would
                            // skip it.
                            decorView.post(new Runnable() {
                                @Override
                                public void run() {
                                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                                    if (windowInsets != null) {
                                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                        if(displayCutout == null){
                                            Log.e(TAG, "cutout==null, is not notch screen");
                                        }else{
                                            Log.i(TAG, "onNotchReady: It's " + brand + "notch device");
                                            // Looks up the platform status_bar_height dimension.
                                            // If the identifier is not found, statusHeight stays
                                            // -1 and Unity receives topNotchHeight -1.
                                            int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
                                            int statusHeight = -1;
                                            if(identifier > 0) {
                                                statusHeight = getResources().getDimensionPixelSize(identifier);
                                            }
                                            Log.i("topNotch: ===>",String.valueOf(statusHeight));
                                            HashMap<String,Object> notchInfo = new HashMap<>();
                                            notchInfo.put("topNotchHeight",statusHeight);
                                            notchInfo.put("bottomNotchHeight",bottomNotchHeight);
                                            callUnityFunc("NotchHeightInfo",notchInfo);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    //UI 相关
    public void callUnityFunc(String luaFun,  HashMap<String,Object> params)
    {
        // Returns before building any JSON when no receiving object name is set.
        if(TextUtils.isEmpty(gameObjectName))
        {
            Log.i(TAG, "gameObject is null,no listener is Ready!!!");
            return;
        }

        // Example: callUnityFunc("onLoginSuccess", {token:"abc"}) sends
        // {"luaFun":"onLoginSuccess","token":"abc"} to Game.JavaCallLua. A params key named luaFun
        // would overwrite the function name.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("luaFun", luaFun);
            for(Map.Entry<String,Object> entry : params.entrySet())
            {
                jsonObj.put(entry.getKey(),entry.getValue());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Still sent if a put failed midway; Unity then receives only the keys added before the
        // exception.
        UnityPlayer.UnitySendMessage(gameObjectName, "JavaCallLua", jsonObj.toString());
    }

    /**
     * Reads ELTATOR_GAME_CHANNEL_ID as an int and sends it to Unity as a string. If the key is
     * absent or the lookup fails, Unity receives an empty string.
     */
    public void GetEltaTorChannelId() {

        String eltatorChannelId = "";
        try {
            PackageManager packageManager = getPackageManager();
            Bundle metaData = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData.containsKey("ELTATOR_GAME_CHANNEL_ID")) {
                eltatorChannelId = String.valueOf(metaData.getInt("ELTATOR_GAME_CHANNEL_ID"));
            }
            Log.i("ChannelId: ===>", eltatorChannelId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HashMap<String,Object> statusInfo = new HashMap<>();
        statusInfo.put("eltatorChannelId",eltatorChannelId);
        callUnityFunc("onGetEltatorChannelId",statusInfo);
    }

    public void contactCustomerService(){
        Log.i(eltatorSdkTag, "contactCustomerService");//点击客服
        TwAPI.getInstance().showOnlineService(this);
    }

    public void deleteAccount(){
        TwAPI.getInstance().deleteAccount(this);
    }

    /***
     * 检查并申请存储权限
     */
    public void requestStorage(){
        // If write permission is already granted, it reports success at once. Otherwise it asks
        // for write and read together with code 3, and the answer comes back through
        // onRequestPermissionsResult.
        boolean result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if(result){
            PermissionGrantedHandle("Storage");
        }else{
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_STORAGE);
        }
    }

    /**
     * 更换拍照、相册
     */
    public void selectImage(final String index) {
        Log.d("頭像>>>>>>>", index);
        // 0: 相机, 1: 相册
        int imageType=1;
        if (index.equals("1")){
            Log.d("頭像>>>>>>>", "1相機");
            imageType=0;
        } else if (index.equals("2")){
            Log.d("頭像>>>>>>>", "2相冊");
        }
        ImagePickerHelp.openPictureSelect(this, imageType, 150, 150, new OnPictureSelectCallbackListener() {
            @Override
            public void onResult(String filePath) {
                Log.d("","裁剪后的图片base64："+filePath);
                // The picker's result string is passed unchanged to
                // StarUnionSDKEventHandler.simpleHead.
                UnityPlayer.UnitySendMessage("StarUnionSDKEventHandler", "simpleHead", filePath);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.d("","图片选取失败code："+errorCode+">>msg:"+errorMsg);
                // A failure is shown only as a toast; Unity receives no message.
                Toast.makeText(MainActivity.this,"图片选取失败code："+errorCode+">>msg:"+errorMsg,Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fetches the agreement text from TwAPI synchronously and sends it as the agreement field of
     * onGetAgreementSuccess.
     */
    public void getAgreement(){
        String agreement = TwAPI.getInstance().getAgreement();
        HashMap<String,Object> statusInfo = new HashMap<>();
        statusInfo.put("agreement",agreement);
        callUnityFunc("onGetAgreementSuccess",statusInfo);
    }

    private boolean hasReadStoragePermission(){
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the read-permission state to the caller directly and sends nothing to Unity.
     */
    public boolean canAccessGallery() {
        return hasReadStoragePermission();
    }

    /**
     * Sends "true" only when both read and write are granted. Example: read granted and write
     * denied sends "false".
     */
    public void canAccessStorage(){
        boolean hasRead = hasReadStoragePermission();
        boolean hasWrite = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if(hasRead && hasWrite){
            UnityPlayer.UnitySendMessage("StarUnionSDKEventHandler", "CheckPermission", "true");
        }else{
            UnityPlayer.UnitySendMessage("StarUnionSDKEventHandler", "CheckPermission", "false");
        }
    }

    /**
     * Only checks the camera permission state; it never requests it.
     */
    public void canAccessCamera() {
        boolean hasCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (hasCameraPermission) {
            UnityPlayer.UnitySendMessage("StarUnionSDKEventHandler", "CheckCameraPermission", "true");
        }else{
            UnityPlayer.UnitySendMessage("StarUnionSDKEventHandler", "CheckCameraPermission", "false");
        }
    }

    private void requestReadStoragePermission(int requestCode){
        requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},requestCode);
    }

    /**
     * Activity.requestPermissions exists from API 23. The result arrives in
     * onRequestPermissionsResult with the same requestCode.
     */
    private void requestPermission(String[] permissions,final int requestCode){
        requestPermissions(permissions, requestCode);
    }

    /**
     * Runs only after the agreement is accepted in onInit. The callback object is the single route
     * by which SDK init, login, logout, pay, exit and delete results reach Unity.
     */
    private void initEltaTorSDK(){
        TwAPI.getInstance().initSDK(this, savedInstanceState, new TwSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                Log.i(eltatorSdkTag, "init success result:"+code);
                HashMap<String,Object> statusInfo = new HashMap<>();
                // An empty map still produces a message, with luaFun as its only key.
                callUnityFunc("onInitSuccess",statusInfo);//上报初始化成功

                // Notch measurement and the real-name listener are set up only after init. Before
                // init, Unity has no NotchHeightInfo and real-name success is not forwarded.
                getNotchHeight();

                //实名认证
                setRealNameListener();
            }

            @Override
            public void onLoginResult(TwUser twUser) {
                // eltatorUserID and eltatorId hold the same value. Payment and extra data read
                // eltatorUserID, while the login message reads eltatorId; both stay 0 until a login
                // arrives.
                eltatorUserID = twUser.getUserID();
                eltatorToken = twUser.getToken();
                eltatorId = twUser.getUserID();
                Log.i(eltatorSdkTag, "Token received");
                Log.i(eltatorSdkTag, "userid : "+eltatorId); //获取登录成功后的UserId

                //SDK检测认证
                AuthenticationBean authenticationBean = TwAPI.getInstance().getAuthenticationBean();
                // Decides whether login can be reported now. A code of 1 reports immediately. Any
                // other code reports immediately only when the manifest switch is off; with the
                // switch on, it waits for realNameAuthenticatSucc.
                int authCode=authenticationBean.getCode();//认证状态, 1:已认证
                Log.i(eltatorSdkTag, "authCode : "+authCode);
                if (authCode==1){
                    onLoginSucc();
                } else {
                    if (!GetEltaTorRealNameSwitch()) {
                        onLoginSucc();
                    }
                }
            }

            @Override
            public void onLogoutResult(int code) {
                Log.i(eltatorSdkTag, "logout result:"+code);//注销
                HashMap<String,Object> statusInfo = new HashMap<>();
                callUnityFunc("onLoginOut",statusInfo);//游戏收到此通知，游戏自己处理登出，退回到登录场景
            }

            @Override
            public void onPayResult(int code) {
                // Maps result codes to Unity events: 10 is success, 11 is failure and 33 is
                // cancel. Any other code is logged nowhere and sends nothing.
                switch (code) {
                    case 10:
                        Log.i(eltatorSdkTag, "pay success");
                        HashMap<String,Object> statusInfo = new HashMap<>();
                        callUnityFunc("onPaySuccess",statusInfo);
                        break;
                    case 11:
                        Log.i(eltatorSdkTag, "pay fail");
                        HashMap<String,Object> statusInfo1 = new HashMap<>();
                        callUnityFunc("onPayFail",statusInfo1);
                        break;
                    case 33:
                        Log.i(eltatorSdkTag, "pay cancel");
                        HashMap<String,Object> statusInfo2 = new HashMap<>();
                        callUnityFunc("onPayCancle",statusInfo2);
                        break;
                }
            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {
            }

            @Override
            public void onExitResult(boolean isExit) {
                HashMap<String,Object> statusInfo = new HashMap<>();
                // isExit is not examined, so Unity receives onShowGameExit whether or not exit was
                // confirmed.
                callUnityFunc("onShowGameExit",statusInfo);
            }

            @Override
            public void onDeleteAccountResult(boolean isSuccess) {
                Log.e(eltatorSdkTag, "onDeleteAccountResult "+isSuccess);
                // A failed deletion is only logged; Unity is notified only on success.
                if (!isSuccess) {
                    return;
                }
                //通知游戏账号已删除
                HashMap<String,Object> statusInfo = new HashMap<>();
                callUnityFunc("onDeleteAccountSuccess",statusInfo);
            }
        });
    }

    /**
     * Shared by the direct login path and the real-name success path. It reads the stored token
     * and id, so it must run after onLoginResult has set them. The id is sent as a string, for
     * example 12345 becomes "12345".
     */
    private void onLoginSucc() {
        HashMap<String,Object> statusInfo = new HashMap<>();
        statusInfo.put("token", eltatorToken);
        statusInfo.put("userid", String.valueOf(eltatorId));
        callUnityFunc("onLoginSuccess", statusInfo);
    }


    /**
     * Tells Unity a permission was granted, with the permission group name as the message payload.
     */
    public void PermissionGrantedHandle(String str){
        UnityPlayer.UnitySendMessage("StarUnionSDKEventHandler", "PermissionRequestSuccess", str);
    }

    /**
     * 权限申请被拒绝
     */
    public void PermissionDeniedHandle(String str){
        // Counterpart of PermissionGrantedHandle for denials, sent to the same Unity object.
        UnityPlayer.UnitySendMessage("StarUnionSDKEventHandler", "PermissionRequestFail", str);
    }

    public void extraChanged(String paramStr) throws JSONException {
        // The lowercase JSON keys are mapped to camel-case bundle keys. A missing key throws
        // JSONException before TwAPI.extraChanged is called.
        JSONObject temp = new JSONObject(paramStr);
        Bundle bundle = new Bundle();
        bundle.putString("serverName", temp.getString("servername"));
        bundle.putString("serverId", temp.getString("serverid"));
        bundle.putString("roleName", temp.getString("rolename"));
        bundle.putString("roleId",temp.getString("roleid"));
        TwAPI.getInstance().extraChanged(temp.getInt("code"),temp.getString("result"), bundle);
    }

    public void OpenFaqByUrl(String paramStr) throws JSONException {
        JSONObject temp = new JSONObject(paramStr);
        // Both url and title are required; if either is missing, the call throws before any page
        // opens.
        StarWebApi.jumpWeb(this, temp.getString("url"), temp.getString("title"));
    }

    public void onInit() {
        // Entry point for start-up. initEltaTorSDK runs only from onAccept, so if the agreement is
        // never accepted the SDK is never initialised here.
        TwAPI.getInstance().showAgreement(this, new TwSDKAgreementCallBack() {
            @Override
            public void onAccept() {
                initEltaTorSDK();
            }
        });
    }

    public void onLogin(){
        // Unity receives the channel id before the login flow starts.
        GetEltaTorChannelId();
        TwAPI.getInstance().login(this);
    }

    public void onLogout(){
        TwAPI.getInstance().logout(this);
    }

    public void onPay(String paramStr) throws JSONException {
        // Every listed key must be present, or JSONException is thrown and payV2 is never reached.
        // getInt also accepts numeric strings, so "price":"600" works like 600.
        JSONObject temp = new JSONObject(paramStr);
        TWPayParams pay = new TWPayParams();
        // Taken from the last login rather than from the JSON; before any login it is "0".
        pay.setUserId(String.valueOf(eltatorUserID));//用户ID
        pay.setBuyNum(temp.getInt("buynum"));
        pay.setCoinNum(temp.getInt("coinnum"));
        pay.setExtension(temp.getString("extension"));
        pay.setPrice(temp.getInt("price"));
        pay.setProductId(temp.getString("productid"));
        pay.setProductName(temp.getString("productname"));
        pay.setProductDesc(temp.getString("productdes"));
        pay.setRoleId(temp.getString("roleid"));
        pay.setRoleLevel(temp.getInt("rolelevel"));
        pay.setRoleName(temp.getString("rolename"));
        pay.setServerId(temp.getString("serverid"));
        pay.setServerName(temp.getString("servername"));
        pay.setOrderID(temp.getString("orderid"));
        pay.setVip(temp.getString("viplevel"));
        TwAPI.getInstance().payV2(this, pay);
    }

    /**
     * 用户信息提交
     *
     * @param paramStr 参数（json格式）
     * @throws JSONException
     */
    public void submitExtendData(String paramStr) throws JSONException {
        // Every key read below must be present. rolecreatetime and roleupgradetime must be decimal
        // strings, or Long.parseLong throws NumberFormatException.
        JSONObject temp = new JSONObject(paramStr);
        TWUserExtraData extraData = new TWUserExtraData();
        extraData.setDataType(temp.getInt("datatype"));
        extraData.setEventType(temp.getString("eventtype"));
        extraData.setAdditionalParameters(temp.getString("additionalparameters"));
        extraData.setUserID(eltatorUserID);
        extraData.setServerID(temp.getString("serverid"));//游戏内唯一serverid
        extraData.setServerName(temp.getString("servername"));//xxx服
        extraData.setRoleName(temp.getString("rolename"));//玩家角色名
        extraData.setRoleLevel(temp.getString("rolelevel"));//玩家角色等级
        extraData.setRoleID(temp.getString("roleid"));//角色ID
        // Reads the key moneynun exactly as written, so the Unity side must send that spelling.
        extraData.setMoneyNum(temp.getString("moneynun"));//玩家余额
        extraData.setRoleCreateTime(Long.parseLong(temp.getString("rolecreatetime")));//角色创建时间
        extraData.setGuildId(temp.getString("allianceid"));//公会id
        extraData.setGuildName(temp.getString("alliancename"));//公会名称
        extraData.setGuildLevel(temp.getString("alliancelevel"));//公会等级
        extraData.setGuildLeader(temp.getString("allianceleadername"));//公会长名称
        extraData.setPower(temp.getInt("power"));//玩家战力
        // The profession fields are fixed constants and are not read from the JSON.
        extraData.setProfessionid(0);//职业Id
        extraData.setProfession("无");//职业名称
        extraData.setProfessionroleid(0);//主角角色Id
        extraData.setProfessionrolename("无");//主角角色名称
        // Example: rolelevel "24" gives the description 等级24.
        extraData.setRoleGradeDesc("等级" + temp.getString("rolelevel"));//角色等级描述，S1服等级24
        extraData.setRoleGradeUTime(Long.parseLong(temp.getString("roleupgradetime")));//角色等级变化时间
        extraData.setBalance("元");
        extraData.setTotalPayAmount(temp.getString("payamount"));//玩家充值总金额
        extraData.setTotalOnlineTime(temp.getInt("onlinetime"));//玩家累积在线时长
        TwAPI.getInstance().submitExtendData(this, extraData);
    }

    public void openAccountCenter() {
        Log.i(eltatorSdkTag, "openAccountCenter");//点击个人中心
        TwAPI.getInstance().showPersonalCenter(this);
    }

    public void showAgreementDialog(){
        Log.i(eltatorSdkTag, "showAgreementDialog");//查看用户协议
        TwAPI.getInstance().showAgreementDialog();//查看用户协议
    }

    /**
     * onClickReturnToExitGame 返回退出游戏
     */
    public void onClickReturnToExitGame() {
        Log.i(eltatorSdkTag, "onClickReturnToExitGame");
        TwAPI.getInstance().exit(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * The intent carries only the URI and the new-task flag. If startActivity throws, for example
     * because no activity handles the URI, Unity receives onJoinCommunityFail.
     */
    public void onJoinCommunity(String url) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (Exception e) {
            HashMap<String,Object> statusInfo = new HashMap<>();
            callUnityFunc("onJoinCommunityFail",statusInfo);
        }
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate so the window flag is in place before the Unity player sets
        // up its view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        super.onCreate(savedInstanceState);
        // Kept because initEltaTorSDK runs later, after the agreement is accepted, and needs the
        // original state.
        this.savedInstanceState = savedInstanceState;
        TwAPI.getInstance().setScreenOrientation(0);
        final Configuration configuration = getResources().getConfiguration();
        // Baseline for the size comparison in onConfigurationChanged.
        lastScreenWidthDp = configuration.screenWidthDp;
        lastScreenHeightDp = configuration.screenHeightDp;
    }

    protected  void  onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
    }

    protected void onStart() {
        super.onStart();
        // Gives TwAPI a focus notification on each start, before the window actually reports
        // focus.
        onWindowFocusChanged(true);
        Log.i("yslz", "onStart");
        TwAPI.getInstance().onStart();
    }

    protected void onStop() {
        super.onStop();
        Log.i("yslz", "onStop");
        TwAPI.getInstance().onStop();
    }

    protected void onResume() {
        super.onResume();
        Log.i("yslz", "onResume");
        TwAPI.getInstance().onResume();
    }

    protected void onPause() {
        super.onPause();
        Log.i("yslz", "onPause");
        TwAPI.getInstance().onPause();
    }
    protected void onDestroy() {
        super.onDestroy();
        Log.i("yslz", "onDestroy");
        TwAPI.getInstance().onDestroy();
    }
    protected void onRestart() {
        super.onRestart();
        Log.i("yslz", "onRestart");
        TwAPI.getInstance().onRestart();
    }
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // TwAPI is told about every configuration change. Only the Unity resolution update is
        // skipped when the size in dp is unchanged.
        TwAPI.getInstance().onConfigurationChanged(newConfig);
        if (lastScreenWidthDp == newConfig.screenWidthDp &&
                lastScreenHeightDp == newConfig.screenHeightDp) {
            return;
        }
        lastScreenWidthDp = newConfig.screenWidthDp;
        lastScreenHeightDp = newConfig.screenHeightDp;
        // 处理画面变化
        Point outSize = new Point();
        View decorView = getWindow().getDecorView();
        // Size of the display area available to the app, in pixels. It is used as the base width
        // and height sent to Unity.
        getWindowManager().getDefaultDisplay().getSize(outSize);
        int[] location = new int[2];
        decorView.getLocationOnScreen(location);
        HashMap<String,Object> newScreenInfo = new HashMap<>();
        // Treated as a small window when the launching intent carries FLAG_ACTIVITY_MULTIPLE_TASK.
        boolean littleWindow = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                == Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        int screenWidthPx = outSize.x;
        int screenHeightPx = outSize.y;
        Log.i("newConfig","screenHeightPx:"+screenHeightPx+",screenWidthPx"+screenWidthPx);
        newScreenInfo.put("left",location[0]);
        newScreenInfo.put("top",location[1]);
        newScreenInfo.put("littleWindow",littleWindow);



        // Unlike getNotchHeight, this always sends SetNewScreenResolution, with or without a
        // notch, so Unity learns the new size either way.
        NotchFit.fit(this, NotchScreenType.TRANSLUCENT, new OnNotchCallBack() {
            @Override
            public void onNotchReady(NotchProperty notchProperty) {
                //notchProperty包含了，刘海屏是否可用，刘海的宽高，刘海的位置信息，rect信息

                if (notchProperty.isNotchEnable()) {
                    topNotchHeight = notchProperty.getNotchHeight();
                    // When a notch is present, the larger of the notch height and the status bar
                    // height is used.
                    if (topNotchHeight > 0) {
                        // 有刘海屏时取刘海高度与状态栏高度中较大者
                        int titleBarHeight = StatusBarUtil.getStatusBarHeight(MainActivity.this);
                        Log.i("titleBarHeight",Integer.toString(titleBarHeight));
                        if (titleBarHeight > topNotchHeight) {
                            topNotchHeight = titleBarHeight;
                        }
                    }
                    // Example: outSize.y 2200, notch 80 and status bar 96 give topNotchHeight 96
                    // and newHeight 2296.
                    int newHeight = outSize.y + topNotchHeight;
                    newScreenInfo.put("newHeight",newHeight);
                    newScreenInfo.put("newWidth",screenWidthPx);
                    newScreenInfo.put("topNotchHeight",topNotchHeight);
                    newScreenInfo.put("bottomNotchHeight",bottomNotchHeight);
                    Log.i("====newScreenInfo===>",newScreenInfo.toString());
                    callUnityFunc("SetNewScreenResolution",newScreenInfo);
                }else{
                    // Without a notch, newHeight is the raw display height and no notch keys are
                    // included.
                    newScreenInfo.put("newHeight",screenHeightPx);
                    newScreenInfo.put("newWidth",screenWidthPx);
                    Log.i("====newScreenInfo===>",newScreenInfo.toString());
                    callUnityFunc("SetNewScreenResolution",newScreenInfo);
                }
            }
        });
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is passed to TwAPI first; only the storage request code is handled here.
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_STORAGE) {
            // Empty results, for example from an interrupted request, count as denied. Example:
            // results [0, -1] give false, and Unity receives PermissionRequestFail.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                PermissionGrantedHandle("Storage");
            } else {
                PermissionDeniedHandle("Storage");
            }
        }
    }

}
