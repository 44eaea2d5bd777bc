/*
 * Robolectric tests for the web dialog that the game's account center opens. Each test initialises
 * the game activity and may log in. It then takes the intent that openAccountCenter starts and
 * builds the dialog from it. The tests drive the dialog's WebView through its shadow, its two
 * JavaScript bridge objects, its WebViewClient and its WebChromeClient, and check which URL is
 * loaded, which activities are started, and how the session and role data are attached. State is
 * shared through the static session in TwBaseInfo and the SDK singleton, so setUp resets both
 * before each test.
 */
package com.eltator.logreport.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.yslzxsjzb.MainActivity;
import com.eltator.yslzxsjzb.MainActivitySdkTest;
import com.mrljdx.security.SecurityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class YSLZDialogActivityTest {
    /**
     * The game activity is built fresh for each test, and its onInit must run before a login or
     * before the dialog is opened.
     */
    private MainActivity game;

    @Before
    public void setUp() {
        // The session and the SDK's stored role string are static or singleton state that outlives
        // a single test, so both are cleared here and each test starts logged out with no role.
        TwBaseInfo.gSessionObj = null;
        ReflectionHelpers.setField(TwConnectSDK.getInstance(), "userExtraDataString", null);
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.onInit();
    }

    /** Opens the account center as the game does, and starts the dialog that it asks for. */
    private YSLZDialogActivity openDialog() {
        // openAccountCenter only starts an intent; the shadow hands that intent back, so the
        // dialog is built with the same extras the game sent, including the url.
        game.openAccountCenter();
        return Robolectric.buildActivity(YSLZDialogActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
    }

    private static WebView webView(YSLZDialogActivity dialog) {
        // The view id is resolved by resource name at runtime through TwUtils.addRInfo rather than
        // from a compiled R constant.
        return dialog.findViewById(TwUtils.addRInfo(dialog, "id", "yslz_dialog_webview"));
    }

    private static String sessionParams() {
        // This needs a logged-in session, because gSessionObj is null otherwise. The session id
        // fills both sessionid and phpsessid, and appid 1001 is the id that onInit stores in
        // TwBaseInfo.gAppId.
        String session = TwBaseInfo.gSessionObj.getSessionid();
        return "appid=1001&sessionid=" + session + "&phpsessid=" + session;
    }

    @Test
    public void loadsThePageSignedWithTheSessionAfterALogin() {
        // Without a session, the dialog loads the url extra unchanged.
        assertEquals("https://www.sdk-portal.example/user/center.php",
                shadowOf(webView(openDialog())).getLastLoadedUrl());

        game.onLogin();
        // After onLogin, the same url is wrapped in a login URL on another path, which carries the
        // session, the user id, a time and a sign.
        Uri loaded = Uri.parse(shadowOf(webView(openDialog())).getLastLoadedUrl());
        String session = TwBaseInfo.gSessionObj.getSessionid();
        String uid = TwBaseInfo.gSessionObj.getUid();
        // The time is read back from the URL because the test cannot predict it. The sign is the
        // MD5 of the session, time, uid and salt joined in that order, so reordering any part
        // changes the digest.
        String time = loaded.getQueryParameter("time");
        assertEquals("https", loaded.getScheme());
        assertEquals("/api/hdlogin/sdk_android.php", loaded.getPath());
        assertEquals(session, loaded.getQueryParameter("phpsessid"));
        assertEquals(uid, loaded.getQueryParameter("userid"));
        assertEquals(MD5.getMD5String(session + time + uid + "SIGN_SALT_PLACEHOLDER"), loaded.getQueryParameter("sign"));
        // The target url is appended last and unencoded, so checking for a plain suffix is enough.
        assertTrue(loaded.toString().endsWith("&url=https://www.sdk-portal.example/user/center.php"));
    }

    @Test
    public void thePageCanCloseTheDialog() {
        // Calling closeActivity on the bridge registered as twAndMixedSDK finishes the dialog.
        YSLZDialogActivity dialog = openDialog();
        ((YSLZDialogActivity.JavascriptInterfaces) shadowOf(webView(dialog)).getJavascriptInterface("twAndMixedSDK"))
                .closeActivity();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void roleInfoIsTheKeyTheDigestAndTheEncryptedRoleJson() throws Exception {
        game.onLogin();
        YSLZDialogActivity.JavascriptInterfaces2 center = (YSLZDialogActivity.JavascriptInterfaces2)
                shadowOf(webView(openDialog())).getJavascriptInterface("centerTwSDK");
        // Before any role is submitted, the role info is an empty string, not null.
        assertEquals("", center.getRoleInfo());

        game.submitExtendData(MainActivitySdkTest.ROLE);
        // The expected JSON is built in the same key order the dialog writes, because both the MD5
        // and the cipher text run over the exact string. The level stays quoted text, while appid
        // and uid are bare numbers.
        String role = "{\"appid\":1001,\"role_server_id\":\"s1\",\"role_id\":\"r7\",\"role_level\":\"24\","
                + "\"username\":\"" + TwBaseInfo.gSessionObj.getUname() + "\",\"uid\":" + TwBaseInfo.gSessionObj.getUid() + "}";
        // The result is a plain concatenation: the key, then the hex digest of the role JSON, then
        // nativeAes of that same JSON under the key.
        assertEquals("AES_KEY_16_BYTES" + MD5.getMD5String(role) + SecurityUtils.nativeAes(role, "AES_KEY_16_BYTES", 0),
                center.getRoleInfo());
    }

    @Test
    public void externalBrowserGetsOwnPagesJoinedWithTheSession() {
        game.onLogin();
        YSLZDialogActivity dialog = openDialog();
        YSLZDialogActivity.JavascriptInterfaces2 center = (YSLZDialogActivity.JavascriptInterfaces2)
                shadowOf(webView(dialog)).getJavascriptInterface("centerTwSDK");
        // A page on the SDK's own host gets the session query appended before the browser opens
        // it.
        center.openExternalBrowser("https://www.sdk-portal.example/notice");
        Intent browser = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.sdk-portal.example/notice?" + sessionParams(), browser.getDataString());

        // Links to other hosts pass through untouched. A non-http scheme such as market: is sent
        // with CATEGORY_BROWSABLE, so only activities that accept browsable links can take it.
        center.openExternalBrowser("https://news.example/notice");
        assertEquals("https://news.example/notice", shadowOf(dialog).getNextStartedActivity().getDataString());
        center.openExternalBrowser("market://details?id=game");
        browser = shadowOf(dialog).getNextStartedActivity();
        assertEquals("market://details?id=game", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void innerBrowserShowsTheJoinedPage() {
        game.onLogin();
        YSLZDialogActivity dialog = openDialog();
        ((YSLZDialogActivity.JavascriptInterfaces2) shadowOf(webView(dialog)).getJavascriptInterface("centerTwSDK"))
                .openInnerBrowser("https://www.sdk-portal.example/notice");
        Intent inner = shadowOf(dialog).getNextStartedActivity();
        // The inner browser is TwCommonWebActivity, and the first child of its content root is the
        // WebView that shows the page.
        assertEquals(TwCommonWebActivity.class.getName(), inner.getComponent().getClassName());
        TwCommonWebActivity page = Robolectric.buildActivity(TwCommonWebActivity.class, inner).setup().get();
        WebView shown = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.sdk-portal.example/notice?" + sessionParams(), shadowOf(shown).getLastLoadedUrl());

        ((YSLZDialogActivity.JavascriptInterfaces2) shadowOf(webView(dialog)).getJavascriptInterface("centerTwSDK"))
                .openInnerBrowser("https://news.example/notice");
        // For another host, the url extra is the link exactly as given, without the session.
        assertEquals("https://news.example/notice", shadowOf(dialog).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void linksToOtherSitesOrAppsOpenOutsideTheDialog() {
        YSLZDialogActivity dialog = openDialog();
        WebView web = webView(dialog);
        // A link to a foreign host and a non-http scheme are both claimed by
        // shouldOverrideUrlLoading returning true. The WebView stays on the center page, and the
        // link is started as an outside activity instead.
        for (String link : new String[]{"https://news.example/p", "tel:10086"}) {
            WebResourceRequest request = mock(WebResourceRequest.class);
            when(request.getUrl()).thenReturn(Uri.parse(link));
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request));
            assertEquals("https://www.sdk-portal.example/user/center.php", shadowOf(web).getLastLoadedUrl());
            assertEquals(link, shadowOf(dialog).getNextStartedActivity().getDataString());
        }
        // A link on the SDK's own host is loaded inside the same WebView rather than started
        // outside it.
        WebResourceRequest own = mock(WebResourceRequest.class);
        when(own.getUrl()).thenReturn(Uri.parse("https://www.sdk-portal.example/user/pay.php"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals("https://www.sdk-portal.example/user/pay.php", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backShowsOnlyForGobackPagesThatCanGoBackAndCloseCloses() {
        YSLZDialogActivity dialog = openDialog();
        WebView web = webView(dialog);
        View back = dialog.findViewById(TwUtils.addRInfo(dialog, "id", "yslz_ic_back"));
        // The back button needs two things: navBar=goback in the finished page's query, and a
        // WebView history it can go back through.
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://a.example/p?navBar=goback");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // Removing either condition hides the button again, first the query flag and then the
        // history.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://a.example/p");
        assertEquals(View.GONE, back.getVisibility());
        shadowOf(web).setCanGoBack(false);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://a.example/p?navBar=goback");
        assertEquals(View.GONE, back.getVisibility());

        // The close button finishes the dialog whatever state the page is in.
        dialog.findViewById(TwUtils.addRInfo(dialog, "id", "yslz_ic_close")).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void fileChooserHandsTheChosenFileOrNullToThePage() {
        YSLZDialogActivity dialog = openDialog();
        WebView web = webView(dialog);
        WebChromeClient.FileChooserParams params = mock(WebChromeClient.FileChooserParams.class);
        when(params.createIntent()).thenReturn(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        // A one-slot array lets the lambda keep whatever value the page would receive, including
        // null.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;

        // Returning true tells the WebView that the dialog now owns the callback, and the chooser
        // intent is started for a result.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params));
        Intent chooser = shadowOf(dialog).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://media/images/7");
        // An OK result that carries data reaches the callback as a one-element array.
        shadowOf(dialog).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, received[0]);

        // A cancelled result with no data intent hands null to the callback, which overwrites the
        // earlier value in the slot.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params);
        shadowOf(dialog).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void theKeyboardTakesTheBottomPadding() {
        YSLZDialogActivity dialog = openDialog();
        View root = dialog.findViewById(TwUtils.addRInfo(dialog, "id", "root"));
        // Paddings are compared against the dp20 and dp40 dimens read from the dialog's resources,
        // truncated to int pixels.
        int dp20 = (int) dialog.getResources().getDimension(TwUtils.addRInfo(dialog, "dimen", "tw_dp_20"));
        int dp40 = (int) dialog.getResources().getDimension(TwUtils.addRInfo(dialog, "dimen", "tw_dp_40"));
        // With 3200 as the second argument, 801 leaves the bottom padding at 0 and 800 sets it to
        // dp40, so the switch falls exactly at one quarter of 3200. The left, top and right
        // paddings stay fixed.
        dialog.adjustPaddingForKeyboard(801, 3200);
        assertArrayEquals(new int[]{dp20, dp40, dp20, 0},
                new int[]{root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom()});
        dialog.adjustPaddingForKeyboard(800, 3200);
        assertEquals(dp40, root.getPaddingBottom());
    }

    @Test
    public void joinUrlAddsTheSessionOnceWhereverTheQueryAndFragmentStand() {
        game.onLogin();
        YSLZDialogActivity dialog = openDialog();
        String p = sessionParams();
        // Each pair is an input and its expected output. A URL with no query gets ?, one with a
        // query gets &, and a fragment stays at the end. A ? inside a hash route belongs to the
        // fragment, so the session query goes before the #.
        String[][] cases = {
                {"https://a.example/p", "https://a.example/p?" + p},
                {"https://a.example/p?x=1", "https://a.example/p?x=1&" + p},
                {"https://a.example/p?x=1#top", "https://a.example/p?x=1&" + p + "#top"},
                {"https://a.example/#/page?x=1", "https://a.example/?" + p + "#/page?x=1"},
        };
        for (String[] c : cases) {
            // joinUrl is not public, so it is reached by reflection using its String parameter
            // type.
            assertEquals(c[1], ReflectionHelpers.callInstanceMethod(dialog, "joinUrl", ClassParameter.from(String.class, c[0])));
        }
    }
}
