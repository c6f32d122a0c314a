/*
 * Runs the game-facing side of the aggregator as one shared instance. onCreate keeps the activity
 * and the game's callback. On a first run it shows the privacy page in a dialog; agreeing saves
 * the choice and asks for any missing permissions, and once those are granted or answered it
 * reports FIRST_AUTHORIZATION_SUCCESS, registers the channel listener and initialises the channel.
 * Payments and role reports go to the aggregator server through CabbageHttp before being passed on
 * to the channel.
 */
package jedi.cabbagesdk.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import channel.sdk.CabbageClientSDK;

import com.belvino.cabbagesdk.base.CabbageSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.http.CabbageClientParams;
import jedi.cabbagesdk.module.http.CabbageHttp;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;

import org.json.JSONObject;

/**
 * The aggregator that the game talks to. On the first run it asks for the privacy agreement and
 * the permissions before the channel is initialised; every channel result reaches the game's
 * callback as a flag and a JSONObject.
 */
public class CabbageSDK extends BaseCabbageSDK {

    /**
     * Marks the SDK's own permission request, so that onRequestPermissionsResult can tell its
     * answer apart from requests the game makes.
     */
    private static final int PERMISSION_REQUEST_CODE = 10086;
    /**
     * The preferences file that holds the "agreed" flag saved when the user accepts the privacy
     * dialog.
     */
    private static final String PRIVACY_PREFS = "cabbage_sdk_privacy";

    private static volatile CabbageSDK sInst = null;

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * built instance, and the lock makes sure only one is created.
     */
    public static CabbageSDK getsInst() {
        if (sInst == null) {
            synchronized (CabbageSDK.class) {
                if (sInst == null) {
                    sInst = new CabbageSDK();
                }
            }
        }
        return sInst;
    }

    /**
     * Set in onCreate and read by the listener and by the dialog buttons, so onCreate must run
     * before any channel result, payment or report arrives.
     */
    private CabbageSDKCallback mCallback;

    /**
     * Turns each channel result into the game's callback. A null Bundle stays null.
     */
    private final CabbageSDKListener mListener = new CabbageSDKListener() {
        @Override
        public void onCallBack(String event, Bundle bundle) {
            JSONObject data = null;
            if (bundle != null) {
                // Every Bundle value goes into the map as it is, and JSONObject(Map) then wraps
                // it. A bundle with result "-1" becomes {"result":"-1"}.
                Map<String, Object> map = new HashMap<>();
                for (String key : bundle.keySet()) {
                    map.put(key, bundle.get(key));
                }
                data = new JSONObject(map);
            }
            mCallback.onResult(event, data);
        }
    };

