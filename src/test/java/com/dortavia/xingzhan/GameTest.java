package com.dortavia.xingzhan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import channel.sdk.CabbageClientSDK;
import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityQuickLogin;
import garmevik.jedigames.platform.ui.view.GarmeVikFloatView;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.wxapi.GarmevikWXEntryActivity;
import jedi.cabbagesdk.module.CabbageSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The tests' shared helper: the stand-in server in-process, MainActivity launched as Android would,
 * and the messages that the game receives read back from the "Unity" log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    private static final Map<String, Integer> awaited = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        StandInServer.resetSwitches();
        awaited.clear();
        // The SDK's singletons and shared state outlive a test; each test starts as a new process.
        for (Class<?> c : new Class<?>[]{GarmeVikSDKBean.class, GarmeVikPlatform.class, CabbageSDK.class, GarmeVikFloatView.class,
                GarmeVikActivityQuickLogin.class, GarmevikWXEntryActivity.class, GarmeVikShowUi.class, CabbageClientSDK.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && (c != CabbageClientSDK.class || f.getName().equals("sInst"))) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    f.set(null, !t.isPrimitive() ? null : t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : (Object) 0L);
                }
            }
        }
        for (GarmeVikSDKBean.ThirdLoginType type : GarmeVikSDKBean.ThirdLoginType.values()) {
            type.setValue(false);
        }
        Field pathCache = FileProvider.class.getDeclaredField("sCache");
        pathCache.setAccessible(true);
        ((Map<?, ?>) pathCache.get(null)).clear();
    }

    /** Launches MainActivity; a first run shows the privacy dialog. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches MainActivity, agrees to the privacy dialog and answers the permission request. */
    protected MainActivity launchAuthorized() {
        launch();
        authorize();
        return activity;
    }

    protected void authorize() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[asked.length]);
        shadowOf(activity).clearNextStartedActivities();
        await("INIT_SUCCESS#");
        waitUntil(() -> GarmeVikSDKBean.announcements != null);
    }

    /** The messages that the game has received, each "EVENT#data". */
    protected static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg.replace("CabbageSdkMgr._CabbageSDKCallback ", ""));
        }
        return messages;
    }

    /**
     * Runs the main looper until the game receives one more message that starts with prefix than
     * those awaited before, and returns it.
     */
    protected static String await(String prefix) {
        int count = awaited.getOrDefault(prefix, 0);
        List<String> found = new ArrayList<>();
        waitUntil(() -> {
            found.clear();
            for (String message : unity()) {
                if (message.startsWith(prefix)) {
                    found.add(message);
                }
            }
            return found.size() > count;
        });
        awaited.put(prefix, count + 1);
        return found.get(count);
    }

    /** The data of a game message as JSON. */
    protected static JSONObject data(String message) throws Exception {
        return new JSONObject(message.substring(message.indexOf('#') + 1));
    }

    /** Runs the main looper, as server answers arrive, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out; the game received " + unity() + ", last toast " + ShadowToast.getTextOfLatestToast());
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    /** Calls Login() and returns the entrance that it shows. */
    protected Dialog entrance() {
        activity.Login();
        waitUntil(() -> dialog() != null && dialog().isShowing());
        return dialog();
    }

    /** Fills the shown phone and code dialog with a code from the server and submits it. */
    protected static void submitCode(String phone) {
        Dialog codeDialog = dialog();
        ((EditText) view(codeDialog, "garmevik_editTextAccount")).setText(phone);
        view(codeDialog, "garmevik_send_code").performClick();
        waitUntil(() -> StandInServer.sentCodes.containsKey(phone));
        ((EditText) view(codeDialog, "garmevik_editTextPwd")).setText(StandInServer.sentCodes.get(phone));
        view(codeDialog, "garmevik_btnLogin").performClick();
    }

    /** Logs in through the entrance's other-account path and returns the game's LOGIN_SUCCESS. */
    protected String codeLogin(String phone) {
        view(entrance(), "garmevik_other_login").performClick();
        submitCode(phone);
        return await("LOGIN_SUCCESS#");
    }
}
