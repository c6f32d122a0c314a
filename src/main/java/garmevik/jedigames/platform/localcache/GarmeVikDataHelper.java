/*
 * Reports platform logins and game role data to the platform server through the shared POST
 * helper. Each request is sent on its own and its answer or error is only written to the debug
 * log, so a failed report never reaches the caller.
 */
package garmevik.jedigames.platform.localcache;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikPlatformLogger;
import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;

import java.util.Map;

/**
 * Reports logins and roles to the platform server. The answers are only logged.
 */
public class GarmeVikDataHelper {

    /**
     * Created when the class loads, so every caller of getsInstance shares this one instance.
     */
    private static final GarmeVikDataHelper sInstance = new GarmeVikDataHelper();

    public static GarmeVikDataHelper getsInstance() {
        return sInstance;
    }

    public void PlatformLoginSuccess(String userId) {
        // Sends only the user id, on top of the common device and channel fields that build adds.
        report(GarmeVikPlatformConst.URL_LOGIN_REPORT, GarmeVikHttpParams.build("user_id", userId));
    }

    public void submitRoleInfo(String userId, String serverId, String roleId, int roleLevel, String vip, String roleName) {
        // roleLevel is sent as text, for example 35 becomes "35"; vip is passed through as given.
        report(GarmeVikPlatformConst.URL_ROLE_INFO, GarmeVikHttpParams.build("user_id", userId, "server_id", serverId,
                "role_id", roleId, "role_level", String.valueOf(roleLevel), "vip", vip, "role_name", roleName));
    }

    /**
     * The answer is not parsed, so a non-zero code from the server is treated like any other body
     * and only logged.
     */
    private void report(final String url, Map<String, String> params) {
        GarmeVikHttpRequest.doPost(GarmeVikPlatform.sActivity, url, params, new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String info) {
                GarmeVikPlatformLogger.doLogger(url + " " + info);
            }

            @Override
            public void onError(String errorMsg) {
                GarmeVikPlatformLogger.doLogger(url + " " + errorMsg);
            }
        });
    }
}
