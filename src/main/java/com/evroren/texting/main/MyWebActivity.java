/*
 * In-app browser screen reached through the "/main/web_activity" route. onCreate binds the views,
 * injects the "url" extra, sizes a status-bar spacer for edge-to-edge drawing, configures the
 * WebView and loads the url. A WebChromeClient drives the progress bar and the title,
 * CustomWebViewClient decides where each navigation goes, and JsBridge lets page scripts close the
 * screen. Back presses step back through WebView history before finishing, and file-chooser
 * results return through onActivityResult to whichever pending ValueCallback is set.
 */
package com.evroren.texting.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.texting.R;

import screen.ScreenUtils2;

import router.ARouterManager;

@Route(path = "/main/web_activity")
public class MyWebActivity extends BaseActivity {
    private long lastClickTime = 0;

    ImageView backButton;
    TextView titleView;
    WebView webView;
    ProgressBar progressBar;

    View statusBarView;

    private ValueCallback<Uri> singleFilePathCallback; // 接收单张文件时的回调
    private ValueCallback<Uri[]> filePathCallback; // 接收多张文件时的回调
    private int fileChooserRequestCode = 1234; // 请求码
    @Autowired(name = "url")
    String url;
    /**
     * Delivered when the chooser returns OK without an Intent; it is also the target of the
     * media-scan broadcast.
     */
    private Uri imageUri;

    /**
     * Answers a multi-file request. On RESULT_OK it broadcasts a media scan and then delivers one
     * of three things: imageUri when no Intent came back, the Intent's data Uri wrapped in a
     * one-element array, or null when the Intent has no data. Any other result code delivers null.
     * onActivityResult only calls this when filePathCallback is non-null.
     */
    private void handleFileChooserResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            scanMediaFile();
            if (data == null) {
                filePathCallback.onReceiveValue(new Uri[]{imageUri});
            } else {
                Uri dataUri = data.getData();
                if (dataUri != null) {
                    Uri[] uris = new Uri[]{dataUri};
                    int length = uris.length;
                    for (int i = 0; i < length; i++) {
                        Uri uri = uris[i];
                    }
                    filePathCallback.onReceiveValue(uris);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            }
        } else {
            filePathCallback.onReceiveValue(null);
        }
        // Cleared so that a later result cannot answer this spent callback again, and so that
        // onActivityResult's null checks show whether a request is still pending.
        filePathCallback = null;
    }

    /**
     * Single-Uri counterpart of handleFileChooserResult, with the same three outcomes, delivered
     * to singleFilePathCallback.
     */
    private void handleSingleFileResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            scanMediaFile();
            if (data == null) {
                singleFilePathCallback.onReceiveValue(imageUri);
            } else {
                Uri dataUri = data.getData();
                if (dataUri != null) {
                    singleFilePathCallback.onReceiveValue(dataUri);
                } else {
                    singleFilePathCallback.onReceiveValue(null);
                }
            }
        } else {
            singleFilePathCallback.onReceiveValue(null);
        }
        singleFilePathCallback = null;
    }

    /**
     * Used by the on-screen back arrow and follows the same rule as the hardware back key in
     * onKeyDown.
     */
    private void onBackClick(View view) {
        if (webView.canGoBack()) {
            webView.goBack(); // 如果 WebView 可以返回上一页，返回上一页
        } else {
            finish(); // 否则关闭当前页面
        }
    }

    /**
     * Asks the media scanner to index whatever is at imageUri before the page receives it.
     */
    private void scanMediaFile() {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(imageUri);
        sendBroadcast(scanIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == fileChooserRequestCode) {
            // The single-file callback is checked first, so if both callbacks were pending, only
            // it would be answered by this result.
            if (singleFilePathCallback != null) {
                handleSingleFileResult(resultCode, data);
            } else if (filePathCallback != null) {
                handleFileChooserResult(resultCode, data);
            }
        }
    }


    @SuppressLint({"CheckResult", "SuspiciousIndentation"})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);


        webView = (WebView) this.findViewById(R.id.webView);
        backButton = (ImageView) this.findViewById(R.id.iv_back);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        progressBar = (ProgressBar) this.findViewById(R.id.myProgressBar);
        statusBarView = this.findViewById(R.id.view);
        backButton.setOnClickListener(view -> onBackClick(view));
        // Injection must run before the url null check below, otherwise url would still hold its
        // pre-injection value and the page would not load.
        ARouterManager.getInstance().inject(this);
        // Clearing the translucent flags and setting LAYOUT_FULLSCREEN lets content draw under the
        // status bar, and LIGHT_STATUS_BAR turns its icons dark. statusBarView is then sized from
        // the status bar height so that the rest of the layout starts below it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.picture_color_transparent));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The cast requires statusBarView's parent to be a LinearLayout; any other parent type
        // throws ClassCastException here.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        linearParams.height = ScreenUtils2.getStatusBarHeight();// 状态栏高度（动态）
        linearParams.width = ScreenUtils2.getStatusBarHeight();// 状态栏高度（动态）
        statusBarView.setLayoutParams(linearParams);


        // 初始化 WebView
        webView.setBackgroundColor(ContextCompat.getColor(this.getActivity(), android.R.color.transparent));
        webView.setBackgroundResource(android.R.color.transparent);
        // JavaScript must be enabled for page scripts to reach the AppModel bridge added below.
        webView.getSettings().setJavaScriptEnabled(true); // 启用 JavaScript
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new CustomWebViewClient());
        // Without a url extra the screen still opens, with a blank WebView.
        if (url != null) {
            webView.loadUrl(url); // 加载网页
        }
        // 添加自定义的 JavaScript 接口
        webView.addJavascriptInterface(new JsBridge(), "AppModel");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. At 100 the bar is hidden; below 100 the bar is
                // shown if it was INVISIBLE and its progress is set, so 40 shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped, so the previous heading stays on screen.
                if (!title.equals("")) {
                    titleView.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                MyWebActivity.this.filePathCallback = filePathCallback;
                return true;
            }
        });
    }

    /**
     * Decides each navigation. A link with the fixed prefix goes to an external VIEW intent and
     * falls back to loading in place on SecurityException. Three fixed custom-scheme URLs are
     * swallowed, and anything else loads in this WebView. Every branch returns true, so the
     * WebView never performs its default navigation itself.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error); // 取消加载
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String str) {
            if (!TextUtils.isEmpty(str) && str.startsWith("https://t.me")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                try {
                    startActivity(intent);
                    return true;
                } catch (SecurityException e) {
                    view.loadUrl(str);
                    return true;
                }
            } else if (!str.equals("qx://share?type=1") && !str.equals("qx://share?type=2") && !str.equals("qx://stclick?name=recruit&btn=1")) {
                view.loadUrl(str);
                return true;
            }
            return true;
        }
    }

    /**
     * Methods reachable from page scripts as AppModel. JavascriptInterface methods are called on a
     * WebView background thread, not on the UI thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void popWebVC() {
            finish();
        }

        @JavascriptInterface
        public void postMessage(int code) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches both clients first so no further callback reaches the finishing activity. It
        // then blanks the page, clears history, destroys the WebView and nulls the field, so a
        // repeated call skips this block.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it goes back one page when there is history and
        // otherwise finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true; // 拦截键盘事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
