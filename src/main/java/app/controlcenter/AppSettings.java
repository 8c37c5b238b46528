/*
 * Wraps the default SharedPreferences behind typed getters and setters, one key per setting. The
 * defaults are public constants, which the reset listeners also use. getInstance keeps one static
 * instance bound to the application context and replaces it when a different application context
 * arrives. Setters write with commit, so the value is stored before the call returns. Readers
 * never cache, so every part of the app picks up a change on its next read. animateView,
 * addMediaFile and canWriteSettings are helpers that touch no preference.
 */
package app.controlcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

/**
 * The one settings store of the app. Every value but the album art lives in one SharedPreferences
 * and is read from it on every call, so the screens, the overlay, the recorder and HomeService all
 * see what was last written.
 */
public class AppSettings {
    // Defaults, also used by the reset buttons of the settings screens.
    public static final int DEFAULT_SIZE = 125;
    /**
     * Position 2 is bottom, matching the 0 left, 1 right, 2 bottom encoding of getPanelPosition.
     */
    public static final int DEFAULT_POSITION = 2;
    public static final int DEFAULT_COLOR = Color.WHITE;
    /**
     * Action defaults use ActionDispatcher codes: swipe up opens the control center (1), and the
     * other gestures do nothing (0).
     */
    public static final int DEFAULT_SWIPE_UP_ACTION = 1;
    public static final int DEFAULT_ONE_CLICK_ACTION = 0;
    public static final int DEFAULT_DOUBLE_CLICK_ACTION = 0;
    public static final int DEFAULT_LONG_PRESS_ACTION = 0;
    /**
     * The empty save path stands for the storage root.
     */
    public static final String DEFAULT_SAVE_PATH = "";
    /**
     * Quality 1 is high.
     */
    public static final int DEFAULT_QUALITY = 1;
    public static final boolean DEFAULT_AUDIO = false;
    /**
     * Background mode 3 uses the layout's own background.
     */
    public static final int DEFAULT_BACKGROUND_MODE = 3;

    /**
     * getInstance replaces this field but never clears it. Code that kept an older instance keeps
     * reading that instance's context.
     */
    public static AppSettings instance;

    /**
     * Album art of the playing track. It is kept in memory only, shared by every instance, so the
     * panel shows it again when it is reopened while the process lives.
     */
    public static Bitmap musicArtwork;

    public Context context;
    public SharedPreferences preferences;

    /**
     * The constructor is public, so an instance built directly keeps whatever context it is given
     * rather than the application context.
     */
    public AppSettings(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * One instance per application. A new application object (as each Robolectric test gets)
     * gets a new instance, so it never reads another application's store.
     */
    public static synchronized AppSettings getInstance(Context context) {
        // Application contexts are compared by identity: the same one reuses the instance, and any
        // other replaces it. synchronized keeps two threads from building two instances at once.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AppSettings(appContext);
        }
        return instance;
    }

