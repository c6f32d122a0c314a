package garmevik.jedigames.platform.callback;

import org.json.JSONException;

/**
 * The answer of one platform request, on the main thread.
 */
public interface GarmeVikRequestCallback {

    void onSuccess(String info) throws JSONException;

    void onError(String errorMsg);
}
