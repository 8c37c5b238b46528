/*
 * Stateless helpers, apart from elapsedMillis, a static value shared with the recording
 * notification. Each helper reads the system service it needs from the given context on every
 * call. vibrate also reads the shared AppSettings store, and getSegmentAfterMarker compares paths
 * against the external storage directory.
 */
package app.controlcenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small helpers shared by the screens, the overlay and the recorder.
 */
public class AppHelper {
    /**
     * Elapsed recording time in milliseconds, shown in the recording notification.
     */
    public static long elapsedMillis;

    public static void showToast(String message, Context context) {
        // Uses the short duration. The caller's thread must have a Looper, as Toast requires.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, a new unattached View stands in, so getWindowToken can be called
        // without a null check.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the returned list. Services are matched by fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the part of path after the external storage directory, without slashes at either
     * end. For example "/storage/emulated/0/DCIM/Clips" gives "DCIM/Clips" and the storage root
     * gives "". A path that is not on the internal storage, or none at all (an SD card folder
     * resolves to null), gives "sdcard_jdoe".
     */
    public static String getSegmentAfterMarker(String path) {
        String marker = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The null check comes first, so startsWith is never called on null.
        if (path == null || !path.startsWith(marker)) {
            return "sdcard_jdoe";
        }
        String segment = path.substring(marker.length());
        if (!segment.equals("") && !segment.startsWith("/")) {
            // A sibling folder such as "/storage/emulated/01" only shares the prefix.
            return "sdcard_jdoe";
        }
        // The loops also remove repeated slashes: "//DCIM/Clips//" becomes "DCIM/Clips".
        while (segment.startsWith("/")) {
            segment = segment.substring(1);
        }
        while (segment.endsWith("/")) {
            segment = segment.substring(0, segment.length() - 1);
        }
        return segment;
    }

    /**
     * value as a whole percentage of total, for example 75 of 150 gives 50.
     */
    public static int percentage(int value, int total) {
        // Integer division truncates, so 2 of 3 gives 66. A total of 0 throws ArithmeticException,
        // and a value above 21474836 overflows value * 100.
        return value * 100 / total;
    }

    /**
     * A short vibration, only while the vibrate setting of the main screen is on.
     */
    public static void vibrate(Context context) {
        // The key defaults to false, so nothing vibrates until the switch has been turned on. 50
        // is the duration in milliseconds.
        if (AppSettings.getInstance(context).preferences.getBoolean("VIBRATE_CONTROLCENTER", false)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
    }

    /**
     * True when the user has given this app notification access, which the panel's music controls
     * need (ServiceManager binds the listener only then). MainActivity asks for it with its
     * permission dialog. Notification listeners exist from API 18.
     */
    public static boolean hasNotificationAccess(Context context) {
        // Below API 18 there is no listener setting to read, so access is reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        }
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // The secure setting lists enabled listener components. A null value means no listener is
        // enabled.
        return listeners != null && listeners.contains(context.getPackageName());
    }
}
