/*
 * Takes a single screenshot through MediaProjection and then finishes. onCreate starts a
 * background looper thread whose handler runs all capture callbacks, then asks for capture
 * permission with request code 100. On consent, onActivityResult makes the Pictures/Screenshots
 * folder, builds an ImageReader and a virtual display mirroring the screen, and watches rotation
 * so both can be rebuilt at the new size. The first frame that reaches ImageSaveListener is
 * converted to a bitmap, written as PNG, registered through AppSettings.addMediaFile, and then the
 * projection is stopped and the activity finishes. The projection and folder are static, and the
 * inner classes share the activity's reader, display and handler fields.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.support.file.path.ContentPathResolver;
import app.controlcenter.AppSettings;

public class ActivityScreenCaptureDungnv extends Activity {

    public static final String TAG = ActivityScreenCaptureDungnv.class.getName();
    /**
     * Static so the inner runnables and callback reach the same projection; set only in
     * onActivityResult.
     */
    public static MediaProjection mediaProjection;
    /**
     * Ends with a slash, so the listener can append the file name directly.
     */
    public static String screenshotDir;
    /**
     * Last Display rotation value seen; starts at 0, so the first orientation event on an
     * unrotated screen causes no rebuild.
     */
    public int lastRotation;
    public MediaProjectionManager projectionManager;
    public ImageReader imageReader;
    public VirtualDisplay virtualDisplay;
    public ScreenOrientationListener orientationListener;
    public Display display;
    /**
     * Created on LooperThread once its looper is prepared; the reader listener, virtual display
     * and projection callback all run on it.
     */
    public Handler handler;
    public int screenWidth;
    public int screenHeight;
    public int screenDensity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        AppSettings.getInstance(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        }
        // Started before the permission request because the handler it creates is needed once
        // capture begins.
        new LooperThread().start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The consent result comes back to onActivityResult under request code 100.
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 100);
        }
    }

    /**
     * Posted to the handler after a capture attempt; stopping the projection also fires
     * ProjectionCallback.onStop.
     */
    public class ProjectionStopRunnable implements Runnable {
        public ProjectionStopRunnable() {
        }

        @Override
        public void run() {
            if (mediaProjection != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection.stop();
            }
        }
    }

    public class ScreenOrientationListener extends OrientationEventListener {
        public ScreenOrientationListener(Context context) {
            super(context);
        }

        @Override
        @SuppressLint({"NewApi"})
        public void onOrientationChanged(int orientation) {
            // A rotation swaps the display width and height. The virtual display and reader are
            // rebuilt at the new size, and the old reader's listener is detached first so it saves
            // no frame, then the old reader is closed with its buffers.
            synchronized (this) {
                // Compares the Display rotation, not the degree argument, so the many angle events
                // within one rotation do nothing and only a real quarter-turn change rebuilds the
                // capture.
                final int rotation = ActivityScreenCaptureDungnv.this.display.getRotation();
                if (rotation != ActivityScreenCaptureDungnv.this.lastRotation) {
                    ActivityScreenCaptureDungnv.this.lastRotation = rotation;
                    try {
                        if (ActivityScreenCaptureDungnv.this.virtualDisplay != null) {
                            ActivityScreenCaptureDungnv.this.virtualDisplay.release();
                        }
                        if (ActivityScreenCaptureDungnv.this.imageReader != null) {
                            ActivityScreenCaptureDungnv.this.imageReader.setOnImageAvailableListener(null, null);
                            ActivityScreenCaptureDungnv.this.imageReader.close();
                        }
                        ActivityScreenCaptureDungnv.this.setupVirtualDisplay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sizes the reader to the display's current size, for example 1080 by 2340, in RGBA_8888 with
     * at most 2 images held at once, and the virtual display renders into the reader's surface.
     * display, screenDensity, handler and mediaProjection must all be set before this runs.
     */
    @SuppressLint({"NewApi"})
    public final void setupVirtualDisplay() {
        Point point = new Point();
        this.display.getSize(point);
        this.screenWidth = point.x;
        this.screenHeight = point.y;
        this.imageReader = ImageReader.newInstance(this.screenWidth, this.screenHeight, PixelFormat.RGBA_8888, 2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.virtualDisplay = mediaProjection.createVirtualDisplay("screencap", this.screenWidth, this.screenHeight, this.screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, this.imageReader.getSurface(), null, this.handler);
        }
        // The listener is attached after the display exists and runs on the handler thread.
        this.imageReader.setOnImageAvailableListener(new ImageSaveListener(), this.handler);
    }
    /**
     * Saves the first frame that arrives, then causes the projection to stop and the activity to
     * finish.
     */
    @SuppressLint({"NewApi"})
    public class ImageSaveListener implements ImageReader.OnImageAvailableListener {

        private ImageSaveListener() {
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            try {
                Bitmap bitmap = null;
                FileOutputStream fos = null;
                // Takes the newest frame and drops any older one; null when no frame is ready,
                // which skips straight to the cleanup and stop below.
                Image image = reader.acquireLatestImage();
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    // A frame without a pixel buffer is closed and the method returns here, before
                    // the projection is stopped.
                    if (planes[0].getBuffer() == null) {
                        image.close();
                        return;
                    }
                    int j;
                    int color;
                    int width = image.getWidth();
                    int height = image.getHeight();
                    int pixelStride = planes[0].getPixelStride();
                    // Each row may be wider in memory than the pixels it holds. With width 1080,
                    // pixelStride 4 and rowStride 4352, a row has 4320 pixel bytes and 32 padding
                    // bytes that the copy loop skips.
                    int rowPadding = planes[0].getRowStride() - (pixelStride * width);
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    ByteBuffer buffer = planes[0].getBuffer();
                    int offset = 0;
                    // Copy the RGBA buffer into ARGB pixels, skipping the row padding
                    for (int i = 0; i < height; i++) {
                        for (j = 0; j < width; j++) {
                            // Bytes come in R, G, B, A order; they are repacked as A<<24 | R<<16 |
                            // G<<8 | B, the int layout setPixel expects.
                            color = 0 | ((buffer.get(offset) & 0xff) << 16);
                            bitmap.setPixel(j, i, ((color | ((buffer.get(offset + 3) & 0xff) << 24)) |
                                    ((buffer.get(offset + 1) & 0xff) << 8)) |
                                    (buffer.get(offset + 2) & 0xff));
                            offset += pixelStride;
                        }
                        offset += rowPadding;
                    }
                    // The file name is the screenshot folder plus "Screenshot_", a suffix from
                    // ContentPathResolver, and ".png", and it holds PNG data.
                    String savePath = screenshotDir + "Screenshot_" + ContentPathResolver.getFileSuffix() + ".png";
                    // Any failure opening the file jumps to the outer catch, which logs it before
                    // the stop below.
                    fos = new FileOutputStream(new File(savePath));
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        // Once the PNG is written the path is registered with AppSettings, and the
                        // reader listener is removed so later frames are not saved as further
                        // screenshots.
                        AppSettings.getInstance(ActivityScreenCaptureDungnv.this.getApplicationContext()).addMediaFile(ActivityScreenCaptureDungnv.this.getApplicationContext(), savePath );
                        if (ActivityScreenCaptureDungnv.this.imageReader != null) {
                            ActivityScreenCaptureDungnv.this.imageReader.setOnImageAvailableListener(null, null);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e3) {
                                e3.printStackTrace();
                            }
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        image.close();
                        ActivityScreenCaptureDungnv.this.handler.post(new ProjectionStopRunnable());
                        ActivityScreenCaptureDungnv.this.finish();
                    } catch (Throwable th) {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e4) {
                                e4.printStackTrace();
                            }
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        image.close();
                        th.printStackTrace();
                    }
                }
                // The image must be closed so the reader can hand out its buffer again, since it
                // holds at most two.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (image != null) {
                    image.close();
                }
            } catch (Exception e) {
                // A failed save is logged; the projection is stopped below either way
                Log.e(TAG, "Failed to save screenshot.", e);
            }
            // Reached after a save, after a missing frame and after a caught failure, so each of
            // those ends the capture.
            ActivityScreenCaptureDungnv.this.handler.post(new ProjectionStopRunnable());
            ActivityScreenCaptureDungnv.this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The looper thread ends with the activity, so no thread outlives a screenshot.
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    public class LooperThread extends Thread {
        @Override
        public void run() {
            // The looper is prepared only once. loop() then blocks this thread for the handler's
            // whole life, until onDestroy quits it.
            if (Looper.myLooper() == null) {
                Looper.prepare();
                // A Handler built with no arguments binds to the looper just prepared on this
                // thread, so every posted task and callback runs here and not on the main thread.
                ActivityScreenCaptureDungnv.this.handler = new Handler();
                Looper.loop();
            }
        }
    }

    /**
     * Registered in onActivityResult on the handler thread; when the projection stops it posts a
     * teardown to that same thread.
     */
    @SuppressLint({"NewApi"})
    public class ProjectionCallback extends MediaProjection.Callback {
        private ProjectionCallback() {
        }

        @Override
        public void onStop() {
            Log.e(ActivityScreenCaptureDungnv.TAG, "stopping projection.");
            ActivityScreenCaptureDungnv.this.handler.post(new ProjectionStopTask());
        }

        public class ProjectionStopTask implements Runnable {
            public ProjectionStopTask() {
            }

            /**
             * Releases the virtual display, detaches the reader listener, stops rotation tracking
             * and unregisters this callback so it is not called again.
             */
            @Override
            public void run() {
                if (ActivityScreenCaptureDungnv.this.virtualDisplay != null) {
                    ActivityScreenCaptureDungnv.this.virtualDisplay.release();
                }
                if (ActivityScreenCaptureDungnv.this.imageReader != null) {
                    ActivityScreenCaptureDungnv.this.imageReader.setOnImageAvailableListener(null, null);
                }

                if (ActivityScreenCaptureDungnv.this.orientationListener != null) {
                    ActivityScreenCaptureDungnv.this.orientationListener.disable();
                }
                ActivityScreenCaptureDungnv.mediaProjection.unregisterCallback(ProjectionCallback.this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // If the user declines capture, the activity finishes without taking a screenshot.
            if (resultCode != RESULT_OK) {
                finish();
            } else if (requestCode == 100) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                }
                if (mediaProjection != null) {
                    // With a storage root of /storage/emulated/0 this becomes
                    // /storage/emulated/0/Pictures/Screenshots/, and files are saved as
                    // Screenshot_ plus the ContentPathResolver suffix plus .png in it.
                    screenshotDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots/";
                    File dir = new File(screenshotDir);
                    // Capture starts only if the folder exists or could be created. Otherwise the
                    // projection is stopped and the activity finishes.
                    if (dir.exists() || dir.mkdirs()) {
                        // Blocks the main thread for 350 ms, so the virtual display is built only
                        // after that pause.
                        SystemClock.sleep(350);
                        // Density and display must be set before setupVirtualDisplay, which reads
                        // both.
                        this.screenDensity = getResources().getDisplayMetrics().densityDpi;
                        this.display = getWindowManager().getDefaultDisplay();
                        setupVirtualDisplay();
                        this.orientationListener = new ScreenOrientationListener(this);
                        // Rotation tracking is enabled only when the device can report
                        // orientation; otherwise the capture keeps its first size.
                        if (this.orientationListener.canDetectOrientation()) {
                            this.orientationListener.enable();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mediaProjection.registerCallback(new ProjectionCallback(), this.handler);
                        }
                        // Returning here keeps the activity open until ImageSaveListener finishes
                        // it after the first frame.
                        return;
                    }
                    Log.e(TAG, "Failed to create file storage directory.");
                    mediaProjection.stop();
                }
                finish();
            }
        }
    }
}
