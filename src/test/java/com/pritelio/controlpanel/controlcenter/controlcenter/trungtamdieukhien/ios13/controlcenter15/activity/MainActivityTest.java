/*
 * Builds the main activity from a launcher intent and checks its layout and drawer: each settings
 * row must be a visible, clickable LinearLayout, the FAB must open the drawer, and the drawer's
 * menu must show its four items.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Launched as the launcher does, the settings screen shows its eight rows, and the FAB opens the drawer menu. */
    @Test
    public void opensWithRowsAndDrawer() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        int[] rows = {R.id.btn_active, R.id.btn_size, R.id.btn_color, R.id.btn_gestures,
                R.id.btn_pos, R.id.btn_recording, R.id.btn_photo, R.id.btn_vibrate};
        for (int id : rows) {
            View row = activity.findViewById(id);
            assertTrue(row instanceof LinearLayout);
            // isShown needs the row and every ancestor to be visible, not only the row itself.
            assertTrue(row.isShown());
            // hasOnClickListeners is true only when a click listener was set on the row itself.
            assertTrue(row.hasOnClickListeners());
        }

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.fab).performClick();
        // The drawer slides open in computeScroll, which runs when a frame is drawn; Robolectric
        // draws no frames itself, so a frame of the screen is drawn every 16 ms.
        View screen = activity.getWindow().getDecorView();
        // The canvas matches the decor view's size so each draw covers the whole screen; the
        // bitmap is never inspected.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 60 frames, about one second in 16 ms steps, are drawn; the loop stops as soon as
        // the drawer reports open, and the assertion after it fails if it never does.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            // idleFor moves the looper clock on 16 ms and runs what is due, then the draw calls
            // computeScroll for the next step of the slide.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int id : new int[]{R.id.nav_action_more, R.id.nav_privacy_policy, R.id.nav_share, R.id.nav_send}) {
            assertTrue(menu.findItem(id).isVisible());
        }
    }
}
