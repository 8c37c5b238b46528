/*
 * Negative button handler that only dismisses the dialog it receives. No stored setting and no
 * view of ActivityRecordingSetting changes.
 */
package app.controlcenter;

import android.content.DialogInterface;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.ActivityRecordingSetting;

/**
 * Reset dialog's negative button on the recording settings screen: closes the dialog and keeps
 * every setting.
 */
public class ResetCancelListener implements DialogInterface.OnClickListener {
    public final ActivityRecordingSetting activity;

    public ResetCancelListener(ActivityRecordingSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
