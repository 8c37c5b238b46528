/*
 * Links ServiceManager's panel media row to a simulated playing app. setUp grants overlay and
 * notification access and registers a MediaController whose session is a delegating proxy that
 * records the media buttons it receives. It also makes the BIND_RC_CONTROL_SERVICE intent bind to
 * a real NotificcationService's binder. openPanel shows the overlay, which starts the bind, then
 * builds the panel and drains the main looper. The tests then click playButton and compare the
 * recorded keys, or fire playback and metadata callbacks through the controller's shadow and read
 * the panel texts and stored preferences. The last test changes the order so that metadata arrives
 * before the panel views exist.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import app.controlcenter.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The panel's media row and the playing app, joined as on a device: the overlay binds
 * NotificcationService, whose RemoteController follows the active media session.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaControlsTest {
    private Application app;
    /** Media buttons the playing app's session received, as "action:keycode". */
    private final List<String> mediaButtons = new ArrayList<>();
    /**
     * The controller the session manager reports as active; its shadow is used to fire playback
     * and metadata callbacks into whatever listeners registered with it.
     */
    private MediaController player;

    @Before
    public void setUp() {
        // Clears the singleton so that this test's binding and views are not shared with an
        // earlier test.
        ServiceManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // The user has granted notification access, which ServiceManager checks before binding.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificcationService.class).flattenToString());

        // The playing app: a session whose controller end records the media buttons sent to it.
        ISessionController session = ReflectionHelpers.createDelegatingProxy(ISessionController.class, new Object() {
            // One Binder kept for the proxy's lifetime, so every asBinder call returns the same
            // object and the token built from it stays consistent.
            final Binder binder = new Binder();

            public IBinder asBinder() {
                return binder;
            }

            // RemoteController follows only sessions that take transport controls.
            public long getFlags() {
                return MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;
            }

            public boolean sendMediaButton(String packageName, KeyEvent event) {
                // Records entries such as "0:126" for ACTION_DOWN with KEYCODE_MEDIA_PLAY, in the
                // order the session receives them.
                mediaButtons.add(event.getAction() + ":" + event.getKeyCode());
                // Returning true reports that the session handled the button.
                return true;
            }
        });
        // The token uses this process's uid, so the session looks like it belongs to a local app.
        player = new MediaController(app, new MediaSession.Token(Process.myUid(), session));
        // Adding the controller to the shadow makes it appear in the manager's active sessions,
        // where the service's controller looks for a player.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(player);

        // The service the overlay binds with the BIND_RC_CONTROL_SERVICE action.
        NotificcationService service = Robolectric.setupService(NotificcationService.class);
        // Robolectric gives service.onBind's binder to a bindService call whose intent matches
        // this one, so the action and the package must match what the overlay binds with.
        Intent bind = new Intent(NotificcationService.BIND_RC_CONTROL_SERVICE).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, NotificcationService.class), service.onBind(bind));
    }

    private ServiceManager openPanel() {
        ServiceManager serviceManager = ServiceManager.getInstance(app);
        // Showing the overlay comes first because that is when the bind starts; reloadLayout then
        // builds the panel views that the tests read.
        serviceManager.showServiceView();
        serviceManager.reloadLayout();
        // Runs the bind callback and any posted UI updates so the panel is connected before a test
        // acts.
        shadowOf(Looper.getMainLooper()).idle();
        return serviceManager;
    }

    @Test
    public void playButtonSendsPlayToThePlayingApp() {
        ServiceManager serviceManager = openPanel();

        // No playback state has been reported yet, so the button is expected to send play.
        serviceManager.playButton.performClick();

        // A press arrives as a down event followed by an up event with the same key code.
        assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN + ":" + KeyEvent.KEYCODE_MEDIA_PLAY,
                KeyEvent.ACTION_UP + ":" + KeyEvent.KEYCODE_MEDIA_PLAY), mediaButtons);
    }

    /**
     * isPlaying, which the button reads, is written only by the client listener.
     */
    @Test
    public void playButtonPausesWhileThePlayerPlays() {
        ServiceManager serviceManager = openPanel();
        shadowOf(player).executeOnPlaybackStateChanged(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        // The playing state reaches isPlaying through work posted on the main looper, so the click
        // must wait for this idle.
        shadowOf(Looper.getMainLooper()).idle();

        serviceManager.playButton.performClick();

        assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN + ":" + KeyEvent.KEYCODE_MEDIA_PAUSE,
                KeyEvent.ACTION_UP + ":" + KeyEvent.KEYCODE_MEDIA_PAUSE), mediaButtons);
    }

    @Test
    public void metadataUpdateShowsSongAndArtistOnPanelAndStoresThem() {
        ServiceManager serviceManager = openPanel();

        shadowOf(player).executeOnMetadataChanged(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Yesterday")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Beatles")
                .build());
        // Like the playback state, the metadata update is posted, so the texts are read only after
        // the looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Yesterday", serviceManager.songText.getText().toString());
        assertEquals("The Beatles", serviceManager.singerText.getText().toString());
        // Title and artist are also saved under these preference keys, which is what lets a later
        // panel opening show them.
        assertEquals("Yesterday", serviceManager.settings.preferences.getString("MUSIC_NAME_CONTROLCENTER", null));
        assertEquals("The Beatles", serviceManager.settings.preferences.getString("SINGER_NAME_CONTROLCENTER", null));
    }

    /**
     * The overlay binds the service as soon as the handle shows, before any panel views exist. A
     * player that is already playing then reports at once; its song must wait in the stored keys
     * for the first panel opening.
     */
    @Test
    public void playerActiveBeforeFirstPanelOpeningShowsOnOpening() {
        // Setting the metadata on the controller before the panel exists means it is delivered as
        // soon as the service connects.
        shadowOf(player).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Yesterday")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Beatles")
                .build());
        ServiceManager serviceManager = ServiceManager.getInstance(app);
        serviceManager.showServiceView();
        // Drains the bind and the first metadata report while no panel views exist yet.
        shadowOf(Looper.getMainLooper()).idle();

        // The looper is not idled after this call, so the texts checked below must be filled
        // synchronously from the stored keys.
        serviceManager.reloadLayout();

        assertEquals("Yesterday", serviceManager.songText.getText().toString());
        assertEquals("The Beatles", serviceManager.singerText.getText().toString());
    }
}
