/*
 * When the permission help dialog closes, by any means, this clears MainActivity's references to
 * that dialog and to its OK button, so later code finds both null.
 */
package app.controlcenter;

import android.content.DialogInterface;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.MainActivity;

/**
 * Dismissal of the permission help dialog: MainActivity keeps that dialog and its OK button only
 * while it is open, so both references are dropped.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.mTaskDialogHelpPer = null;
        this.activity.btnOkReset = null;
    }
}
