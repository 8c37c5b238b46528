/*
 * Writes AppSettings.DEFAULT_COLOR, white, as the theme colour and has the shared ServiceManager
 * repaint the handle. These are the same two steps as the picker's OK listener.
 */
package app.controlcenter;

import android.content.DialogInterface;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.MainActivity;

/**
 * Colour picker's Default button: the default colour is stored and the handle repainted with it.
 */
public class ResetColorClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ResetColorClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored with commit before the repaint is requested.
        this.activity.mSettings.setThemeColor(AppSettings.DEFAULT_COLOR);
        ServiceManager.getInstance(this.activity).refreshColorAfterChange();
    }
}
