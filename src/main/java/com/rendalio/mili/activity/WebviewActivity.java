/*
 * Shows a web page inside the app and routes page file uploads to an in-app image picker. initView
 * configures the WebView and its clients, and getIntentData then loads the URL taken from the
 * launching Intent. The WebView must already be set by initView before getIntentData runs. When a
 * page asks for a file, the chrome client stores the page's callback in a field and opens the
 * gallery. onActivityResult later delivers the picked images to whichever callback is waiting and
 * clears it. The static start and openUrlWithLogin helpers build the launching Intent.
 */
package com.rendalio.mili.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rendalio.mili.MiLiWenXueApp;
import com.rendalio.mili.R;
import com.rendalio.mili.base.BaseActivity;

import app.dispatch.GlideImageEngine;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.List;

/**
 * Shows the page title in the header, both from the chrome client's title callback and when a link
 * is followed.
 */
public class WebviewActivity extends BaseActivity {
    public static final String TAG = "WebviewActivity";
    public WebView webView;
    public String url;
    public static final int STORAGE_REQUEST_CODE = 9;
    /**
     * Pending callback from onShowFileChooser that expects an array of Uris; it is non-null only
     * while a chooser is open.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Pending single-Uri callback set by the openFileChooser overloads.
     */
    public ValueCallback<Uri> uploadMessage;
    public Uri captureUri;

    /**
     * JavaScript and DOM storage are enabled, but file: pages may not read other files or origins
     * through JavaScript.
     */
    @Override
    public void initView() {
        webView = findViewById(R.id.webView);
        WebSettings webSetting = webView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);

        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setAllowContentAccess(true);  // 是否可访问Content Provider的资源
        webSetting.setAllowFileAccess(true);    // 是否可访问本地文件
        // 是否允许通过file url加载的Javascript读取本地文件
        webSetting.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        //支持js
        webSetting.setJavaScriptEnabled(true);
        // 支持缩放
        webSetting.setSupportZoom(true);
        webView.setWebChromeClient(new WebviewChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView load the link itself; the title is read before the
            // new page has loaded.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                setHeaderTitle(view.getTitle());
                return false;
            }
        });
    }


    /**
     * Only the picker's CHOOSE_REQUEST is handled. The array callback takes priority over the
     * single-Uri callback, and each callback is cleared once answered so the next chooser starts
     * fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (uploadMessage == null && filePathCallback == null) {
                return;
            }
            // A cancelled pick or a missing Intent gives null, which tells the page that nothing
            // was chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }
        }
    }

    /**
     * The clients are detached and blank content is loaded before destroy so the dying WebView
     * does not call back into this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public int getContentLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * Back moves through the WebView's history first and closes the activity only when there is no
     * earlier page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getIntentData() {
        url = getIntent().getStringExtra("url");
        if (url != null && !url.startsWith("http") && !url.startsWith("file:///")) {
            url = "https://" + url;
        }
        webView.loadUrl(url);
    }

    /**
     * All openFileChooser overloads store the callback in uploadMessage and open the same
     * image-only gallery, ignoring the accept type and the capture hint.
     */
    public class WebviewChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            WebviewActivity.this.openFileChooser();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            WebviewActivity.this.openFileChooser();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            WebviewActivity.this.openFileChooser();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setHeaderTitle(title);
        }

        /**
         * Returning true tells the WebView that this client will call filePathCallback itself,
         * which happens in handleFileChooserResult.
         */
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            WebviewActivity.this.filePathCallback = filePathCallback;
            WebviewActivity.this.openFileChooser();
            return true;
        }
    }



    /**
     * 打开图库选择图片
     */
    private void openFileChooser() {
        // The result returns to onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideImageEngine.getInstance())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PictureConfig.CHOOSE_REQUEST && filePathCallback != null) {
            Uri[] results = null;
            // A result other than OK leaves results null, which reports a cancelled choice.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    // With an OK result but no Intent, the callback receives a one-element array
                    // holding captureUri.
                    results = new Uri[]{captureUri};
                } else {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    results = new Uri[selectList.size()];
                    for (int i = 0; i < selectList.size(); i++) {
                        // Above API 28 the selected path is parsed directly as a Uri; otherwise
                        // the file path is converted through UriUtils.file2Uri.
                        if (DeviceUtils.getSDKVersionCode() > Build.VERSION_CODES.P) {
                            results[i] = Uri.parse(selectList.get(i).getPath());
                        }else {
                            results[i] = UriUtils.file2Uri(new File(selectList.get(i).getPath()));
                        }
                    }
                }
            }
            // Each picked item fills one array slot in the order returned, so picking three images
            // gives a three-element array.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows this to be called from a non-Activity Context.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A uid of 0 counts as logged out and opens the login screen instead. Otherwise the uid is
     * appended as a query, so page with uid 42 becomes page?uid=42. No new-task flag is set here.
     */
    public static void openUrlWithLogin(Context context, String url) {
        if (MiLiWenXueApp.userInfo.getUid() == 0) {
            LoginActivity.Companion.start(context);
        } else {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("url", url + "?uid=" + MiLiWenXueApp.userInfo.getUid());
            context.startActivity(intent);
        }
    }

}
