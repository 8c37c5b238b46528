/*
 * Sends the user from MainActivity's permission dialog to the system's notification listener
 * settings, then closes the dialog through mTaskDialogPermission.
 */
package app.controlcenter;

import android.content.Intent;
import android.view.View;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.MainActivity;

/**
 * Button of MainActivity's permission dialog: opens the system page where the user gives this app
 * notification access (the check is AppHelper.hasNotificationAccess) and closes the dialog. MainActivity's
 * onResume shows the dialog again if the user comes back without giving it.
 */
public class NotificationSettingsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public NotificationSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        // Dismissed after startActivity. mTaskDialogPermission is never cleared by its dismiss
        // listener, so it is set whenever this button can be clicked.
        this.activity.mTaskDialogPermission.dismiss();
    }
}
