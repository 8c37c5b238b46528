/*
 * Stores each colour the picker reports on a tap through MainActivity's settings, then asks the
 * shared ServiceManager to repaint the handle.
 */
package app.controlcenter;

import com.flask.colorpicker.OnColorSelectedListener;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.MainActivity;

/**
 * Colour picker: a tapped colour is stored at once and the handle is repainted with it, so the
 * user sees it before confirming.
 */
public class ColorSelectedListener implements OnColorSelectedListener {
    public final MainActivity activity;

    public ColorSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int selectedColor) {
        // Written with commit, so the colour is in the store before the refresh below is
        // requested.
        this.activity.mSettings.setThemeColor(selectedColor);
        ServiceManager.getInstance(this.activity).refreshColorAfterChange();
    }
}
