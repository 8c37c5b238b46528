/*
 * Builds the control center size and position screen from stored settings and writes each change
 * back as the user makes it. A seek bar sets the size, and three rows, each with its own radio
 * button, pick the panel side, stored as 0 for left, 1 for right and 2 for bottom. onCreate
 * restores both from AppSettings. onProgressChanged and onClick then store new values and ask
 * ServiceManager to redraw the live view. The options menu adds a reset item that opens a confirm
 * dialog.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.controlcenter.AppSettings;
import app.controlcenter.AppHelper;
import app.controlcenter.ServiceManager;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.core.ResetNegativeListener;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.core.ResetPositiveListener;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

/**
 * Settings screen for control center size and screen side. Each change is saved at once and pushed
 * to the live ServiceManager, so there is no separate save step.
 */
public class SizeAndPosActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * The shared AppSettings instance; onProgressChanged writes to its preferences field directly
     * instead of going through a setter.
     */
    public AppSettings settings;
    public LinearLayout btnPosBottom;
    public RadioButton btnPosLeft;
    /**
     * Holds the row view with id btnPosLeft, while the field btnPosLeft holds the radio button
     * rdoPosLeft; the right and bottom fields follow the same split.
     */
    public LinearLayout btnPosLeftBox;
    public RadioButton btnPosRight;
    public LinearLayout btnPosRightBox;
    public RadioButton rdoPosBottom;
    /**
     * Read once from settings to seed the seek bar and not updated when the bar moves.
     */
    public int sbProgress;
    public SeekBar sbSize;
    public TextView tvSizeProgress;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_and_pos);
        this.settings = AppSettings.getInstance(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // Showing the up arrow makes the home item reach onOptionsItemSelected and
        // onSupportNavigateUp, and both lead to onBackPressed.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.sbProgress = this.settings.getButtonSizeDp();
        this.btnPosLeftBox = findViewById(R.id.btnPosLeft);
        this.btnPosRightBox = findViewById(R.id.btnPosRight);
        this.btnPosLeftBox.setOnClickListener(this);
        this.btnPosRightBox.setOnClickListener(this);
        this.btnPosBottom = findViewById(R.id.btnPosBottom);
        this.btnPosBottom.setOnClickListener(this);
        this.btnPosLeft = findViewById(R.id.rdoPosLeft);
        this.btnPosRight = findViewById(R.id.rdoPosRight);
        this.rdoPosBottom = findViewById(R.id.rdoPosBottom);
        this.btnPosLeft.setOnClickListener(this);
        this.btnPosRight.setOnClickListener(this);
        this.rdoPosBottom.setOnClickListener(this);
        this.tvSizeProgress = findViewById(R.id.tv_size);
        this.sbSize = findViewById(R.id.sbSize);
        // The stored size is restored before the listener is attached, and onProgressChanged then
        // runs once even when the bar already stood there, which fills the label and writes the
        // same size back.
        this.sbSize.setProgress(this.sbProgress);
        this.sbSize.setOnSeekBarChangeListener(this);
        onProgressChanged(this.sbSize, this.sbSize.getProgress(), false);
        // Any stored position other than 0, 1 or 2 returns early and leaves the three radios as
        // the layout set them. For 2 the bottom radio is checked and the method returns before the
        // line that unchecks it; for 0 or 1 it falls through to that line.
        int pos = this.settings.getPanelPosition();
        if (pos != 0) {
            if (pos != 1) {
                if (pos == 2) {
                    this.btnPosLeft.setChecked(false);
                    this.btnPosRight.setChecked(false);
                    this.rdoPosBottom.setChecked(true);
                }
                return;
            }
            this.btnPosLeft.setChecked(false);
            this.btnPosRight.setChecked(true);
        } else {
            this.btnPosLeft.setChecked(true);
            this.btnPosRight.setChecked(false);
        }
        this.rdoPosBottom.setChecked(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, including ids that match neither branch, so no item is passed
        // on to the superclass.
        int id = item.getItemId();
        if (id != android.R.id.home) {
            if (id == R.id.resetRecordingReset) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.reset_dialog_title);
                builder.setCancelable(true);
                // Both dialog listeners get this activity; the dialog only offers the choice, and
                // what reset does is left to them.
                builder.setPositiveButton(R.string.reset_dialog_positive_button_text, new ResetPositiveListener(this));
                builder.setNegativeButton(R.string.reset_dialog_negative_button_text, new ResetNegativeListener(this));
                builder.create().show();
            }
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The id check keeps the size logic to sbSize if another seek bar ever shares this
        // listener.
        int id = seekBar.getId();
        if (id == R.id.sbSize) {
            // commit() writes synchronously, so the new size is on disk before
            // updateControlButtonSize runs on the next line.
            this.settings.preferences.edit().putInt("SIZE_CONTROLCENTER", progress).commit();
            // The label passes the progress minus 50 and the value 150 to AppHelper.percentage.
            // For example, progress 125 passes 75.
            this.tvSizeProgress.setText(AppHelper.percentage(progress - 50, 150) + "%");
            // Runs on every progress tick, so the live button is resized while the user drags, not
            // just on release.
            ServiceManager.getInstance(this).updateControlButtonSize();
        }
    }

    /**
     * Left empty because all work is done in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // Each side has a row id and a radio id that share one case. All three radios are set by
        // hand so that only one stays checked.
        switch (v.getId()) {
            case R.id.btnPosRight:
            case R.id.rdoPosRight:
                this.btnPosLeft.setChecked(false);
                this.btnPosRight.setChecked(true);
                this.rdoPosBottom.setChecked(false);
                // The stored code matches the one onCreate reads back, with 1 meaning right.
                this.settings.setPanelPosition(1);
                ServiceManager.getInstance(this).showServiceView();
                break;
            case R.id.btnPosLeft:
            case R.id.rdoPosLeft:
                this.btnPosLeft.setChecked(true);
                this.btnPosRight.setChecked(false);
                this.rdoPosBottom.setChecked(false);
                this.settings.setPanelPosition(0);
                ServiceManager.getInstance(this).showServiceView();
                break;
            case R.id.btnPosBottom:
            case R.id.rdoPosBottom:
                this.btnPosLeft.setChecked(false);
                this.btnPosRight.setChecked(false);
                this.rdoPosBottom.setChecked(true);
                this.settings.setPanelPosition(2);
                ServiceManager.getInstance(this).showServiceView();
                break;
            default:
                break;
        }
    }

    /**
     * The inflated menu supplies the resetRecordingReset item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recording_setting, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
