/*
 * Defines the common base that every channel adapter extends, and that the aggregator drives
 * through its abstract login, pay, exit and lifecycle methods. An adapter reports each result by
 * calling onCabbageCallBack, which logs the event in debug mode and forwards it to the one
 * registered CabbageSDKListener. The channel-only calls from CabbageSDKChannelListener, plus the
 * permission and configuration hooks, have empty bodies here, so an adapter overrides only the
 * ones its channel supports.
 */
package com.belvino.cabbagesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

/**
 * The base of every channel adapter. The adapter reports its results through onCabbageCallBack,
 * which hands them to the listener that the aggregator registered.
 */
public abstract class CabbageBaseSDK implements CabbageSDKChannelListener {

    /**
     * Static, so one switch turns debug logging on or off for every adapter instance at once.
     */
    public static boolean IS_DEBUG = false;

    private CabbageSDKListener mListener;

    /**
     * Each adapter holds a single listener, so a second registration replaces the first rather
     * than adding to it.
     */
    public void registerCabbageSDKListener(CabbageSDKListener listener) {
        mListener = listener;
    }

    public void unRegisterCabbageSDKListener() {
        mListener = null;
    }

    /**
     * Results sent while no listener is registered are dropped.
     */
    public void onCabbageCallBack(String event, Bundle bundle) {
        debug("CabbageBaseSDK", "onCabbageCallBack " + event);
        // The field is read here on each call, so results that come after
        // unRegisterCabbageSDKListener are dropped and are not queued.
        if (mListener != null) {
            mListener.onCallBack(event, bundle);
        }
    }

    public void debug(String tag, String msg) {
        if (IS_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public abstract void init(Context context);

    public abstract void doLogin();

    public abstract void doLogout();

    public abstract void doPay(Bundle payParams);

    public abstract void doSubmitACHV(Bundle achvParams);

    public abstract void doExitApp();

    public abstract void doVerify(Activity context);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onPause();

    public abstract void onRestart();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract String getChannelOrderData();

    public abstract Bundle serverPayResult();

    public abstract void updateGame();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void startCapturer(Bitmap bitmap);

    /**
     * Empty by default; an adapter whose channel asks for runtime permissions must override this
     * to see the result.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * This and the channel methods below do nothing unless a subclass overrides them, so calling
     * one on an adapter that doesn't override it is a silent no-op.
     */
    @Override
    public void garmevikCustomerServer(String roleId, String roleName, String roleLevel, String serviceName, String serviceId,
                                       String gameName, String vipLevel, String zoneName, String balance, String partyName) {
    }

    @Override
    public void showBindOrSwitch() {
    }

    @Override
    public void orderComplete(Bundle bundle) {
    }

    @Override
    public void showQuestionnaire(String gameId, String gameKey) {
    }

    @Override
    public void getConsumeGoods(Bundle bundle) {
    }

    @Override
    public void setContinueToken() {
    }
}
