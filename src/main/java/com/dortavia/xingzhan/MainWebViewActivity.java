/*
 * Shows a web page, whose address comes from the "url" intent extra, in a WebView inside a layout
 * and views looked up by name through ResourcesManager. A spinner dialog is shown during creation
 * and dismissed when a page finishes loading, and the page title is copied into the title view.
 * When the page asks for a file, a system content picker is started and its result comes back
 * through onActivityResult to whichever stored callback is pending. The close button, the back key
 * and page script calling onClose all finish the activity.
 */
package com.dortavia.xingzhan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class MainWebViewActivity extends Activity {
    /**
     * Request code shared by both file chooser paths, so onActivityResult can tell their results
     * apart from other results.
     */
    private int FILECHOOSER_RESULTCODE = 12432452;
    /**
     * Pending callbacks, one for a single Uri and one for an array of Uris; each is kept until
     * onActivityResult answers it and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    private ValueCallback<Uri[]> mUploadMessages = null;
    private WebView mWebView = null;
    private TextView mTitle = null;
    private ProgressDialog mDialog = null;
    /**
     * Set at the start of onCreate, because the dialog helpers dereference it inside their
     * Runnables.
     */
    private Activity sActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        // Shown before the layout is set; the first onPageFinished dismisses it.
        showProgressDialog();
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        setContentView(ResourcesManager.getLayoutId(this, "main_webview_activity"));

        Button closeBtn = (Button) ResourcesManager.getViewTypeId(this, "my_close_btn");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        mTitle = (TextView) ResourcesManager.getViewTypeId(this, "my_title");
        mWebView = (WebView) ResourcesManager.getViewTypeId(this, "my_webview");

        // Page script can call this activity's @JavascriptInterface methods, here only onClose,
        // through the object named "js".
        mWebView.addJavascriptInterface(this, "js");

        WebSettings webSettings = mWebView.getSettings();
        //开启js
        webSettings.setJavaScriptEnabled(true);
        //缩放
        webSettings.setSupportZoom(false);
        //开启DOM存储
        webSettings.setDomStorageEnabled(true);
        //支持多窗口
        webSettings.setSupportMultipleWindows(true);
        //使用宽视口
        webSettings.setUseWideViewPort(true);
        //设置为true表示支持使用js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //触摸焦点起作用
        mWebView.requestFocus();
        mWebView.setFocusable(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                view.loadUrl(url);
                // The URL was already loaded into the same view, so returning true keeps every
                // link inside this WebView.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {

            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Runs on every page finish; after the first one mDialog is null, so later calls
                // do nothing.
                hideProgressDialog();
                String title = view.getTitle();
                if(mTitle != null && !TextUtils.isEmpty(title))
                {
                    mTitle.setText(title);
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Stored before the picker starts so onActivityResult can deliver the result;
                // returning true commits to calling it.
                mUploadMessages = filePathCallback;
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");//无类型限制
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);

                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // While an earlier single-Uri request is still pending, this returns without
                // starting a picker.
                if (mUploadMessage != null) {
                    return;
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // This path offers only images, while the Uri-array path above accepts any type.
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if(mTitle != null && !TextUtils.isEmpty(title))
                {
                    mTitle.setText(title);
                }
            }
        });

        mWebView.loadUrl(url);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored here.
        if (requestCode == FILECHOOSER_RESULTCODE)
        {
            if (null != mUploadMessage)
            {
                // A cancelled pick or missing data delivers null, so the page learns that nothing
                // was chosen.
                mUploadMessage.onReceiveValue(null == data || resultCode != RESULT_OK ? null : data.getData());
                mUploadMessage = null;
            }
            // Returns early when only the single-Uri callback was pending.
            if (null == mUploadMessages)
            {
                return;
            }
            // parseResult turns the result code and intent into a Uri array, or null when the pick
            // did not succeed.
            mUploadMessages.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mUploadMessages = null;
        }
    }

    /**
     * The same close path serves page script, the close button and the back key.
     */
    @JavascriptInterface
    public void onClose()
    {
        this.finish();
    }

    /*
    *
    * 设置返回监听
    * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with a repeat count of zero, closes the activity; back never
        // steps through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onClose();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showProgressDialog() {
        // Posted to the UI thread so it can be called from any thread; the dialog is created
        // lazily and reused until hidden.
        sActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                if(mDialog == null){
                    mDialog = new ProgressDialog(sActivity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆形
                    mDialog.setMessage("加载中...");
                    mDialog.setIndeterminate(false);//是否模糊 光圈是否转动
                    // Not cancelable, so the user cannot dismiss it before a page finishes.
                    mDialog.setCancelable(false);
                }
                mDialog.show();
            }
        });
    }

    public void hideProgressDialog() {
        sActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                if(mDialog != null){
                    mDialog.dismiss();
                    // Cleared so the next showProgressDialog builds a new dialog.
                    mDialog = null;
                }
            }
        });
    }
}
