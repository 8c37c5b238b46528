package app.screen.encoder;

import android.annotation.SuppressLint;
import android.media.MediaCodecInfo;

public abstract class ScreenEncoderBase extends EncoderBase {
    public static final String TAG = ScreenEncoderBase.class.getSimpleName();

    /**
     * Only surface input is listed, so prepare() picks an AVC encoder that accepts Surface input.
     */
    public static int[] supportedColorFormats = {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface};


    public final int width, height;

    /**
     * Constructor
     *
     * @param muxer    the muxer object to collaborate with
     * @param width    width of the video frame
     * @param height   height of the video frame
     */
    public ScreenEncoderBase(final Muxer muxer, final EncoderBase.EncoderListener listener, final int width, final int height) {
        super(muxer, listener);
        this.width = width;
        this.height = height;
    }

    @Override
    @SuppressLint("NewApi")
    public void signalEndOfStream() {
        // A surface-input codec ends its stream with signalEndOfInputStream, not with an empty
        // buffer flagged as end of stream.
        mediaCodec.signalEndOfInputStream();
        isEOS = true;
    }

}
