// Stand-in for Fabric, which no registry here serves. Written from this app's calls only
// (MainActivity: Fabric.with(this, new Crashlytics())); it is not the library's code.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Entry point of the crash-reporting service. This stand-in collects and sends nothing.
 */
public class Fabric {

    /**
     * Ignores the context and kits and returns a fresh object, unlike Fabric, which initializes
     * the given kits.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
