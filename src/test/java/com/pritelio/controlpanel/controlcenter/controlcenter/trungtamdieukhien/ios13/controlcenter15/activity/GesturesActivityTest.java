/*
 * Opens the gestures activity twice, once to press Back and once to tap the toolbar's navigation
 * button, and checks that each instance starts finishing.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GesturesActivityTest {

    /** Back, and Up on the toolbar, both leave the gestures screen. */
    @Test
    public void backAndUpLeaveTheScreen() {
        GesturesActivity back = Robolectric.buildActivity(GesturesActivity.class).setup().get();
        // Both key down and key up are sent because the back key acts on release.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());

        GesturesActivity up = Robolectric.buildActivity(GesturesActivity.class).setup().get();
        // A fresh instance is not already finishing, so the later check reflects the click alone.
        assertFalse(up.isFinishing());
        ViewGroup toolbar = (Toolbar) up.findViewById(R.id.toolbar);
        // The Up button has no id of its own, so every ImageButton child of the toolbar is
        // clicked, which includes the navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(up.isFinishing());
    }
}
