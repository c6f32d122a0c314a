/*
 * Runs Douyin's OAuth login in two phases handled by one activity. When it is first started, it
 * asks Douyin to authorize. When Douyin answers, by a new or a relaunched intent, handleIntent
 * sends the response to onResp. onResp posts the auth code to the platform's login endpoint and
 * closes the activity.
 */
package garmevik.jedigames.platform.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.douyin.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.IApiEventHandler;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.util.GarmeVikUtil;

/**
 * Douyin login. The activity either carries Douyin's answer, which logs in with its code, or is
 * started to ask Douyin for one. Either way it finishes after.
 */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    private DouYinOpenApi douYinOpenApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        // handleIntent returns true when this intent already carries Douyin's answer, which it
        // hands to onResp, so no new authorization is started.
        if (douYinOpenApi.handleIntent(getIntent(), this)) {
            return;
        }
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        // A fixed state value; nothing shown compares it with the response.
        request.state = "garmevik_douyin_login";
        // authorize returns false when the request can't be sent, and the activity then shows a
        // toast and closes itself rather than staying open empty.
        if (!douYinOpenApi.authorize(request)) {
            GarmeVikUtil.showToast(this, "请先安装抖音");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see Douyin's answer rather than the
        // intent that first started the activity.
        setIntent(intent);
        douYinOpenApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(Authorization.Response resp) {
        if (resp.errorCode == 0) {
            // Passes the platform's stored activity instead of this one, which finishes on the
            // next line while the request is still running; both callbacks are null, so only the
            // shared login flow reacts.
            GarmeVikHttpRequest.doLoginPost(GarmeVikPlatform.sActivity, GarmeVikPlatformConst.URL_DOUYIN_LOGIN,
                    GarmeVikHttpParams.build("code", resp.authCode), null, null);
        } else {
            GarmeVikUtil.showToast(this, "抖音授权失败");
        }
        finish();
    }
}
