/*
 * Finds the launcher activity through the package manager instead of naming a class, so the test
 * follows whatever the manifest declares, then draws that activity's window into a bitmap.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host, Robolectric: launches the launcher activity as the launcher would
 * and writes a PNG of what shows to target/main-activity.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when no activity answers the launcher intent, and the next
        // line then throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so the window is
        // attached and laid out.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // Running pending main-looper work lets posted layout and drawing finish before the
        // snapshot.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height, so the window must
        // already have been measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory has to exist when
        // the test runs.
        File out = new File("target/main-activity.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + info.activityInfo.name + ", screen written to " + out.getAbsolutePath());
    }
}
