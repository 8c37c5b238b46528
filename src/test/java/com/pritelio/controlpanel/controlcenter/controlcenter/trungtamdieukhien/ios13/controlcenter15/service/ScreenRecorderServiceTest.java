/*
 * Runs ScreenRecorderService from consent to saved file under Robolectric, and reads the service's
 * static muxer and recordingState. deviceWithAvcSurfaceEncoder registers a video/avc encoder that
 * accepts surface input and overrides one compat change. consentData builds the projection grant
 * the system would return. consent runs TransparentActivity's request and result to get the
 * service start intent, which a ServiceController then delivers. tap sends a notification button's
 * intent straight to its receiver class, and visibility inflates notification 1011 to read one
 * button's state. noSessionLeft nulls muxer and clears the overrides so no static state leaks into
 * the next test.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;

import app.config.AppConstants;
import app.controlcenter.AppSettings;
import app.screen.encoder.Muxer;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.TransparentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;

/**
 * Recording through the service's own start command, as TransparentActivity sends it after the
 * consent dialog, and through the notification buttons' receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderServiceTest {
    /**
     * Every action and extra name the service reads is this prefix plus a suffix, for example
     * ACTION + "ACTION_STOP".
     */
    static final String ACTION = "easytouch.assistivetouch.assistivetouch.phimhomeao.activity.service";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceWithAvcSurfaceEncoder() throws Exception {
        // Gives the service a video/avc encoder at 720x1280 whose only colour format is surface
        // input.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 720, 1280)).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        // The platform's compat service leaves MediaProjection's "register a callback first" rule
        // (change 269849258, enabled from target SDK 34) off for this target-28 app; Robolectric
        // enables every change, so the override says what the device would.
        Class<?> config = Class.forName("android.compat.Compatibility$ChangeConfig");
        // Compatibility is reached by reflection. ChangeConfig takes the enabled changes first and
        // the disabled ones second, so putting the id in the second set turns that change off.
        Class.forName("android.compat.Compatibility").getMethod("setOverrides", config).invoke(null,
                config.getConstructor(Set.class, Set.class).newInstance(Collections.emptySet(), Collections.singleton(269849258L)));
    }

    @After
    public void noSessionLeft() throws Exception {
        // muxer is static, so a recorder left over from one test would make the next test's null
        // and non-null checks meaningless.
        ScreenRecorderService.muxer = null;
        // Removes this test's override so that it does not carry over to later tests.
        Class.forName("android.compat.Compatibility").getMethod("clearOverrides").invoke(null);
    }

    /**
     * The consent data the system hands back: the projection's binder under
     * MediaProjectionManager.EXTRA_MEDIA_PROJECTION. The hidden IMediaProjection is answered by a
     * proxy that grants everything.
     */
    public static Intent consentData() throws Exception {
        final Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        final Binder binder = new Binder();
        // The proxy answers asBinder with the binder below, every boolean method with true, every
        // int method with its first argument or 0 when there are none (a call with 5 returns 5),
        // every String method with the interface name, and every other method with null.
        Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) ->
                m.getName().equals("asBinder") ? binder
                        : m.getReturnType() == boolean.class ? Boolean.TRUE
                        : m.getReturnType() == int.class ? (args != null ? args[0] : 0)
                        : m.getReturnType() == String.class ? type.getName() : null);
        // Attaching the proxy as the binder's local interface makes queryLocalInterface return it.
        // An IMediaProjection obtained from this binder in the same process is then the proxy
        // itself, and no transaction takes place.
        binder.attachInterface((IInterface) projection, type.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /** Answers TransparentActivity's consent request and returns the start intent it sends. */
    Intent consent(int resultCode, Intent data) {
        // Starting the activity makes it request consent, which the shadow records as a
        // started-for-result activity.
        TransparentActivity activity = Robolectric.setupActivity(TransparentActivity.class);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers the chosen result for that request, as if the user had answered the system
        // dialog.
        shadowOf(activity).receiveResult(request, resultCode, data);
        // Null when the activity started no service, which refusedConsentLeavesNoMuxer relies on.
        return shadowOf(app).getNextStartedService();
    }

    /** A tap on a notification button: the system delivers it to the manifest receiver. */
    void tap(Class<? extends android.content.BroadcastReceiver> button) throws Exception {
        // Calls the receiver directly with an explicit intent, skipping broadcast dispatch; the
        // looper is then idled so that work posted from onReceive runs.
        button.newInstance().onReceive(app, new Intent(app, button));
        shadowOf(Looper.getMainLooper()).idle();
    }

    int visibility(int button) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the RemoteViews of notification 1011 into a new view, so the value returned is
        // the visibility the latest notification update set.
        return shadowOf(manager).getNotification(1011).contentView.apply(app, null).findViewById(button).getVisibility();
    }

    @Test
    public void startPauseResumeStop() throws Exception {
        ServiceController<ScreenRecorderService> controller =
                Robolectric.buildService(ScreenRecorderService.class, consent(Activity.RESULT_OK, consentData())).create().startCommand(0, 1);
        Muxer muxer = ScreenRecorderService.muxer;
        assertNotNull(muxer);
        // From these tests, recordingState is 1 while recording, 2 while paused and 0 once
        // stopped.
        assertEquals(1, ScreenRecorderService.recordingState);

        tap(ScreenRecorderService.pauseClass.class);
        assertEquals(2, ScreenRecorderService.recordingState);
        // The muxer kept before the pause is checked, so pausing must not replace it.
        assertTrue(muxer.isPaused);
        assertEquals(View.GONE, visibility(R.id.btn_pause));
        // Pause and resume swap places, so only the action that is possible right now is visible.
        assertEquals(View.VISIBLE, visibility(R.id.btn_resume));

        tap(ScreenRecorderService.resumeClass.class);
        assertEquals(1, ScreenRecorderService.recordingState);
        assertFalse(muxer.isPaused);
        assertEquals(View.VISIBLE, visibility(R.id.btn_pause));
        assertEquals(View.GONE, visibility(R.id.btn_resume));

        // StopReceiver asks for the stop through the service's start command.
        tap(ScreenRecorderService.stopClass.class);
        // The stop intent captured from StopReceiver is delivered by hand with start id 2, because
        // Robolectric records started services without running them.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(0, ScreenRecorderService.recordingState);
        assertNull(ScreenRecorderService.muxer);
        // The service must call stopSelf as well as clear its state and its notification.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(1011));
    }

    @Test
    public void stopWritesFileIntoChosenFolder() throws Exception {
        // Stored as ActivityRecordingSetting stores a picked folder: relative to external storage.
        AppSettings.getInstance(app).setSavePath("DCIM/Clips");
        ServiceController<ScreenRecorderService> controller =
                Robolectric.buildService(ScreenRecorderService.class, consent(Activity.RESULT_OK, consentData())).create().startCommand(0, 1);
        // The path is read now because stopping nulls the static muxer.
        String path = ScreenRecorderService.muxer.outputPath;
        // Sends the stop action directly, without going through the receiver.
        controller.withIntent(new Intent(app, ScreenRecorderService.class).setAction(ACTION + "ACTION_STOP")).startCommand(0, 2);

        // The file is closed and handed to the media store on the encoder's thread.
        long end = System.currentTimeMillis() + 10000;
        while (!ShadowMediaScannerConnection.getSavedPaths().contains(path) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        File file = new File(path);
        assertTrue(file.exists());
        // The relative setting is resolved against external storage, so "DCIM/Clips" becomes a
        // folder under it.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Clips").getAbsolutePath(), file.getParent());
        assertTrue(file.getName().startsWith(AppConstants.prefix) && file.getName().endsWith(".mp4"));
    }

    @Test
    public void refusedConsentLeavesNoMuxer() throws Exception {
        // TransparentActivity does not start the service on a refusal.
        assertNull(consent(Activity.RESULT_CANCELED, null));
        // A start command without consent data builds no muxer either.
        Intent start = new Intent(app, ScreenRecorderService.class).setAction(ACTION + "ACTION_START")
                .putExtra(ACTION + "EXTRA_RESULT_CODE", Activity.RESULT_CANCELED);
        Robolectric.buildService(ScreenRecorderService.class, start).create().startCommand(0, 1);
        assertNull(ScreenRecorderService.muxer);
    }
}
