/*
 * Uses a bare WebView as the whole screen and loads Globals.privacyPolicy, the link
 * AppListJSONParser copies from the server's privacy_link.
 */
package tools.soft.callblinkflashalert.Splash_Exit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import tools.soft.callblinkflashalert.Splash_Exit.global.Globals;

/**
 * Shows the privacy policy that the promotion server links to.
 */
public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(Globals.privacyPolicy);
    }
}
