package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.core;

import android.content.DialogInterface;

import app.controlcenter.AppHelper;
import app.controlcenter.AppSettings;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.SizeAndPosActivity;

/**
 * Reset dialog's positive button on the size and position screen: the handle gets its default
 * size and side back, and both the screen and the live handle show them at once.
 */
public class ResetPositiveListener implements DialogInterface.OnClickListener {
    public final SizeAndPosActivity activity;

    public ResetPositiveListener(SizeAndPosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.settings.preferences.edit().putInt("SIZE_CONTROLCENTER", AppSettings.DEFAULT_SIZE).commit();
        // A changed progress also runs the screen's onProgressChanged, which resizes the handle.
        this.activity.sbSize.setProgress(AppSettings.DEFAULT_SIZE);
        this.activity.tvSizeProgress.setText(AppHelper.percentage(AppSettings.DEFAULT_SIZE - 50, 150) + "%");
        // The default side is the bottom (AppSettings.DEFAULT_POSITION). Its radio handler checks
        // it, stores it and rebuilds the handle there with the stored size.
        this.activity.onClick(this.activity.sbBottom);
        dialog.dismiss();
    }
}
