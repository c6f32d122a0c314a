/*
 * Loads the pay url with trade_no and user_id appended. On close it first dismisses through the
 * base class, then queries the order by the stored trade number and passes the reply's code to
 * doCpPayCallback, or -1 from onError.
 */
package garmevik.jedigames.platform.ui.view;

import android.app.Activity;
import android.net.Uri;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.ui.dialog.GarmeVikWebDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay page. Closing it asks the server for the order's state and hands the game code 0 when it
 * is paid, otherwise the server's code, with the trade number.
 */
public class GarmeVikWebView extends GarmeVikWebDialog {

    private String mTradeNo;

    public GarmeVikWebView(Activity activity) {
        super(activity);
    }

    public void setPayUrl(String payUrl, String tradeNo, String userId) {
        mTradeNo = tradeNo;
        loadUrl(Uri.parse(payUrl).buildUpon().appendQueryParameter("trade_no", tradeNo)
                .appendQueryParameter("user_id", userId).build().toString());
    }

    @Override
    protected void onClose() {
        super.onClose();
        // Copied into a final local for the callbacks; setPayUrl has to run first, or the query
        // sends a null trade number.
        final String tradeNo = mTradeNo;
        GarmeVikHttpRequest.doPost(mActivity, GarmeVikPlatformConst.URL_ORDER_QUERY, GarmeVikHttpParams.build("trade_no", tradeNo),
                new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String info) throws JSONException {
                        // getInt throws JSONException when code is absent or not numeric, and
                        // onSuccess passes that on to its caller instead of reporting -1.
                        GarmeVikPlatform.getInstance().doCpPayCallback(new JSONObject(info).getInt("code"), tradeNo);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        GarmeVikPlatform.getInstance().doCpPayCallback(-1, tradeNo);
                    }
                });
    }
}
