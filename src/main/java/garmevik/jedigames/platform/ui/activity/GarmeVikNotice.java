/*
 * Shows the current user's notice_url from GarmeVikPlatform.mUserInfo in a script-enabled WebView.
 * The layout's back button is routed through onBackPressed, so both exits finish the activity and
 * then hand control back through callback2CP.
 */
package garmevik.jedigames.platform.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;

/**
 * The logged-in user's notice page. Closing it, by its button or Back, goes on with the login.
 */
public class GarmeVikNotice extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(this, "layout", "garmevik_activity_webview"));
        WebView webView = findViewById(GarmeVikRESFinder.getId(this, "id", "garmevik_web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than passing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(GarmeVikPlatform.mUserInfo.getNoticeUrl());
        findViewById(GarmeVikRESFinder.getId(this, "id", "garmevik_btnBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        GarmeVikPlatform.getInstance().callback2CP();
    }
}
