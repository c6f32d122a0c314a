/*
 * Reads the phone's IMEI or MEID for one SIM slot through TelephonyManager. The three public
 * getters differ only in the slot and the kind they pass to one private reader, and that reader
 * turns a null id or any exception into an empty string.
 */
package garmevik.jedigames.platform.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device's IMEI and MEID. Each returns "" when it can't be read, as without READ_PHONE_STATE.
 */
public class GarmeVikGetImeiUtil {

    public static String getImei1(Context context) {
        return read(context, 0, false);
    }

    public static String getImei2(Context context) {
        return read(context, 1, false);
    }

    public static String getMeid(Context context) {
        return read(context, 0, true);
    }

    @SuppressWarnings("deprecation")
    private static String read(Context context, int slot, boolean meid) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id;
            // Below Android O the slot and the kind are ignored and getDeviceId is used, so all
            // three getters return the same value there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                id = meid ? manager.getMeid(slot) : manager.getImei(slot);
            } else {
                id = manager.getDeviceId();
            }
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
