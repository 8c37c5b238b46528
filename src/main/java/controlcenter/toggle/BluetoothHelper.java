/*
 * Wraps the default Bluetooth adapter and reports it as 1 when enabled and 0 otherwise. The
 * adapter is null on devices without Bluetooth.
 */
package controlcenter.toggle;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class BluetoothHelper {
    public BluetoothAdapter adapter;

    public BluetoothHelper(Context context) {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public int isBluetoothOn() {
        return adapter.isEnabled() ? 1 : 0;
    }
}
