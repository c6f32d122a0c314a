/*
 * Covers the services reached from MainActivity and GarmeVikPlatform besides login: logout, the
 * exit dialog, role event reports, the customer-service page, questionnaires and role info. Each
 * test launches and authorizes through GameTest, calls one entry point, and then checks the Unity
 * messages, Robolectric's dialog, toast, log and intent shadows, and the request fields
 * StandInServer kept in lastRequests.
 */
package com.dortavia.xingzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvino.cabbagesdk.base.CabbageExit;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.model.GarmeVikRoleInfo;
import garmevik.jedigames.platform.ui.dialog.GarmeVikWebDialog;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class ServiceTest extends GameTest {

    @Test
    public void logoutTellsTheGameAndRemovesTheFloatBall() {
        launchAuthorized();
        codeLogin("13700000001");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // After login the content view has two children, the last being the float ball; logout
        // must leave only one.
        assertEquals(2, content.getChildCount());
        activity.Logout();
        await("LOGOUT_SUCCESS#");
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void exitDialogConfirmsOrCancels() {
        launchAuthorized();
        activity.AskExitApp();
        Dialog exit = dialog();
        assertTrue(exit instanceof CabbageExit);
        assertEquals("退出游戏", ((TextView) view(exit, "cbg_sdk_title")).getText().toString());
        view(exit, "cbg_sdk_cancel").performClick();
        assertFalse(exit.isShowing());
        // Cancel sends the game nothing, so the count stays at the two messages received before
        // the dialog opened.
        assertEquals(2, unity().size());

        activity.AskExitApp();
        view(dialog(), "cbg_sdk_confirm").performClick();
        // Confirm must report exit_existed as "0", and nothing else, in the EXIT_SUCCESS data.
        assertEquals("EXIT_SUCCESS#{\"exit_existed\":\"0\"}", await("EXIT_SUCCESS#"));
    }

    @Test
    public void roleEventsReachTheAggregatorAndTheChannel() {
        launchAuthorized();
        // The five role calls must map to event types 1 to 5 in call order: create, login, level,
        // yuanbao, logout.
        activity.SubmitRoleCreate("openid", 7, "r1", "Role", 1, "s1", "Server", 0, 10, "1700000000");
        assertRoleReport("1", "role_ctime", "1700000000");
        activity.SubmitRoleLogin("openid", 7, "r1", "Role", 1, "s1", "Server", 0, 10, "1700000000", "1700000100");
        assertRoleReport("2", "login_time", "1700000100");
        activity.SubmitRoleLevel("openid", 7, "r1", "Role", 2, "s1", "Server", 0, 10, "1700000000", 1, 2, "1700000200");
        assertRoleReport("3", "level_new", "2");
        activity.SubmitRoleYuanbao("openid", 7, "r1", "Role", 2, "s1", "Server", 0, 10, "1700000000", 10, 5, 1, "1700000300", "gift");
        assertRoleReport("4", "yuanbao_change_msg", "gift");
        activity.SubmitRoleLogout("openid", 7, "r1", "Role", 2, "s1", "Server", 0, 15, "1700000000", "1700000400");
        assertRoleReport("5", "logout_time", "1700000400");
    }

    private static void assertRoleReport(String eventType, String key, String value) {
        // Waits for the channel's doSubmitACHV line under tag xcc with " key => value;" pairs,
        // then checks that the aggregator's role_report has the same fields; lastRequests keeps
        // only the latest report, so each call is checked before the next is made.
        waitUntil(() -> ShadowLog.getLogsForTag("xcc").stream().anyMatch(log -> log.msg.startsWith("doSubmitACHV")
                && log.msg.contains(" event_type => " + eventType + ";") && log.msg.contains(" " + key + " => " + value + ";")));
        Map<String, String> report = StandInServer.lastRequests.get("cabbage/role_report");
        assertEquals(eventType, report.get("event_type"));
        assertEquals(value, report.get(key));
        assertEquals("r1", report.get("role_id"));
    }

    @Test
    public void serviceCenterOpensWithTheRolesFields() {
        launchAuthorized();
        activity.OpenServiceCenter("p1", "key1", "openid", "s1", "Server", "r1", "Role", "30", "photo.png", "648");
        // The service centre opens through an external ACTION_VIEW intent rather than a dialog,
        // and every argument must appear as a query parameter, for example "30" as role_level.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri page = view.getData();
        assertTrue(page.toString().startsWith(StandInServer.BASE + "cabbage/customer_service?"));
        String[][] expected = {{"project_id", "p1"}, {"app_key", "key1"}, {"open_uid", "openid"}, {"server_id", "s1"},
                {"server_name", "Server"}, {"role_id", "r1"}, {"role_name", "Role"}, {"role_level", "30"},
                {"role_photo", "photo.png"}, {"total_recharge", "648"}};
        for (String[] pair : expected) {
            assertEquals(pair[1], page.getQueryParameter(pair[0]));
        }
    }

    @Test
    public void questionnaireOpensItsPageOrShowsTheServersMessage() {
        launchAuthorized();
        GarmeVikPlatform.getInstance().questionnaire("u1", "r1", "s1", activity);
        // With the questionnaire switch off, the server's answer is shown as a toast instead of a
        // page.
        waitUntil(() -> "暂无问卷".equals(ShadowToast.getTextOfLatestToast()));

        StandInServer.switches.put("questionnaire", "1");
        // With the switch on, the same call opens a GarmeVikWebDialog on questionnaire_page and
        // sends the role id to the server.
        GarmeVikPlatform.getInstance().questionnaire("u1", "r1", "s1", activity);
        waitUntil(() -> dialog() instanceof GarmeVikWebDialog);
        assertEquals(StandInServer.BASE + "garmevik/questionnaire_page",
                shadowOf((WebView) view(dialog(), "garmevik_web_view")).getLastLoadedUrl());
        assertEquals("r1", StandInServer.lastRequests.get("garmevik/questionnaire").get("role_id"));
    }

    @Test
    public void submitRoleInfoReportsTheRoleToThePlatform() {
        launchAuthorized();
        String openid = codeLogin("13700000002");
        GarmeVikRoleInfo role = new GarmeVikRoleInfo();
        role.cpServerId = "s9";
        role.cpUid = "r9";
        role.cpUserLevel = "40";
        role.cpVip = 3;
        role.cpUserName = "Hero";
        GarmeVikPlatform.getInstance().submitRoleInfo(role);
        // Polls until role_info holds this role's id, since the report is sent after
        // submitRoleInfo returns.
        waitUntil(() -> StandInServer.lastRequests.containsKey("garmevik/role_info")
                && "r9".equals(StandInServer.lastRequests.get("garmevik/role_info").get("role_id")));
        Map<String, String> report = StandInServer.lastRequests.get("garmevik/role_info");
        assertEquals("40", report.get("role_level"));
        assertEquals("3", report.get("vip"));
        // codeLogin returns the whole LOGIN_SUCCESS message, so user_id is matched against the
        // openid field inside its JSON text.
        assertTrue(openid.contains("\"openid\":\"" + report.get("user_id") + "\""));
    }
}
