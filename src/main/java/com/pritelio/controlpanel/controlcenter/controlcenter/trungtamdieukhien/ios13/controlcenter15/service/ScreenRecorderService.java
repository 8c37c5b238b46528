/*
 * Runs a started, foreground Android service that records the screen (and audio, when enabled in
 * settings) into an MP4 through a shared Muxer, and shows a custom ongoing notification with
 * pause, resume and stop buttons. Start, stop, pause and resume arrive as actions in
 * onStartCommand; notification buttons take a longer path, since each PendingIntent fires a static
 * nested receiver that relays a local broadcast to receivers registered in onCreate. The muxer,
 * its lock and recordingState are static, so they are shared by every instance of the service.
 * onCreate must run first: it fixes the capture size, posts the notification and registers the
 * relay receivers that onDestroy later unregisters.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.CamcorderProfile;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.app.NotificationCompat;

import app.controlcenter.AppHelper;
import app.controlcenter.AppSettings;
import app.screen.encoder.AudioEncoder;
import app.screen.encoder.EncoderBase;
import app.screen.encoder.Muxer;
import app.screen.encoder.ScreenEncoder;
import app.screen.receiver.ElapsedTicker;
import app.screen.receiver.IntPair;
import app.screen.receiver.PauseReceiver;
import app.screen.receiver.ResumeReceiver;
import app.screen.receiver.StopReceiver;
import app.config.AppConstants;
import app.support.file.path.ContentPathResolver;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

import java.io.IOException;

public class ScreenRecorderService extends Service {
    /**
     * True between a start or resume and the next pause or stop.
     */
    public boolean isRunning;
    public int dotCount;
    /**
     * Created only when the elapsed-time ticker is started in onCreate; onDestroy uses it to drop
     * pending tick callbacks.
     */
    public Handler handler;
    public Context appContext;
    public Runnable tickRunnable;
    public AppSettings settings;

    /**
     * Shared recording state: 1 after start or resume, 2 after pause, 0 after stop or destroy;
     * updateNotification reads 1 and 2.
     */
    public static int recordingState;
    public BroadcastReceiver pauseReceiver;
    public BroadcastReceiver stopReceiver;
    public BroadcastReceiver resumeReceiver;
    public MediaProjectionManager projectionManager;
    public Notification notification;
    public NotificationManager notificationManager;
    public RemoteViews notificationView;

    /**
     * Capture size worked out once in onCreate; first and second are used as the video width and
     * height in startRecording.
     */
    public IntPair videoSize;

    static {
        // Runs once when the class is loaded, before any instance exists.
        AppConstants.prefix = "";
    }

    /**
     * Guards every read and write of muxer across start, pause, resume and stop.
     */
    public static final Object lock = new Object();
    public static Muxer muxer;

    public ScreenRecorderService() {
        handler = null;
        tickRunnable = null;
        isRunning = false;
        dotCount = 0;
    }

    /**
     * Static entry point that forwards to the instance's pauseRecording.
     */
    public static void pause(ScreenRecorderService service) {
        service.pauseRecording();
    }

    /**
     * Static entry point that forwards to the instance's resumeRecording.
     */
    public static void resume(ScreenRecorderService service) {
        service.resumeRecording();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.v("ScreenRecorderService", "onCreate:");

        // When this check fails projectionManager stays null.
        if (ContentPathResolver.isMediaProjectionSupported()) {
            projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        }

        createNotification();

        Log.e("ScreenRecorderService", "registerReceiver");
        // Each relay action is registered with LocalBroadcastManager, so only broadcasts sent
        // inside this process, like those from the nested relay classes, reach these receivers.
        try {
            IntentFilter pause_filter = new IntentFilter("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_PAUSE_NOTIFI");
            pauseReceiver = new PauseReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(pauseReceiver, pause_filter);

            IntentFilter stop_filter = new IntentFilter("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_STOP_NOTIFI");
            stopReceiver = new StopReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, stop_filter);

            IntentFilter resume_filter = new IntentFilter("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_RESUME_NOTIFI");
            resumeReceiver = new ResumeReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(resumeReceiver, resume_filter);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        int width = 0;
        int height = 0;
        int density = 0;
        boolean landscape = false;

        // Real metrics give the full physical display size.
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.densityDpi;
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The high-quality camcorder profile caps the capture size; with no profile both limits
        // are -1 and the frame rate falls back to 30.
        final CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        int widthLimit = profile != null ? profile.videoFrameWidth : -1;
        int heightLimit = profile != null ? profile.videoFrameHeight : -1;
        int frameRate = profile != null ? profile.videoFrameRate : 30;

        if (widthLimit == -1 && heightLimit == -1) {
            videoSize = new IntPair(width, height, frameRate, density);
        } else {
            // Align the profile limits with the current screen orientation
            int limitX = landscape ? widthLimit : heightLimit;
            int limitY = landscape ? heightLimit : widthLimit;
            if (limitX >= width && limitY >= height) {
                videoSize = new IntPair(width, height, frameRate, density);
            } else {
                // When the screen exceeds the limit, the width is pinned to its limit in portrait
                // (the height in landscape) and the other side is scaled to keep the aspect ratio.
                // Example: portrait 1440x3040 with profile 1920x1080 gives limitX 1080, limitY
                // 1920; 1080 is below 1440, so limitY becomes 3040*1080/1440 = 2280 and the video
                // is 1080x2280.
                if (landscape) {
                    limitX = width * limitY / height;
                } else {
                    limitY = height * limitX / width;
                }
                videoSize = new IntPair(limitX, limitY, frameRate, density);
            }
        }

        // The ticker starts only when the service is already reported as running, and run() is
        // called at once for the first tick.
        if (AppHelper.isServiceRunning(ScreenRecorderService.class, this)) {
            if (tickRunnable == null) {
                if (tickRunnable == null) {
                    handler = new Handler();
                    tickRunnable = new ElapsedTicker(this);
                    tickRunnable.run();
                }
            }
        }

        // Settings are read here, after the size work, and are later used by startRecording and
        // onDestroy.
        appContext = this;
        settings = AppSettings.getInstance(appContext);
    }

    /**
     * Target of the pause button's PendingIntent; it holds no service reference, so it relays the
     * tap as a local broadcast that the PauseReceiver registered in onCreate picks up.
     */
    public static class pauseClass extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("ScreenRecorderService", "pauseClass");
            Intent relayIntent = new Intent("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_PAUSE_NOTIFI");
            LocalBroadcastManager.getInstance(context).sendBroadcast(relayIntent);
        }
    }

    /**
     * Same relay as pauseClass, for the stop button and StopReceiver.
     */
    public static class stopClass extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("ScreenRecorderService", "stopClass");
            Intent relayIntent = new Intent("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_STOP_NOTIFI");
            LocalBroadcastManager.getInstance(context).sendBroadcast(relayIntent);
        }
    }

    /**
     * Same relay as pauseClass, for the resume button and ResumeReceiver.
     */
    public static class resumeClass extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("ScreenRecorderService", "resumeClass");
            Intent relayIntent = new Intent("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_RESUME_NOTIFI");
            LocalBroadcastManager.getInstance(context).sendBroadcast(relayIntent);
        }
    }

    @Override
    public void onDestroy() {
        Log.v("ScreenRecorderService", "onDestroy:");
        super.onDestroy();
        // Resets the shared state so a later instance starts from idle.
        recordingState = 0;
        notification = null;
        handler.removeCallbacks(tickRunnable);
        handler.removeCallbacksAndMessages(null);
        Log.e("ScreenRecorderService", "unregisterReceiver");
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(pauseReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(stopReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(resumeReceiver);
        // With an empty save path a device-save toast is shown; otherwise the toast names the
        // internal-storage folder from settings.
        AppHelper.showToast(settings.getSavePath().equals("") ? getResources().getString(R.string.str_video_save_device_toast) : (getResources().getString(R.string.str_video_save) + " " + "\"" + getResources().getString(R.string.str_internal_storage) + "/" + AppSettings.getInstance(appContext).getSavePath() + "\""), this);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.v("ScreenRecorderService", "onStartCommand:intent=" + intent);

        // A null intent, as on a sticky restart, yields a null action and is treated like stop.
        String action = intent != null ? intent.getAction() : null;
        if ("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_START".equals(action)) {
            startRecording(intent);
            Log.v("ScreenRecorderService", "ACTION_START");
        } else if ("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_STOP".equals(action) || TextUtils.isEmpty(action)) {
            stopRecording();
            Log.v("ScreenRecorderService", "ACTION_STOP");
            return Service.START_NOT_STICKY;
        } else if ("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_PAUSE".equals(action)) {
            pauseRecording();
            Log.v("ScreenRecorderService", "ACTION_PAUSE");
        } else if ("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_RESUME".equals(action)) {
            resumeRecording();
            Log.v("ScreenRecorderService", "ACTION_RESUME");
        } else {
            // Unknown actions are ignored but keep the service sticky.
            return Service.START_STICKY;
        }
        return Service.START_STICKY;

    }

    public void createNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The same RemoteViews object is later changed by updateNotification and the notification
        // is reposted to show the change.
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_recording);
        String CHANNEL_ID = "100001"; // The id of the channel.
        // Notification channels exist only from Android O; the channel is created silent, with no
        // vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "NOTIFICATION_CHANNEL_NAME"; // The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription("no sound");
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_recording_a);
        builder.setAutoCancel(false);
        builder.setSound(null);
        builder.setOngoing(true);
        builder.setChannelId(CHANNEL_ID);
        builder.setCustomContentView(notificationView);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notification = builder.build();


        // Each button gets an explicit broadcast to its own nested receiver class, so the three
        // PendingIntents differ even though they share request code 0.
        Intent pause_intent = new Intent(this, pauseClass.class);
        notificationView.setOnClickPendingIntent(R.id.btn_pause, PendingIntent.getBroadcast(this, 0, pause_intent, 0));

        Intent resume_intent = new Intent(this, resumeClass.class);
        notificationView.setOnClickPendingIntent(R.id.btn_resume, PendingIntent.getBroadcast(this, 0, resume_intent, 0));

        Intent stop_intent = new Intent(this, stopClass.class);
        notificationView.setOnClickPendingIntent(R.id.btn_stop, PendingIntent.getBroadcast(this, 0, stop_intent, 0));

        // On Android O and later the notification makes the service foreground; on older versions
        // it is only posted. The same id 1011 is used to update and cancel it.
        if (notification != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(1011, notification);
            } else {
                notificationManager.notify(1011, notification);
            }
        }

    }

    public final void updateNotification() {


        // State 2 shows the paused title and the resume button; state 1 shows the running title
        // and the pause button. Any other state leaves the views as they were.
        if (recordingState == 2) {

            notificationView.setTextViewText(R.id.tv_title_notifi_recording, getResources().getString(R.string.str_recording_pause));
            notificationView.setViewVisibility(R.id.btn_resume, View.VISIBLE);
            notificationView.setViewVisibility(R.id.btn_pause, View.GONE);

        } else if (recordingState == 1) {

            notificationView.setTextViewText(R.id.tv_title_notifi_recording, getResources().getString(R.string.str_recording_run));
            notificationView.setViewVisibility(R.id.btn_resume, View.GONE);
            notificationView.setViewVisibility(R.id.btn_pause, View.VISIBLE);
        }

        // Reposting under the same id replaces the shown notification with the changed views.
        if (notification != null)
            notificationManager.notify(1011, notification);
    }

    /**
     * Shared listener handed to every encoder; it only logs when an encoder stops.
     */
    public static final EncoderBase.EncoderListener encoderListener = new EncoderBase.EncoderListener() {

        @Override
        public void onStopped(final EncoderBase encoder) {
            Log.v("ScreenRecorderService", "onStopped:encoder=" + encoder);
        }

    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void startRecording(final Intent intent) {
        Log.v("ScreenRecorderService", "Bắt đầu :" + "sMuxer=" + muxer);
        // A new session starts only when no muxer exists; a start request during a recording only
        // sets isRunning again.
        synchronized (lock) {
            isRunning = true;
            if (muxer == null) {
                recordingState = 1;
                Log.v("ScreenRecorderService", "checkRecording:" + recordingState);
                // The elapsed time shown by the ticker restarts from zero for a new session.
                AppHelper.elapsedMillis = 0L;
                // The result code and the intent itself are passed on as the screen-capture
                // permission result; the code defaults to 0 when the extra is absent.
                int resultCode = intent.getIntExtra("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceEXTRA_RESULT_CODE", 0);
                MediaProjection projection = projectionManager.getMediaProjection(resultCode, intent);
                // Without a projection nothing is recorded, though recordingState stays 1.
                if (projection != null) {
                    final DisplayMetrics metrics = getResources().getDisplayMetrics();
                    final int density = metrics.densityDpi;

                    try {
                        muxer = new Muxer(this, ".mp4");
                        // Bit rate starts as the pixel count, capped at 2073600. Example:
                        // 1080x2280 gives 2462400, capped to 2073600; 720x1280 gives 921600 and is
                        // kept.
                        int bit_rate = videoSize.first * videoSize.second;
                        int frame_rate = 30;
                        // Bit rate is capped at 1920 x 1080 pixels
                        if(bit_rate < 2073600){
                            bit_rate = videoSize.first*videoSize.second;
                        }else{
                            bit_rate = 2073600;
                        }

                        // Quality 1 and any value other than 2 or 3 give five times the base bit
                        // rate at 60 fps (2073600 becomes 10368000); quality 2 doubles it at 30
                        // fps; quality 3 keeps it at 20 fps.
                        if (settings.getQuality() == 1) {

                            bit_rate = bit_rate * 5;
                            frame_rate = 60;
                        } else if (settings.getQuality() == 2) {

                            bit_rate = bit_rate * 2;
                            frame_rate = 30;
                        } else if (settings.getQuality() == 3) {
                            frame_rate = 20;
                        }else {
                            bit_rate = bit_rate * 5;
                            frame_rate = 60;
                        }
                        Log.e("ScreenRecorderService", "bitrate: " + bit_rate+" fps:"+frame_rate);
                        // The encoder objects are built with the muxer and not kept in fields; the
                        // muxer is prepared and started only after the screen encoder and, if
                        // audio is on, the audio encoder exist.
                        new ScreenEncoder(muxer, encoderListener, projection, videoSize.first, videoSize.second, density, bit_rate, frame_rate);

                        if (settings.isAudioEnabled()) {
                            new AudioEncoder(muxer, encoderListener);
                        }
                        muxer.prepare();
                        muxer.start();
                    } catch (final IOException e) {
                        Log.e("ScreenRecorderService", "startScreenRecord:", e);
                        // A session that could not start is ended, so the next start request
                        // records anew.
                        if (muxer != null) {
                            muxer.stop();
                            muxer = null;
                        }
                    }
                }
            }
        }
    }

    public final void pauseRecording() {
        Log.v("ScreenRecorderService", "tạm dừng");
        // State and isRunning change before the lock is taken, so the notification shows paused
        // even when no muxer exists.
        recordingState = 2;
        isRunning = false;
        synchronized (lock) {
            if (muxer != null) {
                muxer.pause();
            }
        }
        Log.v("ScreenRecorderService", "checkRecording:" + recordingState);
        updateNotification();
    }

    /**
     * Ends the session: the muxer is stopped and cleared under the lock, then the notification is
     * removed and stopSelf leads to onDestroy, which unregisters the receivers and shows the save
     * toast.
     */
    public final void stopRecording() {
        isRunning = false;
        Log.v("ScreenRecorderService", "dừng " + muxer);
        synchronized (lock) {
            if (muxer != null) {
                muxer.stop();
                muxer = null;
            }
        }
        Log.v("ScreenRecorderService", "checkRecording:" + recordingState);
        recordingState = 0;
        // Foreground mode is dropped and notification 1011 is cancelled directly as well, which
        // also removes it on versions where it was only posted.
        stopForeground(true);
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1011);
        stopSelf();
    }

    /**
     * Mirror of pauseRecording: state becomes 1 and the muxer, if present, resumes before the
     * notification is updated.
     */
    public final void resumeRecording() {
        Log.v("ScreenRecorderService", "Tiếp tục");
        isRunning = true;
        recordingState = 1;
        synchronized (lock) {
            if (muxer != null) {
                muxer.resume();
            }
        }
        Log.v("ScreenRecorderService", "checkRecording:" + recordingState);
        updateNotification();
    }


}
