/*
 * Fills static device and channel fields once, when the Application starts, from the manifest
 * meta-data and from device queries. Code that reads them before onCreate has run sees only the
 * empty defaults.
 */
package com.belvino.cabbagesdk.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.dortavia.xingzhan.AppUtils;

import garmevik.jedigames.platform.util.GarmeVikGetImeiUtil;
import garmevik.jedigames.platform.util.GarmeVikUtil;

/**
 * Collects the device and channel fields that the game reads through GetSdkParam. They are filled
 * once, when the process starts.
 */
public class CabbageSDKAPP extends Application {

    /**
     * Every field starts as "" rather than null, so a read before onCreate, or a missing meta-data
     * key, gives an empty string.
     */
    public static String gameID = "";
    public static String device_num = "";
    public static String device_system = "";
    public static String device_os = "";
    public static String device_factory = "";
    public static String androidID = "";
    public static String device_screen = "";
    public static String imei = "";
    /** No OAID provider is present, so this stays empty. */
    public static String oaid = "";
    public static String net_work = "";
    public static String packageName = "";
    public static String packageId = "";
    public static String thirdChannelFlag = "";
    public static String thirdChannelID = "";

    @Override
    public void onCreate() {
        super.onCreate();
        packageName = getPackageName();
        // AppUtils.getMetaData returns "" for a key that is absent from the manifest, so these
        // four stay empty rather than null.
        gameID = AppUtils.getMetaData(this, "CABBAGE_GAME_ID");
        packageId = AppUtils.getMetaData(this, "CABBAGE_PACKAGE_ID");
        thirdChannelFlag = AppUtils.getMetaData(this, "THIRD_CHANNEL_NAME");
        thirdChannelID = AppUtils.getMetaData(this, "THIRD_CHANNEL_APP_ID");
        device_system = GarmeVikUtil.getSystemVersion();
        device_os = GarmeVikUtil.getSystemModel();
        device_factory = GarmeVikUtil.getDeviceBrand();
        androidID = GarmeVikUtil.getAndroidID(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width and height in pixels joined by an asterisk, for example a 1080 by 2340 screen
        // gives "1080*2340".
        device_screen = metrics.widthPixels + "*" + metrics.heightPixels;
        imei = GarmeVikGetImeiUtil.getImei1(this);
        // device_num holds the same value as imei and is not read from any other source.
        device_num = imei;
        net_work = GarmeVikUtil.isWifiOrMobile(this);
    }
}
