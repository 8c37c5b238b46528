/*
 * Combines the encoded tracks of several EncoderBase objects into one MP4 file and handles pause
 * and resume by shifting sample timestamps. Encoders register in their constructors; prepare() and
 * start() are then called on the muxer, which forwards them to every encoder, and stop() asks
 * every encoder to finish. The muxer starts when the number of added tracks reaches the number of
 * registered encoders, and it closes when that same number have called encoderStopped(). So every
 * encoder must be registered before any of them adds a track. State is guarded by this object's
 * monitor, which the drain threads also wait on.
 */
package app.screen.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import app.config.AppConstants;
import app.controlcenter.AppSettings;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Writes one MP4 in the folder chosen in the recording settings, from the tracks of the encoders
 * registered with it. Times are microseconds of System.nanoTime(), the clock of the encoder
 * timestamps.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Muxer {
    public static final String TAG = "Muxer";

    public final Context context;
    public final String outputPath;
    public final MediaMuxer mediaMuxer;
    public final ArrayList<EncoderBase> encoders = new ArrayList<>();
    /**
     * Compared with encoders.size() to detect the last track added and the last encoder stopped.
     */
    public int trackCount, stoppedCount;
    /**
     * Set once every registered encoder has added its track; the drain threads wait on this
     * object for it.
     */
    public boolean isStarted;
    public boolean isPaused;
    /**
     * Start and end of the last pause, and the total paused time subtracted from later samples.
     */
    public long pauseStartUs, resumeUs, pausedUs;

    /**
     * Opens the output file: external storage, then the saved folder ("" is the storage root),
     * then AppConstants.prefix, the start time and the extension, e.g.
     * "/sdcard/Movies/2019-10-08-14-30-05.mp4".
     */
    public Muxer(final Context context, final String extension) throws IOException {
        this.context = context;
        // getSavePath() is appended after a slash to the external storage path; mkdirs() creates
        // any missing folders.
        final File dir = new File(Environment.getExternalStorageDirectory() + "/" + AppSettings.getInstance(context).getSavePath());
        dir.mkdirs();
        // Second resolution; Locale.US keeps the digits ASCII whatever the device language is.
        final String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        this.outputPath = new File(dir, AppConstants.prefix + time + extension).getAbsolutePath();
        this.mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized void addEncoder(final EncoderBase encoder) {
        encoders.add(encoder);
    }

    /**
     * Runs prepare() on each encoder in registration order; an IOException stops the loop and
     * leaves the later encoders unprepared.
     */
    public void prepare() throws IOException {
        for (final EncoderBase encoder : encoders) {
            encoder.prepare();
        }
    }

    public void start() {
        for (final EncoderBase encoder : encoders) {
            encoder.startRecording();
        }
    }

    /**
     * Asks every encoder to finish; the file is closed when the last one has shut down.
     */
    public void stop() {
        for (final EncoderBase encoder : encoders) {
            encoder.stopRecording();
        }
    }

    public synchronized void pause() {
        if (!isPaused) {
            isPaused = true;
            // A second pause() before resume() keeps the first start time.
            pauseStartUs = System.nanoTime() / 1000;
        }
    }

    public synchronized void resume() {
        if (isPaused) {
            isPaused = false;
            resumeUs = System.nanoTime() / 1000;
            // For example, pausing at 5,000,000 µs and resuming at 7,000,000 µs adds 2,000,000 to
            // pausedUs.
            pausedUs += resumeUs - pauseStartUs;
            // Video frames dropped during the pause may be referenced by the next ones, so the
            // codecs are asked for a key frame.
            final Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            for (final EncoderBase encoder : encoders) {
                final MediaCodec codec = encoder.mediaCodec;
                if (codec != null) {
                    // Sent to every codec that is still set, the audio one included.
                    codec.setParameters(params);
                }
            }
        }
    }

    /**
     * Adds a track and starts the muxer when it is the last registered encoder's.
     */
    public synchronized int addTrack(final MediaFormat format) {
        final int index = mediaMuxer.addTrack(format);
        // MediaMuxer can only be started once all tracks are added, so the count waits for every
        // registered encoder.
        if (++trackCount == encoders.size()) {
            mediaMuxer.start();
            isStarted = true;
            notifyAll();
        }
        return index;
    }

    /**
     * Writes one sample. Nothing is written before the start or while paused, nor a sample stamped
     * inside the last pause. Later samples are moved back by the time spent paused, and samples
     * stamped before the last pause by the pauses before it, so time does not advance while paused.
     */
    public synchronized void writeSampleData(final int trackIndex, final ByteBuffer data, final MediaCodec.BufferInfo info) {
        final long pts = info.presentationTimeUs;
        // A sample stamped inside the last pause (pauseStartUs ≤ pts < resumeUs) is dropped even
        // when it arrives after the resume.
        if (!isStarted || isPaused || (pts >= pauseStartUs && pts < resumeUs)) {
            return;
        }
        // Example: an earlier pause of 1,000,000 µs, then a pause from 5,000,000 to 7,000,000,
        // makes pausedUs 3,000,000. A sample at 8,000,000 becomes 5,000,000, and a late one at
        // 4,000,000 is shifted only by the earlier 1,000,000, giving 3,000,000. The caller's
        // BufferInfo is changed in place.
        info.presentationTimeUs = pts - (pts >= resumeUs ? pausedUs : pausedUs - (resumeUs - pauseStartUs));
        mediaMuxer.writeSampleData(trackIndex, data, info);
    }

    /**
     * Called by each encoder as it shuts down. After the last one the file is closed and handed to
     * the media store; a file that never started holds no video and is deleted.
     */
    public synchronized void encoderStopped() {
        // Counts shutdowns; only the call that reaches encoders.size() goes on to close the file.
        if (++stoppedCount < encoders.size()) {
            return;
        }
        // If stopping the muxer throws, the file counts as not written and is deleted too.
        boolean written = isStarted;
        if (isStarted) {
            try {
                mediaMuxer.stop();
            } catch (final IllegalStateException e) {
                Log.e(TAG, "stop:", e);
                written = false;
            }
        }
        mediaMuxer.release();
        // Cleared so that writeSampleData() ignores any sample that arrives after the release.
        isStarted = false;
        // Only a file that started and stopped without error is passed to addMediaFile; any other
        // file at outputPath is removed.
        if (written) {
            AppSettings.getInstance(context).addMediaFile(context, outputPath);
        } else {
            new File(outputPath).delete();
        }
    }
}
