/*
 * Serves as the entry point a game calls to gather device data, log a player in, take payments and
 * report roles and in-game actions. init fills the shared GarmeVikSDKBean fields from the device
 * and the channel properties, registers the float-view listener, fetches announcements and starts
 * the activation report. After the server answers a login, loginCallback stores the user and the
 * follow-up flags. doCpLoginCallback then picks the bind-phone UI, the real-name UI or showNotice,
 * and showNotice leads through callback2CP and checkUserInfo to callbackData2CP, which shows the
 * float view and hands the result to the game. Static fields such as sActivity, mUserInfo and
 * isLogined carry this state between calls, so init must come before doLogin or doPay.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import garmevik.jedigames.platform.callback.GarmeVikActionCallback;
import garmevik.jedigames.platform.callback.GarmeVikCallback;
import garmevik.jedigames.platform.callback.GarmeVikPayCallback;
import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.localcache.GarmeVikDataHelper;
import garmevik.jedigames.platform.localcache.GarmeVikLoginTokenUser;
import garmevik.jedigames.platform.localcache.GarmeVikLoginUIUser;
import garmevik.jedigames.platform.model.GarmeVikOrderInfo;
import garmevik.jedigames.platform.model.GarmeVikRoleInfo;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.model.GarmeVikUserInfo;
import garmevik.jedigames.platform.model.HuChipayInfo;
import garmevik.jedigames.platform.ui.activity.GarmeVikNotice;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityCheckUser;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityQuickLogin;
import garmevik.jedigames.platform.ui.dialog.GarmeVikShowCenter;
import garmevik.jedigames.platform.ui.dialog.GarmeVikWebDialog;
import garmevik.jedigames.platform.ui.view.GarmeVikFloatView;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.ui.view.GarmeVikWebView;
import garmevik.jedigames.platform.util.GarmeVikGetImeiUtil;
import garmevik.jedigames.platform.util.GarmeVikMiitHelper;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;
import garmevik.jedigames.platform.util.GarmeVikUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance creates the single instance lazily, with no locking. Many fields are static, so
 * their state is shared across the process whichever instance reads them.
 */
public class GarmeVikPlatform {

    /**
     * Set in the first init call and never cleared here. It guards the listener registration, the
     * quick-login init and the announcement fetch, so later init calls only refresh the device
     * data.
     */
    public static boolean isInited;
    /**
     * Becomes true only in doCpLoginCallback and false in doLogout. doPay and the float-view click
     * both refuse to act while it is false.
     */
    public static boolean isLogined;
    /**
     * Holds the Activity from the most recent init call and is used by every UI step and request.
     * It is null until init runs, which doLogin and doPay check before doing anything.
     */
    public static Activity sActivity;
    /**
     * Set in loginCallback and nulled in doLogout. showNotice, callbackData2CP and submitRoleInfo
     * dereference it without a check, so they need a login to have happened first.
     */
    public static GarmeVikUserInfo mUserInfo;  //登录成功返回用户信息
    /**
     * Replaced each time order creation returns code 0.
     */
    public static GarmeVikOrderInfo mOrderInfo;  //当前支付订单信息
    private static GarmeVikPlatform sInstance;
    public boolean isShowFullWebView;
    /**
     * Holds the switch URL and trade number of the latest order, which the UI-thread Runnable in
     * doPay reads when it runs.
     */
    private static String switchPayUrl;
    private static String currentTradeNo;
    /**
     * Set in callbackData2CP and cleared in doLogout. onResume and onPause only touch the float
     * view when it is true, so the view stays untouched until the login result has reached the
     * game.
     */
    private static boolean isCallbackData2CP;
    /**
     * Created the first time the float view is clicked or floatShowNow is 1, and reused after
     * that. doLogout drops it, and onActivityResult needs it to exist.
     */
    private GarmeVikShowCenter showCenter;
    /**
     * Replaced by each doLogin call. callbackData2CP and loginFail report through it.
     */
    private GarmeVikCallback mLoginCallback;
    private GarmeVikPayCallback mPayCallback;
    /**
     * Static, so a callback set through any instance serves every reportAction call.
     */
    private static GarmeVikActionCallback actionCallback;
    /**
     * Holds the user id passed with each reported action. It is null before the first login and ""
     * after doLogout.
     */
    private String reportUserId;
    boolean isFloatViewVisible;
    /**
     * Built once on the first order that allows switching, then reused with a new URL and trade
     * number.
     */
    private GarmeVikWebView payWebDialog;
    /**
     * Reloaded from the properties file on every getProperty call.
     */
    private Properties props;
    /**
     * Both are set in firstUpPost and used by its response callback.
     */
    private SharedPreferences sharedPreferences;
    private String isActivation;
    private GarmeVikNotice garmeVikNotice;
    /**
     * The Handler is created with no Looper argument, so it binds to the thread that first calls
     * getInstance. That first call must therefore happen on a thread with a Looper. Message 1
     * comes from showNotice and opens GarmeVikNotice on sActivity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            if (message.what == 1) {
                Log.d("XCC", "handler");
                Intent intent = new Intent(sActivity, GarmeVikNotice.class);
                sActivity.startActivity(intent);
            }
        }
    };
    /**
     * Once doLogout sets this, doLogin skips token auto-login and shows the entrance UI. It is
     * private and nothing in this class sets it back to false.
     */
    private boolean isClickLogout = false;

