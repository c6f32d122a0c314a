/*
 * Shows a full-screen, non-cancelable login entry dialog over an Activity, offering quick phone
 * login, login with another account, and optional WeChat and Douyin logins. A checkbox sets the
 * isAgree flag. The phone, WeChat and Douyin handlers each refuse to go on until that flag is set
 * and the network is connected, showing a toast instead. Two clickable spans in the terms text
 * open rule dialogs. Flags in GarmeVikSDKBean, read in onCreate, decide which third-party buttons
 * appear, and isFirstLogin decides the close button's visibility on every window focus change.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;

import garmevik.jedigames.platform.douyinapi.DouYinEntryActivity;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;
import garmevik.jedigames.platform.util.GarmeVikUtil;

/**
 * Layout, style and view ids are all looked up by name through GarmeVikRESFinder at runtime, so
 * each name must exist in the host app's resources or the lookup yields 0.
 */
public class GarmeVikActivityEntrance extends Dialog {

    private Activity mActivity;
    private AppCompatTextView tvPhoneLogin,tvRule;
    private AppCompatImageView otherLoginBtn,wxLoginBtn,titokLoginBtn;
    private ImageView close;
    private CheckBox checkBox;
    /**
     * Mirrors the checkbox state and stays false until the user ticks it; the phone, WeChat and
     * Douyin click handlers check it, while the other-account handler does not.
     */
    private boolean isAgree = false;

    public GarmeVikActivityEntrance(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_dialog"));
        // The context is cast to Activity because it is later used for startActivity and
        // runOnUiThread; passing any other Context throws ClassCastException here.
        mActivity = (Activity) context;
    }

