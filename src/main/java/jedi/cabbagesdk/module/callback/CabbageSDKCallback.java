package jedi.cabbagesdk.module.callback;

import org.json.JSONObject;

/**
 * One result of the aggregator: a flag such as LOGIN_SUCCESS, or a server code, and its data,
 * which may be null.
 */
public interface CabbageSDKCallback {

    void onResult(String flag, JSONObject data);
}