    @Override
    public void onCreate(final Activity activity, final List<String> permissionList, final CabbageSDKCallback callback) {
        mContext = activity;
        mCallback = callback;
        final SharedPreferences preferences = activity.getSharedPreferences(PRIVACY_PREFS, Context.MODE_PRIVATE);
        // After an earlier agreement the dialog and the permission check are both skipped, and the
        // channel is initialised straight away.
        if (preferences.getBoolean("agreed", false)) {
            onAuthorizationSuccess();
            return;
        }
        WebView webView = new WebView(activity);
        webView.loadUrl(CabbageConf.CABBAGE_PRIVACY);
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setView(webView)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The agreement is saved before permissions are asked for, so the next
                        // launch skips the dialog even if the user denies them now.
                        preferences.edit().putBoolean("agreed", true).apply();
                        List<String> denied = new ArrayList<>();
                        // Only permissions not yet granted are requested. With two listed and one
                        // already granted, only the other is asked for.
                        for (String permission : permissionList) {
                            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                                denied.add(permission);
                            }
                        }
                        if (denied.isEmpty()) {
                            // With nothing to ask, no permission result will arrive, so
                            // initialisation must happen here.
                            onAuthorizationSuccess();
                        } else {
                            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                        }
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining reports EXIT_SUCCESS with null data and does not initialise
                        // the channel. Nothing is saved, so the dialog returns on the next launch.
                        mCallback.onResult("EXIT_SUCCESS", null);
                    }
                })
                .show();
    }

    /**
     * The answer to the SDK's own request goes on to the channel whatever the user chose.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class sees every result first. Requests with other codes are left to it and the
        // game.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            onAuthorizationSuccess();
        }
    }

    private void onAuthorizationSuccess() {
        // The game hears of the authorisation first. The listener is registered before init, so
        // results produced during init reach the game.
        mCallback.onResult("FIRST_AUTHORIZATION_SUCCESS", null);
        CabbageClientSDK.getInstance().registerCabbageSDKListener(mListener);
        CabbageClientSDK.getInstance().init(mContext);
    }

    /**
     * Creates the aggregator's order, then hands the channel its pay_params and jh_trade_no. A
     * refused order gives PAY_FAIL.
     */
    @Override
    public void pay(final Bundle bundle) {
        // One try only. On failure CabbageHttp delivers code "-1" with a locally built answer that
        // has no data object.
        new CabbageHttp().sendGet(CabbageConf.CABBAGE_CREATE_ORDER, CabbageClientParams.createOrder(bundle), 1, new CabbageSDKCallback() {
            @Override
            public void onResult(String code, JSONObject message) {
                JSONObject data = message.optJSONObject("data");
                // Both a code other than "0" and a missing data object count as refusal. A network
                // failure gives code "-1" and the caught error as msg, which becomes error_tips.
                if (!"0".equals(code) || data == null) {
                    Bundle fail = new Bundle();
                    fail.putString("result", "-1");
                    fail.putString("error_tips", message.optString("msg"));
                    // Sent through the same listener as channel results, so the game gets PAY_FAIL
                    // with {"result":"-1","error_tips":…}.
                    mListener.onCallBack("PAY_FAIL", fail);
                    return;
                }
                Map<String, String> payParams = new HashMap<>();
                // Only these eight keys are forwarded. A key missing from the bundle becomes the
                // text "null" through String.valueOf.
                for (String key : new String[]{"amount", "goods_id", "goods_name", "role_id", "role_level", "role_name", "server_id", "server_name"}) {
                    payParams.put(key, String.valueOf(bundle.get(key)));
                }
                Bundle channelParams = new Bundle();
                channelParams.putString("pay_params", new JSONObject(payParams).toString());
                channelParams.putString("jh_trade_no", data.optString("jh_trade_no"));
                CabbageClientSDK.getInstance().doPay(channelParams);
            }
        });
    }

    @Override
    public void submitACHV(CabbageSDKACHV cabbageSDKACHV) {
        // toBundle returns a copy, so setter calls made on the event after this point do not
        // change what is sent.
        final Bundle bundle = cabbageSDKACHV.toBundle();
        new CabbageHttp().sendGet(CabbageConf.CABBAGE_ROLE_REPORT, CabbageClientParams.roleReport(bundle), 1, new CabbageSDKCallback() {
            @Override
            public void onResult(String code, JSONObject message) {
                // The channel gets the report whatever code the server returned, including "-1"
                // after a failed request.
                CabbageClientSDK.getInstance().doSubmitACHV(bundle);
            }
        });
    }

    /**
     * Opens the customer-service page with the role's fields as query parameters.
     */
    public void customerServices(String projectId, String appKey, String rolePhoto, String totalRecharge, CabbageSDKACHV cabbageSDKACHV) {
        Bundle role = cabbageSDKACHV.toBundle();
        // Values that appendQueryParameter adds are encoded; the role's keys follow the four fixed
        // ones.
        Uri.Builder builder = Uri.parse(CabbageConf.CABBAGE_CUSTOMER_SERVICE).buildUpon()
                .appendQueryParameter("project_id", projectId)
                .appendQueryParameter("app_key", appKey)
                .appendQueryParameter("role_photo", rolePhoto)
                .appendQueryParameter("total_recharge", totalRecharge);
        for (String key : role.keySet()) {
            // getString works here because CabbageSDKACHV stores every field as a string.
            builder.appendQueryParameter(key, role.getString(key));
        }
        // mContext is the activity given to onCreate, so this must not run before onCreate.
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
    }
}
