/*
 * Implements CabbageBaseSDK with methods that each do nothing or return null, reached through a
 * lazily created singleton. CabbageClientSDK calls its init and updateGame, so both currently have
 * no effect.
 */
package solreza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belvino.cabbagesdk.base.CabbageBaseSDK;

/**
 * 自定义的 渠道SDK
 */

public class GarmevikSubChannel extends CabbageBaseSDK {

    /**
     * 提供渠道SDK的实例  单例
     */

    private static volatile GarmevikSubChannel sInst = null;


    /**
     * The inner null check, under the class lock, stops two racing threads from each creating an
     * instance.
     */
    public static GarmevikSubChannel getInstance(){

        if (sInst == null) {
            synchronized (GarmevikSubChannel.class) {
                if (sInst == null) {
                    sInst = new GarmevikSubChannel();
                }
            }
        }
        return sInst;
    }

    /**
     * Empty. CabbageClientSDK calls it during its own init, after a successful package lookup on
     * the main thread, so setup added here runs there.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void doLogin() {

    }

    @Override
    public void doLogout() {

    }

    @Override
    public void doPay(Bundle payParams) {

    }

    @Override
    public void doSubmitACHV(Bundle achvParams) {


    }

    @Override
    public void doExitApp() {

    }

    @Override
    public void doVerify(Activity context) {


    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {


    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public String getChannelOrderData() {
        // Returns null, as CabbageClientSDK's version does.
        return null;
    }

    @Override
    public Bundle serverPayResult() {
        return null;
    }

    /**
     * Empty. CabbageClientSDK.updateGame posts this call to the UI thread, so code placed here
     * runs on that thread.
     */
    @Override
    public void updateGame() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void startCapturer(Bitmap bitmap) {

    }
}
