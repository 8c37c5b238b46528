// Stand-in for Crashlytics, which no registry here serves. Written from this app's calls only
// (MainActivity: Fabric.with(this, new Crashlytics())); it is not the library's code.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit. This stand-in reports nothing.
 */
public class Crashlytics extends Kit {
}
