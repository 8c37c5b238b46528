/*
 * Runs one pass of the screen encoder's capture loop and checks that it clears a frame-available
 * flag set before the pass began.
 */
package app.screen.encoder;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenEncoderTest {

    /** A frame flagged before a capture pass is taken by that pass, so the next pass waits for a new one. */
    @Test
    public void capturePassConsumesFrameFlaggedBeforeIt() throws Exception {
        Muxer muxer = new Muxer(RuntimeEnvironment.getApplication(), ".mp4");
        ScreenEncoder encoder = new ScreenEncoder(muxer, null, null, 16, 16, 160, 0, 30);
        encoder.frameAvailable = true;
        // The runnable is called on the test thread, so the flag can be checked as soon as it
        // returns, with no waiting.
        encoder.captureThread.captureRunnable.run();
        assertFalse(encoder.frameAvailable);
        encoder.stopRecording();
    }
}
