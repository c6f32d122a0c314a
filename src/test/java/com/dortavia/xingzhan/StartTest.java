/*
 * Checks three things: the first launch shows the privacy dialog and sends the game nothing before
 * authorize(); authorize() then brings exactly FIRST_AUTHORIZATION_SUCCESS# and INIT_SUCCESS#; and
 * a second launch shows no new dialog but sends both messages again.
 */
package com.dortavia.xingzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends GameTest {

    @Test
    public void firstRunAsksPrivacyThenInitialisesAndLaterRunsDoNot() {
        launch();
        AlertDialog privacy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertTrue(unity().isEmpty());

        authorize();
        assertEquals(Arrays.asList("FIRST_AUTHORIZATION_SUCCESS#", "INIT_SUCCESS#"), unity());

        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        await("INIT_SUCCESS#");
        // unity() still holds the first launch's two messages, so indexes 2 and 3 belong to the
        // second launch.
        assertEquals(Arrays.asList("FIRST_AUTHORIZATION_SUCCESS#", "INIT_SUCCESS#"), unity().subList(2, 4));
    }
}
