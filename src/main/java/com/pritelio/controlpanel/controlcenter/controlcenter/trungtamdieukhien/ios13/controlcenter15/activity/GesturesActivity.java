/*
 * Lets the user pick which action each of four gestures triggers, and saves the choice through
 * AppSettings. Gesture codes are 1 swipe up, 2 one click, 3 double click and 4 long press; action
 * codes run from 0 to 10, and getActionLabel turns a code into the text shown beside each gesture.
 * A tap on a gesture row goes through onClick, which reads the stored action and calls
 * showActionDialog. A tap on an option there saves that code under the gesture, relabels the row's
 * text view and closes the picker. The toolbar menu offers up navigation and a reset confirmation
 * dialog.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.controlcenter.AppSettings;
import app.controlcenter.ResetNegativeListener;
import app.controlcenter.ResetPositiveListener;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

/**
 * Acts as the click listener for the four gesture rows and for the picker's cancel button, and
 * onClick tells them apart by view id.
 */
public class GesturesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Rows for the four gestures; onCreate registers this activity as each row's click listener.
     */
    public LinearLayout btnSwipeUp;
    public LinearLayout btnOneClick;
    public LinearLayout btnDoubleClick;
    public LinearLayout btnLongPress;
    /**
     * Text views showing each gesture's current action label; one is handed to showActionDialog so
     * that a chosen option relabels the row that opened the picker.
     */
    public TextView tvSwipeUp;
    public TextView tvOneClick;
    public TextView tvDoubleClick;
    public TextView tvLongPress;
    /**
     * Action picker; rebuilt on each showActionDialog call unless one is already showing, and the
     * radio button fields below point into the most recently built one.
     */
    public Dialog actionDialog;
    public RadioButton rdoNone;
    public RadioButton rdoShowControlCenter;
    public RadioButton rdoHome;
    public RadioButton rdoRecent;
    public RadioButton rdoBack;
    public RadioButton rdoNotification;
    public RadioButton rdoQuickSetting;
    public RadioButton rdoPower;
    public RadioButton rdoScreenshot;
    public RadioButton rdoScreenRecording;
    public RadioButton rdoLockScreen;
    /**
     * Cancel button inside the picker, routed to onClick like the gesture rows.
     */
    public Button btnCancelAction;
    /**
     * Assigned in onCreate before any row gets a listener, because onClick and every option
     * listener read it.
     */
    public AppSettings settings;

    /**
     * Shows the action picker for a gesture (1 swipe up, 2 one click, 3 double click, 4 long press),
     * with the current action checked.
     */
    public void showActionDialog(int currentAction, final TextView textView, final int gesture) {
        Dialog dialog = this.actionDialog;
        // Skipping the build while a picker is on screen keeps a second quick tap from stacking
        // two dialogs; the call then does nothing.
        if (dialog == null || !dialog.isShowing()) {
            // A new Dialog per opening means the option listeners capture this call's gesture and
            // textView, not those of a row opened earlier.
            this.actionDialog = new Dialog(this);
            this.actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.actionDialog.setContentView(R.layout.dialog_action);
            // Set before show() so this showing uses the dialog's animation style.
            this.actionDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            this.rdoNone = this.actionDialog.findViewById(R.id.rdoNone);
            this.rdoShowControlCenter = this.actionDialog.findViewById(R.id.rdoShowControlcenter);
            this.rdoHome = this.actionDialog.findViewById(R.id.rdoHome);
            this.rdoRecent = this.actionDialog.findViewById(R.id.rdoRecent);
            this.rdoBack = this.actionDialog.findViewById(R.id.rdoBack);
            this.rdoNotification = this.actionDialog.findViewById(R.id.rdoNotification);
            this.rdoQuickSetting = this.actionDialog.findViewById(R.id.rdoQuickSetting);
            this.rdoPower = this.actionDialog.findViewById(R.id.rdoPower);
            this.rdoScreenshot = this.actionDialog.findViewById(R.id.rdoScreenshot);
            this.rdoScreenRecording = this.actionDialog.findViewById(R.id.rdoScreenRecording);
            this.rdoLockScreen = this.actionDialog.findViewById(R.id.rdoLockScreen);
            this.btnCancelAction = this.actionDialog.findViewById(R.id.btnCancelAction);
            this.btnCancelAction.setOnClickListener(this);
            // Back presses and outside touches close the picker without saving anything.
            this.actionDialog.setCancelable(true);
            this.actionDialog.show();
            // Picks the button for the stored code so the picker opens on the current choice;
            // codes are tested in the order 0, 1, 2, 4, 3, 5 to 10, so 4 checks rdoRecent and 3
            // checks rdoBack, the same codes their listeners save. A code outside 0 to 10 yields
            // null and leaves every button unchecked.
            RadioButton checked = currentAction != 0 ? currentAction != 1 ? currentAction != 2 ? currentAction != 4 ? currentAction != 3 ? currentAction != 5 ? currentAction != 6 ? currentAction != 7 ? currentAction != 8 ? currentAction != 9 ? currentAction != 10 ? null : this.rdoLockScreen : this.rdoScreenRecording : this.rdoScreenshot : this.rdoPower : this.rdoQuickSetting : this.rdoNotification : this.rdoBack : this.rdoRecent : this.rdoHome : this.rdoShowControlCenter : this.rdoNone;
            if (checked != null) {
                checked.setChecked(true);
            }
            // Stretches the picker window to full width, with height following its content.
            this.actionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each option uses a click listener rather than a checked-change listener, so tapping
            // the option already checked still saves it and closes the picker. The gesture code
            // picks the setter; a value outside 1 to 4 saves nothing but still relabels textView.
            this.rdoNone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, opened from the double-click row, gesture is 3, so this option
                    // calls setDoubleClickAction(0).
                    int i = gesture;
                    if (i == 1) {
                        GesturesActivity.this.settings.setSwipeUpAction(0);
                    } else if (i == 2) {
                        GesturesActivity.this.settings.setOneClickAction(0);
                    } else if (i == 3) {
                        GesturesActivity.this.settings.setDoubleClickAction(0);
                    } else if (i == 4) {
                        GesturesActivity.this.settings.setLongPressAction(0);
                    }
                    // The label comes from the code just saved, so the row shows what was stored
                    // without reading settings again.
                    textView.setText(GesturesActivity.this.getActionLabel(0));
                    GesturesActivity.this.actionDialog.dismiss();
                }
            });
            this.rdoShowControlCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = gesture;
                    if (i == 1) {
                        GesturesActivity.this.settings.setSwipeUpAction(1);
                    } else if (i == 2) {
                        GesturesActivity.this.settings.setOneClickAction(1);
                    } else if (i == 3) {
                        GesturesActivity.this.settings.setDoubleClickAction(1);
                    } else if (i == 4) {
                        GesturesActivity.this.settings.setLongPressAction(1);
                    }
                    textView.setText(GesturesActivity.this.getActionLabel(1));
                    GesturesActivity.this.actionDialog.dismiss();
                }
            });
            this.rdoHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = gesture;
                    if (i == 1) {
                        GesturesActivity.this.settings.setSwipeUpAction(2);
                    } else if (i == 2) {
                        GesturesActivity.this.settings.setOneClickAction(2);
                    } else if (i == 3) {
                        GesturesActivity.this.settings.setDoubleClickAction(2);
                    } else if (i == 4) {
                        GesturesActivity.this.settings.setLongPressAction(2);
                    }
                    textView.setText(GesturesActivity.this.getActionLabel(2));
                    GesturesActivity.this.actionDialog.dismiss();
                }
            });
            // Recent saves code 4 and Back, below, saves 3; getActionLabel and the check mapping
            // above use the same pairing, so all three must change together.
            this.rdoRecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = gesture;
                    if (i == 1) {
                        GesturesActivity.this.settings.setSwipeUpAction(4);
                    } else if (i == 2) {
                        GesturesActivity.this.settings.setOneClickAction(4);
                    } else if (i == 3) {
                        GesturesActivity.this.settings.setDoubleClickAction(4);
                    } else if (i == 4) {
                        GesturesActivity.this.settings.setLongPressAction(4);
                    }
                    textView.setText(GesturesActivity.this.getActionLabel(4));
                    GesturesActivity.this.actionDialog.dismiss();
                }
            });
            this.rdoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = gesture;
                    if (i == 1) {
                        GesturesActivity.this.settings.setSwipeUpAction(3);
                    } else if (i == 2) {
                        GesturesActivity.this.settings.setOneClickAction(3);
                    } else if (i == 3) {
                        GesturesActivity.this.settings.setDoubleClickAction(3);
                    } else if (i == 4) {
                        GesturesActivity.this.settings.setLongPressAction(3);
                    }
                    textView.setText(GesturesActivity.this.getActionLabel(3));
                    GesturesActivity.this.actionDialog.dismiss();
                }
            });
            this.rdoNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = gesture;
                    if (i == 1) {
                        GesturesActivity.this.settings.setSwipeUpAction(5);
                    } else if (i == 2) {
                        GesturesActivity.this.settings.setOneClickAction(5);
                    } else if (i == 3) {
                        GesturesActivity.this.settings.setDoubleClickAction(5);
                    } else if (i == 4) {
                        GesturesActivity.this.settings.setLongPressAction(5);
                    }
                    textView.setText(GesturesActivity.this.getActionLabel(5));
                    GesturesActivity.this.actionDialog.dismiss();
                }
            });
            this.rdoQuickSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = gesture;
                    if (i == 1) {
                        GesturesActivity.this.settings.setSwipeUpAction(6);
                    } else if (i == 2) {
                        GesturesActivity.this.settings.setOneClickAction(6);
                    } else if (i == 3) {
                        GesturesActivity.this.settings.setDoubleClickAction(6);
                    } else if (i == 4) {
                        GesturesActivity.this.settings.setLongPressAction(6);
                    }
                    textView.setText(GesturesActivity.this.getActionLabel(6));
                    GesturesActivity.this.actionDialog.dismiss();
                }
            });
            this.rdoPower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = gesture;
                    if (i == 1) {
                        GesturesActivity.this.settings.setSwipeUpAction(7);
                    } else if (i == 2) {
                        GesturesActivity.this.settings.setOneClickAction(7);
                    } else if (i == 3) {
                        GesturesActivity.this.settings.setDoubleClickAction(7);
                    } else if (i == 4) {
                        GesturesActivity.this.settings.setLongPressAction(7);
                    }
                    textView.setText(GesturesActivity.this.getActionLabel(7));
                    GesturesActivity.this.actionDialog.dismiss();
                }
            });
            this.rdoScreenshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = gesture;
                    if (i == 1) {
                        GesturesActivity.this.settings.setSwipeUpAction(8);
                    } else if (i == 2) {
                        GesturesActivity.this.settings.setOneClickAction(8);
                    } else if (i == 3) {
                        GesturesActivity.this.settings.setDoubleClickAction(8);
                    } else if (i == 4) {
                        GesturesActivity.this.settings.setLongPressAction(8);
                    }
                    textView.setText(GesturesActivity.this.getActionLabel(8));
                    GesturesActivity.this.actionDialog.dismiss();
                }
            });
            this.rdoScreenRecording.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = gesture;
                    if (i == 1) {
                        GesturesActivity.this.settings.setSwipeUpAction(9);
                    } else if (i == 2) {
                        GesturesActivity.this.settings.setOneClickAction(9);
                    } else if (i == 3) {
                        GesturesActivity.this.settings.setDoubleClickAction(9);
                    } else if (i == 4) {
                        GesturesActivity.this.settings.setLongPressAction(9);
                    }
                    textView.setText(GesturesActivity.this.getActionLabel(9));
                    GesturesActivity.this.actionDialog.dismiss();
                }
            });
            this.rdoLockScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = gesture;
                    if (i == 1) {
                        GesturesActivity.this.settings.setSwipeUpAction(10);
                    } else if (i == 2) {
                        GesturesActivity.this.settings.setOneClickAction(10);
                    } else if (i == 3) {
                        GesturesActivity.this.settings.setDoubleClickAction(10);
                    } else if (i == 4) {
                        GesturesActivity.this.settings.setLongPressAction(10);
                    }
                    textView.setText(GesturesActivity.this.getActionLabel(10));
                    GesturesActivity.this.actionDialog.dismiss();
                }
            });
            this.actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
        }
    }

    /**
     * Turns an action code into display text. Code 0 and any code outside 1 to 10 both give the
     * str_none text, so -1 or 11 show the same label as 0.
     */
    public final String getActionLabel(int i) {
        String fallback = getResources().getString(R.string.str_none);
        String label;
        if (i == 0) {
            return getResources().getString(R.string.str_none);
        }
        if (i == 1) {
            label = getResources().getString(R.string.str_show_controcenter);
        } else if (i == 2) {
            label = getResources().getString(R.string.str_home);
        } else if (i == 4) {
            label = getResources().getString(R.string.str_recent);
        } else if (i == 3) {
            label = getResources().getString(R.string.str_back);
        } else if (i == 5) {
            label = getResources().getString(R.string.str_notification);
        } else if (i == 6) {
            label = getResources().getString(R.string.str_quick_setting);
        } else if (i == 7) {
            label = getResources().getString(R.string.str_power);
        } else if (i == 8) {
            label = getResources().getString(R.string.str_screenshot);
        } else if (i == 9) {
            label = getResources().getString(R.string.str_recording);
        } else if (i != 10) {
            return fallback;
        } else {
            label = getResources().getString(R.string.str_lock_screen);
        }
        return label;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches by view id: the picker's cancel button only closes the picker, each gesture row
     * passes its stored action, its label view and its gesture code to showActionDialog, and any
     * other id is ignored.
     */
    @Override
    public void onClick(View view) {
        TextView textView;
        int action;
        int i;
        int id = view.getId();
        if (id == R.id.btnCancelAction) {
            Dialog dialog = this.actionDialog;
            // Dismisses only a picker that is still on screen.
            if (dialog != null && dialog.isShowing()) {
                this.actionDialog.dismiss();
            }
            return;
        } else if (id == R.id.btn_double_click) {
            action = this.settings.getDoubleClickAction();
            textView = this.tvDoubleClick;
            i = 3;
        } else if (id != R.id.btn_long_press) {
            switch (id) {
                case R.id.btn_one_click:
                    action = this.settings.getOneClickAction();
                    textView = this.tvOneClick;
                    i = 2;
                    break;
                case R.id.btn_swipe_up:
                    // Swipe up reads the raw preference under MOVE_PRESS_CONTROLCENTER, with
                    // AppSettings.DEFAULT_SWIPE_UP_ACTION as the default, while the other rows and
                    // onCreate use the settings getters.
                    action = this.settings.preferences.getInt("MOVE_PRESS_CONTROLCENTER", AppSettings.DEFAULT_SWIPE_UP_ACTION);
                    textView = this.tvSwipeUp;
                    i = 1;
                    break;
                default:
                    return;
            }
        } else {
            action = this.settings.getLongPressAction();
            textView = this.tvLongPress;
            i = 4;
        }
        showActionDialog(action, textView, i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gestures);
        // Must come before the labels are filled and before the rows get listeners, since both of
        // those paths read settings.
        this.settings = AppSettings.getInstance(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.btnSwipeUp = findViewById(R.id.btn_swipe_up);
        this.btnOneClick = findViewById(R.id.btn_one_click);
        this.btnDoubleClick = findViewById(R.id.btn_double_click);
        this.btnLongPress = findViewById(R.id.btn_long_press);
        this.tvSwipeUp = findViewById(R.id.tv_swipe_up);
        this.tvOneClick = findViewById(R.id.tv_one_click);
        this.tvDoubleClick = findViewById(R.id.tv_double_click);
        this.tvLongPress = findViewById(R.id.tv_long_press);
        // Labels start from the saved actions; a stored code outside 0 to 10 shows as none.
        this.tvSwipeUp.setText(getActionLabel(this.settings.getSwipeUpAction()));
        this.tvOneClick.setText(getActionLabel(this.settings.getOneClickAction()));
        this.tvDoubleClick.setText(getActionLabel(this.settings.getDoubleClickAction()));
        this.tvLongPress.setText(getActionLabel(this.settings.getLongPressAction()));
        this.btnSwipeUp.setOnClickListener(this);
        this.btnOneClick.setOnClickListener(this);
        this.btnDoubleClick.setOnClickListener(this);
        this.btnLongPress.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu resource named for recording settings; of its items, only
        // resetRecordingReset is handled below.
        getMenuInflater().inflate(R.menu.menu_recording_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // This branch goes through onBackPressed, as onSupportNavigateUp() does, so every back path shares one
        // behavior.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.resetRecordingReset) {
            // Reset goes through a confirmation dialog; what each button then does is left to
            // ResetPositiveListener and ResetNegativeListener, which both receive this activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.reset_dialog_title);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.reset_dialog_positive_button_text, new ResetPositiveListener(this));
            builder.setNegativeButton(R.string.reset_dialog_negative_button_text, new ResetNegativeListener(this));
            builder.create().show();
        }
        // Returns true for every item, including ones not matched above, so no item falls through
        // to the default handling.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