    /**
     * Created lazily on the first other-account click and then reused, so later clicks show the
     * same code-login dialog instance.
     */
    private GarmeVikActivityCodeLogin codeLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mActivity,"layout","garmevik_dialog_entrance"));
        // Overrides the window size from the dialog style so the dialog fills the screen in both
        // directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // With cancel disabled, Back does not dismiss the dialog; it closes through the close
        // button, the other-account path, or an explicit dismiss call.
        setCancelable(false);
        tvPhoneLogin =  findViewById(GarmeVikRESFinder.getId(mActivity,"id","garmevik_login"));
        close =  findViewById(GarmeVikRESFinder.getId(mActivity,"id","garmevik_close_login"));
        // Close only dismisses the dialog; onWindowFocusChanged later decides whether the user can
        // see this button at all.
        close.setOnClickListener(v -> dismiss());
        otherLoginBtn = findViewById(GarmeVikRESFinder.getId(mActivity,"id","garmevik_other_login"));
        tvRule = findViewById(GarmeVikRESFinder.getId(mActivity,"id","garmevik_tips"));
        checkBox = findViewById(GarmeVikRESFinder.getId(mActivity,"id","garmevik_checkbox"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps isAgree equal to isChecked on every toggle, in both directions.
                if (isChecked) {
                    isAgree = true;
                } else {
                    isAgree = false;
                }
            }
        });
        SpannableStringBuilder builder = new SpannableStringBuilder("我已详细阅读并同意《服务条例》与《隐私协议》");
        builder.setSpan(new agreementListener(),9,15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new privacyListener(),16,22,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpan onClick handlers;
        // without it the spans would draw but never receive clicks.
        tvRule.setMovementMethod(LinkMovementMethod.getInstance()); //可滑动
        tvRule.setText(builder);
        tvPhoneLogin.setOnClickListener(new phoneLoginListener());
        otherLoginBtn.setOnClickListener(new otherLoginListener());
        wxLoginBtn = findViewById(GarmeVikRESFinder.getId(mActivity,"id","garmevik_wx_login"));
        // Hidden first so that the button stays gone unless the WeChat flag below turns it back
        // on.
        if(wxLoginBtn!=null){
            wxLoginBtn.setVisibility(View.GONE);
        }
        // The WeChat button is shown and wired only when the wechat login type is enabled in
        // GarmeVikSDKBean.
        if(GarmeVikSDKBean.ThirdLoginType.wechat.getValue()){ //微信登录
            wxLoginBtn.setVisibility(View.VISIBLE);
            wxLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreement is checked before network; each failure shows a toast and returns
                    // without starting anything.
                    if (!isAgree) {
                        GarmeVikUtil.showToast(mActivity, "请勾选下方的服务条例和隐私协议，方可继续");
                        return;
                    }
                    if (!GarmeVikUtil.isNetworkConnected(mActivity)) {
                        GarmeVikUtil.showToast(mActivity, "请检查网络是否连接");
                        return;
                    }
                    try {
                        // The WeChat entry Activity is found by reflection as the host app's
                        // package name plus .wxapi.WXEntryActivity, so the host app must declare
                        // that class; if it is absent the handler logs, shows a toast and leaves
                        // the dialog open.
                        Class WXEntryActivity = Class.forName(mActivity.getPackageName() + ".wxapi.WXEntryActivity");
                        Intent intent = new Intent(mActivity, WXEntryActivity);
                        mActivity.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        Log.e("微信拉起失败", "请检查WXEntryActivity类路径是否正确");
                        GarmeVikUtil.showToast(mActivity, "请检查WXEntryActivity类路径是否正确");
                        e.printStackTrace();
                    }
                }
            });
        }
        titokLoginBtn = findViewById(GarmeVikRESFinder.getId(mActivity,"id","garmevik_titok_login"));
        if(titokLoginBtn!=null){
            titokLoginBtn.setVisibility(View.GONE);
        }
        if(GarmeVikSDKBean.ThirdLoginType.douyin.getValue()){ //抖音登录
            // The Douyin Open API is initialized with GarmeVikSDKBean.douyinId before the button
            // becomes clickable, so the factory is configured before DouYinEntryActivity can be
            // started; this runs each time the dialog's onCreate runs.
            DouYinOpenApiFactory.init(new DouYinOpenConfig(GarmeVikSDKBean.douyinId));
            titokLoginBtn.setVisibility(View.VISIBLE);
            titokLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAgree) {
                        GarmeVikUtil.showToast(mActivity, "请勾选下方的服务条例和隐私协议，方可继续");
                        return;
                    }
                    if (!GarmeVikUtil.isNetworkConnected(mActivity)) {
                        GarmeVikUtil.showToast(mActivity, "请检查网络是否连接");
                        return;
                    }
                    // Unlike the WeChat path, the Douyin entry Activity is a compile-time class,
                    // so no reflection or ClassNotFoundException handling is needed.
                    Intent intent = new Intent(mActivity, DouYinEntryActivity.class);
                    mActivity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain and loss, so a change to isFirstLogin made while another screen
        // was on top takes effect when this dialog regains focus; on a first login the user cannot
        // close the dialog with the close button.
        if(GarmeVikSDKBean.isFirstLogin){
            close.setVisibility(View.GONE);
        }else{
            close.setVisibility(View.VISIBLE);
        }

    }
    //快捷登录
    private class phoneLoginListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if(!isAgree){
                GarmeVikUtil.showToast(mActivity, "请勾选下方的服务条例和隐私协议，方可继续");
                return;
            }
            if(!GarmeVikUtil.isNetworkConnected(mActivity)){
                GarmeVikUtil.showToast(mActivity, "请检查网络是否连接");
                return;
            }
            // After both checks pass, the phone quick-login UI is shown; this dialog is not
            // dismissed here.
            GarmeVikShowUi.showPhoneQuickLogin(mActivity);
        }
    }
    //使用其他账号登录
    private class otherLoginListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Posted to the UI thread, where the code-login dialog is shown before this one is
            // dismissed, so it is already showing when this dialog goes away.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == codeLogin) {
                        codeLogin = new GarmeVikActivityCodeLogin(mActivity);
                    }
                    codeLogin.show();
                    GarmeVikActivityEntrance.this.dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        // Ignores a call on a dialog that is already visible instead of running the show path
        // again.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    //隐私协议
    private class privacyListener extends ClickableSpan {

        @Override
        public void onClick(View view) {
            // Opens the rule dialog with the privacy policy URL constant.
            GarmeVikShowUi.showRuleDialog(mActivity, GarmeVikPlatformConst.URL_POLICY);
        }

        /**
         * Sets the span color from the garmevik_text color resource in place of the default link
         * color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // 去掉连接下划线
            int textId = GarmeVikRESFinder.getId(mActivity, "color", "garmevik_text");
            // If the "garmevik_text" color resource is missing, getId yields 0 and getColor throws
            // Resources.NotFoundException.
            ds.setColor(ContextCompat.getColor(getContext(), textId));
            ds.setUnderlineText(false);
        }
    }
    //服务条例
    private class agreementListener extends ClickableSpan {

        @Override
        public void onClick(View view) {
            // Works like the privacy span but passes the agreement URL constant.
            GarmeVikShowUi.showRuleDialog(mActivity, GarmeVikPlatformConst.URL_AGREEMENT);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 去掉连接下划线
            int textId = GarmeVikRESFinder.getId(mActivity, "color", "garmevik_text");
            // Resolves the color resource by name on each draw, as the privacy span does, and
            // fails the same way when the resource is missing.
            ds.setColor(ContextCompat.getColor(getContext(), textId));
            ds.setUnderlineText(false);
        }
    }
}
