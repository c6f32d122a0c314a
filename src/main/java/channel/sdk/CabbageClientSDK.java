/*
 * Bridges the game's CabbageBaseSDK calls to GarmeVikPlatform and reports each outcome back
 * through onCabbageCallBack. The game must call init first, on the main thread. It stores the
 * context, which later casts to Activity rely on. It also starts the platform, builds the exit
 * dialog and registers the action callback. doLogin saves the returned user id in a static field,
 * and doPay copies that id into each payment request, so a payment made before any login carries a
 * null id. Only onResume, onPause, onDestroy and onActivityResult are forwarded to the platform;
 * the other lifecycle hooks are empty.
 */
package channel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import solreza.sdk.GarmevikSubChannel;

import com.belvino.cabbagesdk.base.CabbageBaseSDK;
import com.belvino.cabbagesdk.base.CabbageExit;
import com.belvino.cabbagesdk.base.CabbageSDKListener;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.callback.GarmeVikActionCallback;
import garmevik.jedigames.platform.callback.GarmeVikCallback;
import garmevik.jedigames.platform.callback.GarmeVikPayCallback;
import garmevik.jedigames.platform.model.HuChipayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts GarmeVikPlatform to the CabbageBaseSDK interface. Every result is reported to the game only
 * through onCabbageCallBack, with event names such as INIT_SUCCESS, LOGIN_FAIL and PAY_SUCCESS.
 */
public class CabbageClientSDK extends CabbageBaseSDK {

    private static final String TAG = "xcc_garmevik";

    /**
     * Set to true by init only once the main-thread check has passed.
     */
    private static boolean isInit = false;

    //双检锁 单例，简约而不简单
    private static volatile CabbageClientSDK sInst = null;

    /**
     * The inner null check, taken under the class lock, stops two threads that both passed the
     * outer check from creating two instances. The volatile field lets threads that skip the lock
     * see a fully built object.
     */
    public static CabbageClientSDK getInstance(){

        if (sInst == null) {
            synchronized (CabbageClientSDK.class) {
                if (sInst == null) {
                    sInst = new CabbageClientSDK();
                }
            }
        }
        return sInst;
    }

    /**
     * Set only by init. Both init and updateGame cast it to Activity, so the context passed to
     * init must be an Activity.
     */
    private Context mContext;

    /**
     * 退出弹窗
     */
    private CabbageExit exitDialog;

    private boolean isOpen = false;

    private boolean isHISOOpen = false;
    /**
     * Static and reused: each action callback overwrites the same four keys and passes this same
     * Bundle object, so a receiver that keeps it will see later values.
     */
    static Bundle actionBundle =  new Bundle();
    /**
     * Written by every login callback, success or failure, and read by doPay as the paying user.
     */
    private static String userid;

    /**
     * Holds the amount from the most recent doPay whose JSON parsed.
     */
    private  static  double amount;

    private String oaid;

