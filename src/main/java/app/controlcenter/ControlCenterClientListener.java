/*
 * Bridges RemoteController callbacks to the panel held by ServiceManager. Play state changes go
 * through updatePlayState, which sets ServiceManager.isPlaying, stores STATUS_PLAY_CONTROLCENTER
 * and swaps the play icon. Metadata updates store title and artist in preferences and the artwork
 * in the static AppSettings field before touching any view. Every view write is skipped while the
 * panel's views are null.
 */
package app.controlcenter;

import android.graphics.Bitmap;
import android.media.MediaMetadataEditor;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

/**
 * Receives the playing app's media updates and shows them on the panel: song, artist, play or pause
 * state and artwork. Each value is also stored, because the panel reads the stored values when it
 * opens, before the first update arrives.
 */
public class ControlCenterClientListener implements RemoteController.OnClientUpdateListener {
    public final ServiceManager serviceManager;

    public ControlCenterClientListener(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    /**
     * clearing is true when no app publishes media any more, so nothing is playing.
     */
    @Override
    public void onClientChange(boolean clearing) {
        // A false value, meaning a new client appeared, changes nothing; that client's state
        // arrives through the playback update.
        if (clearing) {
            updatePlayState(false);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        // Only PLAYSTATE_PLAYING counts as playing. Paused, buffering, stopped and error states
        // all show the play icon.
        updatePlayState(state == RemoteControlClient.PLAYSTATE_PLAYING);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        // This overload also receives position and speed, but those values are not used.
        updatePlayState(state == RemoteControlClient.PLAYSTATE_PLAYING);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        // A missing title or artist becomes an empty string, so the panel shows blanks instead of
        // the previous track's text.
        String song = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "");
        String singer = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "");
        Bitmap artwork = metadataEditor.getBitmap(MediaMetadataEditor.BITMAP_KEY_ARTWORK, null);

        // apply writes in the background, but the in-memory values are visible to readers at once.
        this.serviceManager.settings.preferences.edit()
                .putString("MUSIC_NAME_CONTROLCENTER", song)
                .putString("SINGER_NAME_CONTROLCENTER", singer)
                .apply();
        this.serviceManager.settings.setMusicArtwork(artwork);

        // The handle binds the service before the panel's first opening, when no views exist yet;
        // the panel then reads the stored values.
        if (this.serviceManager.songText == null) {
            return;
        }
        // Only songText was checked, so singerText and musicButton must exist whenever songText
        // does.
        this.serviceManager.songText.setText(song);
        this.serviceManager.singerText.setText(singer);
        if (artwork != null) {
            this.serviceManager.musicButton.setImageBitmap(artwork);
        } else {
            // Without artwork, the settings icon stands in.
            this.serviceManager.musicButton.setImageResource(R.drawable.ic_setting);
        }
    }

    /**
     * isPlaying decides whether the play button sends pause or play, and the button shows the
     * pause icon while playing.
     */
    public final void updatePlayState(boolean playing) {
        this.serviceManager.isPlaying = playing;
        this.serviceManager.settings.preferences.edit().putBoolean("STATUS_PLAY_CONTROLCENTER", playing).apply();
        // playButton may be null before the panel exists. The flag and the stored value are still
        // updated, so the panel reads them when it opens.
        if (this.serviceManager.playButton != null) {
            this.serviceManager.playButton.setImageResource(playing ? R.drawable.icon_pause : R.drawable.icon_play);
        }
    }
}
