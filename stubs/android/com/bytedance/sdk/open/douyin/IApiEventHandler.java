// Stand-in for the Douyin open SDK (a sign-in service that can't be had here).
package com.bytedance.sdk.open.douyin;

public interface IApiEventHandler {

    void onResp(Authorization.Response resp);
}
