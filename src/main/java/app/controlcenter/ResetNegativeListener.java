/*
 * Negative button of the gestures reset dialog. It only dismisses the dialog, so no stored action
 * and no label on GesturesActivity changes.
 */
package app.controlcenter;

import android.content.DialogInterface;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.GesturesActivity;

/**
 * Reset dialog's negative button on the gestures screen: closes the dialog and keeps every action.
 */
public class ResetNegativeListener implements DialogInterface.OnClickListener {
    public final GesturesActivity activity;

    public ResetNegativeListener(GesturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
