/*
 * When created, shows the web_view of its layout and loads the address held in the privacy_url
 * string resource.
 */
package com.talbebex.digitalanglelevelmeter.Splash.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.talbebex.digitalanglelevelmeter.R;

/**
 * Shows the privacy page.
 */
public class WebActivity extends Activity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // findViewById finds the view only after setContentView has run.
        webView = findViewById(R.id.web_view);
        webView.loadUrl(getString(R.string.privacy_url));
    }
}
