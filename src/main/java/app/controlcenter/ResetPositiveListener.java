/*
 * Writes the four gesture defaults through GesturesActivity's AppSettings, then sets each row's
 * text from getActionLabel with the same constants, so the rows match the store. The dialog closes
 * last.
 */
package app.controlcenter;

import android.content.DialogInterface;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.GesturesActivity;

/**
 * Reset dialog's positive button on the gestures screen: every gesture gets its default action
 * back and every row shows its label at once. The overlay reads the actions on each gesture.
 */
public class ResetPositiveListener implements DialogInterface.OnClickListener {
    public final GesturesActivity activity;

    public ResetPositiveListener(GesturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings settings = this.activity.settings;
        // Swipe up goes back to 1, opening the control center. One click, double click and long
        // press go back to 0, no action.
        settings.setSwipeUpAction(AppSettings.DEFAULT_SWIPE_UP_ACTION);
        settings.setOneClickAction(AppSettings.DEFAULT_ONE_CLICK_ACTION);
        settings.setDoubleClickAction(AppSettings.DEFAULT_DOUBLE_CLICK_ACTION);
        settings.setLongPressAction(AppSettings.DEFAULT_LONG_PRESS_ACTION);
        // Labels come from the constants, not from a reread of the store, so each row must use the
        // same constant as its setter above.
        this.activity.tvSwipeUp.setText(this.activity.getActionLabel(AppSettings.DEFAULT_SWIPE_UP_ACTION));
        this.activity.tvOneClick.setText(this.activity.getActionLabel(AppSettings.DEFAULT_ONE_CLICK_ACTION));
        this.activity.tvDoubleClick.setText(this.activity.getActionLabel(AppSettings.DEFAULT_DOUBLE_CLICK_ACTION));
        this.activity.tvLongPress.setText(this.activity.getActionLabel(AppSettings.DEFAULT_LONG_PRESS_ACTION));
        dialog.dismiss();
    }
}
