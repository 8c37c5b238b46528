/*
 * Robolectric tests that put the handle overlay up through ServiceManager, then drive it by touch
 * or by clicking panel buttons. Each test checks which activity, service or global action results.
 * setUp clears the static singletons and the recording state before building the overlay, so each
 * test sees a fresh ServiceManager with overlay permission granted. The panel tests call
 * reloadLayout before looking buttons up in rootView, and call it again after changing permissions
 * or recording state before the next click. Results are read from the shadow application's
 * started-activity and started-service queues, which give one entry per start and then null.
 */
package app.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.ActivityScreenCaptureDungnv;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.DialogHelpPerDungnv;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.HelpActivity;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.TransparentActivity;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ControlAccessibilityService;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ScreenRecorderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Collections;

/**
 * Handle taps and panel buttons reaching their action, as the overlay built by showServiceView and
 * the panel opened by reloadLayout (the drag's path) deliver them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {
    private Application app;
    private ServiceManager serviceManager;

    @Before
    public void setUp() {
        // Statics outlive a Robolectric test; each test starts from a fresh app state.
        ServiceManager.instance = null;
        ControlAccessibilityService.instance = null;
        ScreenRecorderService.recordingState = 0;
        app = RuntimeEnvironment.getApplication();
        // Granted before showServiceView so the handle window can be added.
        ShadowSettings.setCanDrawOverlays(true);
        serviceManager = ServiceManager.getInstance(app);
        serviceManager.showServiceView();
    }

    @After
    public void tearDown() {
        // Reset again after each test, because one test sets it to 1 and it is static, so it would
        // outlive that test.
        ScreenRecorderService.recordingState = 0;
    }

    @Test
    public void handleTapWithHomeActionUsesAccessibilityServiceOrOpensHelpWhenItIsOff() {
        // With action 2, the assertions below show the tap opening HelpActivity while no
        // accessibility service is connected, and performing GLOBAL_ACTION_HOME once one is.
        serviceManager.settings.setOneClickAction(2);

        tapHandle();
        // instance is still null from setUp at this point, so the tap opens the help screen.
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // create() alone leaves instance null; the onServiceConnected call below is what sets it.
        ServiceController<ControlAccessibilityService> accessibility = Robolectric.buildService(ControlAccessibilityService.class).create();
        // What the system calls once the user enables the service.
        accessibility.get().onServiceConnected();
        tapHandle();
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME),
                shadowOf(accessibility.get()).getGlobalActionsPerformed());
        // The second tap must start no activity, so help appears only while the service is off.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Destroying the service clears ControlAccessibilityService.instance, so later tests can't
        // reach it.
        accessibility.destroy();
    }

    @Test
    public void screenshotButtonStartsCaptureOrAsksForPermissions() {
        // Builds the panel so rootView holds its buttons. Without the permissions, the screenshot
        // button opens the permission help activity.
        serviceManager.reloadLayout();
        serviceManager.rootView.findViewById(R.id.btn_screenshot).performClick();
        assertEquals(DialogHelpPerDungnv.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With camera, storage and audio granted, the rebuilt panel's screenshot button starts the
        // capture activity instead.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        serviceManager.reloadLayout();
        serviceManager.rootView.findViewById(R.id.btn_screenshot).performClick();
        assertEquals(ActivityScreenCaptureDungnv.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordingButtonStopsARunningRecordingElseStartsOne() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        serviceManager.reloadLayout();
        // While recordingState is 0, the recording button starts TransparentActivity.
        serviceManager.rootView.findViewById(R.id.btn_recording).performClick();
        assertEquals(TransparentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // What ScreenRecorderService.startRecording sets.
        ScreenRecorderService.recordingState = 1;
        serviceManager.reloadLayout();
        serviceManager.rootView.findViewById(R.id.btn_recording).performClick();
        // While recordingState is 1, the button sends a stop intent to ScreenRecorderService and
        // starts no activity.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecorderService.class.getName(), stop.getComponent().getClassName());
        assertEquals("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_STOP", stop.getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A finger down and up on the handle, then the wait after which GestureDetector confirms a
     * single tap.
     */
    private void tapHandle() {
        // Both events share the down time now. The up is stamped 50 ms later, well short of the
        // long-press timeout, so the gesture stays a tap.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        // Dispatched straight to controlButton, the handle view, without going through a window.
        serviceManager.controlButton.dispatchTouchEvent(down);
        serviceManager.controlButton.dispatchTouchEvent(up);
        // With the platform's 300 ms double-tap timeout this idles 350 ms. That is long enough for
        // no second down to arrive, so the single tap is confirmed and its action runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }
}
