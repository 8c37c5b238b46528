// Stand-in for Fabric, which no registry here serves. Written from this app's calls only
// (MainActivity: Fabric.with(this, new Crashlytics())); it is not the library's code.
package io.fabric.sdk.android;

/**
 * A component that Fabric.with starts.
 */
public abstract class Kit {
}
