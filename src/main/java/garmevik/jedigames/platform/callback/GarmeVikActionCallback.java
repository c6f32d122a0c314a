package garmevik.jedigames.platform.callback;

/**
 * An action that the user centre page reports: the user id, the action id, its name and time.
 */
public interface GarmeVikActionCallback {

    void callback(String userId, int actionId, String actionName, long createTime);
}
