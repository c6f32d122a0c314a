/*
 * Checks the game activity's device bridge under Robolectric: SDK parameters, permission toasts,
 * the APK install flow, app and phone intents, the notch safe area, local notifications, the
 * in-app web page, saving images and the window background. Each test calls launchAuthorized,
 * drives the activity through its public methods, and reads the results back through shadows of
 * the package manager, toasts, alarms, notifications and started intents.
 */
package com.dortavia.xingzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class DeviceTest extends GameTest {

    @Test
    public void sdkParamsComeFromTheAppAndTheDevice() {
        launchAuthorized();
        // Fixed values come from the app's configuration and the rest from Build and the device.
        // An unknown key gives "" rather than null.
        assertEquals("108", activity.GetSdkParam("gameID"));
        assertEquals("1001", activity.GetSdkParam("packageId"));
        assertEquals("garmevik", activity.GetSdkParam("thirdChannelFlag"));
        assertEquals("30001", activity.GetSdkParam("thirdChannelID"));
        assertEquals("com.syrevia.huaxia", activity.GetSdkParam("packageName"));
        assertEquals("436", activity.GetSdkParam("version_code"));
        assertEquals("1", activity.GetSdkParam("IsFirstAuthorizationSuccess"));
        assertEquals(android.os.Build.MODEL, activity.GetSdkParam("device_os"));
        assertEquals(android.os.Build.VERSION.RELEASE, activity.GetSdkParam("device_system"));
        // Width and height in pixels joined by an asterisk, as 1080*2340.
        assertTrue(activity.GetSdkParam("device_screen").matches("\\d+\\*\\d+"));
        assertTrue(activity.GetSdkParam("net_work").matches("WIFI|MOBILE|NONE"));
        assertEquals("", activity.GetSdkParam("oaid"));
        assertEquals("", activity.GetSdkParam("no_such_key"));
    }

    /** Calls Authorize and answers the request with the permission granted or not. */
    private String authorize(boolean granted, boolean rationale) {
        // Resetting first means the returned text can only come from this request.
        ShadowToast.reset();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale);
        activity.Authorize(Manifest.permission.CAMERA, false);
        // Idling lets the permission library add its request fragment, which is then found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment request = activity.getFragmentManager().findFragmentByTag(XXPermissions.FRAGMENT_TAG);
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The same results array is passed every time, so the toast follows the permission the app
        // actually holds and the rationale flag, not the array.
        request.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[1]);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void authorizeToastsGrantedDeniedAndDeniedForGood() {
        launchAuthorized();
        // Denied with a rationale gives the plain failure toast. Denied without one counts as
        // denied for good. Once granted, success.
        assertEquals("获取权限失败", authorize(false, true));
        assertEquals("被永久拒绝授权，请手动授予权限", authorize(false, false));
        assertEquals("获取权限成功", authorize(true, false));
        ShadowToast.reset();
        // When the permission is already held, Authorize toasts success at once, with no request
        // fragment or looper idling.
        activity.Authorize(Manifest.permission.CAMERA, false);
        assertEquals("获取权限成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkInstallAsksForTheInstallPermissionFirst() throws Exception {
        launchAuthorized();
        File apk = new File(activity.getFilesDir(), "update.apk");
        new FileOutputStream(apk).close();
        // Without install permission, the first step opens the unknown-sources settings screen
        // rather than the installer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        activity.ApkReinstallActive(apk.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Coming back from settings with installs now allowed reaches the fragment's
        // onActivityResult, which toasts and then starts the installer.
        activity.getFragmentManager().findFragmentByTag(XXPermissions.FRAGMENT_TAG).onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals("获取安装下载包的权限成功", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is served through the authority made of the package name plus .fileprovider,
        // under the files path.
        assertEquals("content://com.syrevia.huaxia.fileprovider/files/update.apk", install.getData().toString());
    }

    @Test
    public void installedAppsPhoneAndMetaData() {
        launchAuthorized();
        activity.OpenQQ("mqqwpa://im/chat?uin=1");
        // Before the package is installed, OpenQQ only shows a toast and starts nothing.
        assertEquals("抱歉！请先安装QQ!", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        assertTrue(activity.IsInstalled("com.tencent.mobileqq"));
        // IsInstalled matches the exact package name, so a related package still reports false.
        assertFalse(activity.IsInstalled("com.tencent.qqlite"));
        activity.OpenQQ("mqqwpa://im/chat?uin=1");
        assertEquals("mqqwpa://im/chat?uin=1", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.CallPhone("tel:10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        assertEquals("garmevik", activity.ReadMetaDataFromApplication("THIRD_CHANNEL_NAME"));
    }

    @Test
    public void notchScreenGivesTheSafeArea() {
        launchAuthorized();
        assertEquals("false#0#0#0#0", activity.NotchScreen());
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setRealWidth(1080);
        display.setRealHeight(2340);
        display.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null));
        // With a top inset of 80 on a 1080 by 2340 display the answer turns true, followed by 0
        // and 80 and then the real width and height, all joined by #.
        assertEquals("true#0#80#1080#2340", activity.NotchScreen());
    }

    @Test
    public void localNotificationsAreScheduledPostedAndCleared() {
        launchAuthorized();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertTrue(activity.EnableLocalNotification());
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(activity.EnableLocalNotification());
        activity.RequestLocalNotification();
        // When notifications are off, RequestLocalNotification opens the app's notification
        // settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        long now = System.currentTimeMillis();
        activity.SetLocalNotification(3600, "体力已满", "快回来吧", false);
        // Both ask for 3600 seconds; the second passes true and is scheduled one day later.
        activity.SetLocalNotification(3600, "明日礼包", "记得领取", true);
        assertEquals(2, alarms.getScheduledAlarms().size());
        long today = alarms.getScheduledAlarms().get(0).getTriggerAtMs() - now;
        long tomorrow = alarms.getScheduledAlarms().get(1).getTriggerAtMs() - now;
        // 3600 seconds is 3,600,000 ms. The later alarm is 3600 plus 86400 seconds, or 90,000,000
        // ms. Each window allows 10 seconds for the test's own run time.
        assertTrue(today >= 3600_000 && today < 3610_000);
        assertTrue(tomorrow >= 90000_000 && tomorrow < 90010_000);

        // Firing the alarm and idling posts a notification with the title and text given to
        // SetLocalNotification.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("体力已满", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快回来吧", posted.extras.getString(Notification.EXTRA_TEXT));

        // Clearing cancels every scheduled alarm and removes every posted notification.
        activity.ClearLocalNotification();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void urlOpensInTheAppAndClosesByButtonOrBack() {
        launchAuthorized();
        activity.OpenUrlInApp("http://127.0.0.1:18090/garmevik/notice", "1");
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The captured intent starts a real MainWebViewActivity, so its web view, close button and
        // back key can be checked.
        MainWebViewActivity page = Robolectric.buildActivity(MainWebViewActivity.class, open).setup().get();
        WebView web = (WebView) ResourcesManager.getViewTypeId(page, "my_webview");
        assertEquals("http://127.0.0.1:18090/garmevik/notice", shadowOf(web).getLastLoadedUrl());
        ResourcesManager.getViewTypeId(page, "my_close_btn").performClick();
        assertTrue(page.isFinishing());

        // A fresh page is built because the first one is already finishing.
        page = Robolectric.buildActivity(MainWebViewActivity.class, open).setup().get();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void imagesAreSavedToTheAlbumOnlyAsPngOrJpg() throws Exception {
        launchAuthorized();
        // The stats give 100 blocks, 20 free and 10 available. The expected 40960 bytes is the 10
        // available blocks times 4096-byte blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        assertEquals(10L * 4096, MainActivity.GetFreeDiskSpace());
        // Write permission is granted first, so only the file decides each result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.SaveImageToAlbum(image(activity.getExternalFilesDir(null), "shot.png").getPath(), "Game");
        assertEquals("SAVE_IMAGE_SUCCESS#1", await("SAVE_IMAGE_"));
        activity.SaveImageToAlbum(image(activity.getCacheDir(), "shot.gif").getPath(), "Game");
        // The .gif file fails although its bytes are a valid PNG, and the missing file fails too.
        assertEquals("SAVE_IMAGE_FAIL#1", await("SAVE_IMAGE_"));
        activity.SaveImageToAlbum(new File(activity.getCacheDir(), "missing.png").getPath(), "Game");
        assertEquals("SAVE_IMAGE_FAIL#1", await("SAVE_IMAGE_"));
    }

    private File image(File folder, String name) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 8 by 8 PNG, so the file decodes as an image whatever its name.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void backgroundTurnsWhiteOrTransparent() {
        launchAuthorized();
        activity.SetWhiteBackground();
        // SetWhiteBackground gives the decor view an opaque white ColorDrawable, and
        // SetTransparentBackground gives it a fully transparent one.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        activity.SetTransparentBackground();
        assertEquals(0x00000000, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    }
}
