/*
 * Shows the page named by the "TOURL" intent extra under a fixed title, in a WebView set up with
 * JavaScript, DOM storage, geolocation and multiple windows enabled.
 */
package com.telvolia.yldmapp.ui.activity;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.lang.reflect.Method;

public class LoadURLActivity extends BaseActivity {

    private WebView webView;
    private TextView tvTitle;
    private String url = "";

    @Override
    protected void beforeSetViews() {
        // This replaces the empty default and becomes null if the extra is absent.
        url = getIntent().getStringExtra("TOURL");
    }

    @Override
    protected void findViews() {
        webView = findViewById(R.id.web);
        tvTitle = findViewById(R.id.txtTitle);
    }

    @Override
    protected void setViews() {
        tvTitle.setText("隐私政策");
        findViewById(R.id.navBack).setOnClickListener(this);

        //支持javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 关闭缩放工具
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        try {
            // getMethod throws if setNavDump does not exist on this platform; the empty catch
            // swallows that, and the app cache size line is then skipped too.
            Method m = WebSettings.class.getMethod("setNavDump", new Class[]{Boolean.TYPE});
            webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
            // The reflective call runs only on HTC devices below API 11.
            if (Build.VERSION.SDK_INT < 11 && Build.MANUFACTURER.contains("HTC")) {
                m.invoke(webSettings, true);
            }
        } catch (Exception e) {
        }
        // The comparison is strictly greater than 21, so mixed content is allowed from API 22
        // upward.
        if (Build.VERSION.SDK_INT > 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setBlockNetworkImage(false);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);

        // With a WebViewClient set, links open inside this WebView instead of being handed to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_loadurl;
    }
}
