/*
 * Serves as the main settings screen of an overlay control panel, whose floating handle is run by
 * HomeService. One switch, or its row, turns the overlay on or off. Turning it on can first
 * require the overlay permission, and the on state enables the customization rows, which open
 * other screens or a colour picker. The on state is kept in three places that must agree:
 * mOverlayActive, the active switch and the stored AppSettings flag, with setChecked calls
 * re-entering onCheckedChanged. A navigation drawer adds rating, feedback mail, sharing and a
 * policy page, and startup requests notification access and runtime permissions.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.controlcenter.AppHelper;
import app.controlcenter.AppSettings;
import app.controlcenter.ColorSelectedListener;
import app.controlcenter.DismissListener;
import app.controlcenter.NotificationAccessDismissListener;
import app.controlcenter.NotificationSettingsClickListener;
import app.controlcenter.PermissionClickListener;
import app.controlcenter.PositiveColorListener;
import app.controlcenter.ResetColorClickListener;

import com.crashlytics.android.Crashlytics;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.HomeService;
import com.skyfishjy.library.RippleBackground;

import io.fabric.sdk.android.Fabric;

/**
 * One object handles drawer item clicks, both switches' checked changes and every row and dialog
 * button click. Each handler branches on the view or item id.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public Button btnCancelFeedBack;
    public Button btnOkReset;
    public Button btnSend;
    public Context mContext;
    public LinearLayout mLinearLayoutActive;
    public LinearLayout mLinearLayoutChangePos;
    public LinearLayout mLinearLayoutChangSize;
    public LinearLayout mLinearLayoutColor;
    public LinearLayout mLinearLayoutGestures;
    public LinearLayout mLinearLayoutPhoto;
    public LinearLayout mLinearLayoutRecording;
    public LinearLayout mLinearLayoutVibrate;
    /**
     * In-memory copy of the overlay on state. Every path that changes it also calls setChecked on
     * the active switch and writes mSettings.setActive, so the three stay in step.
     */
    public boolean mOverlayActive = false;
    /**
     * Mirrors the vibrate switch and the "VIBRATE_CONTROLCENTER" preference, which is read with a
     * default of false at startup.
     */
    public boolean mVibrateEnabled;
    /**
     * Created in onCreate before any switch is set, because the checked-change handler writes
     * through it.
     */
    public AppSettings mSettings;
    public SwitchCompat mSwitchCompatActive;
    public SwitchCompat mSwitchCompatVibrate;
    public Dialog mTaskDialogFeedback;
    /**
     * Stays null until showPermissionDialog first runs, and onResume only re-shows the dialog once
     * it is non-null.
     */
    public Dialog mTaskDialogPermission;
    public Dialog mTaskDialogHelpPer;
    public TextView mTxtViewMessageFeedBack;
    public TextView tvTitleHandle;
    public TextView tvChangePos;
    public TextView tvChangeSize;
    public TextView tvColor;
    public TextView tvGestures;
    public TextView tvTitleMore;
    public TextView tvPhoto;
    public TextView tvRecording;
    public TextView tvVibrate;

    public ImageView imgChangeSize;
    public ImageView imgChangePos;
    public ImageView imgColor;
    public ImageView imgGestures;
    public ImageView imgRecording;
    public ImageView imgVibrate;
    public ImageView imgPhoto;

    public EditText mEdtNameFeedBack;
    public EditText mEdtContentFeedBack;
    public RatingBar mRattingBar;
    /**
     * -1 means no star value has been picked in the current rating dialog; showRatingDialog resets
     * it on every opening.
     */
    public int mRatingVal = -1;
    /**
     * Kept in a field so that a later rating change can cancel a shake that is still running.
     */
    public Animation shake;

    public RippleBackground rippleBackground;


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked calls made inside this method fire it again only when the value actually
        // changes, so a repeated write of the same state does not recurse.
        switch (buttonView.getId()) {
            case R.id.swc_active:
                mOverlayActive = isChecked;
                if (isChecked) {
                    requestOverlayPermission();
                    // A refused permission has already turned the switch off through the branch
                    // below, which also stopped the service and stored the flag.
                    if (!mOverlayActive) {
                        return;
                    }
                    // Reached only when the overlay permission is already granted, or when the
                    // device is below API 23 and no permission screen is needed.
                    enableControls();
                } else {
                    // Dims and disables every customization row and stops the ripple. The service
                    // is then stopped by setServiceRunning(false) below.
                    disableControls();
                    mOverlayActive = false;
                }

                // Runs the service command, re-asserts the switch and persists the flag in that
                // order. For example, checking the switch with the permission granted gives
                // enableControls, a start command, setChecked(true), which does not fire again,
                // and setActive(true).
                setServiceRunning(mOverlayActive);
                mSwitchCompatActive.setChecked(mOverlayActive);
                mSettings.setActive(mOverlayActive);
                return;
            case R.id.swc_vibrate:
                mVibrateEnabled = isChecked;
                if (isChecked) {
                    // Both branches only repeat the value already assigned above.
                    mVibrateEnabled = true;
                } else {
                    mVibrateEnabled = false;
                }
                mSwitchCompatVibrate.setChecked(mVibrateEnabled);
                // commit writes the preference synchronously, so the value is on disk before the
                // handler returns.
                mSettings.preferences.edit().putBoolean("VIBRATE_CONTROLCENTER", mVibrateEnabled).commit();
                return;
            default:
                return;
        }

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        Intent i;
        // Cases that set i break out to the shared startActivity call after the switch. Cases that
        // handle everything themselves return early.
        switch (v.getId()) {
            case R.id.btnCancelFeedBack:
                // Closes the soft keyboard that the feedback dialog forced open before dismissing
                // it.
                AppHelper.hideKeyboard(this);
                mTaskDialogFeedback.dismiss();
                return;
            case R.id.btnCancelReset:
                mTaskDialogHelpPer.dismiss();
                return;
            case R.id.btnSendFeedback:
                AppHelper.hideKeyboard(this);

                // Both fields are percent-encoded with Uri.encode, so spaces, ampersands or line
                // breaks in the user's text cannot split the query. The body gets four blank lines
                // and the app name appended after the message.
                Uri uri = Uri.parse(
                        "mailto:feedback@mail.example?subject=" + Uri.encode(this.mEdtNameFeedBack.getText().toString()) + "&body=" + Uri.encode(this.mEdtContentFeedBack.getText().toString()+"\n\n\n\n" + this.getResources().getString(R.string.app_name)));
                Intent intent=new Intent("android.intent.action.SENDTO");
                intent.setData(uri);
                // Wrapping the SENDTO intent in a chooser lets the user pick a mail app each time.
                i = Intent.createChooser(intent, getResources().getString(R.string.str_select_app_send_mail));
                break;
            case R.id.btn_recording:
                i = new Intent(this, ActivityRecordingSetting.class);
                break;
            case R.id.btn_active:
                if (mOverlayActive) {
                    mOverlayActive = false;
                } else {
                    mOverlayActive = true;
                }
                // Flips the state without reading the switch. If the device needs the overlay
                // permission, setServiceRunning sends the user to the settings screen instead of
                // starting the service.
                setServiceRunning(mOverlayActive);
                // When this value differs from the switch, onCheckedChanged runs for swc_active as
                // well and repeats the enable or disable path.
                mSwitchCompatActive.setChecked(mOverlayActive);
                mSettings.setActive(mOverlayActive);
                return;
            case R.id.btn_size:
                // The size row and the position row both open SizeAndPosActivity.
                i = new Intent(this, SizeAndPosActivity.class);
            break;
            case R.id.btn_photo:
                 i = new Intent(this, ActivityBackgroud.class);
                 break;
            case R.id.btn_pos:
                i = new Intent(this, SizeAndPosActivity.class);
                break;
            case R.id.btn_color:
                // Opens a colour picker seeded with the stored theme colour. The three listeners
                // receive this activity and take care of live selection, confirm and reset to
                // default.
                ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(mContext);
                builder.setTitle(getResources().getString(R.string.str_select_color));
                int color = this.mSettings.getThemeColor() ;
                builder.initialColor(color);
                builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                builder.density(13);
                builder.setOnColorSelectedListener(new ColorSelectedListener(this));
                String positive = getResources().getString(R.string.str_ok);
                builder.setPositiveButton(positive, new PositiveColorListener(this));
                String negative = getResources().getString(R.string.str_default);
                builder.setNegativeButton(negative,new ResetColorClickListener(this));
                builder.build().show();
                return;
            case R.id.btn_gestures:
                // Unlike the other screens, the gestures screen is started with
                // FLAG_ACTIVITY_NEW_TASK, and from mContext rather than this.
                i = new Intent(mContext, GesturesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case R.id.btn_vibrate:
                if (mVibrateEnabled) {
                    mVibrateEnabled = false;
                } else {
                    mVibrateEnabled = true;
                }
                // As with the active row, the setChecked call re-enters onCheckedChanged when the
                // value changed, and that pass writes the same preference again.
                mSwitchCompatVibrate.setChecked(mVibrateEnabled);
                mSettings.preferences.edit().putBoolean("VIBRATE_CONTROLCENTER", mVibrateEnabled).commit();
                return;
            default:
                return;
        }
        // Only the launch cases reach this call, each with i already set.
        startActivity(i);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so failures during setup are
        // also captured.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        this.mContext = this;
        this.mSettings = new AppSettings(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // The ripple and every row, icon and label must be looked up before the switches are set
        // further down, because enableControls and disableControls touch all of them.
        rippleBackground = findViewById(R.id.tv_ripple);

        mLinearLayoutActive = findViewById(R.id.btn_active);
        mLinearLayoutChangSize = findViewById(R.id.btn_size);
        mLinearLayoutColor = findViewById(R.id.btn_color);
        mLinearLayoutGestures = findViewById(R.id.btn_gestures);
        mLinearLayoutChangePos = findViewById(R.id.btn_pos);
        mLinearLayoutRecording = findViewById(R.id.btn_recording);
        mLinearLayoutPhoto = findViewById(R.id.btn_photo);

        mLinearLayoutVibrate = findViewById(R.id.btn_vibrate);

        this.mLinearLayoutActive.setOnClickListener(this);
        this.mLinearLayoutChangSize.setOnClickListener(this);
        this.mLinearLayoutColor.setOnClickListener(this);
        this.mLinearLayoutGestures.setOnClickListener(this);
        this.mLinearLayoutChangePos.setOnClickListener(this);
        this.mLinearLayoutPhoto.setOnClickListener(this);
        this.mLinearLayoutVibrate.setOnClickListener(this);
        this.mLinearLayoutRecording.setOnClickListener(this);
        imgChangeSize = findViewById(R.id.imgSize);
        imgChangePos = findViewById(R.id.imgPos);
        imgColor = findViewById(R.id.imgColor);
        imgGestures = findViewById(R.id.imgGestures);
        imgRecording=findViewById(R.id.imgRecording);
        imgPhoto = findViewById(R.id.imgPhoto);
        imgVibrate = findViewById(R.id.imgVibrate);

        tvChangeSize = findViewById(R.id.tvSize);
        tvChangePos = findViewById(R.id.tvPos);
        tvColor = findViewById(R.id.tvColor);
        tvGestures = findViewById(R.id.tvGestures);
        tvRecording=findViewById(R.id.tvRecording);
        tvPhoto=findViewById(R.id.tvPhoto);
        tvVibrate=findViewById(R.id.tvVibrate);

        tvTitleHandle= findViewById(R.id.tv_title_1);
        tvTitleMore= findViewById(R.id.tv_title_2);

        // The listener is attached before the stored value is applied. If the stored state differs
        // from the switch, the full toggle path in onCheckedChanged runs during startup, including
        // the permission check and the service command.
        mSwitchCompatActive = findViewById(R.id.swc_active);
        mSwitchCompatActive.setOnCheckedChangeListener(this);

        mSwitchCompatVibrate = findViewById(R.id.swc_vibrate);
        mSwitchCompatVibrate.setOnCheckedChangeListener(this);

        // Restores the overlay state from storage. enableControls or disableControls is also
        // called explicitly below, so the rows match the stored state even when setChecked fires
        // no callback.
        mSwitchCompatActive.setChecked(this.mSettings.isActive());
        // Restores the vibrate switch, with false when the key was never written.
        mSwitchCompatVibrate.setChecked(this.mSettings.preferences.getBoolean("VIBRATE_CONTROLCENTER", false));
        // Screen recording needs API 21 or newer
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the recording row stays dimmed and disabled. enableControls and
            // disableControls only change it on API 21 and above.
            imgRecording.setAlpha(0.3f);
            tvRecording.setAlpha(0.3f);

            mLinearLayoutRecording.setEnabled(false);
        } else {
            imgRecording.setAlpha(1f);
            tvRecording.setAlpha(1.0f);

            mLinearLayoutRecording.setEnabled(true);
        }
        if (mSettings.isActive()) {
            enableControls();
        } else {
            disableControls();
        }
        // The notification access dialog is shown at startup whenever access is missing, whatever
        // the overlay state.
        if (!AppHelper.hasNotificationAccess(this.mContext)) {
            showPermissionDialog();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission checks exist from API 23. One missing permission out of the four
            // is enough to request all four together.
            if (!(checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED)) {
                // Request code 1 is the code that onRequestPermissionsResult tests before it shows
                // the help dialog.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"}, 1);
            }
        }

        // The floating button opens the same drawer that the toolbar toggle controls.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DrawerLayout) MainActivity.this.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
            }
        });
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
    }

    /**
     * On API 23+, the help dialog appears only for request code 1 while any of the four
     * permissions is still not granted. Its OK button and dismissal are handled by separate
     * listeners, and its Cancel button by onClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The first group looks at the dialog's results in CAMERA, WRITE, READ, AUDIO order. The
        // second group re-checks the live permission state, so the help dialog appears only when
        // something is really still denied.
        if (requestCode == 1 && ((grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED || grantResults[3] != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED))) {
            this.mTaskDialogHelpPer = new Dialog(this);
            this.mTaskDialogHelpPer.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.mTaskDialogHelpPer.setContentView(R.layout.dialog_help_per);
            // btnOkReset is kept in a field. The cancel button lives only in this method and is
            // routed to onClick through btnCancelReset.
            this.btnOkReset = this.mTaskDialogHelpPer.findViewById(R.id.btnOkReset);
            Button btnCancelReset = this.mTaskDialogHelpPer.findViewById(R.id.btnCancelReset);
            this.mTaskDialogHelpPer.setCancelable(true);
            this.mTaskDialogHelpPer.show();
            // The window size is set after show(), which lets the dialog span the screen width.
            this.mTaskDialogHelpPer.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.btnOkReset.setOnClickListener(new PermissionClickListener(this));
            btnCancelReset.setOnClickListener(this);
            this.mTaskDialogHelpPer.setOnDismissListener(new DismissListener(this));
        }
    }

    public void maybeStartRateActivity() {
        // Reads the preference through the shared AppSettings instance, treating a missing key as
        // true, so the rating screen is offered until that flag is stored as false.
        if (AppSettings.getInstance(this.mContext).preferences.getBoolean("dialog_rating_cc", true)) {
            startActivity(new Intent(this.mContext, DialogRateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * true starts HomeService with the start action and false sends it the stop action. Stopping
     * goes through a start command that carries the stop action rather than stopService.
     */
    public final void setServiceRunning(boolean enable) {
        if (enable) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this.mContext, HomeService.class).setAction("com.example.controlcenter_start_action"));
                    return;
                } else {
                    startService(new Intent(this.mContext, HomeService.class).setAction("com.example.controlcenter_start_action"));
                    return;
                }
            } else if (!Settings.canDrawOverlays(this.mContext)) {
                // The service needs the overlay permission before it can start
                requestOverlayPermission();
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this.mContext, HomeService.class).setAction("com.example.controlcenter_start_action"));
                return;
            } else {
                startService(new Intent(this.mContext, HomeService.class).setAction("com.example.controlcenter_start_action"));
                return;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this.mContext, HomeService.class).setAction("com.example.controlcenter_stop_action"));
        } else {
            startService(new Intent(this.mContext, HomeService.class).setAction("com.example.controlcenter_stop_action"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the toolbar shows no options entries.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The "more" entry opens the in-app rating dialog.
        if (id == R.id.nav_action_more) {
            showRatingDialog();
        } else if (id == R.id.nav_privacy_policy) {
            try {
                // Any exception from launching the viewer, such as no browser being installed, is
                // caught and ignored, leaving the drawer to close normally.
                Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://sites.google.com/view/controlcenterios14"));
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            } catch (Exception e) {
            }
        } else if (id == R.id.nav_share) {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
            // Shares a fixed store link as plain text through a chooser, with the app name as the
            // subject.
            shareIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=easytouch.assistivetouch.assistivetouch.phimhomeao&hl=vi");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.str_share_to_friends)));
        } else if (id == R.id.nav_send) {
            showFeedbackDialog();
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning false leaves the tapped item unhighlighted in the drawer.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recreation, as on rotation, is not the user leaving, so it asks for no rating.
        if (!isChangingConfigurations()) {
            maybeStartRateActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored flag when returning, as from the overlay settings screen. After a
        // refusal the flag was already stored as false, so the switch comes back off.
        this.mSwitchCompatActive.setChecked(this.mSettings.isActive());
        // Only re-shows the dialog after onCreate has created it once and it is not on screen now.
        // For example, leaving for settings without granting access brings it back on return.
        if (!AppHelper.hasNotificationAccess(this.mContext) && this.mTaskDialogPermission != null && !this.mTaskDialogPermission.isShowing()) {
            showPermissionDialog();
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void requestOverlayPermission() {
        // Does nothing below API 23 or when the permission is already held. Otherwise it turns the
        // overlay fully off before leaving, so the stored state never claims an active overlay
        // without the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this.mContext)) {
            this.mOverlayActive = false;
            // Switching off from inside onCheckedChanged fires it again with false, which runs the
            // disable branch there.
            this.mSwitchCompatActive.setChecked(this.mOverlayActive);
            this.mSettings.setActive(this.mOverlayActive);
            disableControls();
            // Opens the system overlay-permission page for this package. Request code 100 is
            // passed to startActivityForResult.
            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 100);
            AppHelper.showToast(getResources().getString(R.string.string_actived_back_key), this);
        }
    }

    public final void showFeedbackDialog() {
        // A new dialog is built on every call, and the view fields are rebound to it so that
        // onClick and the watcher act on the latest one.
        this.mTaskDialogFeedback = new Dialog(this);
        this.mTaskDialogFeedback.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mTaskDialogFeedback.setContentView(R.layout.dialog_feedback_edit);
        this.mTxtViewMessageFeedBack = this.mTaskDialogFeedback.findViewById(R.id.tvFeedBack);
        this.btnCancelFeedBack = this.mTaskDialogFeedback.findViewById(R.id.btnCancelFeedBack);
        this.btnCancelFeedBack.setOnClickListener(this);
        this.btnSend = this.mTaskDialogFeedback.findViewById(R.id.btnSendFeedback);
        this.btnSend.setOnClickListener(this);
        this.mEdtNameFeedBack = this.mTaskDialogFeedback.findViewById(R.id.etFullNameFeedBack);
        this.mEdtContentFeedBack = this.mTaskDialogFeedback.findViewById(R.id.etContentFeedBack);
        this.mTaskDialogFeedback.setCancelable(true);
        this.mTaskDialogFeedback.show();
        // Keeps the keyboard open while the dialog is up; the cancel and send handlers hide it
        // again.
        this.mTaskDialogFeedback.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.mTaskDialogFeedback.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the content field drives the send button. The subject field can stay empty.
        this.mEdtContentFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty content, even one character, enables sending and hides the prompt
                // text.
                if (s.length() > 0) {
                    MainActivity.this.btnSend.setEnabled(true);
                    MainActivity.this.btnSend.setTextColor(MainActivity.this.getResources().getColor(R.color.colorPrimary));
                    MainActivity.this.mTxtViewMessageFeedBack.setVisibility(View.GONE);
                    return;
                }
                MainActivity.this.btnSend.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Disables the button before each edit. onTextChanged then enables it again unless
                // the text has become empty.
                MainActivity.this.btnSend.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void showPermissionDialog() {
        // Builds a new dialog only if none exists or the current one is hidden, so the two callers
        // cannot stack two copies.
        if (this.mTaskDialogPermission == null || !this.mTaskDialogPermission.isShowing()) {
            this.mTaskDialogPermission = new Dialog(this);
            this.mTaskDialogPermission.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.mTaskDialogPermission.setContentView(R.layout.dialog_per_edit);
            this.mTaskDialogPermission.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            // Cancelable only when the manufacturer string matches this value, ignoring case. On
            // other devices back or an outside tap cannot close it, and it closes through its own
            // button or listeners.
            if (Build.MANUFACTURER.equalsIgnoreCase("vsmart")) {
                this.mTaskDialogPermission.setCancelable(true);
            } else {
                this.mTaskDialogPermission.setCancelable(false);
            }
            this.mTaskDialogPermission.show();
            TextView content = this.mTaskDialogPermission.findViewById(R.id.tv_content_dialog_tip);
            // API 24 added the flags overload of Html.fromHtml. Older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                content.setText(Html.fromHtml(this.mContext.getResources().getString(R.string.str_content_dialog_per), Html.FROM_HTML_MODE_LEGACY));
            } else {
                content.setText(Html.fromHtml(this.mContext.getResources().getString(R.string.str_content_dialog_per)));
            }
            this.mTaskDialogPermission.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dismiss and button listeners receive this activity and handle what follows, such
            // as opening the notification access settings.
            this.mTaskDialogPermission.setOnDismissListener(new NotificationAccessDismissListener(this));
            this.mTaskDialogPermission.findViewById(R.id.btn_know).setOnClickListener(new NotificationSettingsClickListener(this));
        }
    }

    public void showRatingDialog() {
        // A new rating dialog is created on each call. Only the rating bar is kept in a field.
        final Dialog dialogRating = new Dialog(this);
        // The no-title feature is requested on the window before setContentView, because Android
        // rejects feature requests once content has been added.
        dialogRating.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogRating.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogRating.setContentView(R.layout.dialog_rating);
        dialogRating.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogRating.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        this.mRattingBar = dialogRating.findViewById(R.id.ratingBar);
        TextView btnCancel = dialogRating.findViewById(R.id.btnCancelRating);
        final TextView btnRateNow = dialogRating.findViewById(R.id.btnOkRating);
        // Reset so that pressing the confirm button before touching the stars hits the default
        // branch below.
        this.mRatingVal = -1;
        this.mRattingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Any star change stops a running shake at once.
                if (MainActivity.this.shake != null) {
                    MainActivity.this.shake.cancel();
                }
                // The float is truncated, so 3.5 stars counts as 3 and shows the feedback label.
                // Only 4 and above switch the label to rate now.
                switch ((int) rating) {
                    case 0:
                        MainActivity.this.mRatingVal = 0;
                        btnRateNow.setText(MainActivity.this.getResources().getString(R.string.str_feedback));
                        return;
                    case 1:
                        MainActivity.this.mRatingVal = 1;
                        btnRateNow.setText(MainActivity.this.getResources().getString(R.string.str_feedback));
                        return;
                    case 2:
                        MainActivity.this.mRatingVal = 2;
                        btnRateNow.setText(MainActivity.this.getResources().getString(R.string.str_feedback));
                        return;
                    case 3:
                        MainActivity.this.mRatingVal = 3;
                        btnRateNow.setText(MainActivity.this.getResources().getString(R.string.str_feedback));
                        return;
                    case 4:
                        MainActivity.this.mRatingVal = 4;
                        btnRateNow.setText(MainActivity.this.getResources().getString(R.string.str_rate_now));
                        return;
                    case 5:
                        MainActivity.this.mRatingVal = 5;
                        btnRateNow.setText(MainActivity.this.getResources().getString(R.string.str_rate_now));
                        return;
                    default:
                        return;
                }

            }
        });
        dialogRating.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialogRating.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRating.cancel();
            }
        });
        btnRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 does nothing, 1 to 3 swap to the feedback dialog, 4 and 5 open the store page,
                // and -1 shakes the bar.
                switch (MainActivity.this.mRatingVal) {
                    case 0:
                        return;
                    case 1:
                    case 2:
                    case 3:
                        MainActivity.this.showFeedbackDialog();
                        dialogRating.cancel();
                        return;
                    case 4:
                    case 5:
                        try {
                            // The market scheme opens an installed store app.
                            // ActivityNotFoundException means none is installed, and the web URL
                            // with the same package id is used instead.
                            MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                        }
                        dialogRating.cancel();
                        return;
                    default:
                        // No rating chosen yet: shake the rating bar
                        MainActivity.this.shake = AnimationUtils.loadAnimation(MainActivity.this.mContext, R.anim.anim_ratingbar);
                        MainActivity.this.mRattingBar.startAnimation(MainActivity.this.shake);
                        return;
                }

            }
        });
    }

    /**
     * Undoes every step of enableControls except the hidden-flag reset: it stops the ripple,
     * disables the vibrate switch and dims every row to 0.3 alpha while disabling its click.
     */
    public final void disableControls() {
        rippleBackground.stopRippleAnimation();
        mSwitchCompatVibrate.setEnabled(false);

        tvTitleHandle.setAlpha(0.3f);
        tvTitleMore.setAlpha(0.3f);

        imgChangeSize.setAlpha(0.3f);
        tvChangeSize.setAlpha(0.3f);
        mLinearLayoutChangSize.setEnabled(false);

        imgChangePos.setAlpha(0.3f);
        tvChangePos.setAlpha(0.3f);
        mLinearLayoutChangePos.setEnabled(false);

        imgColor.setAlpha(0.3f);
        tvColor.setAlpha(0.3f);
        mLinearLayoutColor.setEnabled(false);


        imgGestures.setAlpha(0.3f);
        tvGestures.setAlpha(0.3f);
        mLinearLayoutGestures.setEnabled(false);

        // The recording row is left untouched below API 21, where onCreate has already fixed it as
        // dimmed and disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            imgRecording.setAlpha(0.3f);
            tvRecording.setAlpha(0.3f);
            mLinearLayoutRecording.setEnabled(false);
        }

            imgPhoto.setAlpha(0.3f);
            tvPhoto.setAlpha(0.3f);
            mLinearLayoutPhoto.setEnabled(false);


            imgVibrate.setAlpha(0.3f);
            tvVibrate.setAlpha(0.3f);
            mLinearLayoutVibrate.setEnabled(false);




    }

    /**
     * Runs on startup when the stored state is active and whenever the overlay is turned on with
     * the permission present. It restores full opacity and clicks on every row that
     * disableControls turns off.
     */
    public final void enableControls() {
        // Clears the handle's stored hidden flag whenever controls are enabled. disableControls
        // never sets it back.
        this.mSettings.setDotViewHidden(false);
        rippleBackground.startRippleAnimation();
        mSwitchCompatVibrate.setEnabled(true);

        tvTitleHandle.setAlpha(1.0f);
        tvTitleMore.setAlpha(1.0f);

        imgChangeSize.setAlpha(1.0f);
        tvChangeSize.setAlpha(1.0f);
        mLinearLayoutChangSize.setEnabled(true);

        imgChangePos.setAlpha(1.0f);
        tvChangePos.setAlpha(1.0f);
        mLinearLayoutChangePos.setEnabled(true);

        imgColor.setAlpha(1.0f);
        tvColor.setAlpha(1.0f);
        mLinearLayoutColor.setEnabled(true);


        imgGestures.setAlpha(1.0f);
        tvGestures.setAlpha(1.0f);
        mLinearLayoutGestures.setEnabled(true);

        // Guarded like disableControls, so the recording row stays disabled on devices below API
        // 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgRecording.setAlpha(1.0f);
            tvRecording.setAlpha(1.0f);
            mLinearLayoutRecording.setEnabled(true);
        }

        imgPhoto.setAlpha(1.0f);
        tvPhoto.setAlpha(1.0f);
        mLinearLayoutPhoto.setEnabled(true);


        imgVibrate.setAlpha(1.0f);
        tvVibrate.setAlpha(1.0f);
        mLinearLayoutVibrate.setEnabled(true);

    }
}
