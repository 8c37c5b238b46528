package app.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** The panel's Wi-Fi, Bluetooth and screen-timeout buttons, tapped on the panel the drag opens. */
@RunWith(RobolectricTestRunner.class)
public class PanelTogglesTest {
    private Application app;
    private ServiceManager serviceManager;

    @Before
    public void setUp() {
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
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void wifiBluetoothAndTimeoutButtonsChangeTheSystemState() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        assertEquals(R.drawable.ic_wifi_on, icon(tap(R.id.btn_wifi)));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi_off, icon(tap(R.id.btn_wifi)));
        assertFalse(wifi.isWifiEnabled());

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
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
        assertEquals(app.getColor(R.color.error_color_material), serviceManager.timeout30sText.getCurrentTextColor());
    }
}
