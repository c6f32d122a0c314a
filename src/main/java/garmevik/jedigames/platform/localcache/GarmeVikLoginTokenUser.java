/*
 * Persists one account, user id and token triple in a private SharedPreferences file and reads it
 * back as an immutable object. Saving overwrites all three keys together, and clearing wipes the
 * whole file, so getTokenUser then returns null.
 */
package garmevik.jedigames.platform.localcache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last logged-in user's token, kept for the next auto-login.
 */
public class GarmeVikLoginTokenUser {

    private static final String PREFS = "GarmeVik_TOKEN_USER";

    public final String account;
    public final String userId;
    public final String token;

    private GarmeVikLoginTokenUser(String account, String userId, String token) {
        this.account = account;
        this.userId = userId;
        this.token = token;
    }

    /**
     * Null when no token is saved.
     */
    public static GarmeVikLoginTokenUser getTokenUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // An absent or empty token is the sole test for nothing saved; account and user id are not
        // checked and may come back as "" even when a token exists.
        String token = sp.getString("token", "");
        if (token.isEmpty()) {
            return null;
        }
        return new GarmeVikLoginTokenUser(sp.getString("account", ""), sp.getString("user_id", ""), token);
    }

    public static void saveTokenUser(Context context, String account, String userId, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("account", account).putString("user_id", userId).putString("token", token).apply();
    }

    public static void clearTokenUser(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
