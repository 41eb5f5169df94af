/*
 * Shows the forgot-password web page in an embedded WebView, with a back label that closes the
 * screen. Load errors appear as a short toast, and the screen reports that it needs no session, so
 * it can be used before logging in.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.tv2.sprottracker.R;

import roboguice.inject.InjectView;

public class UserForgotPasswordActivity extends BaseFragmentActivity {

    @InjectView(R.id.tvBack)
    TextView mBack;

    @InjectView(R.id.wvPage)
    WebView mWebPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_forgot_password);

        // JavaScript is turned on before loading, since the page is rendered in the WebView and
        // not in a browser.
        mWebPage.getSettings().setJavaScriptEnabled(true);
        mWebPage.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The toast shows the WebView's error description and nothing more, so the page
                // stays blank and no retry is offered.
                Toast.makeText(UserForgotPasswordActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });

        mWebPage.loadUrl(getString(R.string.url_forgot_password));

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean isNeedSession() {
        // Returning false tells the base activity that this screen does not require a session.
        return false;
    }
}