    public static GarmeVikPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikPlatform();
        }
        return sInstance;
    }

    /**
     * Collects device identifiers and channel settings into GarmeVikSDKBean before the one-time
     * setup. Because the Handler at the end takes no Looper, this must run on a thread that has
     * one, normally the UI thread.
     */
    public void init(Activity activity) {

        //获取Mac地址
        GarmeVikSDKBean.mac = GarmeVikUtil.getLocalMacAddress(activity);
        //获取Ip地址
        GarmeVikSDKBean.ip = GarmeVikUtil.getPhoneIp();

        //获取设备序列号
        GarmeVikSDKBean.serial = GarmeVikUtil.getSerialNumber();
        //获取androidID
        GarmeVikSDKBean.androidID = GarmeVikUtil.getAndroidID(activity);
        //获取IMEI，取不到时依次尝试IMEI2和MEID
        GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei1(activity);
        // Each lookup runs only if the one before gave null or empty. For example, if getImei1
        // returns "" and getImei2 returns a value, getMeid is never called.
        if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
            GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei2(activity);
        }
        if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
            GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getMeid(activity);
        }

        // device_num always mirrors whatever the IMEI chain ended with, including null.
        GarmeVikSDKBean.device_num = GarmeVikSDKBean.imei;
        //获取随机码
        GarmeVikSDKBean.uuid = GarmeVikUtil.getUniquePsuedoID();

        //获取手机型号
        GarmeVikSDKBean.device_os = GarmeVikUtil.getSystemModel();
        //获取安卓系统版本
        GarmeVikSDKBean.device_system = GarmeVikUtil.getSystemVersion();
        //获取手机厂商
        GarmeVikSDKBean.device_factory = GarmeVikUtil.getDeviceBrand();
        //获取手机屏幕分辨率
        GarmeVikSDKBean.device_screen = GarmeVikUtil.getScreenSize(activity);
        //获取手机网络类型
        GarmeVikSDKBean.net_work = GarmeVikUtil.isWifiOrMobile(activity);
        //获取应用包名
        GarmeVikSDKBean.packageName = activity.getPackageName();
        //获取应用签名
        GarmeVikSDKBean.signMd5 = GarmeVikUtil.getSignMd5Str(activity);
        // 通过反射读取投放SDK的渠道号
        try {
            // The class is loaded by name, so init still works when it is absent. Any failure is
            // caught, including a missing class or method, a failed instantiation or a null result
            // hitting toString, and tt_channel then keeps its previous value.
            Class mClass = Class.forName("cabbage.toufang.sdk.CabbageTouFang");
            Object obj = mClass.newInstance();
            Method getTTChannel = mClass.getDeclaredMethod("getTTChannel");
            GarmeVikSDKBean.tt_channel = getTTChannel.invoke(obj).toString();
            Log.d("GarmeVik", "  GarmeVikSDKBean.tt_channel =" + GarmeVikSDKBean.tt_channel);
        } catch (Exception e) {
            Log.e("GarmeVik", "  cabbage.toufang.sdk.CabbageTouFang == null");
        }
        //读取默认渠道ID
        String packageIdStr = getProperty("package_id");//获取渠道号
        // getProperty gives null when the properties resource is missing or lacks the key, and
        // both cases fall back to "9999". An IOException gives "", which is kept as is.
        GarmeVikSDKBean.packageId = packageIdStr == null ? "9999" : packageIdStr;
        // o_package_id keeps the value from the properties file before the override below can
        // replace packageId.
        GarmeVikSDKBean.o_package_id = GarmeVikSDKBean.packageId;
        GarmeVikSDKBean.thirdChannelID = getProperty("channel_id");
        GarmeVikSDKBean.wxAppId = getProperty("wx_app_id");
        GarmeVikSDKBean.douyinId = getProperty("douyin_id");
        // A numeric tt_channel above 10000 replaces packageId. For example, "10234" becomes the
        // packageId, while "500" leaves the value from the properties file in place.
        if ((GarmeVikUtil.isNumeric(GarmeVikSDKBean.tt_channel))
                && (Integer.valueOf(GarmeVikSDKBean.tt_channel) > 10000)) {
            GarmeVikSDKBean.packageId = GarmeVikSDKBean.tt_channel;
        }


        // Assigned on every call, so the latest Activity passed in drives all later UI.
        sActivity = activity;

        if (!isInited) {
            isFloatViewVisible = true;

            isLogined = false;

            isInited = true;

            // The listener shows the user centre only after a full login. It reuses or creates
            // showCenter and hides the float button while the centre is open.
            GarmeVikFloatView.getInstance(activity).setListener(new GarmeVikFloatView.FloatingLayerListener() {

                @Override
                public void onShow() {
                }

                @Override
                public void onClick() {
                    if (!isLogined) {
                        GarmeVikUtil.showToast(sActivity, "请先登录!");
                        return;
                    }
                    if (showCenter != null) {
                        showCenter.show();
                    } else {
                        showCenter = new GarmeVikShowCenter(sActivity);
                        showCenter.show();
                    }
                    GarmeVikFloatView.getInstance(sActivity).hide();
                }

                @Override
                public void onClose() {
                }
            });

            GarmeVikActivityQuickLogin.getInstance().init(sActivity);
            // 获取公告
            getAnnouncement();
        }
        // uuid and the IMEI chain are read again through sActivity, and the results overwrite the
        // values read earlier in this method.
        GarmeVikSDKBean.uuid = GarmeVikUtil.getUniquePsuedoID();

        //获取IMEI，取不到时依次尝试IMEI2和MEID
        GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei1(sActivity);
        if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
            GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei2(sActivity);
        }
        if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
            GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getMeid(sActivity);
        }

        GarmeVikSDKBean.device_num = GarmeVikSDKBean.imei;


        Log.d("garmevik", "uuid =" + GarmeVikSDKBean.uuid);
        Log.d("garmevik", "imei =" + GarmeVikSDKBean.imei);

        // When the identifier lookup reports back, the activation report is attempted at once.
        new GarmeVikMiitHelper(new GarmeVikMiitHelper.AppIdsUpdater() {

            @Override
            public void OnIdsAvalid(String ids) {
                // 获取到的oaid
                Log.d("garmevik", "ids =" + ids);
                //激活上报
                firstUpPost();

            }
        })
                .getDeviceIds(sActivity);

        // A fallback fires 60 seconds (1000 * 60 ms) later whether or not the lookup answered.
        // Once the stored flag is "1", that call only sets GarmeVikSDKBean.isActivation.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                //激活上报
                firstUpPost();

            }

        }, 1000 * 60);
    }

    /**
     * Returns null when /META-INF/channel.properties is not on the classpath and "" when loading
     * it fails. Otherwise it returns the key's value, or null when the key is absent. The file is
     * reopened and parsed on each call.
     */
    protected String getProperty(String key) {
        // file
        if (this.getClass().getResource("/META-INF/channel.properties") != null) {
            try (InputStream in = this.getClass()
                    .getResourceAsStream("/META-INF/channel.properties")) {
                props = new Properties();
                props.load(in);

                return props.getProperty(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }
        return null;
    }

    /**
     * 设置是否以调试模式运行
     *
     * @param isDebug 是否是调试模式
     */
    public static void setDebug(final boolean isDebug) {
        GarmeVikPlatformLogger.setDebug(isDebug);
    }

    /**
     * 登录
     *
     * @param loginCallback
     */
    public void doLogin(GarmeVikCallback loginCallback) {
        // Chooses one path in priority order: a pending announcement, then token auto-login unless
        // the user logged out in this process, and otherwise the entrance UI. The callback is
        // stored after the path has started.
        GarmeVikPlatformLogger.doLogger("doLogin");
        if (sActivity == null) {
            GarmeVikPlatformLogger.doLogger("初始化未完成");
            return;
        }
        // Loads the locally saved users before any login UI opens.
        GarmeVikLoginUIUser.readLocalUser(sActivity);
        Log.i("GQ", "name = " + sActivity.getClass().getSimpleName());
        if (shouldShowAnnouncement(true, false)) {
            Log.i("XCC", "shouldShowAnnouncement");
        } else if ((GarmeVikLoginTokenUser.getTokenUser(sActivity) != null) && (!isClickLogout)) {
            GarmeVikTokenAutoLogin.autoLoginWithToken(sActivity, GarmeVikLoginTokenUser.getTokenUser(sActivity)); //自动登录
        } else {
            GarmeVikShowUi.showEntrance(sActivity);
        }
        mLoginCallback = loginCallback;
    }

    /**
     * 检测是否需要显示公告
     */
    private boolean shouldShowAnnouncement(boolean showLoginUi, boolean callback2CP) {
        // Shows the announcement UI only when all four checks pass: announcements exist, none has
        // been shown yet, showBeforeLogin is 1, and the stored night_time is below getTimesnight.
        // If night_time was never saved it reads as 0, so that last check passes whenever
        // getTimesnight is positive.
        long timesnight = GarmeVikUtil.getTimesnight();
        //点击24点时间
        long click24pointTime = (Long) GarmeVikUtil.getParam(sActivity, "TIME_RECORD",
                "night_time", 0L);
        GarmeVikPlatformLogger.doLogger("click24pointTime =" + click24pointTime);

        //登录注册之前开启
        GarmeVikPlatformLogger.doLogger("showBeforeLogin =" + GarmeVikSDKBean.showBeforeLogin);
        if ((GarmeVikSDKBean.announcements != null) && (GarmeVikSDKBean.announcements.length > 0)
                && (!GarmeVikSDKBean.hasShowAnnouncement) && (GarmeVikSDKBean.showBeforeLogin == 1)
                && (click24pointTime < timesnight)) {
            // The shown flag is set before the UI opens, so any later call returns false and the
            // caller falls through to its next step.
            GarmeVikSDKBean.hasShowAnnouncement = true;
            GarmeVikShowUi.showAnnouncementUI(sActivity, showLoginUi, callback2CP);
            return true;
        }
        return false;
    }
    /**
     * 支付
     *
     * @param mpayInfo
     * @param payCallback
     */
    public void doPay(final HuChipayInfo mpayInfo, GarmeVikPayCallback payCallback) {
        // A pay request needs both init and a completed login. Neither failure reaches
        // payCallback; both only show a toast.
        if (sActivity == null) {
            GarmeVikUtil.showToast(sActivity, "初始化未完成");
            return;
        }
        if (!isLogined) {
            GarmeVikUtil.showToast(sActivity, "请先登录");
            return;
        }
        // The callback is saved before the request so that doCpPayCallback can answer later for
        // this order.
        mPayCallback = payCallback; //保存支付回调
        GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_CREATE_ORDER, GarmeVikHttpParams.createOrder(mpayInfo),
                new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String info) throws JSONException {
                        GarmeVikPlatformLogger.doLogger(info);
                        JSONObject createOrderJSON = new JSONObject(info);
                        int code = createOrderJSON.getInt("code");
                        String msg = createOrderJSON.getString("msg");
                        GarmeVikPlatformLogger.doLogger("创建订单响应的code ：" + code);
                        // On code 0 the data field is parsed a second time as a JSON string.
                        // trade_no is required, and getString throws when it is missing.
                        if (code == 0) {
                            JSONObject jsonObject = new JSONObject(createOrderJSON.getString("data"));
                            mOrderInfo = new GarmeVikOrderInfo(jsonObject);
                            currentTradeNo = jsonObject.getString("trade_no");
                            //不直接打开支付页面，统一打开切换支付页面
                            if (jsonObject.getInt("can_switch") == 1) {
                                switchPayUrl = jsonObject.getString("switch_pay_url");
                                // Appends the channel query to switch_pay_url. If thirdChannelID
                                // is null, Java string concatenation writes the literal text
                                // "null".
                                switchPayUrl += "?channel=" + GarmeVikSDKBean.thirdChannelID;
                                GarmeVikPlatformLogger.doLogger("创建订单响应的switch_pay_url：" + switchPayUrl);
                                // The pay web view is built and shown inside a Runnable posted to
                                // the UI thread.
                                sActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (payWebDialog == null) {
                                            payWebDialog = new GarmeVikWebView(sActivity);
                                        }
                                        payWebDialog.setPayUrl(switchPayUrl, currentTradeNo, mpayInfo.user_id);
                                        payWebDialog.show();
                                    }
                                });
                            }
                        } else {
                            // A non-zero server code goes both to a toast and to the game's pay
                            // callback, with the server's own code and message.
                            GarmeVikUtil.showToast(sActivity, msg);
                            mPayCallback.callback(code, msg);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A transport error only shows a toast. The pay callback is not called on
                        // this path.
                        GarmeVikUtil.showToast(sActivity, "创建订单失败 ：" + errorMsg);
                    }
                });
    }

    /**
     * Delivers a pay result to the game on the UI thread. It does nothing when no pay callback has
     * been saved, and it needs sActivity to be set.
     */
    public void doCpPayCallback(final int code, final String msg) {
        if (mPayCallback != null) {
            sActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d("XCC", "doCpPayCallback----code =:" + code + "---msg =" + msg);
                    mPayCallback.callback(code, msg);
                }
            });
        }
    }

    /**
     * 退出登录
     */
    public void doLogout() {
        // Clears login state in this class and in GarmeVikSDKBean, then closes the float view. The
        // token saved by GarmeVikLoginTokenUser is not touched here; isClickLogout alone stops
        // auto-login.
        isClickLogout = true;
        isLogined = false;
        mUserInfo = null;
        showCenter = null;
        reportUserId = "";
        GarmeVikSDKBean.isRegistOrGuest = false;
        isCallbackData2CP = false;
        GarmeVikSDKBean.currentAccount = "";
        GarmeVikSDKBean.currentUserId = "";
        GarmeVikSDKBean.currentPassword = "";
        GarmeVikSDKBean.currentPhoneNumber = "";
        GarmeVikSDKBean.currentIDCardName = "";
        GarmeVikSDKBean.currentIDCardNumber = "";
        GarmeVikSDKBean.currentToken = "";
        GarmeVikSDKBean.currentPassword = "";
        GarmeVikSDKBean.isHideFloatThisTime = false;
        GarmeVikSDKBean.isLogined = false;
        GarmeVikSDKBean.isFirstLogin = false;
        GarmeVikSDKBean.showCheckIdcard = 0;

        GarmeVikFloatView.getInstance(sActivity).close();
    }

    /**
     * 提交角色信息
     *
     * @param roleInfo
     */
    public void submitRoleInfo(GarmeVikRoleInfo roleInfo) {
        // Needs mUserInfo from a completed login. cpUserLevel goes through Integer.valueOf and
        // cpVip through String.valueOf before being passed on.
        GarmeVikDataHelper.getsInstance().submitRoleInfo(mUserInfo.getUserId(),
                roleInfo.cpServerId,
                roleInfo.cpUid,
                Integer.valueOf(roleInfo.cpUserLevel),
                String.valueOf(roleInfo.cpVip),
                roleInfo.cpUserName);
    }

    //公共登录回调
    public void doCpLoginCallback(boolean isSaveData) {
        // Marks the player logged in and copies the user's fields into GarmeVikSDKBean before
        // choosing the next step.
        isLogined = true;
        GarmeVikSDKBean.isNeedSaveData = isSaveData;
        GarmeVikSDKBean.currentAccount = mUserInfo.getUserAccount();
        GarmeVikSDKBean.currentToken = mUserInfo.getUserToken();
        GarmeVikSDKBean.currentIDCardName = mUserInfo.getIDCardName();
        GarmeVikSDKBean.currentIDCardNumber = mUserInfo.getIDCardNumber();
        GarmeVikSDKBean.currentPhoneNumber = mUserInfo.getPhoneNumber();
        GarmeVikSDKBean.currentUserId = mUserInfo.getUserId();
        Log.d("garmevik", "登录成功");

        Log.d("garmevik", "notice=" + mUserInfo.getFloatUrl());
        GarmeVikPlatformLogger.doLogger("currentAccount=" + GarmeVikSDKBean.currentAccount);
        GarmeVikPlatformLogger.doLogger("currentIDCardNumber=" + GarmeVikSDKBean.currentIDCardNumber);
        GarmeVikPlatformLogger.doLogger("currentUserId=" + GarmeVikSDKBean.currentUserId);
        GarmeVikPlatformLogger.doLogger("currentPhoneNumber=" + GarmeVikSDKBean.currentPhoneNumber);
        Log.d("garmevik", "isShowBindPhone=" + GarmeVikSDKBean.isShowBindPhone);
        // Asks for phone binding when the server requires it and the stored number is not 11
        // characters long. For example, an empty number has length 0 and opens the bind UI.
        if ((GarmeVikSDKBean.isShowBindPhone == 1)
                && (GarmeVikSDKBean.currentPhoneNumber.length() != 11)) {
            Log.d("garmevik", "showBindPhone");
            GarmeVikShowUi.showBindPhone(sActivity);
        } else if ((GarmeVikSDKBean.isShowIDcard == 1)
                && (GarmeVikSDKBean.currentIDCardNumber.length() != 18)) {
            Log.d("garmevik", "showRealVerifyUI");
            GarmeVikShowUi.showRealVerifyUI(sActivity);
        } else {
            showNotice();
        }
    }

    /**
     * With a notice URL, message 1 is sent to the handler after 500 ms to open GarmeVikNotice, and
     * callback2CP is not called here. Without one, the flow goes straight to callback2CP.
     */
    public void showNotice() {
        //判断notice_url不为空的话，显示公告
        if (!TextUtils.isEmpty(mUserInfo.getNoticeUrl())) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 500);
        } else {
            callback2CP();
        }
    }

    /**
     * A pending announcement opens without the login UI and with the flag to call back the game,
     * and it ends this step. Otherwise the ID check decides what comes next.
     */
    public void callback2CP() {
        if (shouldShowAnnouncement(false, true)) {
            return;
        }
        checkUserInfo();
    }

    /**
     * When showCheckIdcard is 1, the check dialog opens on the UI thread. Otherwise the login
     * result goes straight to the game.
     */
    public void checkUserInfo() {
        if (GarmeVikSDKBean.showCheckIdcard == 1) {
            sActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    new GarmeVikActivityCheckUser(sActivity).show();
                }
            });

        } else {
            callbackData2CP();
        }
    }

    /**
     * Final login step. It sets isCallbackData2CP, shows or closes the float view, opens the user
     * centre when requested, then saves the token and reports success.
     */
    public void callbackData2CP() {
        isCallbackData2CP = true;
        // A float URL counts as present only when it is non-empty and not the literal text "null",
        // so "null" closes the view just as an empty value does.
        if ((!TextUtils.isEmpty(mUserInfo.getFloatUrl()))
                && (!mUserInfo.getFloatUrl().equals("null"))) {
            Log.d("garmevik", "display");
            sActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d("garmevik", "sendMsgToHidePop");
                    // 默认显示
                    GarmeVikFloatView.getInstance(sActivity)
                            .show(sActivity);
                    GarmeVikFloatView.getInstance(sActivity)
                            .sendMsgToHidePop();
                }
            });

        } else {
            Log.d("XCC", "hide");
            sActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    GarmeVikFloatView.getInstance(sActivity).close();
                }
            });

        }
        // When floatShowNow is 1, the user centre opens right away and the float button is hidden
        // while it is open.
        if (mUserInfo.getFloatShowNow() == 1) {
            sActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (showCenter != null) {
                        showCenter.show();
                    } else {
                        showCenter = new GarmeVikShowCenter(sActivity);
                        showCenter.show();
                    }
                    GarmeVikFloatView.getInstance(sActivity).hide();

                }
            });

        }
        if (mLoginCallback != null) {
            sActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Saving the token before the callback means the next doLogin can take the
                    // auto-login path.
                    GarmeVikLoginTokenUser.saveTokenUser(sActivity, mUserInfo.getUserAccount(), mUserInfo.getUserId(),
                            mUserInfo.getUserToken());
                    mLoginCallback.callback(0, mUserInfo.getUserId(), mUserInfo.getUserToken(),
                            mUserInfo.getUserNickName(), mUserInfo.getHeadurl(), mUserInfo.getTime(),
                            mUserInfo.getSign(), mUserInfo.getIsIdcard(), mUserInfo.getIsReg());
                }
            });

        }


    }

    public void loginFail() {
        if (mLoginCallback != null) {
            // Failure is reported as code -1 with empty strings, and -1 in the last argument.
            mLoginCallback.callback(-1, "", "", "", "", "", "", "", -1);
        }
    }

    /**
     * This sets GarmeVikSDKBean.isLogined but not this class's isLogined. doPay and the float click
     * stay locked until doCpLoginCallback runs.
     */
    public void loginCallback(JSONObject userInfo) {
        GarmeVikSDKBean.isLogined = true;
        mUserInfo = new GarmeVikUserInfo(userInfo);
        // optInt gives 0 for a missing key, so absent flags skip the bind-phone, real-name and
        // ID-check steps.
        GarmeVikSDKBean.isShowBindPhone = userInfo.optInt("is_show_bind_phone");
        GarmeVikSDKBean.isShowIDcard = userInfo.optInt("is_show_idcard");
        GarmeVikSDKBean.showCheckIdcard = userInfo.optInt("show_check_idcard");
        GarmeVikSDKBean.changeAccount = "";
        GarmeVikSDKBean.changePassword = "";
        reportUserId = mUserInfo.getUserId();
        // reportUserId is set from the same user id passed on here, so later reportAction calls
        // carry this user.
        GarmeVikDataHelper.getsInstance().PlatformLoginSuccess(mUserInfo.getUserId());

    }

    /**
     * Shows the float view again only after the login result has reached the game and a real float
     * URL exists.
     */
    public void onResume() {

        if ((mUserInfo != null) && (!TextUtils.isEmpty(mUserInfo.getFloatUrl()))
                && (!mUserInfo.getFloatUrl().equals("null")) && isCallbackData2CP) {
            GarmeVikFloatView.getInstance(sActivity).display();
            Log.d("cwj", "onResume_sendMsgToHidePop");
            GarmeVikFloatView.getInstance(sActivity).sendMsgToHidePop();
        }

    }


    /**
     * Hides the float view under the same conditions under which onResume shows it.
     */
    public void onPause() {
        if ((mUserInfo != null) && (!TextUtils.isEmpty(mUserInfo.getFloatUrl()))
                && (!mUserInfo.getFloatUrl().equals("null")) && isCallbackData2CP) {
            GarmeVikFloatView.getInstance(sActivity).hide();
        }

    }

    /**
     * Unlike onPause, this does not need isCallbackData2CP; a real float URL is enough to close
     * the view.
     */
    public void onDestroy() {
        if ((mUserInfo != null) && (!TextUtils.isEmpty(mUserInfo.getFloatUrl()))
                && (!mUserInfo.getFloatUrl().equals("null"))) {
            GarmeVikFloatView.getInstance(sActivity).close();
        }

    }

    public void firstUpPost() {
        Log.d("garmevik", "onResume");
        // The activation flag is stored in GarmeVik_SDK_ACTIVATION. A missing value is seeded as "0",
        // and "0" triggers the report. Only a response with code 0 stores "1". Errors leave "0",
        // so the next call retries.
        sharedPreferences = sActivity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", Context.MODE_PRIVATE);

        isActivation = sharedPreferences.getString("is_activation", "nullData");
        if (isActivation == "nullData") {
            sharedPreferences.edit().putString("is_activation", "0").commit();
            isActivation = sharedPreferences.getString("is_activation", "nullData");
        }
        // When the stored flag is anything but "0", no request is sent and only the shared bean
        // flag is set to "1".
        if (isActivation.equals("0")) {
            GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_FIRST_UP, GarmeVikHttpParams.firstUp(),
                    new GarmeVikRequestCallback() {
                        @Override
                        public void onSuccess(String info) throws JSONException {
                            JSONObject jsonObject = new JSONObject(info);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                sharedPreferences.edit().putString("is_activation", "1").commit();
                                GarmeVikSDKBean.isActivation = "1";
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                        }
                    });
        } else {
            GarmeVikSDKBean.isActivation = "1";
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the user centre's file chooser code is forwarded, and it requires showCenter to have
        // been created.
        if (requestCode == GarmeVikShowCenter.FILE_CHOOSER_REQUEST) {
            showCenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取最新公告
     */
    private void getAnnouncement() {
        // Fetches announcements once from the one-time block in init. A missing notice_list makes
        // getJSONArray throw before any bean field is set, and the catch then leaves them all as
        // they were.
        GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_ANNOUNCEMENT, GarmeVikHttpParams.getAnnouncement(),
                new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String info) {
                        try {
                            GarmeVikPlatformLogger.doLogger(info);
                            JSONObject baseJson = new JSONObject(info);
                            int code = baseJson.getInt("code");
                            GarmeVikPlatformLogger.doLogger("公告请求结果 =" + code);
                            if (code == 0) {
                                JSONObject jsonObject = new JSONObject(baseJson.getString("data"));
                                JSONArray jsonArray = jsonObject.getJSONArray("notice_list");
                                GarmeVikSDKBean.showBeforeLogin = jsonObject.optInt("is_notice_on", 0);
                                // kefu_qq falls back to a string resource, and is_unvs_on defaults
                                // to 1, which makes isUnvsOn true when the server omits it.
                                GarmeVikSDKBean.kefuQQ = jsonObject.optString("kefu_qq",
                                        sActivity.getResources().getString(GarmeVikRESFinder.getId(sActivity, "string",
                                                "customer_server_qq2")));
                                GarmeVikSDKBean.isUnvsOn = jsonObject.optInt("is_unvs_on",
                                        1) == 1;
                                GarmeVikPlatformLogger.doLogger("公告内容=" + jsonArray.toString());
                                // Both arrays match the list length. An entry without msg or title
                                // throws, the exception is caught and logged, and the later slots
                                // stay null.
                                GarmeVikSDKBean.announcements = new String[jsonArray.length()];
                                GarmeVikSDKBean.titles = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    GarmeVikSDKBean.announcements[i] = jsonArray.getJSONObject(i).get("msg").toString();
                                    GarmeVikSDKBean.titles[i] = jsonArray.getJSONObject(i).get("title").toString();
                                    GarmeVikPlatformLogger.doLogger("announcements =" + GarmeVikSDKBean.announcements[i]);
                                    GarmeVikPlatformLogger.doLogger("titles =" + GarmeVikSDKBean.titles[i]);
                                }

                                // Only "wechat" and "douyin" switch their login types on, and
                                // other values are ignored. Nothing here switches a type off.
                                if (!jsonObject.isNull("third_login")) {
                                    JSONArray third_login = jsonObject.getJSONArray("third_login");
                                    for (int j = 0;
                                         j < third_login.length(); ++j) {
                                        String value = third_login.getString(j);
                                        if ("wechat".equals(value)) {

                                            GarmeVikSDKBean.ThirdLoginType.wechat.setValue(true);
                                        }
                                        if ("douyin".equals(value)) {
                                            GarmeVikSDKBean.ThirdLoginType.douyin.setValue(true);
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            GarmeVikPlatformLogger.doLogger("Error=" + ex.toString());
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        GarmeVikPlatformLogger.doLogger("Error=" + errorMsg);
                    }
                });
    }

    public void setActionCallback(GarmeVikActionCallback callback) {
        actionCallback = callback;
    }

    /**
     * Does nothing without a registered callback. Otherwise it forwards the action with
     * reportUserId, which is null before the first login and "" after a logout.
     */
    public void reportAction(int action, String name, long createTime) {
        if (actionCallback == null) {
            return;
        }
        actionCallback.callback(reportUserId, action, name, createTime);
    }

    /**
     * Uses the Activity passed in, not sActivity, for the request and all UI. The web dialog opens
     * only for code 0, status 1 and a non-empty url; any other status does nothing.
     */
    public void questionnaire(String userId, String roleId, String sid, Activity mContext) {
        GarmeVikHttpRequest.doPost(mContext, GarmeVikPlatformConst.CABBAGE_QUESTIONNAIRE,
                GarmeVikHttpParams.cabbageQuestionnaire(roleId, userId, sid),
                new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String info) throws JSONException {
                        GarmeVikPlatformLogger.doLogger(info);
                        // This parse sits outside the try, so a body that is not valid JSON throws
                        // out of onSuccess, which declares JSONException. Missing fields further
                        // down are caught and printed instead.
                        final JSONObject baseJson = new JSONObject(info);
                        try {
                            final int code = baseJson.getInt("code");
                            final String msg = baseJson.getString("msg");
                            if (code == 0) {
                                JSONObject jsonObject = baseJson.getJSONObject("data");
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    JSONObject questionnaire = jsonObject.getJSONObject("data");
                                    final String id = questionnaire.getString("id");
                                    final String name = questionnaire.getString("name");
                                    final String url = questionnaire.getString("url");
                                    if ((url != null) && (!TextUtils.isEmpty(url))) {
                                        mContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                GarmeVikWebDialog mDialog = new GarmeVikWebDialog(mContext);
                                                mDialog.loadUrl(url);
                                                mDialog.show();
                                            }
                                        });
                                    }
                                }
                            } else {
                                // A non-zero code shows the server's message as a toast on the UI
                                // thread.
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GarmeVikUtil.showToast(mContext, msg);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GarmeVikUtil.showToast(mContext, errorMsg);
                            }
                        });
                    }
                });
    }
}
