/*
 * Settings screen for the panel background. onCreate shows the stored mode in the radio group and
 * frames the stored picture, and only then hooks up the listeners. After that, a radio change
 * stores its 1-based mode, and a picture tap stores its 0-based index, moves the frame and checks
 * the picture mode. PRESET_IDS and MODE_IDS convert between view ids and stored numbers by array
 * position, so their order must match the stored values.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.controlcenter.AppSettings;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

/**
 * Lets the user pick the panel background: mode 1 transparent, 2 one of the 11 pictures, 3 the
 * layout's own background, 4 the screen background. The panel reads the choice each time it opens.
 */
public class ActivityBackgroud extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Picture views in INDEX_CONTROLCENTER order, 0 to 10.
     */
    public static final int[] PRESET_IDS = {R.id.img_bg_preset_0, R.id.img_bg_preset_1, R.id.img_bg_preset_2,
            R.id.img_bg_preset_3, R.id.img_bg_preset_4, R.id.img_bg_preset_5, R.id.img_bg_preset_6,
            R.id.img_bg_preset_7, R.id.img_bg_preset_8, R.id.img_bg_preset_9, R.id.img_bg_preset_10};

    /**
     * Radio buttons in mode order, 1 to 4.
     */
    public static final int[] MODE_IDS = {R.id.rdo_bg_transparent, R.id.rdo_bg_picture, R.id.rdo_bg_default, R.id.rdo_bg_screen};

    /**
     * Taken in onCreate. Every handler below writes through it, so none of them may run before
     * onCreate.
     */
    public AppSettings settings;
    public RadioGroup modeGroup;
    /**
     * Sized from PRESET_IDS, so position i here, position i in PRESET_IDS and stored picture index
     * i all name the same picture.
     */
    public ImageView[] presetViews = new ImageView[PRESET_IDS.length];

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_backgroud);
        this.settings = AppSettings.getInstance(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.str_background);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.modeGroup = findViewById(R.id.rg_background_mode);
        int mode = this.settings.getBackgroundMode();
        // A stored mode outside 1 to 4 leaves every radio button unchecked instead of indexing
        // past MODE_IDS; for example, a stored 0 checks nothing.
        if (mode >= 1 && mode <= MODE_IDS.length) {
            this.modeGroup.check(MODE_IDS[mode - 1]);
        }
        // The listener is set after the stored mode is shown, so showing it stores nothing.
        this.modeGroup.setOnCheckedChangeListener(this);

        for (int i = 0; i < PRESET_IDS.length; i++) {
            this.presetViews[i] = findViewById(PRESET_IDS[i]);
            this.presetViews[i].setOnClickListener(this);
        }
        // The preset views must be found first, because showSelectedPreset walks presetViews. The
        // index is read under INDEX_CONTROLCENTER with 0 as the fallback given here, and an index
        // outside 0 to 10 frames no picture.
        showSelectedPreset(this.settings.preferences.getInt("INDEX_CONTROLCENTER", 0));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id back to its position, and the stored mode is that position
        // plus 1; for example, the screen button at position 3 stores 4. An id not in MODE_IDS,
        // such as the -1 a cleared group reports, stores nothing.
        for (int i = 0; i < MODE_IDS.length; i++) {
            if (MODE_IDS[i] == checkedId) {
                this.settings.setBackgroundMode(i + 1);
            }
        }
    }

    /**
     * A picture tap stores its index and switches to mode 2, the mode that shows it.
     */
    @Override
    public void onClick(View v) {
        // Uses the same id-to-position lookup as onCheckedChanged, and the position is the stored
        // picture index; for example, img_bg_preset_4 stores 4.
        for (int i = 0; i < PRESET_IDS.length; i++) {
            if (PRESET_IDS[i] == v.getId()) {
                this.settings.setBackgroundIndex(i);
                showSelectedPreset(i);
                // Checking the picture mode stores mode 2 through onCheckedChanged; when it is
                // already checked, mode 2 is already stored.
                this.modeGroup.check(R.id.rdo_bg_picture);
            }
        }
    }

    /**
     * The chosen picture gets a colored frame; the others none.
     */
    public final void showSelectedPreset(int index) {
        // Visits every view, so the old frame is cleared without having to remember which picture
        // had it.
        for (int i = 0; i < this.presetViews.length; i++) {
            if (i == index) {
                this.presetViews[i].setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_blue_light));
            } else {
                this.presetViews[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act as back and close this screen. Returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }
}
