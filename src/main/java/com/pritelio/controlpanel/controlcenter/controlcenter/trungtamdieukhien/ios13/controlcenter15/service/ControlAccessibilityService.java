/*
 * Accessibility service whose only job is to publish itself through the static instance, so other
 * code can call its global actions; it ignores all events. The field is set on connect and cleared
 * on both unbind and destroy, so callers must null-check it at each use instead of keeping a copy.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Performs the system actions (home, back, recents, notifications, quick settings, power dialog,
 * lock screen) that the handle gestures and the panel buttons ask for. instance is non-null exactly
 * while the user has this service enabled in the accessibility settings.
 */
public class ControlAccessibilityService extends AccessibilityService {
    public static ControlAccessibilityService instance;

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Also cleared here, so instance is null from the moment the system unbinds the service.
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
