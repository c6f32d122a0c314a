package garmevik.jedigames.platform.callback;

/**
 * The login result: code 0 with the user's fields, or -1 with empty ones.
 */
public interface GarmeVikCallback {

    void callback(int code, String userid, String token, String name, String avatar, String time, String gender,
                  String ext, int login_type);
}
