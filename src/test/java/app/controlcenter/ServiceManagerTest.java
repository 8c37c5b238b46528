/*
 * Robolectric tests that start HomeService with its start action, take the ServiceManager overlay
 * it shows, and drive the handle with timed touch sequences. They check which windows the shadow
 * window manager holds and what the handle and panel views show. touch stamps every event with the
 * gesture's down time and lets 16 ms of main-looper time pass. drag adds a final one-second idle
 * after the lift so release animations finish before the asserts. Each test starts from a cleared
 * singleton and an active setting.
 */
package app.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.ActivityScreenCaptureDungnv;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ControlAccessibilityService;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.HomeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The edge handle that HomeService's start action puts on screen, driven by touches as its window delivers them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {
    private Application app;
    private HomeService service;
    /**
     * Set on each ACTION_DOWN and reused for the moves and the up that follow, because all events
     * of one gesture share the down time.
     */
    private long downTime;

    @Before
    public void setUp() {
        // The overlay is a process-wide singleton; each test has a new application.
        ServiceManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setActive(true);
    }

    private ServiceManager startOverlay() {
        // create() and then startCommand with start id 1 run onStartCommand with the start action,
        // which puts the handle on screen.
        service = Robolectric.buildService(HomeService.class, action("com.example.controlcenter_start_action"))
                .create().startCommand(0, 1).get();
        // Returns the singleton overlay. switchingOffAndOnAgainShowsTheHandle relies on it being
        // the same object after a stop and restart.
        return ServiceManager.getInstance(service);
    }

    private Intent action(String action) {
        return new Intent(app, HomeService.class).setAction(action);
    }

    private List<View> windows() {
        // The shadow lists every view currently added, so contains() tells whether a window is on
        // screen.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /** Delivers one touch to the handle, then lets 16 ms pass as between two frames. */
    private void touch(View handle, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Built from the down time, the current time, the action and the position, with meta state
        // 0. It is recycled right after dispatch because nothing keeps it.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        handle.dispatchTouchEvent(event);
        event.recycle();
        // 16 ms is about one frame at 60 Hz, so anything posted for the next frame runs before the
        // next event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** A drag through the points x0, y0, x1, y1, ...: down at the first, lifted at the last. */
    private void drag(View handle, float... xy) {
        touch(handle, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // Every pair after the first becomes a move. For example, 160,y then 160,y-60 then
        // 160,y-200 gives a down at y, moves to y-60 and y-200, and an up at y-200.
        for (int i = 2; i < xy.length; i += 2) {
            touch(handle, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(handle, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        // A full second after the lift lets spring and close animations settle before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dragOnBottomHandleOpensPanelAndDragBackClosesIt() {
        ServiceManager overlay = startOverlay();
        View handle = overlay.controlButton;
        // A y 5 px above the screen's bottom edge, where the bottom-handle drags start.
        float bottom = overlay.displayHeight - 5;
        assertTrue(windows().contains(overlay.bottomServiceView));

        // Up, then back down before letting go: the panel follows the finger, then closes.
        touch(handle, MotionEvent.ACTION_DOWN, 160, bottom);
        // A 60 px rise is already enough to add the panel window and hide the handle, as the
        // asserts below show.
        touch(handle, MotionEvent.ACTION_MOVE, 160, bottom - 60);
        View panel = overlay.rootView;
        assertTrue(windows().contains(panel));
        assertEquals(View.GONE, overlay.bottomServiceView.getVisibility());
        // Rises to 200 px, then drops back 50 before the lift, so the last step is toward the
        // edge.
        touch(handle, MotionEvent.ACTION_MOVE, 160, bottom - 200);
        touch(handle, MotionEvent.ACTION_MOVE, 160, bottom - 150);
        touch(handle, MotionEvent.ACTION_UP, 160, bottom - 150);
        // Closing removes the panel window, nulls rootView and makes the handle visible again.
        assertFalse(windows().contains(panel));
        assertNull(overlay.rootView);
        assertEquals(View.VISIBLE, overlay.bottomServiceView.getVisibility());

        // Up and let go: the panel springs to its open spot and stays.
        drag(handle, 160, bottom, 160, bottom - 60, 160, bottom - 200);
        assertTrue(windows().contains(overlay.rootView));
        // Y 0 on serviceLayout is the fully open spot, and a visible freshLayout shows the panel's
        // content came up.
        assertEquals(0f, overlay.serviceLayout.getY(), 0f);
        assertEquals(View.VISIBLE, overlay.freshLayout.getVisibility());
    }

    @Test
    public void tapOnHandleRunsSingleTapAction() {
        // Action 8 is the one the assertion ties to ActivityScreenCaptureDungnv. The three
        // permissions are granted so the capture screen starts instead of the permission help.
        AppSettings.getInstance(app).setOneClickAction(8);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        ServiceManager overlay = startOverlay();
        View handle = overlay.controlButton;

        touch(handle, MotionEvent.ACTION_DOWN, 160, overlay.displayHeight - 5);
        touch(handle, MotionEvent.ACTION_UP, 160, overlay.displayHeight - 5);
        // 500 ms is longer than the double-tap wait, so the single tap is confirmed before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityScreenCaptureDungnv.class.getName(), started.getComponent().getClassName());
        // The tap runs its action without opening the panel.
        assertNull(overlay.rootView);
    }

    /** A swipe action other than 1 leaves the panel closed and runs once, when the finger lifts. */
    @Test
    public void dragRunsStoredSwipeAction() {
        // Swipe action 3 is the one the assertion ties to GLOBAL_ACTION_BACK. The accessibility
        // service is connected before the overlay starts so the action has somewhere to go.
        AppSettings.getInstance(app).setSwipeUpAction(3);
        ServiceController<ControlAccessibilityService> accessibility = Robolectric.buildService(ControlAccessibilityService.class).create();
        accessibility.get().onServiceConnected();
        ServiceManager overlay = startOverlay();
        float bottom = overlay.displayHeight - 5;

        drag(overlay.controlButton, 160, bottom, 160, bottom - 60, 160, bottom - 200);
        assertNull(overlay.rootView);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(accessibility.get()).getGlobalActionsPerformed());
        // Destroying the service clears ControlAccessibilityService.instance for the tests that
        // follow.
        accessibility.destroy();
    }

    /** On a side handle the panel opens on a drag toward the screen and closes on a last step back to the edge. */
    @Test
    public void sideHandlesOpenInwardAndCloseOutward() {
        ServiceManager overlay = startOverlay();
        float width = overlay.displayWidth;
        float y = overlay.displayHeight / 2f;
        // position, then the x of the edge, of a point inside and of a point further in
        float[][] sides = {{1, width - 5, width - 120, width - 220}, {0, 5, 120, 220}};
        for (float[] side : sides) {
            // Position 1 has its edge at x = width, with the handle touched at width - 5; position
            // 0 has its edge at x 0, with the handle touched at 5.
            AppSettings.getInstance(app).setPanelPosition((int) side[0]);
            // Rebuilds the handle on the newly stored side before the drags.
            overlay.showServiceView();

            // In, further in, then back toward the edge before the lift, so the drag must end
            // closed with the side handle showing.
            drag(overlay.controlButton, side[1], y, side[2], y, side[3], y, side[2], y);
            assertNull(overlay.rootView);
            assertEquals(View.VISIBLE, overlay.sideServiceView.getVisibility());

            // Ending further in keeps the panel open, with serviceLayout at x 0.
            drag(overlay.controlButton, side[1], y, side[2], y, side[3], y);
            assertTrue(windows().contains(overlay.rootView));
            assertEquals(0f, overlay.serviceLayout.getX(), 0f);
        }
    }

    /** Home (the system's close-dialogs broadcast) closes the open panel and brings the handle back. */
    @Test
    public void homeClosesOpenPanel() {
        ServiceManager overlay = startOverlay();
        float bottom = overlay.displayHeight - 5;
        drag(overlay.controlButton, 160, bottom, 160, bottom - 60, 160, bottom - 200);
        View panel = overlay.rootView;
        assertTrue(windows().contains(panel));

        // Idling delivers the broadcast to the overlay's receiver on the main looper before the
        // checks.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows().contains(panel));
        assertEquals(View.VISIBLE, overlay.bottomServiceView.getVisibility());
    }

    /** The stop action (main switch off) takes the handle off screen, and the start action (on again) brings it back. */
    @Test
    public void switchingOffAndOnAgainShowsTheHandle() {
        ServiceManager overlay = startOverlay();
        View handle = overlay.bottomServiceView;
        // Sends the stop action straight to the same service with start id 2. The idle lets any
        // posted removal run.
        service.onStartCommand(action("com.example.controlcenter_stop_action"), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows().contains(handle));

        // The stopped service is gone; the next start action reaches a new one.
        assertSame(overlay, startOverlay());
        assertTrue(windows().contains(overlay.bottomServiceView));
        assertEquals(View.VISIBLE, overlay.bottomServiceView.getVisibility());
    }

    /** A handle the system refused once, as before the overlay permission is granted, shows on the next try. */
    @Test
    public void handleShowsAfterRefusedFirstTry() {
        // Built without a service or showServiceView, so the proxy is in place before any window
        // is added.
        ServiceManager overlay = ServiceManager.getInstance(app);
        WindowManager system = overlay.windowManager;
        boolean[] refuse = {true};
        // Dynamic proxy over the real window manager. It throws BadTokenException from addView
        // while refuse[0] is true and passes every other call through.
        overlay.windowManager = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (refuse[0] && method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("permission denied for window type 2038");
                    }
                    try {
                        return method.invoke(system, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so the caller sees the real manager's own
                        // exception.
                        throw e.getCause();
                    }
                });
        // The first try is refused, and showServiceView must return normally for the test to go
        // on.
        overlay.showServiceView();
        refuse[0] = false;
        // With adding now allowed, the second try must put the handle on screen even though the
        // first one failed.
        overlay.showServiceView();
        assertTrue(windows().contains(overlay.bottomServiceView));
    }
}
