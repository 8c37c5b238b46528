/*
 * Checks that the muxer drops samples written while paused and moves later timestamps back after
 * resume. An anonymous encoder is registered with the muxer, its single track is added, and one
 * sample is written before, during and after a pause, with the output file's length compared each
 * time. The helper returns the timestamp left in the BufferInfo, so the test relies on the muxer
 * rewriting presentationTimeUs in place.
 */
package app.screen.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class MuxerTest {

    /** Writes one 100-byte sample stamped ptsUs and returns the time it was written with. */
    static long write(Muxer muxer, int track, long ptsUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Offset 0, size 100 and the key frame flag; the sample's bytes are all zero.
        info.set(0, 100, ptsUs, MediaCodec.BUFFER_FLAG_KEY_FRAME);
        muxer.writeSampleData(track, ByteBuffer.allocate(100), info);
        return info.presentationTimeUs;
    }

    @Test
    public void samplesWrittenWhilePausedAreDropped() throws Exception {
        Muxer muxer = new Muxer(RuntimeEnvironment.getApplication(), ".mp4");
        // The encoder is built only for its effect on the muxer passed in; prepare does nothing
        // because no codec runs here.
        new EncoderBase(muxer, null) {
            @Override
            public void prepare() {
            }
        };
        // The only registered encoder's track starts the muxer.
        int track = muxer.addTrack(MediaFormat.createVideoFormat("video/avc", 16, 16));
        File file = new File(muxer.outputPath);

        write(muxer, track, System.nanoTime() / 1000);
        long length = file.length();
        assertTrue(length > 0);

        muxer.pause();
        write(muxer, track, System.nanoTime() / 1000);
        // The sleep makes the pause last at least 5 ms, the amount the final assertion expects the
        // resumed timestamp to be moved back.
        Thread.sleep(5);
        assertEquals(length, file.length());

        muxer.resume();
        long now = System.nanoTime() / 1000;
        long written = write(muxer, track, now);
        assertTrue(file.length() > length);
        // Time did not advance while paused: the sample is moved back by at least the 5 ms pause.
        assertTrue(now - written >= 5000);
        muxer.stop();
    }
}
