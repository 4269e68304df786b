package com.caltavio.app.ui.base;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltavio.app.R;

/**
 * A screen around a WebView (@id/webview in the subclass's layout). JavaScript is on; the page
 * title and the end of each page load come to onReceivedTitle and onPageFinished.
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewActivity.this.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebViewActivity.this.onReceivedTitle(view, title);
            }
        });
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void onPageFinished(WebView webView, String url) {
    }

    public void onReceivedTitle(WebView webView, String title) {
        setTitle(title);
    }
}
