/*
 * Checks payment through MainActivity.Pay after a code login. Pay creates an order on both the
 * cabbage and the garmevik endpoints, then shows a GarmeVikWebView on the pay page. Closing that
 * page reports PAY_SUCCESS or PAY_FAIL, depending on whether StandInServer.orders marks the trade
 * as paid.
 */
package com.dortavia.xingzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import channel.sdk.CabbageClientSDK;
import garmevik.jedigames.platform.ui.view.GarmeVikWebView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import standin.StandInServer;

public class PayTest extends GameTest {

    /** Pays after a login and returns the pay page's trade number. */
    private String payAndOpenThePayPage() {
        launchAuthorized();
        codeLogin("13900000001");
        // Amount 6, goods gold_60 and role level 12 are the values checked later in the recorded
        // order.
        activity.Pay("openid", "Gold", "gold_60", "6", "game-order-1", "s1", "Server", "r1", "Role", 12);
        waitUntil(() -> dialog() instanceof GarmeVikWebView && dialog().isShowing());
        Uri page = Uri.parse(shadowOf((WebView) view(dialog(), "garmevik_web_view")).getLastLoadedUrl());
        // The pay page must load with channel=30001 as its first query parameter; its trade_no is
        // the transNo the close result reports.
        assertTrue(page.toString().startsWith(StandInServer.BASE + "garmevik/pay_page?channel=30001"));
        return page.getQueryParameter("trade_no");
    }

    @Test
    public void closingThePayPageOfAnUnpaidOrderGivesPayFail() throws Exception {
        String tradeNo = payAndOpenThePayPage();
        Map<String, String> order = StandInServer.lastRequests.get("garmevik/create_order");
        assertEquals("gold_60", order.get("goods_id"));
        assertEquals("12", order.get("role_level"));
        // The game's own order id goes to cabbage/create_order, while garmevik/create_order
        // receives a JH-prefixed trade number instead.
        assertEquals(StandInServer.lastRequests.get("cabbage/create_order").get("game_trade_no"), "game-order-1");
        assertTrue(order.get("game_trade_no").startsWith("JH"));

        view(dialog(), "garmevik_btnBack").performClick();
        JSONObject fail = data(await("PAY_FAIL#"));
        assertEquals(tradeNo, fail.getString("transNo"));
        assertEquals("-1", fail.getString("result"));
    }

    @Test
    public void closingThePayPageOfAPaidOrderGivesPaySuccess() throws Exception {
        String tradeNo = payAndOpenThePayPage();
        // Marking the trade as paid before closing turns the close into PAY_SUCCESS, whose data
        // holds only transNo.
        StandInServer.orders.put(tradeNo, true);
        dialog().onBackPressed();
        assertEquals("{\"transNo\":\"" + tradeNo + "\"}", data(await("PAY_SUCCESS#")).toString());
    }

    @Test
    public void anOrderTheAggregatorRefusesOrPayParamsLackingAKeyGivePayFail() throws Exception {
        launchAuthorized();
        codeLogin("13900000002");
        // An amount of 0 is refused when the order is created, so PAY_FAIL arrives and no pay page
        // opens.
        activity.Pay("openid", "Gold", "gold_60", "0", "game-order-2", "s1", "Server", "r1", "Role", 12);
        assertEquals("-1", data(await("PAY_FAIL#")).getString("result"));
        assertFalse(dialog() instanceof GarmeVikWebView);

        Bundle lackingAKey = new Bundle();
        lackingAKey.putString("pay_params", "{\"amount\":\"6\"}");
        lackingAKey.putString("jh_trade_no", "JH1");
        // doPay is called directly with pay_params holding only an amount; this also ends in
        // PAY_FAIL.
        CabbageClientSDK.getInstance().doPay(lackingAKey);
        assertEquals("-1", data(await("PAY_FAIL#")).getString("result"));
    }
}
