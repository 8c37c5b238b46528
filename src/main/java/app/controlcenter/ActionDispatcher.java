/*
 * Turns a numeric action code into one effect on the device. dispatchAction is the single entry
 * point. Most codes go through performGlobalAction, which needs a ControlAccessibilityService
 * instance and otherwise opens HelpActivity. Codes 8 and 9 first check the three capture
 * permissions and open DialogHelpPerDungnv when any is missing. Code 9 then reads
 * ScreenRecorderService.recordingState to choose between stopping the recorder and starting
 * TransparentActivity. showControlCenter works on the shared ServiceManager and its settings, and
 * every screen is launched through startActivity so each gets a new task.
 */
package app.controlcenter;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.ActivityScreenCaptureDungnv;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.DialogHelpPerDungnv;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.HelpActivity;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.TransparentActivity;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ControlAccessibilityService;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ScreenRecorderService;

/**
 * Runs one action code, as stored for the handle gestures and as sent by the panel buttons:
 * 0 none, 1 show control center, 2 home, 3 back, 4 recents, 5 notifications, 6 quick settings,
 * 7 power dialog, 8 screenshot, 9 screen recording, 10 lock screen. Unknown codes do nothing.
 */
public class ActionDispatcher {

    /**
     * Each case ends in break, so exactly one action runs per call.
     */
    public static void dispatchAction(Context context, int code) {
        switch (code) {
            case 1:
                showControlCenter(context);
                break;
            case 2:
                performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_HOME);
                break;
            case 3:
                performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case 4:
                performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_RECENTS);
                break;
            case 5:
                performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                break;
            case 6:
                performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                break;
            case 7:
                performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            case 8:
                // The permission check comes first, so without all three permissions the help
                // dialog opens and no capture screen starts.
                if (!hasCapturePermissions(context)) {
                    startActivity(context, DialogHelpPerDungnv.class);
                } else {
                    startActivity(context, ActivityScreenCaptureDungnv.class);
                }
                break;
            case 9:
                // The check also guards the stop path: if a permission is missing while a
                // recording runs, this opens the help dialog rather than stopping the recording.
                if (!hasCapturePermissions(context)) {
                    startActivity(context, DialogHelpPerDungnv.class);
                } else if (ScreenRecorderService.recordingState != 0) {
                    // A recording, running or paused, is stopped the same way the notification's
                    // stop button does it.
                    context.startService(new Intent(context, ScreenRecorderService.class).setAction("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_STOP"));
                } else {
                    // Reached only when all three permissions are held and recordingState is 0,
                    // meaning no recording exists.
                    startActivity(context, TransparentActivity.class);
                }
                break;
            case 10:
                // The lock screen global action exists from API 28. Earlier versions return false
                // and nothing happens.
                performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                break;
        }
    }

    /**
     * Opens the panel the way a finished drag does: the overlay is rebuilt, then slides in from the
     * handle's edge to its open spot.
     */
    public static void showControlCenter(Context context) {
        // reloadLayout runs before serviceLayout is read, so the spring drives the rebuilt view.
        ServiceManager serviceManager = ServiceManager.getInstance(context);
        serviceManager.reloadLayout();
        View serviceLayout = serviceManager.serviceLayout;
        SpringAnimation animation;
        // Panel position 2 is bottom, 1 is right and 0 is left, as in onTouch.
        if (serviceManager.settings.getPanelPosition() == 2) {
            // The view is placed off screen before the spring starts, so no frame shows it at its
            // old spot. For example, with displayHeight 2340 the panel starts at Y 2340 and
            // springs up to Y 0.
            serviceLayout.setY(serviceManager.displayHeight);
            animation = new SpringAnimation(serviceLayout, DynamicAnimation.Y, 0);
            animation.setStartValue(serviceManager.displayHeight);
        } else if (serviceManager.settings.getPanelPosition() == 1) {
            serviceLayout.setX(serviceManager.displayWidth);
            animation = new SpringAnimation(serviceLayout, DynamicAnimation.X, 0);
            animation.setStartValue(serviceManager.displayWidth);
        } else {
            // Left side: start one full width to the left, for example X -1080 on a 1080 px wide
            // display, and spring right to X 0.
            serviceLayout.setX(-serviceManager.displayWidth);
            animation = new SpringAnimation(serviceLayout, DynamicAnimation.X, 0);
            animation.setStartValue(-serviceManager.displayWidth);
        }
        // All three sides use the same start velocity. animateToFinalPosition(0) starts the spring
        // toward the position given in its constructor.
        animation.setStartVelocity(1000.0f);
        animation.animateToFinalPosition(0);
        // The panel's content is made visible only after the spring has been started.
        serviceManager.freshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Global actions need the app's accessibility service. While it is off, the help screen that
     * leads to the accessibility settings opens instead.
     */
    public static void performGlobalAction(Context context, int action) {
        // A null instance is taken to mean the accessibility service is not available.
        ControlAccessibilityService service = ControlAccessibilityService.instance;
        if (service == null) {
            startActivity(context, HelpActivity.class);
            return;
        }
        // The boolean that performGlobalAction returns is not checked, so a refused action shows
        // no message.
        service.performGlobalAction(action);
    }

    /**
     * The same three permissions the help dialog requests: camera, storage and microphone.
     */
    public static boolean hasCapturePermissions(Context context) {
        // All three must be granted. The && chain stops at the first denied permission, so one
        // missing permission is enough to return false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        // The context is often the overlay's service context, which needs a new task.
        Intent intent = new Intent(context, activityClass);
        // setFlags replaces any flags the intent had. FLAG_ACTIVITY_NEW_TASK is required when
        // starting an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
