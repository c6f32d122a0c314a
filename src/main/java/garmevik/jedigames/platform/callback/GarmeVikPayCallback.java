package garmevik.jedigames.platform.callback;

/**
 * The pay result: code 0 when paid, and the trade number or the server's message.
 */
public interface GarmeVikPayCallback {

    void callback(int code, String msg);
}
