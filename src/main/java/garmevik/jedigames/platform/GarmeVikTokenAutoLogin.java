package garmevik.jedigames.platform;

import android.app.Activity;

import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.localcache.GarmeVikLoginTokenUser;

/**
 * Logs the saved user in again with its token, showing no dialog. A token that is not accepted is
 * cleared and the login fails.
 */
public class GarmeVikTokenAutoLogin {

    public static void autoLoginWithToken(final Activity activity, GarmeVikLoginTokenUser tokenUser) {
        GarmeVikHttpRequest.doLoginPost(activity, GarmeVikPlatformConst.URL_TOKEN_LOGIN,
                GarmeVikHttpParams.build("user_id", tokenUser.userId, "token", tokenUser.token), null, new Runnable() {
                    @Override
                    public void run() {
                        GarmeVikLoginTokenUser.clearTokenUser(activity);
                        GarmeVikPlatform.getInstance().loginFail();
                    }
                });
    }
}
