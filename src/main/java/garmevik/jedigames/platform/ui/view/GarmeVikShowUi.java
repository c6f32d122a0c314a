/*
 * Static entry points that build and show the platform's dialogs. The entrance dialog is held in a
 * static field and dismissed before a new one is shown. When the announcement dialog closes, it
 * writes the midnight record and then, depending on its two flags, opens the entrance, runs the
 * user check, or both.
 */
package garmevik.jedigames.platform.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityCheckUser;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityCodeLogin;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityEntrance;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityQuickLogin;
import garmevik.jedigames.platform.ui.dialog.GarmeVikWebDialog;
import garmevik.jedigames.platform.util.GarmeVikUtil;

/**
 * Opens the platform's login and post-login screens.
 */
public class GarmeVikShowUi {

    /**
     * Held so a login path, such as the quick-login fallback, can close it through
     * dismissEntrance.
     */
    private static GarmeVikActivityEntrance entrance;

    public static void showEntrance(Activity activity) {
        dismissEntrance();
        entrance = new GarmeVikActivityEntrance(activity);
        entrance.show();
    }

    /**
     * Closes the entrance once a login path has taken over.
     */
    public static void dismissEntrance() {
        if (entrance != null) {
            entrance.dismiss();
            entrance = null;
        }
    }

    public static void showPhoneQuickLogin(Activity activity) {
        // init has to come first because show reads the singleton's activity; each call replaces
        // that activity.
        GarmeVikActivityQuickLogin.getInstance().init(activity);
        GarmeVikActivityQuickLogin.getInstance().show();
    }

    public static void showRuleDialog(Activity activity, String url) {
        GarmeVikWebDialog dialog = new GarmeVikWebDialog(activity);
        dialog.loadUrl(url);
        dialog.show();
    }

    public static void showBindPhone(Activity activity) {
        // The code-login dialog with bindPhone true skips the phone prefill and binds instead of
        // logging in.
        new GarmeVikActivityCodeLogin(activity, true).show();
    }

    public static void showRealVerifyUI(Activity activity) {
        new GarmeVikActivityCheckUser(activity, true).show();
    }

    /**
     * Shows every announcement. Closing it records tonight's midnight, so it shows again only
     * tomorrow, then opens the entrance or goes on to the user check.
     */
    public static void showAnnouncementUI(final Activity activity, final boolean showLoginUi, final boolean callback2CP) {
        StringBuilder text = new StringBuilder();
        // Requires announcements to be set, with a titles entry for each index; an empty array
        // gives an empty message. With two items the trimmed text is "T1\nA1\n\nT2\nA2".
        for (int i = 0; i < GarmeVikSDKBean.announcements.length; i++) {
            text.append(GarmeVikSDKBean.titles[i]).append('\n').append(GarmeVikSDKBean.announcements[i]).append("\n\n");
        }
        new AlertDialog.Builder(activity)
                .setTitle("公告")
                .setMessage(text.toString().trim())
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GarmeVikUtil.setParam(activity, "TIME_RECORD", "night_time", GarmeVikUtil.getTimesnight());
                        // The flags are independent: with both true the entrance opens and
                        // checkUserInfo also runs.
                        if (showLoginUi) {
                            showEntrance(activity);
                        }
                        if (callback2CP) {
                            GarmeVikPlatform.getInstance().checkUserInfo();
                        }
                    }
                })
                .show();
    }
}
