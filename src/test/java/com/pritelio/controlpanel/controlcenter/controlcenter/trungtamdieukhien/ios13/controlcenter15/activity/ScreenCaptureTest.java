/*
 * Drives the screenshot activity end to end: setup sends the consent request, a consent result
 * from ScreenRecorderServiceTest is fed back, a frame is posted to the virtual display's surface,
 * and the test waits for the capture thread to save it and finish the activity. ShadowScreenFrame
 * replaces native plane creation so each image has a buffer to read. Before and after each test a
 * compatibility override is set and cleared, and the static projection is dropped so the next test
 * starts without one.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.Image;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ScreenRecorderServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The screenshot activity as the panel starts it: consent, a frame composed into the capture
 * display's surface, and the saved, scanned file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenCaptureTest.ShadowScreenFrame.class)
public class ScreenCaptureTest {

    /**
     * The pixels the system puts in the reader's buffer. Robolectric's legacy ImageReader delivers
     * images but gives them no planes, so this supplies one RGBA plane with padded rows, as a device
     * does.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ShadowScreenFrame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Image image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int format, long usage) throws Exception {
            // Each row holds width times 4 bytes plus 64 bytes of padding, so for a 1080-wide
            // image the stride is 4384, not 4320; a reader assuming width times 4 would skew the
            // picture.
            int rowStride = image.getWidth() * 4 + 64;
            // The plane class and its constructor are not public, so both are found and called by
            // reflection; the constructor takes the enclosing image, row stride, pixel stride and
            // buffer.
            Class<?> planeType = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> plane = planeType.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            plane.setAccessible(true);
            Object planes = Array.newInstance(planeType, 1);
            // One direct buffer of rowStride times height bytes with pixel stride 4, matching one
            // RGBA plane.
            Array.set(planes, 0, plane.newInstance(image, rowStride, 4, ByteBuffer.allocateDirect(rowStride * image.getHeight())));
            return planes;
        }
    }

    @Before
    public void targetSdk28ProjectionRules() throws Exception {
        // As in ScreenRecorderServiceTest: change 269849258 is off for this target-28 app.
        Class<?> config = Class.forName("android.compat.Compatibility$ChangeConfig");
        // The config's first set, the enabled changes, is empty and its second, the disabled
        // changes, holds the one change id.
        Class.forName("android.compat.Compatibility").getMethod("setOverrides", config).invoke(null,
                config.getConstructor(Set.class, Set.class).newInstance(Collections.emptySet(), Collections.singleton(269849258L)));
    }

    @After
    public void noProjectionLeft() throws Exception {
        // The projection lives in a static field, so it would outlast the activity and reach the
        // next test if not cleared.
        ActivityScreenCaptureDungnv.mediaProjection = null;
        Class.forName("android.compat.Compatibility").getMethod("clearOverrides").invoke(null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 5 ms for up to 10 seconds and returns either way; the caller's next check
        // reports a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    @Test
    public void consentedCaptureSavesAndScansOneScreenshot() throws Exception {
        ActivityController<ActivityScreenCaptureDungnv> controller = Robolectric.buildActivity(ActivityScreenCaptureDungnv.class).setup();
        ActivityScreenCaptureDungnv activity = controller.get();
        // setup has already asked for consent; the request intent is kept so it can be answered.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The user takes a moment to answer; meanwhile the capture thread has made its handler.
        waitFor(() -> activity.handler != null);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, ScreenRecorderServiceTest.consentData());

        // The system composes a frame into the virtual display's surface.
        Surface surface = activity.virtualDisplay.getSurface();
        // Locking and posting an untouched canvas makes the surface hand one image to the reader.
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);

        // The frame is saved on the capture thread.
        waitFor(() -> activity.isFinishing());
        // Idling runs main-thread work the capture thread queued, such as the media scan, before
        // the scanner's paths are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        File file = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertTrue(file.length() > 0);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots"), file.getParentFile());
        // The name must carry an 8-digit date, a 6-digit time and 3 more digits, ending in .png.
        assertTrue(file.getName(), file.getName().matches("Screenshot_\\d{8}_\\d{6}_\\d{3}\\.png"));

        // The finished screen takes its capture thread with it.
        Thread captureThread = activity.handler.getLooper().getThread();
        controller.destroy();
        // Waits up to 10 seconds; destroying the activity is expected to quit the capture looper
        // so its thread ends.
        captureThread.join(10000);
        assertFalse(captureThread.isAlive());
    }
}
