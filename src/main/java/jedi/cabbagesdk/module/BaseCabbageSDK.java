/*
 * Base implementation of the SDK interface, the Activity lifecycle hooks and the channel listener,
 * in which most methods forward their arguments unchanged to the CabbageClientSDK singleton.
 * onCreate, pay and submitACHV have empty bodies. The static mContext is shared by every instance
 * and must hold an Activity before login is called. The inner CabbageSDKHuawei helper replays
 * stored purchase records to the client callback endpoint one request at a time, and starts the
 * next request only when the previous one reports back.
 */
package jedi.cabbagesdk.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import channel.sdk.CabbageClientSDK;

import com.belvino.cabbagesdk.base.CabbageSDKChannelListener;

import java.util.List;

import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.http.CabbageClientParams;
import jedi.cabbagesdk.module.http.CabbageHttp;
import jedi.cabbagesdk.module.interfacecabbage.BaseCabbageSDKInterface;
import jedi.cabbagesdk.module.interfacecabbage.SDKActivityLifecycle;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseCabbageSDK implements BaseCabbageSDKInterface, SDKActivityLifecycle, CabbageSDKChannelListener {

    /**
     * Static, so one context is shared by all instances and outlives any single one; login casts
     * it to Activity.
     */
    protected static Context mContext;

    /**
     * One helper per instance; its payString and dataPosition fields hold the state of the replay
     * in progress.
     */
    protected CabbageSDKHuawei cabbageSDKHuawei = new CabbageSDKHuawei();

    /*----------------------CabbageSDKHuawei-------------------------*/
    protected class CabbageSDKHuawei {
        /**
         * JSON array text of the purchase records being replayed, kept so the request callback can
         * pass it on to the next step.
         */
        private String payString;
        private int dataPosition;

        /**
         * Each call parses the whole string again and sends the record at dataPosition, and the
         * request's callback calls this method with dataPosition + 1, so requests go out strictly
         * in sequence; a JSONException from parsing or from a missing key ends the chain.
         */
        private void purchaseHistory(String purchaseDatas, int dataPosition) {
            this.payString = purchaseDatas;
            this.dataPosition = dataPosition;
            try {
                JSONArray jsonArray = new JSONArray(purchaseDatas);
                // Returns when dataPosition is at or beyond length - 1: with three records,
                // positions 0 and 1 are sent and the call for position 2 returns.
                if (dataPosition >= jsonArray.length() - 1) {
                    return;
                }
                JSONObject object = jsonArray.getJSONObject(dataPosition);
                Bundle bundle = new Bundle();
                bundle.putString("jh_trade_no", object.getString("jh_trade_no"));
                // sdk_info is always sent as 0; the other four values are copied from the record,
                // and getString throws if any of those keys is missing.
                bundle.putString("sdk_info", "0");
                bundle.putString("purchase_data", object.getString("purchase_data"));
                bundle.putString("signature", object.getString("signature"));
                bundle.putString("v", object.getString("v"));
                new CabbageHttp().sendGet(CabbageConf.CABBAGE_CLIENT_CALLBACK, CabbageClientParams.questPayResult(bundle), 1, new CabbageSDKCallback() {
                    @Override
                    public void onResult(String code, JSONObject message) {
                        // The next step runs whatever code the server returns, so the replay
                        // continues past a record whatever its result; the position is read from
                        // the field this call just set.
                        purchaseHistory(payString, CabbageSDKHuawei.this.dataPosition + 1);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }


    /*--------------------BaseCabbageSDKInterface-----------------------*/
    @Override
    public void onCreate(Activity activity, final List<String> permissionList, final CabbageSDKCallback callback) {

    }

    @Override
    public void garmevikCustomerServer(String roleId,String roleName,String roleLevel,String serviceName,String serviceId,
                                    String gameName,String vipLevel,String zoneName,String balance,String partyName) {
        // Passes all ten role and account fields to the client SDK in the same order they arrive.
        CabbageClientSDK.getInstance().garmevikCustomerServer(roleId,roleName,roleLevel,serviceName,serviceId,gameName,vipLevel,zoneName,balance,partyName);
    }

    @Override
    public void pay(Bundle bundle) {
    }

    @Override
    public void showBindOrSwitch() {
        CabbageClientSDK.getInstance().showBindOrSwitch();
    }

    @Override
    public void updateGame() {
        CabbageClientSDK.getInstance().updateGame();
    }

    @Override
    public void orderComplete(Bundle bundle) {
        CabbageClientSDK.getInstance().orderComplete(bundle);
    }

    @Override
    public void showQuestionnaire(String gameId,String gameKey) {
        CabbageClientSDK.getInstance().showQuestionnaire(gameId,gameKey);
    }

    @Override
    public void getConsumeGoods(Bundle bundle) {
        CabbageClientSDK.getInstance().getConsumeGoods(bundle);
    }

    @Override
    public void setContinueToken() {
        CabbageClientSDK.getInstance().setContinueToken();
    }

    @Override
    public void submitACHV(CabbageSDKACHV cabbageSDKACHV) {
    }

    /**
     * Posts doLogin onto the UI thread of the Activity in mContext; if mContext is null or not an
     * Activity, this throws before anything is posted.
     */
    @Override
    public void login() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CabbageClientSDK.getInstance().doLogin();
            }
        });
    }

    @Override
    public void exitApp() {
        CabbageClientSDK.getInstance().doExitApp();
    }

    @Override
    public void logout() {
        CabbageClientSDK.getInstance().doLogout();
    }

    @Override
    public void startCapturer(Bitmap bitmap) {
        CabbageClientSDK.getInstance().startCapturer(bitmap);
    }

    @Override
    public void verify(Activity activity) {
        CabbageClientSDK.getInstance().doVerify(activity);
    }

    /*================ 生命周期 =====================*/
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        CabbageClientSDK.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CabbageClientSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The activity argument is not used because the client SDK's onStart takes none, and the same
     * holds for the other lifecycle forwards below.
     */
    @Override
    public void onStart(Activity activity) {
        CabbageClientSDK.getInstance().onStart();
    }

    @Override
    public void onRestart(Activity activity) {
        CabbageClientSDK.getInstance().onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        CabbageClientSDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        CabbageClientSDK.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        CabbageClientSDK.getInstance().onStop();
    }

    /**
     * The client SDK gets onDestroy first, and the channel listener is unregistered after it.
     */
    @Override
    public void onDestroy(Activity activity) {
        CabbageClientSDK.getInstance().onDestroy();

        CabbageClientSDK.getInstance().unRegisterCabbageSDKListener();
    }

    @Override
    public void onNewIntent(Intent intent) {
        CabbageClientSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CabbageClientSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }


}
