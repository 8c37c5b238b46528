/*
 * Click listener for the reset confirm button. It drives the owning SizeAndPosActivity through its
 * own controls, so the screen's existing handlers do all the storing and redrawing. The size is
 * set before the side, so the handle that the side step rebuilds already has the default size.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.core;

import android.content.DialogInterface;

import app.controlcenter.AppSettings;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.SizeAndPosActivity;

/**
 * Reset dialog's positive button on the size and position screen: the handle gets its default
 * size and side back, and both the screen and the live handle show them at once.
 */
public class ResetPositiveListener implements DialogInterface.OnClickListener {
    /**
     * The screen whose sbSize, rdoPosBottom and onClick the reset drives. Its views must be set up
     * before the dialog can be confirmed.
     */
    public final SizeAndPosActivity activity;

    public ResetPositiveListener(SizeAndPosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A changed progress runs the screen's onProgressChanged, which stores the size, fills the
        // label and resizes the handle; an unchanged one already shows the default.
        this.activity.sbSize.setProgress(AppSettings.DEFAULT_SIZE);
        // The default side is the bottom (AppSettings.DEFAULT_POSITION). Its radio handler checks
        // it, stores it and rebuilds the handle there with the stored size.
        this.activity.onClick(this.activity.rdoPosBottom);
        // Dismissing last keeps the dialog on screen until both defaults have been applied.
        dialog.dismiss();
    }
}
