/*
 * Bridges the system's media remote control to the panel. onCreate builds a RemoteController with
 * this service as its update listener. The panel then binds with the private action, takes the
 * service from the ServiceBinder, and calls startListening, setClientListener and the media
 * commands. Each client callback is passed unchanged to clientListener, or dropped while none is
 * set; stopListening undoes the registration that startListening made.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service;

import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteController;
import android.os.Binder;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;

/**
 * Notification listener that gives the panel the playing app's media. Being an enabled
 * notification listener is what lets it register a RemoteController. The panel binds it in-process
 * with the BIND_RC_CONTROL_SERVICE action; the system binds it as a listener.
 */
public class NotificcationService extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    public static final String BIND_RC_CONTROL_SERVICE = "com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.BIND_RC_CONTROL_SERVICE";

    /**
     * Artwork bitmaps are delivered only once a size is configured. 256 px is the side used here.
     */
    public static final int ARTWORK_SIZE = 256;

    /**
     * One binder for the whole service lifetime. getService hands out this same service object,
     * which is only usable by a caller in the same process.
     */
    public final IBinder binder = new ServiceBinder();
    public RemoteController remoteController;
    public AudioManager audioManager;
    /**
     * Null until the panel sets it. Every forwarding callback checks it, so updates that arrive
     * before then are lost.
     */
    public RemoteController.OnClientUpdateListener clientListener;

    public class ServiceBinder extends Binder {
        public NotificcationService getService() {
            return NotificcationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Updates arrive on this (main) thread's looper and are passed on to clientListener, which
        // the panel sets after startListening.
        this.remoteController = new RemoteController(this, this);
        this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the private action gets the panel's binder. Any other intent, such as the system's
        // listener bind, goes to NotificationListenerService so that notification listening keeps
        // working.
        if (BIND_RC_CONTROL_SERVICE.equals(intent.getAction())) {
            return this.binder;
        }
        return super.onBind(intent);
    }

    /**
     * Uses remoteController and audioManager, so it must only be called after onCreate.
     */
    public void startListening() {
        this.audioManager.registerRemoteController(this.remoteController);
        this.remoteController.setArtworkConfiguration(ARTWORK_SIZE, ARTWORK_SIZE);
    }

    public void stopListening() {
        // Undoes startListening. clientListener stays set, but no updates arrive until
        // startListening runs again.
        this.audioManager.unregisterRemoteController(this.remoteController);
    }

    /**
     * A new listener takes effect on the next update, and null silences forwarding.
     */
    public void setClientListener(RemoteController.OnClientUpdateListener listener) {
        this.clientListener = listener;
    }

    public void play() {
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public void pause() {
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public void next() {
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void previous() {
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * A media button is a press followed by a release.
     */
    public final void sendMediaKey(int keyCode) {
        // Both events go through the registered controller and carry the same key code, first
        // ACTION_DOWN and then ACTION_UP.
        this.remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        this.remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Override
    public void onClientChange(boolean clearing) {
        // Each callback below has the same shape: forward as-is when a listener is set, otherwise
        // do nothing.
        if (this.clientListener != null) {
            this.clientListener.onClientChange(clearing);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        if (this.clientListener != null) {
            this.clientListener.onClientPlaybackStateUpdate(state);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        if (this.clientListener != null) {
            this.clientListener.onClientPlaybackStateUpdate(state, stateChangeTimeMs, currentPosMs, speed);
        }
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        if (this.clientListener != null) {
            this.clientListener.onClientTransportControlUpdate(transportControlFlags);
        }
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        if (this.clientListener != null) {
            this.clientListener.onClientMetadataUpdate(metadataEditor);
        }
    }
}
