/*
 * Loads the help page, whose address is a string resource, into a web view with JavaScript
 * enabled.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tv2.sprottracker.R;

import roboguice.inject.InjectView;

/**
 * Side-menu help entry: the help page in a web view.
 */
public class HelpActivity extends SlidingPanelActivity {

    @InjectView(R.id.wvHelp)
    WebView mWebPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitle(R.string.menu_help);

        mWebPage.getSettings().setJavaScriptEnabled(true);
        // Without its own client, the web view would pass link taps to another app; this client
        // keeps them in the view.
        mWebPage.setWebViewClient(new WebViewClient());
        mWebPage.loadUrl(getString(R.string.url_help));
    }
}
