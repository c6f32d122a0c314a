// Stand-in for the Douyin open SDK (a sign-in service that can't be had here).
package com.bytedance.sdk.open.douyin;

import android.content.Intent;

public interface DouYinOpenApi {

    /** False when no Douyin app takes the request. */
    boolean authorize(Authorization.Request request);

    /** Hands an answer that the intent carries to the handler; false when it carries none. */
    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
