/*
 * Marker binder type: Stub adds nothing to Binder and must be subclassed.
 */
package app.controlcenter;

import android.os.Binder;

/**
 * Binder type that HomeService returns from onBind. It declares no calls.
 */
public interface IAssistiveTouchService {

    abstract class Stub extends Binder implements IAssistiveTouchService {
    }
}