    /**
     * 只在主线程初始化
     *
     * @param context
     */
    @Override
    public void init(Context context) {

        // Off the main thread init returns silently. No INIT_SUCCESS is sent, and mContext and
        // exitDialog stay null.
        boolean isMain = Looper.getMainLooper() == Looper.myLooper();
        Log.d("xcc", "isMain =" + isMain);
        if (!isMain){
            return;
        }


        mContext = context;


        // Set before the try block, so it stays true even if sub-channel init throws.
        isInit = true;
        try {
            // An exception here, including NameNotFoundException, skips GarmevikSubChannel init, but
            // platform init below still runs.
            mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            GarmevikSubChannel.getInstance().init(mContext);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("xcc"," garmevik init =");
        // If the context is not an Activity, this cast throws ClassCastException. Nothing here
        // catches it, so INIT_SUCCESS is never sent.
        GarmeVikPlatform.getInstance().init((Activity) mContext);
        GarmeVikPlatform.getInstance().setDebug(IS_DEBUG);

        /**
         * 退出弹窗设置
         */
        exitDialog = new CabbageExit(mContext, new CabbageSDKListener() {

            @Override
            public void onCallBack(String event, Bundle bundle) {

                if (event == "EXIT_SUCCESS"){

                    Bundle exitBundle = new Bundle();

                    // The game receives exit_existed as "0" in the EXIT_SUCCESS bundle.
                    exitBundle.putString("exit_existed","0");

                    onCabbageCallBack("EXIT_SUCCESS",exitBundle);

                }

            }
        });

        // Registered once here; platform actions then reach the game through actionCallback.
        GarmeVikPlatform.getInstance().setActionCallback(actionCallback);




        // Sent after setup even when sub-channel init failed inside the try block above.
        onCabbageCallBack("INIT_SUCCESS", null);


    }


    /**
     * Forwards each platform action to the game under the event name "action_id", with the numbers
     * turned into strings, e.g. actionId 3 and createTime 42 become "3" and "42".
     */
    private GarmeVikActionCallback actionCallback = new GarmeVikActionCallback() {
        @Override
        public void callback(String userId, int actionId, String actionName, long createTime) {
            actionBundle.putString("action_id", String.valueOf(actionId));
            actionBundle.putString("openid", userId);
            actionBundle.putString("action_name", actionName);
            actionBundle.putString("action_create_time", String.valueOf(createTime));


            onCabbageCallBack("action_id", actionBundle);

            Log.d(TAG,"action_id ="+actionId);
        }
    };

    @Override
    public void doLogin() {



        // Off the main thread the call only logs and returns, so the game receives neither
        // LOGIN_SUCCESS nor LOGIN_FAIL.
        boolean isMain = Looper.getMainLooper() == Looper.myLooper();

        if (!isMain) {
            Log.d("ISMAIN", "请在主线程调用登录接口");
            return;
        }



        Log.d("xcc"," garmevik doLogin =");

        GarmeVikPlatform.getInstance().doLogin(new GarmeVikCallback() {
            @Override
            public void callback(int code, String userid, String token, String name, String avatar, String time, String gender, String ext, int login_type) {

                Bundle bundle = new Bundle();
                // Stored before the code is checked, so a failed login replaces any earlier id
                // with whatever the failure reports.
                CabbageClientSDK.userid = userid;
                Log.d("xcc","luobo_code :" +code);

                // Only code 0 counts as success; any other value gives LOGIN_FAIL.
                if (code == 0){

                    debug("xcc","garmevik_Login_Success_userid:" +userid);
                    bundle.putString("access_token",token);
                    bundle.putString("openid",userid);
                    bundle.putString("nickname",name);
                    bundle.putString("headurl",avatar);
                    bundle.putString("time",time);
                    // Gender goes out as extend_1; ext and login_type are not passed on.
                    bundle.putString("extend_1",gender);

                    onCabbageCallBack("LOGIN_SUCCESS",bundle);

                }else{

                    bundle.putString("result","-1");
                    bundle.putString("error_tips","登录失败");

                    onCabbageCallBack("LOGIN_FAIL",bundle);

                    debug(TAG,"呼哧登录失败");

                }


            }
        });


    }

    @Override
    public void doLogout() {

        // LOGOUT_SUCCESS is sent right after this call without waiting for a platform result, and
        // the stored user id is kept.
        GarmeVikPlatform.getInstance().doLogout();
        onCabbageCallBack("LOGOUT_SUCCESS", null);

    }



    @Override
    public void doPay(Bundle payParams) {


        // Same main-thread rule as doLogin: off it, no PAY_SUCCESS or PAY_FAIL is ever sent.
        boolean ismain = Looper.getMainLooper() == Looper.myLooper();

        if (!ismain){

            Log.d("ISMAIN", "请在主线程调用充值接口");

            return;
        }

        Log.d("ISMAIN_doPay", ""+ismain);

        // Builds a one-line dump of every key for the log, e.g. a Bundle holding only
        // jh_trade_no=T1 gives "Bundle{ jh_trade_no => T1; }Bundle".
        String pay = "Bundle{";
        for (String key : payParams.keySet()) {
            pay += " " + key + " => " + payParams.get(key) + ";";
        }
        pay += " }Bundle";

        Log.d("xcc","pay = "+pay);

        // pay_params must be a JSON string with all eight keys read below. A missing pay_params
        // reads as "", so it, bad JSON and a missing key all throw JSONException, which gives
        // PAY_FAIL.
        String pay_params = payParams.getString("pay_params", "");

        try {
            JSONObject json = new JSONObject(pay_params);
            String amount = json.getString("amount");
            String goods_id = json.getString("goods_id");
            String goods_name = json.getString("goods_name");
            String role_id = json.getString("role_id");
            String role_level = json.getString("role_level");
            String role_name = json.getString("role_name");
            String server_id = json.getString("server_id");
            String server_name = json.getString("server_name");


            CabbageClientSDK.amount = Double.valueOf(amount);

            HuChipayInfo info = new HuChipayInfo();
            info.user_id = CabbageClientSDK.userid;
            Log.d("xcc","pay_userid:" +CabbageClientSDK.userid);
            info.goods_id = goods_id;
            // Goods, server and role names are lowercased before sending, e.g. "Gold Pack" becomes
            // "gold pack".
            info.goods_name = goods_name.toLowerCase();
            // The same amount string is parsed twice, as a double for the static field and as a
            // float for the platform, e.g. "6.00" gives 6.0 in both.
            info.amount = Float.valueOf(amount);
            // The trade number comes from the outer Bundle key jh_trade_no, not from the JSON; if
            // the key is absent, getString returns null.
            info.game_trade_no = payParams.getString("jh_trade_no");
            info.server_id = server_id;
            info.server_name = server_name.toLowerCase();
            info.role_id = role_id;
            info.role_name = role_name.toLowerCase();

            info.role_level = Integer.valueOf(role_level);


            GarmeVikPlatform.getInstance().doPay(info, new GarmeVikPayCallback() {
                @Override
                public void callback(int code, String msg) {

                    Bundle bundle = new Bundle();

                    // The platform's msg goes out as transNo on both success and failure.
                    bundle.putString("transNo",msg);


                    // Only code 0 counts as success.
                    if(code == 0){


                        onCabbageCallBack("PAY_SUCCESS",bundle);

                    }
                    else
                    {

                        bundle.putString("result","-1");
                        onCabbageCallBack("PAY_FAIL",bundle);
                    }
                }
            });


        } catch (JSONException e) {
            // Parsing failed before the platform was called, so no platform callback follows. This
            // PAY_FAIL carries no transNo.
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putString("result","-1");
            onCabbageCallBack("PAY_FAIL",bundle);
        }


    }

    @Override
    public void doSubmitACHV(Bundle achvParams) {




        // Only logs the parameters: nothing is sent to the platform and no event goes back to the
        // game.
        String achv = "Bundle{";
        for (String key : achvParams.keySet()) {
            achv += " " + key + " => " + achvParams.get(key) + ";";
        }
        achv += " }Bundle";

        Log.d("xcc","doSubmitACHV = "+achv);

        String event_type = achvParams.getString("event_type");
        String role_id = achvParams.getString("role_id");

        /**
         * 呼哧的 统计上报  无具体对应
         */
    }

    /**
     * 退出游戏
     */
    @Override
    public void doExitApp() {

        Log.d("ISMAIN_doExitApp", ""+ (Looper.getMainLooper() == Looper.myLooper()));

        // exitDialog stays null until init has run on the main thread, so before that this call
        // does nothing.
        if (exitDialog != null) {
            exitDialog.show();
        }

    }

    /**
     * 下面对应 activity 生命周期函数
     */


    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {

        // Forwarded unchanged to the platform, like onPause and onDestroy; onStart, onStop,
        // onRestart and onNewIntent forward nothing.
        GarmeVikPlatform.getInstance().onResume();
    }


    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {

        GarmeVikPlatform.getInstance().onPause();
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {

        GarmeVikPlatform.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * 屏幕方向 变换
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * 其他的回调
     */


    public void doVerify(Activity context) {
    }

    @Override
    public String getChannelOrderData() {
        // There is no channel order data, so the game always gets null.
        return null;
    }

    @Override
    public Bundle serverPayResult() {
        // No server pay result is kept, so the game always gets null.
        return null;
    }

    /**
     * Casts mContext to Activity, so init must have run on the main thread first. The sub-channel
     * call is posted to the UI thread, or runs at once if the caller is already on it.
     */
    @Override
    public void updateGame() {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GarmevikSubChannel.getInstance().updateGame();

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passed straight to the platform, whatever the requestCode.
        GarmeVikPlatform.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void startCapturer(Bitmap bitmap) {
    }
}
