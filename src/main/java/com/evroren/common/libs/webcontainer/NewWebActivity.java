/*
 * Shows one web address in a WebView with a title bar, back handling, full-screen video, a file
 * chooser and a JavaScript bridge registered as JsUtils. onCreate reads the intent extras,
 * configures the WebView, attaches the chrome and page clients, and loads the address. A positive
 * duration starts a countdown; until it finishes canClose is false, and each close path shows a
 * countdown dialog instead of finishing. When the countdown ends, the popup key is reported done.
 * shouldOverrideUrlLoading records loaded addresses in previousUrl and history, and handleBack
 * reads them back when it steps the WebView backwards.
 */
package com.evroren.common.libs.webcontainer;

import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.R;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.UserManager;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.CountDownManager;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.widget.AppDialogs;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import prefs.PrefsHelper;
import screen.ScreenUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewWebActivity extends BaseActivity {
    WebView webView;
    FrameLayout videoContainer;
    ImageView backButton;
    TextView titleView;
    RelativeLayout topLayout;

    ProgressBar progressBar, progressSpinner;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    View placeholderView;
    private ValueCallback<Uri[]> filePathCallback;
    private WebChromeHandler chromeHandler;
    /**
     * Each address loaded through shouldOverrideUrlLoading is appended here, and handleBack
     * removes the newest entry, so the list follows in-page navigation alongside the WebView's own
     * back stack.
     */
    private List<String> history = new ArrayList<>();
    /**
     * Starts empty, and shouldOverrideUrlLoading only compares non-empty addresses, so the first
     * navigation can never match it and close the page.
     */
    String previousUrl = "";
    String currentUrl = "";
    /** Host of the page the WebView is loading, kept for the bridge, which runs off the main thread. */
    volatile String pageHost;
    String fixedTitle = "";
    /**
     * True unless onCreate received a positive duration; the countdown's finish callback sets it
     * back to true.
     */
    boolean canClose = true;
    /**
     * remainingSeconds is written on each countdown tick and shown in the exit dialog; before the
     * first tick it is still 0.
     */
    int duration, remainingSeconds;
    String popupKey;
    String url;
    boolean fromQuizzes = false;

    /**
     * With no popup key the screen just closes. Otherwise ClickThrottle can drop repeated presses,
     * and the done request finishes the activity only on success. On failure the page stays open
     * and shows either a toast or, for the one error code checked below, the delete-account
     * dialog.
     */
    private void completePopup() {
        if (TextUtils.isEmpty(popupKey)) {
            finish();
            return;
        }
        if (ClickThrottle.isScrollThrottled()) return;
        HttpFacade.postWithArgs("ct/popups/" + popupKey + "/done", new SilentCallback<JSONObject>() {

            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                // The dialog needs a live activity, and this callback can arrive after the screen
                // has been destroyed, so that case falls through to the toast.
                if (errorCode == 30711 && !isDestroyed()) {
                    AppDialogs.showDeleteAccountDialog(NewWebActivity.this, errorMessage);
                } else {
                    ToastUtils.showToast(errorMessage);
                }
            }

            @Override
            protected void onSuccess(JSONObject data, String message) {
                super.onSuccess(data, message);
                finish();
            }
        });
    }

    /**
     * Clears stored web data, then reloads 500 ms later. If clearing throws, the exception is
     * swallowed and no reload is scheduled.
     */
    private void clearCacheAndReload() {
        if (webView != null) {
            try {
                clearWebData();
                // The Handler binds to the calling thread's looper; the bridge reaches this method
                // through runOnUiThread, so the reload runs on the main thread.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.reload();
                    }
                }, 500);
            } catch (Exception e) {

            }
        }
    }

    /**
     * If the WebView has a back entry, it steps back and pops history. Otherwise it closes, either
     * through completePopup for quizzes or with result 166, but only while canClose holds; during
     * the countdown it shows the exit dialog instead.
     */
    private void handleBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                if (currentUrl != null) {
                    webView.goBack();

                    // At least two entries are needed. With history [A, B, C], previousUrl becomes
                    // B and history becomes [A, B]. With a single entry nothing changes, so
                    // previousUrl keeps its last value.
                    if (history != null && history.size() > 0 && history.size() - 2 >= 0) {
                        previousUrl = history.get(history.size() - 2);
                        history.remove(history.size() - 1);
                    }
                } else {
                    if (canClose) {
                        if (fromQuizzes) {
                            completePopup();
                            return;
                        }
                        // The caller receives result code 166 from a normal close;
                        // shouldOverrideUrlLoading sets the same code.
                        setResult(166);
                        finish();
                    } else {
                        AppDialogs.showExitCountdownDialog(this, remainingSeconds);
                    }
                }
            } else {
                if (canClose) {
                    if (fromQuizzes) {
                        completePopup();
                        return;
                    }
                    setResult(166);
                    finish();
                } else {
                    AppDialogs.showExitCountdownDialog(this, remainingSeconds);
                }
            }
        }
    }

    /**
     * Posts the done call and ignores its outcome, then writes a local flag straight away rather
     * than after the request succeeds.
     */
    public void markPopupDone(String key) {
        HttpFacade.postWithArgs("ct/popups/" + key + "/done", new SilentCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String message) {
                super.onSuccess(data, message);
            }
        });
        // The flag key is a day string followed by the popup key. The day string is the stored
        // "nowDay" value, or today formatted from the current time in seconds; with "nowDay"
        // holding D and key "abc", the key is "Dabc".
        PrefsHelper.putString(PrefsHelper.getString("nowDay", DateUtils.formatDateSeconds(System.currentTimeMillis() / 1000)) + key, "done");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the chooser started in onShowFileChooser. Only one URI, taken from
        // getDataString, is passed on; a cancel or empty result sends null, which the page treats
        // as no file chosen.
        if (requestCode == 1) {
            if (filePathCallback == null) return;
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            // Clearing the field lets the next chooser install a fresh callback.
            filePathCallback = null;
        }
    }

    @SuppressLint({"CheckResult", "SetJavaScriptEnabled", "MissingInflatedId"})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Base_Theme_NoActionBar);
        setContentView(R.layout.activity_new_webview);
        // Drawing under a transparent status bar with dark icons; the placeholder view sized below
        // keeps the top bar clear of it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(getResources().getColor(R.color.picture_color_transparent));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        url = getIntent().getStringExtra("url");
        popupKey = getIntent().getStringExtra("key");
        fromQuizzes = getIntent().getBooleanExtra("fromQuizzes", false);
        duration = getIntent().getIntExtra("duration", 0);
        webView = (WebView) findViewById(R.id.webView);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.myProgressBar);
        progressSpinner = findViewById(R.id.progress);
        if (getIntent().hasExtra("title")) {
            fixedTitle = getIntent().getStringExtra("title");
            titleView.setText(fixedTitle);
        }
        videoContainer = (FrameLayout) findViewById(R.id.video_fullView);
        placeholderView = findViewById(R.id.view);
        topLayout = (RelativeLayout) findViewById(R.id.ll_top);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The cast requires the placeholder's parent to be a LinearLayout, and both sides are set
        // to the status-bar height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) placeholderView.getLayoutParams();
        params.height = ScreenUtils2.getStatusBarHeight();
        params.width = ScreenUtils2.getStatusBarHeight();
        placeholderView.setLayoutParams(params);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);//设置加载的页面适应手机屏幕
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.getSettings().setUseWideViewPort(true);

        // Every page loaded in this WebView can call these methods; the token and email getters
        // check the page's host before answering.
        webView.addJavascriptInterface(new JsBridge(), "JsUtils");
        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager.createInstance(this);
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();
        chromeHandler = new WebChromeHandler();
        webView.setWebChromeClient(chromeHandler);
        webView.setWebViewClient(new PageWebViewClient());
        // canClose is cleared before the page loads, so the page cannot close the screen before
        // the countdown starts.
        if (duration > 0) {
            canClose = false;
        }
        if (url != null) {
            webView.loadUrl(url);
        }
        // The progress bar and spinner appear only when needToken is true; onProgressChanged
        // updates them only while visible, so otherwise they stay hidden.
        if (getIntent().hasExtra("needToken") && getIntent().getBooleanExtra("needToken", false)) {
            progressBar.setVisibility(View.VISIBLE);
            progressSpinner.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCustomViewShowing()) {
                    exitFullScreen();
                } else {
                    handleBack();
                }
            }
        });
        if (duration > 0) {
            // Request code 0 identifies this countdown. Each tick stores the remaining time, and
            // the finish callback re-enables closing and reports the popup key done.
            CountDownManager.INSTANCE.start(0, duration, new CountDownManager.CountDownListener() {
                @Override
                public void onCountDownTick(int requestCode, long leftTime) {
                    remainingSeconds = (int) leftTime;
                }

                @Override
                public void onCountDownFinish(int requestCode) {
                    canClose = true;
                    if (popupKey != null) {
                        markPopupDone(popupKey);
                    }
                }
            });
        }
    }

    /**
     * The WebView is blanked, stopped and detached from both clients before destroy. After that
     * the field is null, so later callbacks that touch webView cannot reach the old instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoContainer.removeAllViews();
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
    }

    /**
     * While a full-screen view is shown, back only leaves full screen and consumes the key;
     * otherwise handleBack runs and false is returned, reporting the key as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCustomViewShowing()) {
                exitFullScreen();
                return true;
            }
            handleBack();
        }
        return false;
    }
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    /**
     * Any orientation other than landscape is forced back to portrait on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Deletes two WebView databases and two cache directories, removes session and persistent
     * cookies, flushes the cookie store, and clears the WebView's back list. Database errors are
     * printed and the remaining steps still run.
     */
    public void clearWebData() {
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");

        } catch (Exception e) {
            e.printStackTrace();
        }
        File webviewDir = new File(this.getFilesDir().getAbsolutePath() + "/webcache");
        File webviewCacheDir = new File(this.getCacheDir().getAbsolutePath()
                + "/webviewCache");
        // 删除webview缓存目录
        if (webviewCacheDir.exists()) {
            deleteRecursively(webviewCacheDir);
        }
        // 删除webview目录
        if (webviewDir.exists()) {
            deleteRecursively(webviewDir);
        }
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookie();
        cookieManager.flush();
        webView.clearHistory();
    }

    /**
     * Deletes depth-first: a directory's children are removed before the directory itself, because
     * a non-empty directory cannot be deleted.
     */
    public void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Hides the custom view through the chrome client, which also answers the WebView's hide
     * callback, and then locks portrait.
     */
    public void exitFullScreen() {
        chromeHandler.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    /**
     * Bridge methods run on a WebView thread rather than the main thread, which is why clearCache
     * posts its work with runOnUiThread.
     */
    class JsBridge {

        /** The account's token and email go only to a page on the host of the address this screen opened. */
        private boolean isOpenedHost() {
            return url != null && pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
        }

        @JavascriptInterface
        public void popWebVC() {
            finish();
        }

        @JavascriptInterface
        public void postMessage(int type) {
        }

        @JavascriptInterface
        public String getMsg() {

            // The token is returned only when the current page's host matches the opened address.
            return isOpenedHost() ? AppState.token : null;
        }

        @JavascriptInterface
        public String getEmail() {
            Log.e("TAG", "getEmail: " + UserManager.getInstance().getEmail());
            return isOpenedHost() ? UserManager.getInstance().getEmail() : null;
        }

        @JavascriptInterface
        public void clearCache() {
            runOnUiThread(NewWebActivity.this::clearCacheAndReload);
        }
    }

    /**
     * Updates the progress bar and title, runs the page's file input through a permission request,
     * and swaps the WebView for full-screen video.
     */
    public class WebChromeHandler extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Once progress reaches 100, both indicators are hidden and nothing in this class
            // shows them again.
            if (progressBar.getVisibility() == View.VISIBLE) {
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                    progressSpinner.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title passed in the intent always wins; page titles apply only when none was
            // given, and empty page titles are ignored.
            if (TextUtils.isEmpty(fixedTitle)) {
                if (!title.equals("")) titleView.setText(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            NewWebActivity.this.filePathCallback = filePathCallback;
            String[] permissions = new String[]{Permission.READ_MEDIA_IMAGES};
            XXPermissions
                    .with(NewWebActivity.this)
                    .permission(permissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions1, boolean allGranted) {
                            if (allGranted) {
                                Intent intent2 = fileChooserParams.createIntent();
                                try {
                                    startActivityForResult(intent2, 1);
                                } catch (Exception e) {
                                    // If the chooser cannot start, the page is answered with null
                                    // so its file input is not left waiting.
                                    filePathCallback.onReceiveValue(null);
                                    NewWebActivity.this.filePathCallback = null;
                                }
                            } else {
                                AppDialogs.showPermissionSettingDialog(NewWebActivity.this, getString(R.string.camera_permission_title), getString(R.string.camera_permission_tip), false, new PermissionSettingsCallback(NewWebActivity.this));
                            }
                        }

                        // A refused permission closes the page's file input with no file.
                        @Override
                        public void onDenied(List<String> permissions1, boolean doNotAskAgain) {
                            filePathCallback.onReceiveValue(null);
                            NewWebActivity.this.filePathCallback = null;
                        }
                    });
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The WebView is hidden even when an earlier custom view is still up; in that case the
            // new callback is told at once that its view is hidden.
            NewWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            webView.setVisibility(View.INVISIBLE);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Hiding twice is a no-op, so back presses and page-driven hide calls can both arrive
            // safely.
            if (customView == null) {
                return; // Avoid null pointer exception
            }
            NewWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            // Cleared before the callback fires, so isCustomViewShowing reports false by the time
            // the WebView reacts.
            customView = null;
            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }
    }

    public class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated at every page start, so the bridge's host check follows the page that is
            // currently loading rather than the first address.
            pageHost = Uri.parse(url).getHost();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient handling cancels the request, so pages with certificate
            // errors do not load.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        /**
         * Non-empty addresses are recorded in currentUrl. A repeat of previousUrl closes the
         * screen or shows the countdown dialog. Links with the checked prefix open in an external
         * app, and any other address is loaded here and recorded. For example, after A has loaded,
         * a navigation to B loads B and sets previousUrl to B; a later navigation to B counts as a
         * close.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String urls) {
            if (!TextUtils.isEmpty(urls)) {
                currentUrl = urls;
                // Navigating to the last loaded URL again is treated as a request to close the page
                if (previousUrl.equals(urls)) {
                    if (canClose) {
                        setResult(166);
                        finish();
                    } else {
                        AppDialogs.showExitCountdownDialog(NewWebActivity.this, remainingSeconds);
                    }
                } else {
                    // If the external app cannot be started because of a SecurityException, the
                    // link falls through and loads inside the WebView.
                    if (urls.startsWith("https://t.me")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
                        try {
                            startActivity(intent);
                            return true;
                        } catch (SecurityException e) {
                        }
                    }
                    // The address is loaded before being recorded, so previousUrl and history
                    // always end on the newest address.
                    webView.loadUrl(urls);
                    previousUrl = urls;
                    history.add(previousUrl);
                    // Loaded here, so the WebView must not load it again.
                    return true;
                }
            }

            // Reached when urls is empty or repeats previousUrl. The address is loaded here unless
            // it equals this one fixed address, and the false return lets the WebView handle the
            // navigation as well.
            if (urls.equals("https://www.canva.cn/?display-com-option=true")) {
            } else {
                NewWebActivity.this.webView.loadUrl(urls);
            }

            return false;
        }

    }
}
