/*
 * Base dialog for platform web pages. It sets up a full-window WebView with JavaScript and DOM
 * storage on and lets subclasses add to it through setUpWebView. Every close goes through onClose,
 * so subclasses extend that one method to act on dismissal.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garmevik.jedigames.platform.util.GarmeVikRESFinder;

/**
 * A full-screen web page with a close button. The close button and Back both call onClose.
 */
public class GarmeVikWebDialog extends Dialog {

    protected final Activity mActivity;
    protected WebView mWebView;
    private String mUrl;

    public GarmeVikWebDialog(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_dialog"));
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    /**
     * Before the dialog is first shown the url is kept until its web view exists.
     */
    public void loadUrl(String url) {
        mUrl = url;
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mActivity, "layout", "garmevik_activity_webview"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWebView = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_web_view"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Runs before the buffered url loads, so a bridge added here is already present for the
        // first page.
        setUpWebView(mWebView);
        findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_btnBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        // Covers a loadUrl made before show; after onCreate, loadUrl goes straight to the WebView.
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Called once, before the first page loads.
     */
    protected void setUpWebView(WebView webView) {
    }

    protected void onClose() {
        dismiss();
    }

    @Override
    public void onBackPressed() {
        onClose();
    }
}
