/*
 * Writes the three recording defaults through the activity's settingsHelper, then mirrors them in
 * ActivityRecordingSetting's views and its audioEnabled field, so screen and store agree without a
 * reload. The dialog closes last.
 */
package app.controlcenter;

import android.content.DialogInterface;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.ActivityRecordingSetting;

/**
 * Reset dialog's positive button on the recording settings screen: the save folder goes back to
 * the storage root, the quality to high and the audio switch to its default, and the screen shows
 * them at once. The recorder reads the settings when a recording starts.
 */
public class ResetConfirmListener implements DialogInterface.OnClickListener {
    public final ActivityRecordingSetting activity;

    public ResetConfirmListener(ActivityRecordingSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.settingsHelper.setSavePath(AppSettings.DEFAULT_SAVE_PATH);
        this.activity.settingsHelper.setQuality(AppSettings.DEFAULT_QUALITY);
        this.activity.settingsHelper.setAudioEnabled(AppSettings.DEFAULT_AUDIO);
        // The default save path is empty, which the screen labels as internal storage.
        this.activity.pathTextView.setText(this.activity.getResources().getString(R.string.str_internal_storage));
        this.activity.qualityTextView.setText(this.activity.getQualityLabel(AppSettings.DEFAULT_QUALITY));
        // The activity's own copy of the audio flag is reset as well; otherwise it would disagree
        // with the stored value.
        this.activity.audioEnabled = AppSettings.DEFAULT_AUDIO;
        this.activity.audioSwitch.setChecked(AppSettings.DEFAULT_AUDIO);
        dialog.dismiss();
    }
}
