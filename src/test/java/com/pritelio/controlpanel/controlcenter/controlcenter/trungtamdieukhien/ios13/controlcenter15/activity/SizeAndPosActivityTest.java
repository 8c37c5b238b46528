/*
 * Drives SizeAndPosActivity under Robolectric and checks each control against the overlay window
 * that HomeService adds, not only against AppSettings. The size bar, the side radios and the reset
 * menu each write a stored value, and the test then finds the window holding btn_control to
 * confirm that its width, height or gravity changed to match. showHandle runs before every test:
 * it clears the ServiceManager singleton, allows overlays, marks the app active and sends
 * HomeService its start command, so a handle window exists before any activity is built. The
 * helpers read that window and convert dp to pixels, so the assertions follow what the screen
 * would show.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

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

import java.util.ArrayList;
import java.util.List;

import app.controlcenter.AppSettings;
import app.controlcenter.ServiceManager;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.HomeService;

/**
 * The size and position screen against the live handle that HomeService shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SizeAndPosActivityTest {
    private Application app;

    @Before
    public void showHandle() {
        app = RuntimeEnvironment.getApplication();
        // Nulling the static field gives each test a new ServiceManager instead of one an earlier
        // test left behind with its own windows and views.
        ServiceManager.instance = null;
        // The user has turned the control centre on and granted the overlay.
        ShadowSettings.setCanDrawOverlays(true);
        AppSettings.getInstance(app).setActive(true);
        Intent start = new Intent(app, HomeService.class).setAction("com.example.controlcenter_start_action");
        // Every onlyHandle call below depends on this start command having added exactly one
        // window that contains btn_control. startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(HomeService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void sizeBarResizesStoredSizeAndHandle() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // listeners are attached before the bar or radios are touched.
        SizeAndPosActivity activity = Robolectric.buildActivity(SizeAndPosActivity.class).setup().get();
        // SeekBar.setProgress calls the change listener with fromUser false, so the activity must
        // save and apply sizes on any progress change, not only on drags.
        activity.sbSize.setProgress(180);

        assertEquals(180, AppSettings.getInstance(app).preferences.getInt("SIZE_CONTROLCENTER", -1));
        assertEquals("86%", activity.tvSizeProgress.getText().toString());
        // The default side is the bottom, where the size is the handle's width.
        assertEquals(px(180), onlyHandle().getLayoutParams().width);
    }

    @Test
    public void sizeBarStopsAtSmallestSize() {
        SizeAndPosActivity activity = Robolectric.buildActivity(SizeAndPosActivity.class).setup().get();
        // Asking for 0 is below the 50 floor, so this checks that the stored value, the label and
        // the window are all held at the floor.
        activity.sbSize.setProgress(0);

        // The label counts from 50 (0 %), so the bar must not go below it and hide the handle.
        assertEquals(50, AppSettings.getInstance(app).getButtonSizeDp());
        assertEquals("0%", activity.tvSizeProgress.getText().toString());
        assertEquals(px(50), onlyHandle().getLayoutParams().width);

        // Opened again at the smallest size, where restoring it leaves the bar unchanged.
        activity = Robolectric.buildActivity(SizeAndPosActivity.class).setup().get();
        // A new activity reads the stored 50 back into the bar and must still show 0 %, not a
        // value taken from raw progress 0.
        assertEquals("0%", activity.tvSizeProgress.getText().toString());
    }

    @Test
    public void sideRadiosMoveHandle() {
        SizeAndPosActivity activity = Robolectric.buildActivity(SizeAndPosActivity.class).setup().get();

        // The stored position codes can be read from these tests: 0 is left, 1 is right (after
        // btnPosRight) and 2 is bottom.
        activity.findViewById(R.id.rdoPosLeft).performClick();
        assertEquals(0, AppSettings.getInstance(app).getPanelPosition());
        // Checking both radios shows that they act as one exclusive group, so choosing left clears
        // bottom.
        assertTrue(activity.btnPosLeft.isChecked() && !activity.rdoPosBottom.isChecked());
        View left = onlyHandle();
        // Gravity comes from the WindowManager params of the handle's root window, so the handle's
        // own view params can't satisfy this check.
        assertEquals(Gravity.LEFT, windowParams(left).gravity);
        // On a side the size is the handle's height.
        assertEquals(px(AppSettings.DEFAULT_SIZE), left.getLayoutParams().height);

        activity.findViewById(R.id.btnPosBottom).performClick();
        assertEquals(2, AppSettings.getInstance(app).getPanelPosition());
        assertTrue(activity.rdoPosBottom.isChecked() && !activity.btnPosLeft.isChecked());
        // Going back to bottom must move the same single window, which onlyHandle checks again.
        assertEquals(Gravity.BOTTOM, windowParams(onlyHandle()).gravity);
    }

    @Test
    public void resetRestoresDefaultSizeAndSideOnHandle_cancelKeepsThem() {
        SizeAndPosActivity activity = Robolectric.buildActivity(SizeAndPosActivity.class).setup().get();
        // A size and a side other than the defaults, so that both the cancelled reset and the
        // confirmed one have something to change.
        activity.sbSize.setProgress(60);
        activity.findViewById(R.id.btnPosRight).performClick();

        answerReset(activity, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling must leave the stored size, the stored side and the live window gravity
        // exactly as they were.
        assertEquals(60, AppSettings.getInstance(app).getButtonSizeDp());
        assertEquals(1, AppSettings.getInstance(app).getPanelPosition());
        assertEquals(Gravity.RIGHT, windowParams(onlyHandle()).gravity);

        answerReset(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(AppSettings.DEFAULT_SIZE, AppSettings.getInstance(app).getButtonSizeDp());
        // The seek bar must also move back to the default, not only the stored value.
        assertEquals(AppSettings.DEFAULT_SIZE, activity.sbSize.getProgress());
        assertTrue(activity.rdoPosBottom.isChecked() && !activity.btnPosRight.isChecked());
        View handle = onlyHandle();
        assertEquals(Gravity.BOTTOM, windowParams(handle).gravity);
        // At the bottom the size sets the width, so the default is compared against width here.
        assertEquals(px(AppSettings.DEFAULT_SIZE), handle.getLayoutParams().width);
    }

    private void answerReset(SizeAndPosActivity activity, int button) {
        // Opens the reset item through the activity's shadow, which calls the options menu handler
        // the way a tap would.
        shadowOf(activity).clickMenuItem(R.id.resetRecordingReset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the click posted, such as the dismissal, before the
        // caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
        // Both answers must close the dialog.
        assertTrue(!dialog.isShowing());
    }

    /** The handle (btn_control) of the one overlay window that holds a handle. */
    private View onlyHandle() {
        // The shadow of the window service lists every root view added to it, overlay windows
        // included.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> handles = new ArrayList<>();
        for (View window : windows.getViews()) {
            View handle = window.findViewById(R.id.btn_control);
            if (handle != null) {
                handles.add(handle);
            }
        }
        // Requiring exactly one makes a change that adds a new handle window without removing the
        // old one fail here, instead of passing on a stale view.
        assertEquals(1, handles.size());
        return handles.get(0);
    }

    private static WindowManager.LayoutParams windowParams(View handle) {
        // The root view still holds the WindowManager.LayoutParams it was added with, which is
        // where gravity is stored.
        return (WindowManager.LayoutParams) handle.getRootView().getLayoutParams();
    }

    private int px(int dp) {
        // Rounds to the nearest pixel, so at density 1.5, 50 dp gives 75 px. The assertions pass
        // only if the app converts with the same rounding.
        return Math.round(dp * app.getResources().getDisplayMetrics().density);
    }
}
