/*
 * Extends the web dialog with the user centre page. The constructor appends user_id and token to
 * float_url, setUpWebView adds a script bridge and a file chooser, and closing redisplays the
 * float ball. startActivityForResult delivers its result to the host activity, which has to pass
 * it to onActivityResult here for the pending file selection to reach the page.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.model.GarmeVikUserInfo;
import garmevik.jedigames.platform.ui.view.GarmeVikFloatView;

/**
 * The user centre: the user's float_url page. Its script may call garmevik.close() and
 * garmevik.reportAction(id, name, time); a file input opens a chooser under request code 88888.
 * Closing it shows the float ball again.
 */
public class GarmeVikShowCenter extends GarmeVikWebDialog {

    public static final int FILE_CHOOSER_REQUEST = 88888;

    private ValueCallback<Uri[]> mFilePathCallback;

    public GarmeVikShowCenter(Activity activity) {
        super(activity);
        GarmeVikUserInfo user = GarmeVikPlatform.mUserInfo;
        // appendQueryParameter encodes the values, so a token containing reserved characters still
        // arrives intact.
        loadUrl(Uri.parse(user.getFloatUrl()).buildUpon().appendQueryParameter("user_id", user.getUserId())
                .appendQueryParameter("token", user.getUserToken()).build().toString());
    }

    @Override
    protected void setUpWebView(WebView webView) {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void close() {
                // Bridge methods are called on a WebView background thread, so each one switches
                // to the UI thread before touching the dialog or the platform.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onClose();
                    }
                });
            }

            @JavascriptInterface
            public void reportAction(final int actionId, final String actionName, final long createTime) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GarmeVikPlatform.getInstance().reportAction(actionId, actionName, createTime);
                    }
                });
            }
        }, "garmevik");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // A single pending chooser is kept; returning true tells the WebView that this
                // code will answer the callback.
                mFilePathCallback = filePathCallback;
                mActivity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                return true;
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFilePathCallback != null) {
            // parseResult gives the chosen URIs, or null when the picker was cancelled; clearing
            // the field afterwards means the WebView gets one reply per chooser.
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
        GarmeVikFloatView.getInstance(mActivity).display();
    }
}
