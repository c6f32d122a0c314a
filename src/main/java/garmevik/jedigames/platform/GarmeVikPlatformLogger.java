package garmevik.jedigames.platform;

import android.util.Log;

/**
 * The platform's debug log, written only in debug mode.
 */
public class GarmeVikPlatformLogger {

    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void doLogger(String msg) {
        if (isDebug) {
            Log.d("GarmeVikPlatform", msg);
        }
    }
}
