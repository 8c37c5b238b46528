/*
 * On the colour picker's OK button, stores lastSelectedColor through MainActivity's settings and
 * asks the shared ServiceManager to repaint the handle. allColors is not read.
 */
package app.controlcenter;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.MainActivity;

/**
 * Colour picker's OK button: the chosen colour is stored and the handle repainted with it.
 */
public class PositiveColorListener implements ColorPickerClickListener {
    public final MainActivity activity;

    public PositiveColorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors) {
        // This is the same write ColorSelectedListener makes on each tap.
        this.activity.mSettings.setThemeColor(lastSelectedColor);
        ServiceManager.getInstance(this.activity).refreshColorAfterChange();
    }
}
