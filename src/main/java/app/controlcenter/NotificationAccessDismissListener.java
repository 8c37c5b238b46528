/*
 * Handles the closing of the notification access dialog with an empty onDismiss. MainActivity's
 * reference to the dialog therefore survives dismissal, and the same dialog object can be shown
 * again.
 */
package app.controlcenter;

import android.content.DialogInterface;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.MainActivity;

/**
 * Dismissal of the notification access dialog. Nothing is cleared: MainActivity's onResume needs
 * mTaskDialogPermission to still be set to show the dialog again while access is missing.
 */
public class NotificationAccessDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public NotificationAccessDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
