package garmevik.jedigames.platform.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.util.GarmeVikUtil;

/**
 * WeChat login for the app's WXEntryActivity. The entry either carries WeChat's answer, which logs
 * in with its code, or is started to ask WeChat for one. Either way it finishes after.
 */
public class GarmevikWXEntryActivity {

    private static GarmevikWXEntryActivity sInstance;

    private IWXAPI api;
    private Activity mActivity;
    private boolean isResp;

    public static GarmevikWXEntryActivity getInstance() {
        if (sInstance == null) {
            sInstance = new GarmevikWXEntryActivity();
        }
        return sInstance;
    }

    /**
     * The entry activity must implement IWXAPIEventHandler.
     */
    public void regToWx(Activity activity) {
        mActivity = activity;
        api = WXAPIFactory.createWXAPI(activity, GarmeVikSDKBean.wxAppId, true);
        api.registerApp(GarmeVikSDKBean.wxAppId);
        isResp = api.handleIntent(activity.getIntent(), (IWXAPIEventHandler) activity);
    }

    /**
     * Asks WeChat for an auth code once, unless the entry was started by WeChat's answer.
     */
    public void wxLogin() {
        if (isResp) {
            return;
        }
        isResp = true;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "garmevik_wx_login";
        if (!api.sendReq(req)) {
            GarmeVikUtil.showToast(mActivity, "请先安装微信");
            mActivity.finish();
        }
    }

    public void onNewIntent(Activity activity) {
        isResp = api.handleIntent(activity.getIntent(), (IWXAPIEventHandler) activity);
    }

    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == 0 && baseResp instanceof SendAuth.Resp) {
            GarmeVikHttpRequest.doLoginPost(GarmeVikPlatform.sActivity, GarmeVikPlatformConst.URL_WX_LOGIN,
                    GarmeVikHttpParams.build("code", ((SendAuth.Resp) baseResp).code), null, null);
        } else {
            GarmeVikUtil.showToast(mActivity, "微信授权失败");
        }
        mActivity.finish();
    }

    public void unregister() {
        if (api != null) {
            api.unregisterApp();
        }
    }
}
