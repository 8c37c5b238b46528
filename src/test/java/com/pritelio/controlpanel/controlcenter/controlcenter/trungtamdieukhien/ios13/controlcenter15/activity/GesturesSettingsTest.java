/*
 * Each test opens a new GesturesActivity that shares the AppSettings singleton, then drives the
 * picker dialogs and the reset menu as a user would. pick opens a gesture row's dialog and taps
 * one option; answerReset opens the reset confirmation from the options menu and presses one
 * button. Assertions read the stored values through the AppSettings getters and the activity's
 * label fields.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.controlcenter.AppSettings;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

/**
 * The gestures screen: picks and the reset menu, read back through the names the overlay uses.
 */
@RunWith(RobolectricTestRunner.class)
public class GesturesSettingsTest {
    private AppSettings settings;
    private GesturesActivity activity;

    @Before
    public void open() {
        // The settings are read from the same singleton the activity writes to, so nothing has to
        // be reloaded between a click and a check.
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(GesturesActivity.class).setup().get();
    }

    @Test
    public void pickStoresActionAndShowsLabel() {
        activity.findViewById(R.id.btn_double_click).performClick();
        // The latest dialog is the picker the row click just opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.rdoRecent).performClick();

        // Tapping an option closes the picker on its own, with no confirm button.
        assertFalse(picker.isShowing());
        // Recent is action 4; the overlay reads the double tap through getDoubleClickAction.
        assertEquals(4, settings.getDoubleClickAction());
        assertEquals(activity.getString(R.string.str_recent), activity.tvDoubleClick.getText().toString());
    }

    @Test
    public void resetRestoresEveryLabelAndDefault_cancelKeepsThem() {
        // Each gesture is first set away from its default so the reset has something to undo; the
        // numbers asserted below are the stored codes for these picks.
        pick(R.id.btn_swipe_up, R.id.rdoHome);
        pick(R.id.btn_one_click, R.id.rdoPower);
        pick(R.id.btn_double_click, R.id.rdoBack);
        pick(R.id.btn_long_press, R.id.rdoLockScreen);

        // Cancelling leaves every stored action, and the long-press label, as picked.
        answerReset(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, settings.getSwipeUpAction());
        assertEquals(7, settings.getOneClickAction());
        assertEquals(3, settings.getDoubleClickAction());
        assertEquals(10, settings.getLongPressAction());
        assertEquals(activity.getString(R.string.str_lock_screen), activity.tvLongPress.getText().toString());

        answerReset(DialogInterface.BUTTON_POSITIVE);
        // Swipe up opens the control centre by default; the other gestures do nothing.
        assertEquals(1, settings.preferences.getInt("MOVE_PRESS_CONTROLCENTER", -1));
        assertEquals(0, settings.getOneClickAction());
        assertEquals(0, settings.getDoubleClickAction());
        assertEquals(0, settings.getLongPressAction());
        String none = activity.getString(R.string.str_none);
        assertEquals(activity.getString(R.string.str_show_controcenter), activity.tvSwipeUp.getText().toString());
        assertEquals(none, activity.tvOneClick.getText().toString());
        assertEquals(none, activity.tvDoubleClick.getText().toString());
        assertEquals(none, activity.tvLongPress.getText().toString());
    }

    /**
     * row is a gesture row's id and option a radio button id inside that row's picker.
     */
    private void pick(int row, int option) {
        activity.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private void answerReset(int button) {
        // clickMenuItem calls the activity's options-item handler for the reset item.
        shadowOf(activity).clickMenuItem(R.id.resetRecordingReset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the button click posted, such as the dismissal, before
        // the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
