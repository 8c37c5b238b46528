/*
 * Feeds microphone audio into an AAC encoder for a Muxer recording. prepare() configures and
 * starts a mono AAC-LC codec at the fixed sample rate and bit rate. startRecording() then starts a
 * capture thread that, while isCapturing holds, reads PCM directly into codec input buffers and
 * calls frameAvailableSoon(), so the drain thread in EncoderBase moves the output to the muxer. On
 * stop, the drain thread's call to signalEndOfStream() waits for the capture thread to finish
 * before queueing the end-of-stream buffer.
 */
package app.screen.encoder;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the microphone as AAC: 44100 Hz mono 16-bit PCM read by a thread straight into the
 * codec's input buffers while recording.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AudioEncoder extends EncoderBase {
    public static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    public static final int SAMPLE_RATE = 44100;
    public static final int BIT_RATE = 64000;
    /**
     * Bytes read at most per input buffer: 1024 samples of 2 bytes, one AAC frame.
     */
    public static final int FRAME_BYTES = 2048;

    public Thread audioThread;

    public AudioEncoder(final Muxer muxer, final EncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    public void prepare() throws IOException {
        // Resets the state that drain() reads, so no track index or end-of-stream flag carries
        // over from an earlier use of this object.
        trackIndex = -1;
        muxerStarted = isEOS = false;
        final MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
    }

    @Override
    public void startRecording() {
        super.startRecording();
        // A new thread is created on each start; it uses mediaCodec, so prepare() must have run
        // first.
        audioThread = new Thread(audioCapture, "AudioThread");
        audioThread.start();
    }

    /**
     * The capture thread stops feeding once recording stops; it is joined first so the
     * end-of-stream buffer is the last input.
     */
    @Override
    public void signalEndOfStream() {
        if (audioThread != null) {
            try {
                // Returns once the capture loop has seen isCapturing cleared by stopRecording()
                // and released the AudioRecord.
                audioThread.join();
            } catch (final InterruptedException e) {
                Log.e(TAG, "join:", e);
            }
        }
        super.signalEndOfStream();
    }

    public final Runnable audioCapture = new Runnable() {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            final int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME_BYTES * 4));
            try {
                audioRecord.startRecording();
                while (isCapturing) {
                    // Waits at most TIMEOUT_USEC for a free buffer and then rechecks isCapturing,
                    // so a stop is noticed even while the codec is busy.
                    final int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
                    if (index < 0) {
                        continue;
                    }
                    final ByteBuffer input = mediaCodec.getInputBuffer(index);
                    input.clear();
                    // A blocking read of at most one frame: a 4096-byte input buffer still gets
                    // only 2048 bytes. A negative result is an error code and is queued as 0
                    // bytes, so the buffer still goes back to the codec.
                    final int length = audioRecord.read(input, Math.min(input.remaining(), FRAME_BYTES));
                    // Stamped when the read returns, on the clock of the video frames.
                    mediaCodec.queueInputBuffer(index, 0, Math.max(length, 0), System.nanoTime() / 1000, 0);
                    // Every queued buffer asks the drain thread to pull output.
                    frameAvailableSoon();
                }
                audioRecord.stop();
            } catch (final Exception e) {
                // A missing microphone permission or a released codec ends the capture only.
                Log.e(TAG, "audio capture:", e);
            } finally {
                // Runs on every exit path, including when startRecording() throws.
                audioRecord.release();
            }
        }
    };
}
