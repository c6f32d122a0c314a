/*
 * Copies trade_no and switch_pay_url out of an order JSON object; optString turns a missing key
 * into "", never null.
 */
package garmevik.jedigames.platform.model;

import org.json.JSONObject;

/**
 * The platform's order as create_order answers it.
 */
public class GarmeVikOrderInfo {

    public final String tradeNo;
    public final String switchPayUrl;

    public GarmeVikOrderInfo(JSONObject order) {
        tradeNo = order.optString("trade_no");
        switchPayUrl = order.optString("switch_pay_url");
    }
}
