/*
 * Walks through a first start and prints each step to standard output instead of asserting
 * anything. After launch() it reads the title and both button labels of the latest Robolectric
 * alert dialog, calls authorize() and prints what unity() has collected. It then calls Login() on
 * the activity and waits for dialog() to be showing. The describe methods flatten that dialog's
 * visible view tree into one line of bracketed texts.
 */
package com.dortavia.xingzhan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: the engine's part only. It launches MainActivity as Android would, with the stand-in
 * server in-process, and prints what is on screen and every message that the game receives.
 * Run it with: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartExample extends GameTest {

    @Test
    public void start() {
        launch();
        // getLatestDialog gives null when no alert dialog was shown, and the next statement would
        // then throw.
        AlertDialog privacy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("On screen: dialog \"" + shadowOf(privacy).getTitle() + "\" showing the privacy page, buttons "
                + privacy.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " / "
                + privacy.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        System.out.println("The player taps 同意 and answers the permission request.");
        authorize();
        System.out.println("The game received: " + unity());

        System.out.println("The game calls Login().");
        activity.Login();
        // dialog() is checked for null first, so the condition cannot throw while no dialog exists
        // yet.
        waitUntil(() -> dialog() != null && dialog().isShowing());
        System.out.println("On screen: " + describe(dialog()));
    }

    private static String describe(Dialog dialog) {
        StringBuilder text = new StringBuilder("login dialog with");
        describe(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Works depth-first in child order, and a view that is INVISIBLE or GONE is skipped along with
     * its whole subtree. A TextView whose text is empty falls through to its content description,
     * so a view showing "OK" adds " [OK]".
     */
    private static void describe(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view.getContentDescription() != null) {
            text.append(" [").append(view.getContentDescription()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
