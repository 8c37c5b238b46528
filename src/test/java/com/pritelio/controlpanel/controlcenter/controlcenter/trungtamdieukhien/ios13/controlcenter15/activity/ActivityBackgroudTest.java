/*
 * Checks that tapping a background preset is kept and used by the overlay panel. The activity
 * stores the choice, then a freshly built ServiceManager shows and reloads its view, and the test
 * compares the resource its background drawable came from.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.controlcenter.ServiceManager;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ActivityBackgroudTest {

    @Test
    public void choosingAPresetShowsItOnTheNextPanelOpening() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityBackgroud activity = Robolectric.buildActivity(ActivityBackgroud.class).setup().get();

        activity.findViewById(R.id.img_bg_preset_5).performClick();

        // Clearing the singleton makes getInstance build a new manager, so it reads the stored
        // choice instead of keeping state from an earlier test.
        ServiceManager.instance = null;
        // Overlay permission is granted so showServiceView can add its window.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceManager serviceManager = ServiceManager.getInstance(app);
        serviceManager.showServiceView();
        serviceManager.reloadLayout();
        // getCreatedFromResId tells which resource the image's drawable was loaded from.
        assertEquals(R.drawable.bgr_five_dungnv,
                shadowOf(serviceManager.backgroundImage.getDrawable()).getCreatedFromResId());
    }
}
