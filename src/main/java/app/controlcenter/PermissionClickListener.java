/*
 * Uses the system's rationale flags to choose between two routes for the refused capture
 * permissions. Either they are requested again in a dialog, or the app's details page opens so
 * they can be switched on there. MainActivity's help dialog is closed in both cases.
 */
package app.controlcenter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.MainActivity;

import java.util.Random;

/**
 * OK button of the permission help dialog, shown after the user refused a runtime permission. It
 * works like DialogHelpPerDungnv's OK button: ask again while the system still offers the
 * request, otherwise open the app's settings page where the permissions can be switched on.
 */
public class PermissionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PermissionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A true rationale for any of the three means the user refused without choosing never to
        // be asked again, so the request dialog can still appear.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, "android.permission.RECORD_AUDIO")
                || ActivityCompat.shouldShowRequestPermissionRationale(this.activity, "android.permission.CAMERA")
                || ActivityCompat.shouldShowRequestPermissionRationale(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // All three are requested together. The request code is random from 10 to 100, since
            // nextInt(91) yields 0 to 90.
            ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"}, new Random().nextInt(91) + 10);
        } else {
            Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", this.activity.getPackageName(), null));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(i);
        }
        // Runs after either branch. mTaskDialogHelpPer is still set here because DismissListener
        // clears it only once the dialog is dismissed.
        this.activity.mTaskDialogHelpPer.dismiss();
    }
}
