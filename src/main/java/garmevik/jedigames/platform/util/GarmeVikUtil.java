/*
 * Gathers device and app facts as strings for the platform, and wraps preferences, toasts and
 * network checks in static helpers that share no state. Several readers catch their exceptions and
 * return an empty string instead of throwing. The two network checks share one lookup of the
 * active network. getParam and setParam pick the typed SharedPreferences accessor from the value's
 * runtime type, so a value written by one reads back through the other when the default has the
 * same type.
 */
package garmevik.jedigames.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

/**
 * Device fields, preferences, toasts and the network state for the platform.
 */
public class GarmeVikUtil {

    public static String getLocalMacAddress(Context context) {
        try {
            // Any failure, including a missing Wi-Fi service, comes back as an empty string
            // instead of an exception.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first IPv4 address that is not the loopback, or "".
     */
    public static String getPhoneIp() {
        try {
            // Interfaces and their addresses are walked in the order the system enumerates them,
            // so on a device with both Wi-Fi and mobile the result depends on that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The same id for the same device model and build, made without any permission.
     */
    public static String getUniquePsuedoID() {
        // The two String hashCodes become the high and low 64-bit halves of the UUID, so the same
        // build fields always give the same string. String.valueOf turns a null FINGERPRINT into
        // "null" so that hashCode is never called on null.
        String device = "35" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(device.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Physical pixels as width*height, for example 1080*2340; the order follows the current
        // orientation.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String isWifiOrMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // No active network and a network that is not connected both give NONE. Every connected
        // type other than Wi-Fi, Ethernet included, is reported as MOBILE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        // getActiveNetworkInfo returns null when nothing is active; both callers check for it
        // before use.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * The MD5 of the app's first signature in hex, or "" when it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSignMd5Str(Activity activity) {
        try {
            // Only the first signature is hashed. A missing package or an empty signatures array
            // throws and ends in the catch, which returns "".
            byte[] sign = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sign)) {
                // %02x keeps each byte at two digits, and the Formatter prints a negative byte
                // unsigned, so -1 becomes ff and the 16-byte digest always gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNumeric(String str) {
        // One or more ASCII digits only, so "", "-1" and "1.5" are all false.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Midnight at the end of today, in milliseconds.
     */
    public static long getTimesnight() {
        Calendar calendar = Calendar.getInstance();
        // The Calendar is lenient, so hour 24 rolls over to 00:00 of the next day. Called at
        // 15:30, this returns the start of tomorrow in the local time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Reads a value of the default's type from the named preferences file.
     */
    public static Object getParam(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The accessor follows the default's runtime type. A Float or a null default falls through
        // to getString, and a null default is read with the text "null" as its default. Reading a
        // key that was stored as another type throws ClassCastException from SharedPreferences.
        if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, String.valueOf(defaultObject));
    }

    public static void setParam(Context context, String fileName, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // This mirrors getParam's type order. Anything else is stored as text, so a Float 1.5f is
        // saved as "1.5" and can only be read back with a String default.
        if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background, but the new value is visible to getParam at
        // once.
        editor.apply();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
