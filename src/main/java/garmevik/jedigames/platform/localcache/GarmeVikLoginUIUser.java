package garmevik.jedigames.platform.localcache;

import android.content.Context;

import garmevik.jedigames.platform.model.GarmeVikSDKBean;

/**
 * The phone number of the last code login, shown again in the code dialog.
 */
public class GarmeVikLoginUIUser {

    private static final String PREFS = "GarmeVik_UI_USER";

    /**
     * Returns the saved phone, or "" on a first login, which isFirstLogin then tells.
     */
    public static String readLocalUser(Context context) {
        String phone = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("phone", "");
        GarmeVikSDKBean.isFirstLogin = phone.isEmpty();
        return phone;
    }

    public static void saveLocalUser(Context context, String phone) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("phone", phone).apply();
    }
}
