/*
 * Provides the shared machinery for a codec-backed track. The caller-facing methods
 * startRecording(), stopRecording() and frameAvailableSoon() only set flags under sync and notify;
 * the single drain thread started in the constructor does all the work on codec output. That
 * thread sleeps until a drain or stop request and pulls output buffers in drain(). On stop it
 * drains, signals end of stream and drains again, and then shutdown() releases the codec. After
 * its format change, an encoder waits until the Muxer has every track. Subclasses supply prepare()
 * and feed the input, calling frameAvailableSoon() as they go.
 */
package app.screen.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a recording. The constructor registers the encoder with its muxer and starts the
 * drain thread, which waits for frameAvailableSoon() requests and moves the codec output into the
 * muxer. stopRecording() makes it drain, end the stream, drain to the end-of-stream buffer and
 * shut down.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class EncoderBase implements Runnable {
    public static final String TAG = "EncoderBase";
    /**
     * Longest wait of one dequeue call, 10 ms.
     */
    public static final long TIMEOUT_USEC = 10000;

    public interface EncoderListener {
        void onStopped(EncoderBase encoder);
    }

    public final Muxer muxer;
    public final EncoderListener listener;
    public MediaCodec mediaCodec;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * The muxer track index; stays -1 until the codec reports its output format.
     */
    public int trackIndex = -1;
    /**
     * True once the end of stream was signalled to the codec input.
     */
    public volatile boolean isEOS;
    /**
     * True once this track is added and the muxer has started, so samples may be written.
     */
    public boolean muxerStarted;

    /**
     * Guards the requests below; the drain thread waits on it.
     */
    public final Object sync = new Object();
    public volatile boolean isCapturing;
    public volatile boolean requestStop;
    /**
     * Set by frameAvailableSoon() and cleared by the drain thread under sync, so several requests
     * made before the thread wakes collapse into one drain.
     */
    public boolean requestDrain;

    public EncoderBase(final Muxer muxer, final EncoderListener listener) {
        this.muxer = muxer;
        this.listener = listener;
        muxer.addEncoder(this);
        // The thread starts before prepare(). It only touches mediaCodec after a drain or stop
        // request, and on stop it checks mediaCodec for null first.
        new Thread(this, getClass().getSimpleName()).start();
    }

    /**
     * Creates, configures and starts mediaCodec.
     */
    public abstract void prepare() throws IOException;

    /**
     * Called by the muxer once every encoder is prepared.
     */
    public void startRecording() {
        synchronized (sync) {
            // Sets only isCapturing; the drain thread stays asleep until the first
            // frameAvailableSoon() call.
            isCapturing = true;
            sync.notifyAll();
        }
    }

    /**
     * Asks the drain thread to finish the stream and shut down. Only the first call counts.
     */
    public void stopRecording() {
        synchronized (sync) {
            if (requestStop) {
                return;
            }
            isCapturing = false;
            requestStop = true;
            sync.notifyAll();
        }
    }

    /**
     * Wakes the drain thread because the codec has, or will soon have, output. Ignored before
     * startRecording() and after stopRecording().
     */
    public void frameAvailableSoon() {
        synchronized (sync) {
            if (!isCapturing || requestStop) {
                return;
            }
            requestDrain = true;
            sync.notifyAll();
        }
    }

    /**
     * A buffer-input codec ends its stream with an empty input buffer flagged end of stream. Gives
     * up after ten waits for a free input buffer.
     */
    public void signalEndOfStream() {
        // Each try waits up to TIMEOUT_USEC, so this gives up after about 100 ms. Because isEOS is
        // checked in the loop condition, a second call does nothing.
        for (int i = 0; i < 10 && !isEOS; i++) {
            final int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (index >= 0) {
                mediaCodec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                isEOS = true;
            }
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                synchronized (sync) {
                    // The loop absorbs spurious wakeups; a stop request takes priority over a
                    // drain request below.
                    while (!requestStop && !requestDrain) {
                        sync.wait();
                    }
                    requestDrain = false;
                }
                // requestStop is volatile and is set under sync before the notify, so reading it
                // here still sees a stop that caused the wake-up.
                if (requestStop) {
                    break;
                }
                drain();
            }
            // mediaCodec is null when prepare() never ran or when the codec was already released.
            if (mediaCodec != null) {
                // Takes what is already encoded, ends the input, then takes the rest up to the
                // end-of-stream buffer.
                drain();
                signalEndOfStream();
                drain();
            }
        } catch (final Exception e) {
            Log.e(TAG, "drain loop:", e);
        }
        // Runs after the catch too, so the listener and the muxer's stop count are always told.
        shutdown();
    }

    /**
     * Moves every output buffer the codec has into the muxer. Before end of stream it returns as
     * soon as no output is waiting; after it, it waits up to five timeouts for the last buffer.
     */
    public void drain() {
        // Counts empty polls after end of stream. Buffers received in between do not reset the
        // count, so the sixth empty poll ends the loop, each poll lasting up to TIMEOUT_USEC.
        int tries = 0;
        while (true) {
            final int index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!isEOS || ++tries > 5) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Comes once, before the first sample. The format carries the codec config data,
                // so config buffers are not written below. The muxer starts when the last track
                // is added; until then this encoder waits, so its first key frame is kept.
                trackIndex = muxer.addTrack(mediaCodec.getOutputFormat());
                synchronized (muxer) {
                    // Polls every 100 ms as well as waiting for notifyAll, and gives up on a stop
                    // request, so a track that never arrives does not block shutdown.
                    while (!muxer.isStarted && !requestStop) {
                        try {
                            muxer.wait(100);
                        } catch (final InterruptedException e) {
                            return;
                        }
                    }
                    // If a stop request ended the wait, this stays false and later samples are
                    // released without being written.
                    muxerStarted = muxer.isStarted;
                }
            } else if (index >= 0) {
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Config data is already carried in the track format, so such a buffer is only
                    // released.
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && muxerStarted) {
                    final ByteBuffer data = mediaCodec.getOutputBuffer(index);
                    // Position and limit mark exactly this sample within the codec's output
                    // buffer.
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // Every dequeued buffer goes back to the codec, written or not, so the codec never
                // runs out of output buffers.
                mediaCodec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // The end-of-stream flag ends this drain whatever the tries count is.
                    return;
                }
            }
        }
    }

    /**
     * Runs last on the drain thread: releases the codec, tells the listener and lets the muxer
     * finish the file once every encoder has shut down.
     */
    public void shutdown() {
        isCapturing = false;
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
            } catch (final IllegalStateException e) {
                Log.e(TAG, "stop codec:", e);
            }
            mediaCodec.release();
            // Cleared so that Muxer.resume() skips this encoder's codec.
            mediaCodec = null;
        }
        if (listener != null) {
            listener.onStopped(this);
        }
        // Called last, so the muxer closes the file only after this codec is released.
        muxer.encoderStopped();
    }
}
