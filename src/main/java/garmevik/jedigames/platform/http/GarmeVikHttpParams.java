/*
 * Builds the form parameters for platform requests. Each request starts from the same fourteen
 * device and channel fields, read from GarmeVikSDKBean, and then adds its own key and value pairs.
 * The named helpers fix the pairs for specific endpoints and pass them to build.
 */
package garmevik.jedigames.platform.http;

import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.model.HuChipayInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform requests' parameters: the common device and channel fields, then the request's own.
 */
public class GarmeVikHttpParams {

    /**
     * The common fields with the given key and value pairs added.
     */
    public static Map<String, String> build(String... keyValues) {
        // A new map on each call, so callers can change the result without affecting other
        // requests.
        Map<String, String> params = new HashMap<>();
        // Values are copied from GarmeVikSDKBean when the request is built, so later changes to
        // those fields don't reach a map that is already built. A null value is sent as "" by the
        // request code.
        params.put("package_id", GarmeVikSDKBean.packageId);
        params.put("o_package_id", GarmeVikSDKBean.o_package_id);
        params.put("channel_id", GarmeVikSDKBean.thirdChannelID);
        params.put("imei", GarmeVikSDKBean.imei);
        params.put("android_id", GarmeVikSDKBean.androidID);
        params.put("uuid", GarmeVikSDKBean.uuid);
        params.put("mac", GarmeVikSDKBean.mac);
        params.put("ip", GarmeVikSDKBean.ip);
        params.put("device_os", GarmeVikSDKBean.device_os);
        params.put("device_system", GarmeVikSDKBean.device_system);
        params.put("device_factory", GarmeVikSDKBean.device_factory);
        params.put("device_screen", GarmeVikSDKBean.device_screen);
        params.put("net_work", GarmeVikSDKBean.net_work);
        params.put("package_name", GarmeVikSDKBean.packageName);
        // Reads the varargs two at a time, as key then value; an odd last argument has no value
        // and is dropped. A pair whose key matches a common field overwrites it, for example
        // build("imei", "x") sends x as the imei. build("user_id", "42") gives 15 entries.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public static Map<String, String> firstUp() {
        return build("sign_md5", GarmeVikSDKBean.signMd5);
    }

    public static Map<String, String> getAnnouncement() {
        return build();
    }

    public static Map<String, String> createOrder(HuChipayInfo payInfo) {
        // Numeric fields are turned into text with String.valueOf, for example an amount of 600 is
        // sent as "600".
        return build("user_id", payInfo.user_id, "goods_id", payInfo.goods_id, "goods_name", payInfo.goods_name,
                "amount", String.valueOf(payInfo.amount), "game_trade_no", payInfo.game_trade_no,
                "server_id", payInfo.server_id, "server_name", payInfo.server_name, "role_id", payInfo.role_id,
                "role_name", payInfo.role_name, "role_level", String.valueOf(payInfo.role_level));
    }

    public static Map<String, String> cabbageQuestionnaire(String roleId, String userId, String sid) {
        return build("role_id", roleId, "user_id", userId, "sid", sid);
    }
}
