/*
 * Robolectric tests for the opened panel. setUp builds a fresh ServiceManager, shows the handle
 * and opens the panel with reloadLayout. Each test clicks views in rootView and checks both the
 * system state the click changes and the icon the button then shows. Toggles are tested as two
 * taps from a known starting state, so both directions are covered.
 */
package app.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import controlcenter.toggle.ControlCenterController;

import java.io.File;

/** The panel's toggles, buttons and volume bar, on the panel the drag opens. */
@RunWith(RobolectricTestRunner.class)
public class PanelTogglesTest {
    private Application app;
    private ServiceManager serviceManager;

    @Before
    public void setUp() {
        // Cleared so that getInstance builds a new overlay against this test's application.
        ServiceManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        serviceManager = ServiceManager.getInstance(app);
        serviceManager.showServiceView();
        // What a drag on the handle calls to open the panel.
        serviceManager.reloadLayout();
    }

    /** Taps the button on the open panel and returns it. */
    private ImageView tap(int id) {
        ImageView button = serviceManager.rootView.findViewById(id);
        button.performClick();
        return button;
    }

    private int icon(ImageView button) {
        // getCreatedFromResId reports the resource the button's current drawable was loaded from,
        // which is how the on and off icons are told apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void wifiBluetoothAndTimeoutButtonsChangeTheSystemState() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Starting from off makes the first tap turn Wi-Fi on and the second turn it off again.
        wifi.setWifiEnabled(false);
        assertEquals(R.drawable.ic_wifi_on, icon(tap(R.id.btn_wifi)));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi_off, icon(tap(R.id.btn_wifi)));
        assertFalse(wifi.isWifiEnabled());

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The same two-tap check for Bluetooth, read from the adapter's state constants instead of
        // a boolean.
        bluetooth.disable();
        assertEquals(R.drawable.ic_bluetooth_on_dungnv, icon(tap(R.id.btn_bluetooth)));
        assertEquals(BluetoothAdapter.STATE_ON, bluetooth.getState());
        assertEquals(R.drawable.ic_bluetooth_off_dungnv, icon(tap(R.id.btn_bluetooth)));
        assertEquals(BluetoothAdapter.STATE_OFF, bluetooth.getState());

        // The screen-time row opens the timeout choices; 30 s is written to the system setting.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        serviceManager.rootView.findViewById(R.id.rl_screen_time_dungnv).performClick();
        serviceManager.rootView.findViewById(R.id.tv_30s).performClick();
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        // The chosen 30 s option is marked by being drawn in error_color_material.
        assertEquals(app.getColor(R.color.error_color_material), serviceManager.timeout30sText.getCurrentTextColor());
    }

    /** Airplane mode goes through su where su runs; elsewhere its settings screen opens, once. */
    @Test
    public void airplaneButtonTakesRootOnlyWhereSuRuns() {
        // With the tags pinned, the expected count below depends only on whether an executable su
        // is found on PATH.
        ShadowBuild.setTags("release-keys");
        boolean suOnPath = false;
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            // Any PATH directory holding an executable su counts; for example, /system/xbin/su
            // alone is enough.
            suOnPath |= new File(dir, "su").canExecute();
        }
        tap(R.id.btn_airplane);
        int settingsScreens = 0;
        // Drains the whole started-activity queue but counts only airplane settings intents, so
        // other activities the tap starts don't change the count.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Settings.ACTION_AIRPLANE_MODE_SETTINGS.equals(started.getAction())) {
                settingsScreens++;
            }
        }
        // Expects no settings screen when su exists and exactly one otherwise, so the screen never
        // opens twice.
        assertEquals(suOnPath ? 0 : 1, settingsScreens);
        // A root probe that runs but fails, as "which su" without su, finds no root.
        assertFalse(ControlCenterController.canExecute("false"));
    }

    /** Without the system's data usage screen the data button still closes the panel. */
    @Test
    public void dataButtonWithoutUsageScreenClosesPanel() {
        // checkActivities(true) makes a start fail for an intent that no activity resolves, as on
        // a device without the usage screen.
        shadowOf(app).checkActivities(true);
        tap(R.id.btn_data_mobile);
        // rootView becomes null when the panel is dismissed, so this shows the tap closed it even
        // though the start failed.
        assertNull(serviceManager.rootView);
    }

    /** The volume bar spans the music stream's own range, not the ring stream's. */
    @Test
    public void volumeBarCoversMusicRange() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // 12 must not exceed the music stream's maximum for the progress check to hold. Flag 0
        // shows no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        // The panel is closed and rebuilt so the new bar is built after the volume change; the
        // asserts below show it taking both the range and the position.
        serviceManager.dismissControlCenter();
        serviceManager.reloadLayout();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), serviceManager.volumeSeekBar.getMax());
        assertEquals(12, serviceManager.volumeSeekBar.getProgress());
    }
}
