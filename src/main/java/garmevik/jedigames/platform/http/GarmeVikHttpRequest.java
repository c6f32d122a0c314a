/*
 * Sends form-encoded POSTs to the platform server. Each call starts its own background thread and
 * hands the outcome back on the main thread. The callback overload is the core. The Runnable
 * overload wraps it for requests that only need a success check on the JSON code field.
 * doLoginPost wraps it for every login route, closes the entrance UI and passes the returned user
 * data into the platform's login chain. post does the blocking HTTP work and turns any non-200
 * status into an exception, so all failures reach onError.
 */
package garmevik.jedigames.platform.http;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikPlatformLogger;
import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.util.GarmeVikUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form POSTs to the platform server, made off the main thread. onSuccess gets the body of a 200
 * answer and onError anything else; both run on the main thread.
 */
public class GarmeVikHttpRequest {

    public static void doPost(Context context, final String url, final Map<String, String> params,
                              final GarmeVikRequestCallback callback) {
        // Bound to the main looper whatever thread calls doPost, so both callbacks always run on
        // the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each request has its own thread with no pool or queue, so the order in which answers to
        // concurrent requests arrive is not fixed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = post(url, params);
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null", so a
                    // non-null errorMsg is enough to tell a failure from a success.
                    error = String.valueOf(e.getMessage());
                }
                final String info = body;
                final String errorMsg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorMsg != null) {
                            callback.onError(errorMsg);
                            return;
                        }
                        // A body that isn't valid JSON, or lacks a field the callback reads, ends
                        // up in onError with the parse message instead of being lost.
                        try {
                            callback.onSuccess(info);
                        } catch (JSONException e) {
                            GarmeVikPlatformLogger.doLogger(url + " " + e);
                            callback.onError(e.getMessage());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A request whose code 0 runs onOk. Any other code, or a failed request, shows its message.
     */
    public static void doPost(final Context context, String url, Map<String, String> params, final Runnable onOk) {
        doPost(context, url, params, new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String info) throws JSONException {
                JSONObject json = new JSONObject(info);
                // A body with no code field makes getInt throw, and the JSONException is passed to
                // onError by the outer callback.
                if (json.getInt("code") == 0) {
                    onOk.run();
                } else {
                    // Calls this callback's own onError directly, so the server's message is shown
                    // the same way as a failed request.
                    onError(json.getString("msg"));
                }
            }

            @Override
            public void onError(String errorMsg) {
                GarmeVikUtil.showToast(context, errorMsg);
            }
        });
    }

    /**
     * A login request of any kind. An accepted user closes the entrance, runs onLogin and goes on
     * through the platform's post-login chain. A refusal, or a failed request, shows its message
     * and runs onFail. Either may be null.
     */
    public static void doLoginPost(final Activity activity, String url, Map<String, String> params,
                                   final Runnable onLogin, final Runnable onFail) {
        doPost(activity, url, params, new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String info) throws JSONException {
                JSONObject json = new JSONObject(info);
                // A non-zero code shows the server's msg and runs onFail; the login UI stays open
                // and no login callback fires.
                if (json.getInt("code") != 0) {
                    onError(json.getString("msg"));
                    return;
                }
                // On success the steps run in a fixed order: close the entrance, run the caller's
                // onLogin, pass the data object to the platform, then report success to the game.
                // A missing data field throws after onLogin has run, and onError then runs onFail
                // as well.
                GarmeVikShowUi.dismissEntrance();
                if (onLogin != null) {
                    onLogin.run();
                }
                GarmeVikPlatform.getInstance().loginCallback(json.getJSONObject("data"));
                GarmeVikPlatform.getInstance().doCpLoginCallback(true);
            }

            @Override
            public void onError(String errorMsg) {
                GarmeVikUtil.showToast(activity, errorMsg);
                if (onFail != null) {
                    onFail.run();
                }
            }
        });
    }

    /**
     * Blocking; it must run on the background thread started by doPost.
     */
    private static String post(String url, Map<String, String> params) throws Exception {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty strings so that appendQueryParameter gets no null;
            // keys and values are URL-encoded.
            form.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        byte[] data = form.build().getEncodedQuery().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Ten seconds each for connecting and for reading, and a timeout reaches onError as an
        // exception message.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            // Any status other than 200 is thrown as, for example, "HTTP 500", and that text
            // becomes the onError message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            // The \A delimiter makes the whole stream a single token, so next reads the full body;
            // an empty body gives "".
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return scanner.hasNext() ? scanner.next() : "";
            }
        } finally {
            // Runs on success and on failure, so the connection is always released.
            connection.disconnect();
        }
    }
}
