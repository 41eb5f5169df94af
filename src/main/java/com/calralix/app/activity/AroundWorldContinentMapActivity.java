/*
 * Loads the around-the-world page, whose address comes from a string resource, into a web view
 * with JavaScript turned on.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tv2.sprottracker.R;

import roboguice.inject.InjectView;

/**
 * Around the world (premium): the continent page in a web view.
 */
public class AroundWorldContinentMapActivity extends SlidingPanelActivity {

    @InjectView(R.id.wvAroundWorld)
    WebView mWebPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_world_continent_map);
        setTitle(R.string.jorden_rundt);

        mWebPage.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of passing it
        // to another app.
        mWebPage.setWebViewClient(new WebViewClient());
        mWebPage.loadUrl(getString(R.string.url_around_world));
    }
}