    /**
     * Short press feedback: the view shrinks a little and springs back.
     */
    public static void animateView(final View view) {
        // Scales down to 90 % over 80 ms, then back to full size over 80 ms, 160 ms in all.
        // withEndAction starts the second step only when the first ends.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(80);
            }
        });
    }

    /**
     * Lets the media store index a file just written, so galleries list it.
     */
    public void addMediaFile(Context context, String path) {
        // Passing null MIME types lets the scanner take the type from the file extension. The null
        // callback means no one is told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * True when the app may write system settings (brightness, timeout, rotation). Before API 23
     * the manifest permission is enough.
     */
    public boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 this reflects the user's grant on the system's modify settings page, not
            // a runtime permission dialog.
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /**
     * Stored size of the handle, 50 to 200, written raw by SizeAndPosActivity. It is the handle's
     * length in dp: its width at the bottom, its height on a side.
     */
    public int getButtonSizeDp() {
        // No range check is done here; a value outside 50 to 200 is returned as stored.
        return this.preferences.getInt("SIZE_CONTROLCENTER", DEFAULT_SIZE);
    }

    // 0 left, 1 right, 2 bottom.
    public int getPanelPosition() {
        return this.preferences.getInt("POSITION_CONTROLCENTER", DEFAULT_POSITION);
    }

    public void setPanelPosition(int position) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        this.preferences.edit().putInt("POSITION_CONTROLCENTER", position).commit();
    }

    public int getThemeColor() {
        return this.preferences.getInt("COLOR_CONTROLCENTER", DEFAULT_COLOR);
    }

    public void setThemeColor(int color) {
        this.preferences.edit().putInt("COLOR_CONTROLCENTER", color).commit();
    }

    /**
     * Defaults to false, so the overlay counts as off until setActive(true) is called.
     */
    public boolean isActive() {
        return this.preferences.getBoolean("ACTIVE_CONTROLCENTER", false);
    }

    public void setActive(boolean active) {
        this.preferences.edit().putBoolean("ACTIVE_CONTROLCENTER", active).commit();
    }

    // Set by the notification's hide and show buttons and cleared by MainActivity when the overlay
    // is switched on; showServiceViews keeps the handle hidden while it is true.
    public void setDotViewHidden(boolean hidden) {
        this.preferences.edit().putBoolean("GET_HIDE_CONTROLCENTER", hidden).commit();
    }

    public void setServiceRunning(boolean running) {
        this.preferences.edit().putBoolean("SERVICE_RUNNING_CONTROLCENTER", running).commit();
    }

    // Folder under external storage for recordings; "" is the storage root.
    public String getSavePath() {
        return this.preferences.getString("SAVE_PATH_CONTROLCENTER", DEFAULT_SAVE_PATH);
    }

    public void setSavePath(String path) {
        this.preferences.edit().putString("SAVE_PATH_CONTROLCENTER", path).commit();
    }

    // 1 high, 2 medium, 3 low.
    public int getQuality() {
        return this.preferences.getInt("QUALITY_CONTROLCENTER", DEFAULT_QUALITY);
    }

    public void setQuality(int quality) {
        this.preferences.edit().putInt("QUALITY_CONTROLCENTER", quality).commit();
    }

    public boolean isAudioEnabled() {
        return this.preferences.getBoolean("AUDIO_CONTROLCENTER", DEFAULT_AUDIO);
    }

    public void setAudioEnabled(boolean enabled) {
        this.preferences.edit().putBoolean("AUDIO_CONTROLCENTER", enabled).commit();
    }

    // Gesture actions use the codes of ActionDispatcher, 0 none to 10 lock screen. GesturesActivity
    // also reads the swipe-up key directly, with the same default.
    public int getSwipeUpAction() {
        // GesturesActivity reads this exact key directly, so the key must not change without it.
        return this.preferences.getInt("MOVE_PRESS_CONTROLCENTER", DEFAULT_SWIPE_UP_ACTION);
    }

    public void setSwipeUpAction(int action) {
        this.preferences.edit().putInt("MOVE_PRESS_CONTROLCENTER", action).commit();
    }

    public int getOneClickAction() {
        return this.preferences.getInt("ONE_CLICK_CONTROLCENTER", DEFAULT_ONE_CLICK_ACTION);
    }

    public void setOneClickAction(int action) {
        this.preferences.edit().putInt("ONE_CLICK_CONTROLCENTER", action).commit();
    }

    public int getDoubleClickAction() {
        return this.preferences.getInt("DOUBLE_CLICK_CONTROLCENTER", DEFAULT_DOUBLE_CLICK_ACTION);
    }

    public void setDoubleClickAction(int action) {
        this.preferences.edit().putInt("DOUBLE_CLICK_CONTROLCENTER", action).commit();
    }

    public int getLongPressAction() {
        return this.preferences.getInt("LONG_PRESS_CONTROLCENTER", DEFAULT_LONG_PRESS_ACTION);
    }

    public void setLongPressAction(int action) {
        this.preferences.edit().putInt("LONG_PRESS_CONTROLCENTER", action).commit();
    }

    // Null until a player has sent album art.
    public Bitmap getMusicArtwork() {
        // Every instance returns the same static bitmap, and it is lost when the process ends.
        return musicArtwork;
    }

    public void setMusicArtwork(Bitmap artwork) {
        // Null is accepted and clears the art; the metadata listener passes null when a track has
        // none.
        musicArtwork = artwork;
    }

    // 1 transparent, 2 the preset picture at INDEX_CONTROLCENTER, 3 the layout's own background,
    // 4 the screen background.
    public int getBackgroundMode() {
        return this.preferences.getInt("BACKGROUND_CONTROLCENTER", DEFAULT_BACKGROUND_MODE);
    }

    public void setBackgroundMode(int mode) {
        this.preferences.edit().putInt("BACKGROUND_CONTROLCENTER", mode).commit();
    }

    // Preset picture index, 0 to 10, read by the panel under INDEX_CONTROLCENTER.
    public void setBackgroundIndex(int index) {
        // Nothing here checks the 0 to 10 range. The index only matters while the background mode
        // is 2.
        this.preferences.edit().putInt("INDEX_CONTROLCENTER", index).commit();
    }
}
