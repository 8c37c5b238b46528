/*
 * Encodes the device screen to H.264 (AVC) through MediaCodec, with a GL thread copying frames
 * from a MediaProjection virtual display into the codec's input surface. prepare picks an AVC
 * encoder, configures the codec for surface input and creates inputSurface, then starts
 * SurfaceCapture, which needs that surface. SurfaceCapture.setup routes the display into a
 * SurfaceTexture and opens an EGL surface on the codec surface, then queues captureRunnable.
 * captureRunnable redraws the latest texture into the codec each frame interval and re-queues
 * itself. lock guards frameAvailable and running between the frame listener and that loop;
 * stopRecording clears running so the loop releases itself.
 */
package app.screen.encoder;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import app.graphics.gl.EglEnvironment;
import app.graphics.gl.GlRenderTask;
import app.graphics.gl.TextureDrawer;

import java.io.IOException;

/**
 * A threaded encoder for device screen. Captures from the device screen at the desired frame rate.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenEncoder extends ScreenEncoderBase {
	public static final String ENCODER_TAG = ScreenEncoder.class.getSimpleName();

	public MediaProjection mediaProjection;
	public Surface inputSurface;
	public final Object lock = new Object();
	/**
	 * Read outside lock by the frame listener and capture loop, so it is volatile; writes take
	 * lock so a waiting loop can be woken.
	 */
	public volatile boolean running;
	/**
	 * Set by the frame listener and consumed by the capture loop, always under lock.
	 */
	public boolean frameAvailable;
	/**
	 * Runs on its own HandlerThread; the frame-available listener and virtual display callbacks
	 * are delivered here, not on the capture thread.
	 */
	public final Handler handler;
	public final SurfaceCapture captureThread = new SurfaceCapture(null, 0);
	public final int frameRate, bitRate;
	public final int densityDpi;

	/**
	 * Virtual display state changes are received but ignored.
	 */
	public final VirtualDisplay.Callback displayCallback = new VirtualDisplay.Callback() {
		@Override
		public void onPaused() {
		}

		@Override
		public void onResumed() {
		}

		@Override
		public void onStopped() {
		}
	};

	public ScreenEncoder(final Muxer muxer, final EncoderListener listener,
	                     final MediaProjection projection,
	                     final int width, final int height, final int densityDpi, final int bitRate, final int frameRate) {

		super(muxer, listener, width, height);


		this.mediaProjection = projection;
		this.densityDpi = densityDpi;
		this.frameRate = frameRate;
		this.bitRate = bitRate;
		final HandlerThread thread = new HandlerThread(ENCODER_TAG);
		thread.start();
		handler = new Handler(thread.getLooper());
	}


	@Override
	public void prepare() throws IOException {
		// Resets per-run state so the encoder can be prepared again; -1 means no muxer track yet.
		trackIndex = -1;
		muxerStarted = isEOS = false;
		MediaCodecInfo videoCodecInfo = null;

		final int numCodecs = MediaCodecList.getCodecCount();
		// Scans the codecs until the first encoder that lists AVC and offers a colour format in
		// supportedColorFormats; videoCodecInfo only gates whether such an encoder exists.
		for (int i = 0; i < numCodecs && videoCodecInfo == null; i++) {
			final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}
			final String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				if (types[j].equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {

					final MediaCodecInfo.CodecCapabilities capabilities;
					try {
						// Priority is raised only around the capability query and is set back to
						// normal in finally, even if the query throws.
						Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
						capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
					} finally {
						Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
					}
					int colorFormat = 0;
					// colorFormat stays 0 while no advertised format matches, and 0 is the
					// not-found marker checked below.
					for (int k = 0; k < capabilities.colorFormats.length && colorFormat == 0; k++) {
						final int format = capabilities.colorFormats[k];
						final int colorFormatCount = supportedColorFormats != null ? supportedColorFormats.length : 0;
						boolean found = false;
						for (int l = 0; l < colorFormatCount; l++) {
							if (supportedColorFormats[l] == format) {
								found = true;
								break;
							}
						}
						if (found) {
							colorFormat = format;
						}
					}
					if (colorFormat == 0) {
						Log.e(TAG, "couldn't find a good color format for " + codecInfo.getName() + " / " + "video/avc");
					}
					if (colorFormat > 0) {
						videoCodecInfo = codecInfo;
						// Leaves only the type loop; the outer loop then stops because
						// videoCodecInfo is no longer null.
						break;    // for (int j
					}

				}
			}
		}
		if (videoCodecInfo == null) {
			throw new IllegalArgumentException("Unable to find an appropriate codec for " + "video/avc");
		}

		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);

		// Surface colour format means frames arrive through inputSurface rather than through input
		// buffers.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);


		// With no bit rate given it is derived as 0.25 bits per pixel per frame, e.g. 30 fps at
		// 1280x720 gives 0.25*30*921600 = 6912000 bps, logged as about 6.59 Mbps.
		final int bitrate = bitRate > 0 ? bitRate : (int) (0.25f * frameRate * width * height);
		if (bitRate <= 0)
			Log.i(TAG, String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024f));
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		// A key frame is requested every 10 seconds.
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);

		mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		// createInputSurface must come after configure and before start; SurfaceCapture draws into
		// this surface.
		inputSurface = mediaCodec.createInputSurface();
		mediaCodec.start();


		// running must be true before the capture thread starts, or its first pass would release
		// it at once.
		running = true;
		new Thread(captureThread, "ScreenCaptureThread").start();

		if (listener != null) {
			try {
				Log.v("ScreenRecorderService", "onPrepared:encoder=" + this);
			} catch (Exception e) {
				Log.e(ENCODER_TAG, "prepare:", e);
			}
		}
	}

	@Override
	public void shutdown() {
		// Quitting the looper stops further frame-available and display callbacks before the base
		// shutdown runs.
		handler.getLooper().quit();
		super.shutdown();

	}

	@Override
	public void stopRecording() {
		// Setting running under lock and notifying wakes a capture loop blocked in lock.wait at
		// once, so it sees running false and releases itself.
		synchronized (lock) {
			running = false;
			lock.notifyAll();
		}
		super.stopRecording();
	}

	/**
	 * Thread to capture screen at desired frame rate
	 */
	public final class SurfaceCapture extends GlRenderTask {

		public TextureDrawer shaderProgram;

		public VirtualDisplay virtualDisplay;
		public SurfaceTexture surfaceTexture;
		public Surface surface;
		public EglEnvironment.EglSurface eglSurface;
		public long frameIntervalMs;
		public int textureId;
		public final float[] transformMatrix = new float[16];

		public SurfaceCapture(final EglEnvironment.EglContext callback, final int flags) {
			super(callback, flags);
		}

		@Override
		public void setup() {
			shaderProgram = new TextureDrawer(true);
			final int texTarget = shaderProgram.textureTarget;
			final int[] values = new int[1];
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glGenTextures(1, values, 0);
			GLES20.glBindTexture(texTarget, values[0]);
			GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
			GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
			textureId = values[0];

			surfaceTexture = new SurfaceTexture(textureId);
			surfaceTexture.setDefaultBufferSize(width, height);
			surface = new Surface(surfaceTexture);
			surfaceTexture.setOnFrameAvailableListener(frameListener, handler);

			// Drawing into this EGL surface feeds frames to the encoder through inputSurface.
			eglSurface = egl.createFromSurface(inputSurface);

			// Integer milliseconds per frame, e.g. 30 fps gives 1000/30 = 33 ms; it is both the
			// wait timeout and the output pace.
			frameIntervalMs = (long) (1000.0f / frameRate);
			// Mirrors the screen at width x height into surface, so each new screen frame lands in
			// textureId.
			virtualDisplay = mediaProjection.createVirtualDisplay("Capturing Display",
				width, height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, displayCallback, handler);


			queueEvent(captureRunnable);
		}

		@Override
		public void teardown() {
			if (shaderProgram != null) {
				// delete the GL program of the drawer
				if (shaderProgram.programHandle >= 0) {
					GLES20.glDeleteProgram(shaderProgram.programHandle);
				}
				shaderProgram.programHandle = -1;
				shaderProgram = null;
			}
			if (surface != null) {
				surface.release();
				surface = null;
			}
			if (surfaceTexture != null) {
				surfaceTexture.release();
				surfaceTexture = null;
			}
			if (eglSurface != null) {
				eglSurface.release();
				eglSurface = null;
			}
			// Once the codec-side EGL surface is released, the holder's own surface is made
			// current again before the display and projection are stopped.
			eglHolder.makeCurrent();

			if (virtualDisplay != null) {
				virtualDisplay.release();
			}
			if (mediaProjection != null) {
				mediaProjection.stop();
				mediaProjection = null;
			}

		}

		public final SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
				// Frames arriving after stop are ignored, so they cannot wake the loop.
				if (running) {
					synchronized (lock) {
						frameAvailable = true;
						lock.notifyAll();
					}
				}
			}
		};

		public final Runnable captureRunnable = new Runnable() {
			@Override
			public void run() {
				boolean isNewFrame;
				synchronized (lock) {
					isNewFrame = frameAvailable;
					if (!frameAvailable) {
						try {
							// Waits at most one frame interval; on timeout the previous texture is
							// drawn again, so the encoder still gets frames at about frameRate
							// while the screen is still.
							lock.wait(frameIntervalMs);
							isNewFrame = frameAvailable;
						} catch (final InterruptedException e) {
							// An interrupt ends the loop without re-queueing.
							return;
						}
					}
					// Consumed on every pass, also when it was already set, so the next pass waits.
					frameAvailable = false;
				}
				if (running) {
					if (isNewFrame) {
						// updateTexImage latches the newest buffer into textureId and must run on
						// this thread, which owns the GL context.
						surfaceTexture.updateTexImage();
						surfaceTexture.getTransformMatrix(transformMatrix);
					}
					eglSurface.makeCurrent();
					shaderProgram.draw(textureId, transformMatrix, 0);
					eglSurface.swap();
					// After the codec surface is swapped, the holder surface is made current,
					// cleared and flushed before the next pass.
					eglHolder.makeCurrent();
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
					GLES20.glFlush();

					ScreenEncoder.this.frameAvailableSoon();
					// Re-queueing this runnable is what keeps the capture loop going; it stops
					// only on the release branch or an interrupt.
					queueEvent(this);
				} else {
					releaseSelf();
				}
			}
		};


	}

}
