/*
 * Shows a web page in a dialog-style activity and lets that page talk back to the app. The "url"
 * extra is put after a session-signed login prefix and loaded into a WebView. Two JavaScript
 * bridges let the page close the activity, read signed role data and open more URLs. Link clicks
 * are sorted by isOwnSite: links to matching hosts stay in the WebView and all others go to the
 * system. File uploads go through a chooser whose result comes back in onActivityResult, and a
 * layout listener changes the root padding while the keyboard is shown.
 */
package com.eltator.logreport.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mrljdx.security.SecurityUtils;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

public class YSLZDialogActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_CODE_FILE_CHOOSER = 1001;

    private WebView mWebView;
    private String mUrl;
    /**
     * Seconds since the epoch, taken once when the activity object is built. It is declared before
     * mUrlHead so it is already set when the prefix is built, and the same value goes into both
     * the time parameter and the signed string.
     */
    private final long mTime = System.currentTimeMillis() / 1000;
    /**
     * Built once from the session. With no session it is an empty string, so onCreate loads the
     * bare extra URL. The sign joins session id, time, uid and a fixed suffix in that order, and
     * the target URL is added after "&url=" as given.
     */
    private final String mUrlHead = TwBaseInfo.gSessionObj == null ? "" : "https://www.sdk-portal.example/api/hdlogin/sdk_android.php?" + "phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "&userid="
            + TwBaseInfo.gSessionObj.getUid() + "&time=" + mTime + "&sign=" + MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid() + mTime
            + TwBaseInfo.gSessionObj.getUid() + "SIGN_SALT_PLACEHOLDER") + "&url=";

    private ImageView mImageViewBack;
    private ImageView mImageViewClose;
    private RelativeLayout mRelativeLayoutTitleBar;
    private LinearLayout mLinearLayoutRoot;
    /**
     * Holds the one pending upload callback. It is set in onShowFileChooser and cleared after a
     * result is delivered or the launch fails.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    private void hideOrShowBack(String url) {
        // The back arrow appears only when the page URL asks for it and there is history. For
        // example, a first page whose URL contains navBar=goback still hides the arrow, because
        // canGoBack is false.
        if (url.contains("navBar=goback") && mWebView.canGoBack()) {
            mImageViewBack.setVisibility(View.VISIBLE);
        } else {
            mImageViewBack.setVisibility(View.GONE);
        }
    }

    /**
     * 是否为门户或打开本页的站点 (http/https)
     */
    private boolean isOwnSite(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Matches only http or https URLs whose host equals the host of mUrl (the prefixed URL) or
        // of the raw extra URL. A relative or host-less URL gives a null host and fails.
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && host != null
                && (host.equals(Uri.parse(mUrl).getHost()) || host.equals(Uri.parse(getIntent().getStringExtra("url")).getHost()));
    }

    /**
     * 打开webview 和 h5 处理后拼接的url
     */
    private String joinUrl(String url) {
        String delimiter = "?";
        int index = url.indexOf('?');
        int hIndex = url.indexOf('#');
        if (url.contains("#")) {
            if (index != -1 && index < hIndex) {
                url = url.split("#")[0] + "&appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "#" + url.split("#", 2)[1];
            } else {
                url = url.split("#")[0] + "?appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid()+ "#" + url.split("#", 2)[1];
            }
        } else if (index == -1) {
            url = url + "?" + "appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid();
        } else {
            int tIndex = url.lastIndexOf(delimiter);
            if (tIndex == -1 || tIndex <= hIndex) {
                url = url + "?" + "appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid();
            } else {
                url = url + "&appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid();
            }
        }
        return url;
    }

    class JavascriptInterfaces {
        @JavascriptInterface
        public void closeActivity(){
            finish();
        }
    }

    /**
     * Exposed to page scripts as "centerTwSDK". Its methods read session data from TwBaseInfo when
     * they are called.
     */
    public class JavascriptInterfaces2 {
        public JavascriptInterfaces2(Context context) {
        }

        /**
         * 获取游戏自定义数据
         */
        @JavascriptInterface
        public String getRoleInfo() {
            // Any exception in here, such as a NumberFormatException from a non-numeric appid or
            // uid, is caught and gives the same empty string as "no role data" or "parse gave
            // null".
            try {
                String roleInfo = TwConnectSDK.getInstance().getUserExtraDataString();
                if (!TextUtils.isEmpty(roleInfo)) {
                    TWUserExtraData userExtraData = JsonUtils.fromJson(roleInfo, TWUserExtraData.class);
                    if (userExtraData == null) {
                        return "";
                    }
                    JSONObject roleJson = new JSONObject();
                    roleJson.put("appid", Integer.parseInt(TwBaseInfo.gAppId));
                    roleJson.put("role_server_id", userExtraData.getServerID());
                    roleJson.put("role_id", userExtraData.getRoleID());
                    roleJson.put("role_level", userExtraData.getRoleLevel());
                    roleJson.put("username", TwBaseInfo.gSessionObj.getUname());
                    roleJson.put("uid", Integer.parseInt(TwBaseInfo.gSessionObj.getUid()));
                    // The result is a fixed prefix, then the MD5 helper's digest of the JSON text,
                    // then the native AES helper's output for that same text. Both come from
                    // identical toString calls, so the digest matches the encrypted content.
                    String signedRoleInfo = "AES_KEY_16_BYTES" + MD5.getMD5String(roleJson.toString()) +
                            SecurityUtils.nativeAes(roleJson.toString(), "AES_KEY_16_BYTES", 0);
                    Log.e("role_info","getRoleInfo = "+signedRoleInfo);
                    return signedRoleInfo;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * 打开外部浏览器
         */
        @JavascriptInterface
        public void openExternalBrowser(String url) {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            LogUtil.e("sdk_web", "openExternalBrowser = " + url);
            // Only URLs for matching hosts get the session parameters added before the browser
            // gets them. Other URLs go out unchanged.
            if (isOwnSite(url)) {
                url = joinUrl(url);
            }
            LogUtil.e("sdk_web", "打开外部浏览器");
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        }

        /**
         * 打开内部webview
         */
        @JavascriptInterface
        public void openInnerBrowser(String url) {
            LogUtil.e("sdk_web", "openInnerBrowser = " + url);
            if (isOwnSite(url)) {
                url = joinUrl(url);
            }
            LogUtil.e("sdk_web", "打开内部webview");
            // Opens a separate TwCommonWebActivity rather than this activity. The page to show
            // travels in the same "url" extra key.
            Intent intent = new Intent(YSLZDialogActivity.this, TwCommonWebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file chooser request is handled. A cancel, or a result with no data string,
        // sends null, which tells the WebView the pick ended with nothing chosen. Clearing the
        // field afterwards lets the next chooser start again.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (mFilePathCallback == null) {
                return;
            }
            Uri[] uri = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    uri = new Uri[]{Uri.parse(dataString)};
                }
            }
            mFilePathCallback.onReceiveValue(uri);
            mFilePathCallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Compares views by identity against the two title bar icons. The null check covers clicks
        // that arrive after onDestroy has cleared the WebView.
        if (v == mImageViewBack) {
            if (mWebView != null) {
                mWebView.goBack();
            }
        } else if (v == mImageViewClose) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up through TwUtils.addRInfo by resource type and name
        // strings rather than generated R constants.
        setContentView(TwUtils.addRInfo(this,"layout", "yslz_layout_dialog_activity"));
        mLinearLayoutRoot = findViewById(TwUtils.addRInfo(this,"id", "root"));
        mRelativeLayoutTitleBar = findViewById(TwUtils.addRInfo(this,"id", "yslz_title_bar"));
        mImageViewBack = findViewById(TwUtils.addRInfo(this,"id", "yslz_ic_back"));
        mImageViewClose = findViewById(TwUtils.addRInfo(this,"id", "yslz_ic_close"));
        mImageViewBack.setOnClickListener(this);
        mImageViewClose.setOnClickListener(this);
        // When TwConnectSDK.isEltator() returns false, the whole title bar is hidden, so the back
        // and close icons are not shown.
        if (!TwConnectSDK.isEltator()) {
            mRelativeLayoutTitleBar.setVisibility(View.GONE);
        }

        mWebView = findViewById(TwUtils.addRInfo(this,"id", "yslz_dialog_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);//支持js
        mWebView.getSettings().setSupportZoom(true);//支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setFocusable(true);
        mWebView.requestFocus();
        mWebView.addJavascriptInterface(new JavascriptInterfaces(), "twAndMixedSDK");
        mWebView.addJavascriptInterface(new JavascriptInterfaces2(this), "centerTwSDK");
        //设置Webview上传文件方法
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored before the chooser launches. If the launch throws, it is
                // cleared and false is returned, so the WebView does not wait for a result.
                mFilePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                } catch (Exception e) {
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Visibility is checked again at both start and finish, since the back history,
                // and so canGoBack, may change between the two.
                hideOrShowBack(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                hideOrShowBack(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Links whose host does not match are handed to the system with the BROWSABLE
                // category and never load in this WebView. A missing handler is only logged, and
                // true is returned so the WebView does nothing more.
                if (!isOwnSite(url)) {
                    // 其他站点和应用交给系统打开, 不带 js 接口
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()).addCategory(Intent.CATEGORY_BROWSABLE));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                hideOrShowBack(url);
                // Matching links are loaded by hand, and true stops the WebView from loading them
                // a second time.
                view.loadUrl(url);
                return true;
            }
        });
        mUrl = getIntent().getStringExtra("url");
        Log.e("sdk_web","yslz = "+mUrl);
        // mUrl is set before loadUrl so that isOwnSite can compare against it during the first
        // navigation. It holds the prefixed URL, while the raw one is read again from the intent.
        mUrl = mUrlHead + mUrl;
        mWebView.loadUrl(mUrl);

        // Runs on every layout pass of the window. For example, a 2000 px root view with a 1400 px
        // visible frame gives size 600.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // height hidden by the soft keyboard or system bars
                int size = screenHeight - r.height();
                Log.e("keb Size", "screenHeight: " + screenHeight);
                Log.e("keb Size", "r.bottom: " + r.height());
                Log.e("keb Size","Size: "+size);
                adjustPaddingForKeyboard(size, screenHeight);
            }
        });
    }

    @Override
    public void onDestroy(){
        // Stops and tears down the WebView, then nulls the field so later callbacks that check it
        // do nothing.
        super.onDestroy();
        try {
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.removeAllViewsInLayout();
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断键盘的弹起 收起
    public void adjustPaddingForKeyboard(int size, int rootViewHeight){
        // getDimension returns pixels for the named dimension resources, which are then truncated
        // to int.
        int padding40 = (int) getResources().getDimension(TwUtils.addRInfo(this,"dimen", "tw_dp_40")) ;
        int padding20 =(int) getResources().getDimension(TwUtils.addRInfo(this,"dimen", "tw_dp_20"));
        // Hidden height above a quarter of the root height counts as the keyboard being shown.
        // With a root of 2000, 600 is above 500, so the bottom padding drops to 0. A 100 px hidden
        // height from system bars keeps the 40-unit bottom padding.
        if(size > rootViewHeight * 0.25) {
            //键盘弹起时的处理
            mLinearLayoutRoot.setPadding(padding20, padding40, padding20, 0);
        }else {
            //键盘收起时的处理
            mLinearLayoutRoot.setPadding(padding20, padding40, padding20, padding40);
        }
    }
}
