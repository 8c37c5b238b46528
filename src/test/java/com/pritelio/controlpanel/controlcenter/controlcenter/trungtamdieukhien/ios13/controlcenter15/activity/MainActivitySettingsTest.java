/*
 * Runs the main settings screen with the control centre marked active and overlays allowed, then
 * checks that the colour picker, vibrate row, active switch and feedback form reach AppSettings,
 * the on-screen handle or the started intents. The setup clears the ServiceManager singleton
 * before building the activity, so each test gets a manager made from its own settings. handle
 * searches the windows added through the window manager for the handle view.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.controlcenter.AppSettings;
import app.controlcenter.ServiceManager;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.HomeService;

/**
 * The main screen's colour and vibrate rows, with the control centre switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySettingsTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void openActive() {
        app = RuntimeEnvironment.getApplication();
        // The singleton is cleared and overlay permission granted before setup because building
        // the activity starts the overlay service.
        ServiceManager.instance = null;
        ShadowSettings.setCanDrawOverlays(true);
        AppSettings.getInstance(app).setActive(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void pickedColourIsStoredAndRepaintsHandle() {
        // The screen started HomeService with its start action; run it so the handle shows.
        Intent start = shadowOf(app).getNextStartedService();
        // The action is checked before the intent is run, so a changed action fails here rather
        // than later as a missing handle.
        assertEquals("com.example.controlcenter_start_action", start.getAction());
        // Robolectric only records started services, so the service is created and started by hand
        // for the handle to appear.
        Robolectric.buildService(HomeService.class, start).create().startCommand(0, 1);

        activity.findViewById(R.id.btn_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's custom view holds rows of swatches; the third swatch of the first row is
        // chosen.
        ViewGroup swatches = (ViewGroup) shadowOf(picker).getView();
        View swatch = ((ViewGroup) swatches.getChildAt(0)).getChildAt(2);
        // The swatch's own fill colour is read first, so the test does not depend on the palette's
        // values.
        int colour = ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
        swatch.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work posted by the OK click, such as the dismissal and the repaint, before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(picker.isShowing());
        assertEquals(colour, AppSettings.getInstance(app).getThemeColor());
        // The handle's background must carry the picked colour, read from the view handle finds
        // through the window manager.
        assertEquals(colour, ((GradientDrawable) handle().getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void vibrateSwitchAndRowAreStored() {
        // Clicking the switch turns vibrate on and clicking the whole row then turns it off; each
        // fallback is the opposite of the expected value, so a missing key fails.
        activity.findViewById(R.id.swc_vibrate).performClick();
        assertTrue(AppSettings.getInstance(app).preferences.getBoolean("VIBRATE_CONTROLCENTER", false));
        activity.findViewById(R.id.btn_vibrate).performClick();
        assertFalse(activity.mSwitchCompatVibrate.isChecked());
        assertFalse(AppSettings.getInstance(app).preferences.getBoolean("VIBRATE_CONTROLCENTER", true));
    }

    @Test
    public void switchingOnShowsAHandleHiddenFromTheNotification() {
        // The handle starts out flagged as hidden from the notification.
        AppSettings.getInstance(app).setDotViewHidden(true);
        // Setup left the control centre active, so the first click switches it off and the second
        // switches it back on, which must clear the hidden flag.
        activity.findViewById(R.id.btn_active).performClick();
        activity.findViewById(R.id.btn_active).performClick();
        // The flag that showServiceViews reads to keep the handle hidden.
        assertFalse(AppSettings.getInstance(app).preferences.getBoolean("GET_HIDE_CONTROLCENTER", true));
    }

    @Test
    public void feedbackMailKeepsNameAndMessageWhole() {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Selecting the Send item opens the feedback form whose fields are filled below.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_send));
        // Both texts contain an ampersand, which would split the mailto query if left raw; the
        // expected URI has it as %26, spaces as %20 and a %0A newline after the message.
        activity.mEdtNameFeedBack.setText("Bob & Co");
        activity.mEdtContentFeedBack.setText("red & blue");
        activity.btnSend.performClick();

        // The mail intent is wrapped in a chooser, so the real intent is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the prefix is compared because the body goes on after the message line; the full
        // URI is the failure message.
        assertTrue(mail.getData().toString(),
                mail.getData().toString().startsWith("mailto:feedback@mail.example?subject=Bob%20%26%20Co&body=red%20%26%20blue%0A"));
    }

    private View handle() {
        // The shadow window manager lists every view added as a window, overlay windows included.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            View handle = window.findViewById(R.id.btn_control);
            if (handle != null) {
                return handle;
            }
        }
        // Fails the test when no window holds the handle, such as when the service never showed
        // it.
        throw new AssertionError("no handle on screen");
    }
}
