/*
 * Negative-button listener for the reset question that only dismisses the dialog. It stores
 * nothing, so the size bar and the side radio keep their current values.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.core;

import android.content.DialogInterface;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.SizeAndPosActivity;

/**
 * Reset dialog's negative button on the size and position screen: closes the dialog and keeps the
 * size and side.
 */
public class ResetNegativeListener implements DialogInterface.OnClickListener {
    public final SizeAndPosActivity activity;

    public ResetNegativeListener(SizeAndPosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
