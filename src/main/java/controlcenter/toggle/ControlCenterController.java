/*
 * Drives a control-center panel. It reads and writes system settings (brightness, screen timeout,
 * auto-rotate and airplane mode), reads Wi-Fi, mobile-data and volume state, and maps values to
 * icons and seekbars. The constructor fetches the system services once, and the other methods
 * share them, so it must run before any other call. Airplane mode is switched directly on older
 * releases. On newer ones it goes through su when root indicators are present, and otherwise the
 * settings screen is opened. Most setting writes are wrapped so that a failure leaves the views
 * unchanged.
 */
package controlcenter.toggle;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.utils.customviews.CustomSeekbarDungNv;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class ControlCenterController {

    /**
     * This is the shared context for the service lookups and setting writes. Some methods take
     * their own context argument instead.
     */
    public Context context;

    // Các biến liên quan đến các chức năng
    public WifiManager wifiManager;
    /**
     * This stays null when the helper's constructor throws.
     */
    public BluetoothHelper bluetooth;
    public AudioManager audioManager = null;
    /**
     * This comes from the ring stream and is used as the scale for every volume icon.
     */
    public int maxVolume;
    /**
     * Nothing in this class opens the camera; it is only released here.
     */
    public Camera camera;


    // Constructor
    public ControlCenterController(Context context) {
        // The context is stored before the services are fetched. audioManager must be non-null for
        // the maxVolume read.
        this.context = context;

        // Initialize các dịch vụ hệ thống
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // If the helper fails, a short toast is shown, construction continues, and bluetooth stays
        // null.
        try {
            bluetooth = new BluetoothHelper(context);
        } catch (Exception e) {
            Toast.makeText(context, "No Bluetooth!", Toast.LENGTH_SHORT).show();
        }
        Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The ring stream's maximum is used as the icon scale for every stream type.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    }


    /**
     * True only when the command starts and exits with status 0, as "which su" does only when su
     * is found. The finished process is then destroyed, which closes its streams.
     */
    public static boolean canExecute(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            boolean succeeded = process.waitFor() == 0;
            process.destroy();
            return succeeded;
        } catch (Exception e) {
            return false;
        }
    }

    public final Boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }


    /**
     * The timeout is in milliseconds, as SCREEN_OFF_TIMEOUT is. Without write-settings permission,
     * putInt throws here uncaught.
     */
    public void setScreenTimeout(int screenTimeout) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
    }


    /**
     * The icon is updated only after the write succeeds. Any failure, including missing
     * permission, is swallowed, so the icon stays as it was.
     */
    public void setBrightness(int brightness, ImageView iconBrightness) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            updateBrightnessIcon(iconBrightness, brightness);
        } catch (Exception ex) {
        }
    }

    /**
     * Tries su, /system/xbin/su and /system/bin/su in turn and stops at the first that starts.
     * Only when none starts is the airplane mode settings screen opened, once.
     */
    @SuppressLint("WrongConstant")
    public final void runSuCommand(Context context, String shellFlag, String command) {
        String suCommand = "su";
        // On the first pass suCommand keeps "su"; later passes switch to the absolute paths.
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                suCommand = "/system/xbin/su";
            } else if (i == 2) {
                suCommand = "/system/bin/su";
            }
            try {
                // exec returning means only that the process started. Its exit status is not
                // awaited, so a started su that then fails still ends the loop.
                Runtime.getRuntime().exec(new String[]{suCommand, shellFlag, command});
                return;
            } catch (IOException e) {
                Log.e("ContentValues", "su command has failed due to: " + e.fillInStackTrace());
                if (i == 2) {
                    Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void toggleAirplaneMode(Context context) {
        // On API 16 and below the setting lives in Settings.System and can be written directly.
        // XOR with 1 flips it, so state 1 becomes 0 and 0 becomes 1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            int airplaneModeState = isAirplaneModeOn(context) ? 1 : 0;
            Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeState ^ 1);
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            // The "state" extra is true when the new value is on.
            intent.putExtra("state", (airplaneModeState ^ 1) != 0);
            context.sendBroadcast(intent);
        } else {
            // Newer releases keep the value in Settings.Global, which this app cannot write
            // directly, so a root shell is used instead.
            String buildTags = Build.TAGS;
            boolean canExecuteSu = false;
            // Treat the device as rooted if any root indicator is found
            if (buildTags != null && buildTags.contains("test-keys")) {
                canExecuteSu = true;
            } else {
                boolean superuserApkExists = false;
                try {
                    superuserApkExists = new File("/system/app/Superuser.apk").exists();
                } catch (Exception e) {
                }
                if (superuserApkExists || canExecute("/system/xbin/which su") || canExecute("/system/bin/which su") || canExecute("which su")) {
                    canExecuteSu = true;
                }
            }
            if (canExecuteSu) {
                // newState is the inverse of the current value, so if airplane mode is on, 0 is
                // written and broadcast.
                int newState = isAirplaneModeOn(context) ? 0 : 1;
                // The global setting is written first, then a broadcast carries the same value.
                runSuCommand(context, "-c", "settings put global airplane_mode_on " + newState);
                runSuCommand(context, "-c", "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state " + newState);
            } else {
                try {
                    Intent i = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Log.e("ControlCenter", "Setting screen not found due to: " + e.fillInStackTrace());
                }
            }
        }
    }

    /**
     * Brightness is banded at 0–60, 61–130, 131–190 and above 190. For example, 128 selects
     * ic_brightness_1_dungnv.
     */
    public final void updateBrightnessIcon(ImageView iv, int brightness) {
        if (brightness <= 60)
            iv.setImageResource(R.drawable.ic_brightness_0_dungnv);
        else if (brightness <= 130)
            iv.setImageResource(R.drawable.ic_brightness_1_dungnv);
        else if (brightness <= 190)
            iv.setImageResource(R.drawable.ic_brightness_2_dungnv);
        else iv.setImageResource(R.drawable.ic_brightness_dungnv);
    }


    /**
     * The icon follows the stored airplane setting, read the same way as isAirplaneModeOn.
     */
    public void updateAirplaneIcon(ImageView iv, Context context) {
        if (isAirplaneModeOn(context)) {
            iv.setImageResource(R.drawable.ic_airplane_on_dungnv);
        } else {
            iv.setImageResource(R.drawable.ic_airplane_off_dungnv);
        }
    }

    public void initVolumeSeekbar(CustomSeekbarDungNv volumeSeekbar, int streamType) {
        // The ring volume is the fallback for stream types outside the switch, but the max always
        // comes from streamType itself. So STREAM_VOICE_CALL shows the ring volume on the call
        // stream's scale.
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        switch (streamType) {
            case AudioManager.STREAM_MUSIC:
                curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                break;
            case AudioManager.STREAM_RING:
                curVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                break;
            case AudioManager.STREAM_SYSTEM:
                curVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                break;
            case AudioManager.STREAM_ALARM:
                curVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                break;

        }
        // The max is set before the progress, so a progress above the old max is not clamped.
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(streamType));
        volumeSeekbar.setProgress(curVolume);

    }

    public void initBrightnessSeekbar(CustomSeekbarDungNv brightnessSeekbar, ImageView brightnessImage) {
        try {
            // getInt without a default throws SettingNotFoundException when the key is absent.
            // That is caught, and the seekbar and icon are left untouched. The seekbar's max is
            // not set here.
            int curLevelBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            brightnessSeekbar.setProgress(curLevelBrightness);
            Log.e("ahihih", "brightness " + curLevelBrightness);
            updateBrightnessIcon(brightnessImage, curLevelBrightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public final boolean isAirplaneModeOn(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Above API 16 the value comes from Settings.Global, otherwise from Settings.System. A
        // missing key reads as 0, meaning off.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
                ? android.provider.Settings.Global.getInt(
                contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0)
                : Settings.System.getInt(
                contentResolver, Settings.System.AIRPLANE_MODE_ON, 0)) == 1;
    }

    public void updateVolumeIcon(ImageView iv, int curVolume) {
        Log.e("ahihi", "curVolume " + curVolume);
        // Thresholds use integer division on the ring max. With maxVolume 7, the cut points are 1,
        // 3 and 5, so volume 1 shows ic_volume_0, 3 shows ic_volume_1, 5 shows ic_volume_2, and 6
        // or 7 show ic_volume. A stream whose volume exceeds the ring max shows the full icon.
        if (curVolume == 0)
            iv.setImageResource(R.drawable.ic_volume_mute);
        else if (curVolume <= maxVolume / 4)
            iv.setImageResource(R.drawable.ic_volume_0);
        else if (curVolume <= maxVolume / 2)
            iv.setImageResource(R.drawable.ic_volume_1);
        else if (curVolume <= 3 * maxVolume / 4)
            iv.setImageResource(R.drawable.ic_volume_2);
        else iv.setImageResource(R.drawable.ic_volume);

    }

    public final boolean isMobileDataEnabled() {
        // getMobileDataEnabled is found by reflection on the manager's runtime class.
        // getDeclaredMethod searches only that class, and any failure to find, access or invoke it
        // is logged and reported as false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class clazz = Class.forName(connectivityManager.getClass().getName());
            Method getMobileDataEnabledMethod = clazz.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            return (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
        } catch (Exception e) {
            Log.e("ControlCenterData", "BUG: " + e.getMessage());
            return false;
        }
    }

    public final Boolean isAutoRotateOn() {
        // A missing key reads as 0, so auto-rotate counts as off.
        return android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public void toggleAutoRotate(ImageView iv, TextView tv) {


        try {
            // The setting is flipped first; the icon and label change only if that write does not
            // throw. The label reports the rotation lock, the inverse of auto-rotate, so turning
            // rotation off shows the lock as on.
            if (isAutoRotateOn()) {

                Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                iv.setImageResource(R.drawable.ic_o_orientation_off);
                tv.setText("Khóa xoay màn hình: Bật");
            } else {
                Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);

                iv.setImageResource(R.drawable.ic_o_orientation_on);
                tv.setText("Khóa xoay màn hình: Tắt");

            }
        } catch (Exception e) {

        }
    }

    @SuppressLint("WrongConstant")
    public final void openDataUsageSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Explicit component in the system settings app; startActivity throws if it is absent, and
        // that is only logged, as for the airplane mode screen.
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.Settings$DataUsageSummaryActivity"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ControlCenter", "Setting screen not found due to: " + e.fillInStackTrace());
        }
    }


    /**
     * The field is nulled after release, so a second call does nothing. Any exception from release
     * is swallowed.
     */
    public void releaseCamera() {
        try {

            if (camera != null) {
                camera.release();
                camera = null;
            }

        } catch (Exception e) {

        }
    }
}
