// Stand-in for the Douyin open SDK (a sign-in service that can't be had here). No Douyin app is
// installed, so no request is ever taken; an answer comes only in an intent that carries one.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

public class DouYinOpenApiFactory {

    private static DouYinOpenConfig sConfig;

    public static void init(DouYinOpenConfig config) {
        sConfig = config;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean authorize(Authorization.Request request) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || !intent.hasExtra(Authorization.EXTRA_ERROR_CODE)) {
                    return false;
                }
                Authorization.Response resp = new Authorization.Response();
                resp.errorCode = intent.getIntExtra(Authorization.EXTRA_ERROR_CODE, -1);
                resp.authCode = intent.getStringExtra(Authorization.EXTRA_AUTH_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
