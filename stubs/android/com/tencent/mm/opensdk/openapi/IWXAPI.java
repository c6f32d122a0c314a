// Stand-in for the WeChat open SDK (a sign-in service that can't be had here).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    /** Hands an answer that the intent carries to the handler; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** False when no WeChat app takes the request. */
    boolean sendReq(BaseReq req);
}
