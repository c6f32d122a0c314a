/*
 * Each call starts a new thread that tries the request up to tries times. It stops at the first
 * body that parses as a JSONObject, then posts a single result to the main looper. The private get
 * builds the query from the params map and reads the whole response body.
 */
package jedi.cabbagesdk.module.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import jedi.cabbagesdk.module.callback.CabbageSDKCallback;

import org.json.JSONObject;

/**
 * GET requests to the aggregator server, made off the main thread. The callback always runs on the
 * main thread with the server's code and its whole JSON answer; when every try fails it gets code
 * "-1" and a JSON answer whose msg tells why.
 */
public class CabbageHttp {

    private static final String TAG = "CabbageHttp";

    /**
     * A tries of 0 or less makes no request and reports code "-1" with an empty msg.
     */
    public void sendGet(final String url, final Map<String, String> params, final int tries, final CabbageSDKCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                String error = "";
                // A body that is not valid JSON counts as a failure and is tried again, the same
                // as a network error.
                for (int i = 0; i < tries && result == null; i++) {
                    try {
                        result = new JSONObject(get(url, params));
                    } catch (Exception e) {
                        Log.e(TAG, url + " " + e);
                        // Only the last error is kept. String.valueOf turns a null message into
                        // "null".
                        error = String.valueOf(e.getMessage());
                    }
                }
                if (result == null) {
                    result = new JSONObject();
                    try {
                        // The number -1 is read back by optString as "-1", the same form as a
                        // server's code.
                        result.put("code", -1).put("msg", error);
                    } catch (Exception ignored) {
                    }
                }
                final JSONObject answer = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An answer without a code field gives the callback "".
                        callback.onResult(answer.optString("code"), answer);
                    }
                });
            }
        }).start();
    }

    private static String get(String url, Map<String, String> params) throws Exception {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // A non-2xx status makes getInputStream throw, which the caller counts as a failed try.
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        // Connecting and reading each wait up to 10 seconds, so one try can take about 20 seconds.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // The \A delimiter makes the whole stream one token. An empty body returns "", which
        // JSONObject rejects, so it also counts as a failure.
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        } finally {
            connection.disconnect();
        }
    }
}
