/*
 * Activity that hands its lifecycle and response events to the GarmevikWXEntryActivity singleton.
 * It registers in onCreate, starts a login on every onStart, passes on new intents and unregisters
 * in onDestroy; incoming requests are ignored.
 */
package com.syrevia.huaxia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import garmevik.jedigames.platform.wxapi.GarmevikWXEntryActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        GarmevikWXEntryActivity.getInstance().onResp(baseResp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GarmevikWXEntryActivity.getInstance().regToWx(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also runs each time the activity returns to the foreground, not only after creation.
        GarmevikWXEntryActivity.getInstance().wxLogin();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaced first, so getIntent on this activity returns the new intent once it is
        // forwarded.
        setIntent(intent);
        GarmevikWXEntryActivity.getInstance().onNewIntent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GarmevikWXEntryActivity.getInstance().unregister();
    }



}
