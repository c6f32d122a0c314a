/*
 * Drives each login flow end to end through MainActivity. A test sets any server switches it
 * needs, launches and authorizes through GameTest, and opens the entrance with Login(). It then
 * clicks views found by resource name and waits for the message the game receives. StandInServer
 * records the fields of each endpoint's latest request in lastRequests and hands out verification
 * codes through sentCodes, so assertions compare what the UI sent against what the game got.
 * Results are read from the Unity log and from Robolectric's dialog, toast, log and
 * started-activity shadows.
 */
package com.dortavia.xingzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.sdk.open.douyin.Authorization;
import com.syrevia.huaxia.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import garmevik.jedigames.platform.douyinapi.DouYinEntryActivity;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.activity.GarmeVikNotice;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityCheckUser;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityCodeLogin;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityEntrance;
import garmevik.jedigames.platform.ui.dialog.GarmeVikShowCenter;
import garmevik.jedigames.platform.util.GarmeVikUtil;

import java.lang.reflect.Method;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class LoginTest extends GameTest {

    /**
     * Toast the entrance shows when a login button is pressed before the agreement checkbox is
     * ticked; it is compared verbatim, so it must match the SDK's text exactly.
     */
    private static final String AGREE_FIRST = "请勾选下方的服务条例和隐私协议，方可继续";

    @Test
    public void codeLoginReachesTheGame() throws Exception {
        launchAuthorized();
        // codeLogin goes through the entrance's other-account button and the code dialog; the
        // LOGIN_SUCCESS data after the '#' is parsed as the user JSON.
        JSONObject user = data(codeLogin("13800000001"));
        // Only the presence of each key is checked; apart from access_token below, an empty value
        // would still pass.
        for (String key : new String[]{"access_token", "openid", "nickname", "headurl", "time", "extend_1"}) {
            assertTrue(key, user.has(key));
        }
        // lastRequests keeps only the latest request per endpoint, so this confirms the number
        // typed into the dialog is what code_login received.
        assertEquals(StandInServer.lastRequests.get("garmevik/code_login").get("phone"), "13800000001");
        assertFalse(user.getString("access_token").isEmpty());
        // Scans every log line of every tag, not just Unity, so the phone number must not appear
        // anywhere in the logs, the SDK's own output included.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("13800000001"));
        }
    }

    @Test
    public void agreementGatesTheLoginButtonsAndItsLinksOpenTheRules() {
        // Turns on the server's wechat switch so the WeChat button path exercised below is
        // enabled.
        StandInServer.switches.put("wechat", "1");
        launchAuthorized();
        Dialog entrance = entrance();
        // With the checkbox unticked, the quick-login and WeChat buttons only toast; the count of
        // 2 assumes no earlier toast in this test, and no activity may be started.
        view(entrance, "garmevik_login").performClick();
        assertEquals(AGREE_FIRST, ShadowToast.getTextOfLatestToast());
        view(entrance, "garmevik_wx_login").performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Spanned rules = (Spanned) ((TextView) view(entrance, "garmevik_tips")).getText();
        // Spans are found by character offset in the tips text: offset 10 lies in the agreement
        // link and 17 in the policy link, so rewording that text moves these offsets.
        rules.getSpans(10, 11, ClickableSpan.class)[0].onClick(null);
        // Each link opens a dialog whose WebView is checked through shownUrl against the
        // platform's constant URL.
        assertEquals(GarmeVikPlatformConst.URL_AGREEMENT, shownUrl(dialog()));
        rules.getSpans(17, 18, ClickableSpan.class)[0].onClick(null);
        assertEquals(GarmeVikPlatformConst.URL_POLICY, shownUrl(dialog()));

        ((CheckBox) view(entrance, "garmevik_checkbox")).setChecked(true);
        // Once ticked, the same button starts WXEntryActivity instead of toasting.
        view(entrance, "garmevik_wx_login").performClick();
        assertEquals(WXEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeDialogStaysOpenOnAnEmptyFieldOrAWrongCode() {
        launchAuthorized();
        view(entrance(), "garmevik_other_login").performClick();
        Dialog codeDialog = dialog();
        // Pressing login with both fields empty only toasts; no code is requested.
        view(codeDialog, "garmevik_btnLogin").performClick();
        assertEquals("请填写手机号和验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) view(codeDialog, "garmevik_editTextAccount")).setText("13800000002");
        view(codeDialog, "garmevik_send_code").performClick();
        waitUntil(() -> StandInServer.sentCodes.containsKey("13800000002"));
        String sent = StandInServer.sentCodes.get("13800000002");
        ((EditText) view(codeDialog, "garmevik_editTextPwd")).setText(sent.equals("000000") ? "111111" : "000000");
        view(codeDialog, "garmevik_btnLogin").performClick();
        // The wrong-code toast follows the server's answer, so it is polled for rather than read
        // at once.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codeDialog.isShowing());
        // A wrong code must send the game no LOGIN_ message at all, neither success nor fail.
        assertTrue(unity().stream().noneMatch(m -> m.startsWith("LOGIN_")));
        ((EditText) view(codeDialog, "garmevik_editTextPwd")).setText(sent);
        // The same open dialog must still accept the right code afterwards.
        view(codeDialog, "garmevik_btnLogin").performClick();
        await("LOGIN_SUCCESS#");
    }

    @Test
    public void savedTokenLogsInWithoutADialogUntilRejectedOrLoggedOut() throws Exception {
        launchAuthorized();
        JSONObject user = data(codeLogin("13800000003"));
        // Counts the dialogs shown so far, so the token login below can be shown to open none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.Login();
        // await returns the second LOGIN_SUCCESS here, because codeLogin already consumed the
        // first.
        await("LOGIN_SUCCESS#");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // token_login must have received the same access_token the game was given.
        assertEquals(user.getString("access_token"), StandInServer.lastRequests.get("garmevik/token_login").get("token"));

        // Overwrites the saved token so the server rejects it; commit writes synchronously, before
        // Login reads the preferences.
        activity.getSharedPreferences("GarmeVik_TOKEN_USER", 0).edit().putString("token", "stale").commit();
        activity.Login();
        // A rejected token gives LOGIN_FAIL with result -1 and the failure tip, and the stored
        // token must then be removed.
        JSONObject fail = data(await("LOGIN_FAIL#"));
        assertEquals("-1", fail.getString("result"));
        assertEquals("登录失败", fail.getString("error_tips"));
        assertFalse(activity.getSharedPreferences("GarmeVik_TOKEN_USER", 0).contains("token"));

        // Logs in again to store a token; after Logout, Login must show the entrance rather than
        // log in silently.
        codeLogin("13800000003");
        activity.Logout();
        await("LOGOUT_SUCCESS#");
        assertTrue(entrance() instanceof GarmeVikActivityEntrance);
    }

    @Test
    public void quickLoginUsesTheSimNumberElseOpensTheCodeDialog() {
        launchAuthorized();
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // The TelephonyManager shadow supplies the SIM number; the +86 prefix must be dropped, so
        // quick_login receives 13800000004.
        shadowOf(telephony).setLine1Number("+8613800000004");
        Dialog entrance = entrance();
        ((CheckBox) view(entrance, "garmevik_checkbox")).setChecked(true);
        view(entrance, "garmevik_login").performClick();
        await("LOGIN_SUCCESS#");
        assertEquals("13800000004", StandInServer.lastRequests.get("garmevik/quick_login").get("phone"));
        // A successful quick login closes the entrance.
        assertFalse(entrance.isShowing());

        // With isUnvsOn cleared, the quick-login button must fall back to the code dialog even
        // though a SIM number is still set.
        GarmeVikSDKBean.isUnvsOn = false;
        activity.Logout();
        assertQuickLoginFallsBack();
        GarmeVikSDKBean.isUnvsOn = true;
        // With the flag back on but no line number, the result must again be the code dialog.
        shadowOf(telephony).setLine1Number(null);
        assertQuickLoginFallsBack();

        dialog().dismiss();
        // Destroys the activity and launches a fresh one without repeating the privacy step; await
        // then waits for the second INIT_SUCCESS, since the first was already awaited.
        controller.pause().stop().destroy();
        launch();
        await("INIT_SUCCESS#");
        assertQuickLoginFallsBack();
    }

    /**
     * Ticks the agreement, presses quick login, and checks that the code dialog replaces the
     * entrance. Dialogs wrap their context, so the base context is compared with the current
     * activity, which catches a dialog still built on a destroyed one.
     */
    private void assertQuickLoginFallsBack() {
        Dialog entrance = entrance();
        ((CheckBox) view(entrance, "garmevik_checkbox")).setChecked(true);
        view(entrance, "garmevik_login").performClick();
        assertTrue(dialog() instanceof GarmeVikActivityCodeLogin);
        assertEquals(activity, ((ContextWrapper) dialog().getContext()).getBaseContext());
        assertFalse(entrance.isShowing());
    }

    @Test
    public void weChatAndDouyinAnswersLogInAndOtherwiseEndWithAToast() {
        StandInServer.switches.put("wechat", "1");
        StandInServer.switches.put("douyin", "1");
        launchAuthorized();
        Dialog entrance = entrance();
        // With the douyin switch on, the Douyin button must be visible.
        assertEquals(View.VISIBLE, view(entrance, "garmevik_titok_login").getVisibility());
        ((CheckBox) view(entrance, "garmevik_checkbox")).setChecked(true);
        view(entrance, "garmevik_wx_login").performClick();
        // Starts the WXEntryActivity intent the click produced; with no WeChat app in the test
        // environment it toasts and finishes at once.
        Activity noApp = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(noApp.isFinishing());

        // Simulates WeChat's reply with SendAuth extras, error code 0 and an auth code; the entry
        // activity must finish and the code must reach wx_login.
        Intent weChatAnswer = new Intent(activity, WXEntryActivity.class)
                .putExtra(SendAuth.EXTRA_ERR_CODE, 0).putExtra(SendAuth.EXTRA_CODE, "wx-code");
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer).setup().get().isFinishing());
        await("LOGIN_SUCCESS#");
        assertEquals("wx-code", StandInServer.lastRequests.get("garmevik/wx_login").get("code"));
        // Logs out so the next Login shows the entrance again.
        activity.Logout();

        entrance = entrance();
        ((CheckBox) view(entrance, "garmevik_checkbox")).setChecked(true);
        view(entrance, "garmevik_titok_login").performClick();
        assertEquals(DouYinEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Error code -2 is a refused authorization: the entry activity finishes and shows a
        // failure toast.
        Intent refused = new Intent(activity, DouYinEntryActivity.class).putExtra(Authorization.EXTRA_ERROR_CODE, -2);
        assertTrue(Robolectric.buildActivity(DouYinEntryActivity.class, refused).setup().get().isFinishing());
        assertEquals("抖音授权失败", ShadowToast.getTextOfLatestToast());
        // Error code 0 with an auth code completes the Douyin login.
        Intent accepted = new Intent(activity, DouYinEntryActivity.class)
                .putExtra(Authorization.EXTRA_ERROR_CODE, 0).putExtra(Authorization.EXTRA_AUTH_CODE, "dy-code");
        Robolectric.buildActivity(DouYinEntryActivity.class, accepted).setup();
        await("LOGIN_SUCCESS#");
    }

    @Test
    public void announcementShowsAtMostOnceADayBeforeTheEntrance() {
        StandInServer.switches.put("announcement", "1");
        launchAuthorized();
        activity.Login();
        // With the announcement switch on, Login first shows an AlertDialog with the announcement
        // title before the entrance.
        AlertDialog announcement = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("公告", shadowOf(announcement).getTitle());
        announcement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming it posts work to the main looper, so the looper is idled before the entrance
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog() instanceof GarmeVikActivityEntrance);
        // Confirming must store GarmeVikUtil.getTimesnight() as night_time in the TIME_RECORD
        // preferences.
        assertEquals(GarmeVikUtil.getTimesnight(), GarmeVikUtil.getParam(activity, "TIME_RECORD", "night_time", 0L));

        dialog().dismiss();
        // Clearing the in-memory hasShowAnnouncement flag leaves only the stored time to prevent a
        // second showing, so the latest AlertDialog must still be the first one.
        GarmeVikSDKBean.hasShowAnnouncement = false;
        assertTrue(entrance() instanceof GarmeVikActivityEntrance);
        assertEquals(announcement, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bindPhoneThenNoticeThenCheckUserLeadToLoginSuccess() {
        // Turns on all three server steps, which the test then passes in turn: phone binding, the
        // notice page, and the real-name check.
        StandInServer.switches.put("bind_phone", "1");
        StandInServer.switches.put("notice", "1");
        StandInServer.switches.put("check_user", "1");
        launchAuthorized();
        entrance();
        // Feeds a WeChat answer straight to WXEntryActivity; with bind_phone on, this leads to the
        // code dialog instead of LOGIN_SUCCESS.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(activity, WXEntryActivity.class)
                .putExtra(SendAuth.EXTRA_ERR_CODE, 0).putExtra(SendAuth.EXTRA_CODE, "bind-code")).setup();
        waitUntil(() -> dialog() instanceof GarmeVikActivityCodeLogin && dialog().isShowing());
        submitCode("13800000005");
        waitUntil(() -> !dialog().isShowing());
        // Advances the main looper's clock by 500 ms so delayed work posted after the code dialog
        // closes runs and starts the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(GarmeVikNotice.class.getName(), notice.getComponent().getClassName());
        // Leaving the notice with back must lead on to the real-name dialog.
        Robolectric.buildActivity(GarmeVikNotice.class, notice).setup().get().onBackPressed();

        Dialog check = dialog();
        assertTrue(check instanceof GarmeVikActivityCheckUser);
        ((EditText) view(check, "garmevik_editTextAccount")).setText("张三");
        ((EditText) view(check, "garmevik_editTextPwd")).setText("110101199001011234");
        view(check, "garmevik_btnLogin").performClick();
        await("LOGIN_SUCCESS#");
        // bind_phone must have received the number typed into the code dialog.
        assertEquals("13800000005", StandInServer.lastRequests.get("garmevik/bind_phone").get("phone"));
    }

    @Test
    public void realNameRefusesAShortIdNumberThenLogsIn() {
        StandInServer.switches.put("real_name", "1");
        launchAuthorized();
        view(entrance(), "garmevik_other_login").performClick();
        submitCode("13800000006");
        waitUntil(() -> dialog() instanceof GarmeVikActivityCheckUser);
        Dialog realName = dialog();
        ((EditText) view(realName, "garmevik_editTextAccount")).setText("李四");
        ((EditText) view(realName, "garmevik_editTextPwd")).setText("1101011990");
        view(realName, "garmevik_btnLogin").performClick();
        waitUntil(() -> "身份信息有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(realName.isShowing());
        ((EditText) view(realName, "garmevik_editTextPwd")).setText("110101199001015678");
        view(realName, "garmevik_btnLogin").performClick();
        await("LOGIN_SUCCESS#");
    }

    @Test
    public void floatBallOpensTheUserCentreWhoseActionsReachTheGame() throws Exception {
        launchAuthorized();
        codeLogin("13800000007");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float ball is taken to be the last child added to the content view after login.
        View ball = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.performClick();
        Dialog centre = dialog();
        assertTrue(centre instanceof GarmeVikShowCenter);
        // Opening the user centre hides the ball while the centre is shown.
        assertEquals(View.GONE, ball.getVisibility());
        // The centre page is loaded from the server's center path with a user_id query.
        assertTrue(shownUrl(centre).startsWith(StandInServer.BASE + "garmevik/center?user_id="));

        // Fetches the JavaScript interface the WebView registered as garmevik and calls
        // reportAction by reflection, as page script would; setAccessible allows the call even if
        // the bridge class is not public.
        Object bridge = shadowOf((WebView) view(centre, "garmevik_web_view")).getJavascriptInterface("garmevik");
        Method reportAction = bridge.getClass().getMethod("reportAction", int.class, String.class, long.class);
        reportAction.setAccessible(true);
        reportAction.invoke(bridge, 7, "sign_in", 1700000000L);
        // The action reaches the game as an action_id# message whose fields are strings, so the id
        // 7 is compared as "7".
        JSONObject action = data(await("action_id#"));
        assertEquals("7", action.getString("action_id"));
        assertEquals("sign_in", action.getString("action_name"));

        // Back closes the centre and shows the ball again; the ball then follows the activity,
        // hidden on pause and shown on resume.
        view(centre, "garmevik_btnBack").performClick();
        assertEquals(View.VISIBLE, ball.getVisibility());
        controller.pause();
        assertEquals(View.GONE, ball.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    /**
     * Returns the last URL loaded by the dialog's garmevik_web_view, as recorded by the WebView
     * shadow.
     */
    private static String shownUrl(Dialog dialog) {
        return shadowOf((WebView) view(dialog, "garmevik_web_view")).getLastLoadedUrl();
    }
}
