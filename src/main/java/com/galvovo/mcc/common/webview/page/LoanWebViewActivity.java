/*
 * Shows a single full-screen WebView built in code and loads the URL passed under "url", as
 * UrlCommandEntity sends it.
 */
package com.galvovo.mcc.common.webview.page;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class LoanWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
