/*
 * Builds the query map for the aggregator's order, role-report and pay-result requests. All three
 * share one builder that puts in the game, package and device fields kept on CabbageSDKAPP and
 * then copies in every key of the given Bundle as text.
 */
package jedi.cabbagesdk.module.http;

import android.os.Bundle;

import com.belvino.cabbagesdk.base.CabbageSDKAPP;

import java.util.HashMap;
import java.util.Map;

/**
 * The aggregator requests' parameters: every key of the Bundle as a string, with the game, package
 * and device fields added.
 */
public class CabbageClientParams {

    public static Map<String, String> questPayResult(Bundle bundle) {
        return fromBundle(bundle);
    }

    public static Map<String, String> createOrder(Bundle bundle) {
        return fromBundle(bundle);
    }

    public static Map<String, String> roleReport(Bundle bundle) {
        return fromBundle(bundle);
    }

    private static Map<String, String> fromBundle(Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        // Fixed fields go in first, so a Bundle key with the same name, such as game_id, replaces
        // them.
        params.put("game_id", CabbageSDKAPP.gameID);
        params.put("package_id", CabbageSDKAPP.packageId);
        params.put("device_num", CabbageSDKAPP.device_num);
        params.put("android_id", CabbageSDKAPP.androidID);
        params.put("device_os", CabbageSDKAPP.device_os);
        for (String key : bundle.keySet()) {
            // String.valueOf turns an int 5 into "5" and a null value into the text "null".
            params.put(key, String.valueOf(bundle.get(key)));
        }
        return params;
    }
}
