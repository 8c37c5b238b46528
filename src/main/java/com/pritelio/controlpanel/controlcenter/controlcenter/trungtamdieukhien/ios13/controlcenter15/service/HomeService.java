/*
 * Keeps the control center overlay running as a service and shows it again when device events
 * arrive. onCreate promotes the service to the foreground on Android O and later, registers for
 * screen-on, power and close-system-dialog broadcasts, and caches the ServiceManager.
 * onStartCommand dispatches on action strings. The start action shows the views only when
 * AppSettings reports the feature active, and the stop action tears everything down and stops the
 * service. The notification's show and hide buttons reach two static receivers that flip a stored
 * hidden flag and the overlay views, and configuration changes are passed on to ServiceManager.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service;

import android.annotation.SuppressLint;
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
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.controlcenter.AppSettings;
import app.controlcenter.IAssistiveTouchService;
import app.controlcenter.ServiceManager;
import app.screen.receiver.LanguageChangeReceiver;
import controlcenter.toggle.ControlCenterController;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity.MainActivity;

public class HomeService extends Service {
    private static final String LOG_TAG = "HomeService";

    /**
     * The stub adds no methods of its own; onBind hands it to every client.
     */
    public final IAssistiveTouchService.Stub binder = new LocalBinder();
    public Context context;
    public ServiceManager controlCenterManager;
    /**
     * Replaced with a new LanguageChangeReceiver on each start command that carries an action, and
     * registered with LocalBroadcastManager for CHANGE_LANGUAGE.
     */
    public BroadcastReceiver languageReceiver;

    public Notification notification;
    public NotificationManager notificationManager;

    public RemoteViews remoteViews;
    /**
     * Registered in onCreate and unregistered in onDestroy through the same context, so the two
     * calls stay paired.
     */
    public BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    public HomeService() {
        new Handler();
    }

    public class LocalBinder extends IAssistiveTouchService.Stub {
    }

    public class ScreenStateReceiver extends BroadcastReceiver {
        public ScreenStateReceiver(HomeService service) {
        }

        /**
         * Runs for every action in the onCreate filter. Each one re-shows the overlay and re-posts
         * the notification, but only while the feature is active.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HomeService.this.isServiceEnabled()) {
                HomeService.this.startControlCenter();
            }
        }
    }

    /**
     * The hide receiver hides the views before storing the flag, while showDotview stores the flag
     * first. Both then send ACTION_CLOSE_SYSTEM_DIALOGS, an action this service's screenReceiver
     * also listens for.
     */
    public static class hideDotView extends BroadcastReceiver {
        @Override
        @SuppressLint({"NewApi"})
        public void onReceive(Context context, Intent intent) {
            Log.e(HomeService.LOG_TAG, "hideDotView");
            ServiceManager.getInstance(context).hideServiceViews();
            AppSettings.getInstance(context).setDotViewHidden(true);
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public static class showDotview extends BroadcastReceiver {
        @Override
        @SuppressLint({"NewApi"})
        public void onReceive(Context context, Intent intent) {
            Log.e(HomeService.LOG_TAG, "showDotview");
            AppSettings.getInstance(context).setDotViewHidden(false);
            ServiceManager.getInstance(context).showServiceViews();
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public void createNotification() {
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 524288);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to the builder and to setChannelId, and the
            // channel must exist before the notification is posted, so it is created first. Sound
            // and vibration are turned off on the channel.
            NotificationChannel channel = new NotificationChannel("100010001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("no sound");
            channel.enableVibration(false);
            channel.setSound(null, null);
            this.notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "100010001");
        builder.setSmallIcon(R.drawable.ic_notifi);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(false);
        builder.setSound(null);
        builder.setOngoing(true);
        builder.setChannelId("100010001");
        builder.setCustomContentView(this.remoteViews);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        this.notification = builder.build();
        // Both broadcast intents use request code 0, but they target different receiver classes,
        // so PendingIntent keeps them as two separate intents.
        this.remoteViews.setOnClickPendingIntent(R.id.btn_show_dotview, PendingIntent.getBroadcast(this, 0, new Intent(this, showDotview.class), 0));
        this.remoteViews.setOnClickPendingIntent(R.id.btn_hide_dotview, PendingIntent.getBroadcast(this, 0, new Intent(this, hideDotView.class), 0));
        // Id 101001 is the one stopControlCenter cancels. Below Android O the notification is only
        // posted, and this method does not make the service foreground there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(101001, this.notification);
        } else {
            this.notificationManager.notify(101001, this.notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "service on create");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the service goes foreground at once under id 1 with an empty
            // notification, before any start command has arrived.
            NotificationChannel chan = new NotificationChannel("my_channel_01", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(chan);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_channel_01");
            // Title and text are cut to at most 5120 characters
            builder.setContentTitle("");
            builder.setContentText("");
            startForeground(1, builder.build());
        }
        // Each of these actions leads ScreenStateReceiver to call startControlCenter when the
        // feature is active.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction("android.intent.action.QUICKBOOT_POWERON");
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(this.screenReceiver, intentFilter);
        registerReceiver(this.languageReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        // Cached here for onConfigurationChanged, which relies on onCreate having run first.
        this.controlCenterManager = ServiceManager.getInstance(this);
        this.context = this;
        new ControlCenterController(this.context);
        AppSettings.getInstance(this.context);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onDestroy() {
        Log.d(LOG_TAG, "server destroy");
        unregisterReceiver(this.screenReceiver);
        // The language receiver is unregistered through LocalBroadcastManager to match how
        // onStartCommand registers it.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.languageReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "onstart command");
        // Intents without an action, including the null intent a sticky restart delivers, fall
        // through to the default Service result.
        if (intent != null && intent.getAction() != null) {
            // The old receiver is dropped before a new one is made, so repeated start commands do
            // not stack registrations.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.languageReceiver);
            this.languageReceiver = new LanguageChangeReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(this.languageReceiver, new IntentFilter("CHANGE_LANGUAGE"));
            String action = intent.getAction();
            AppSettings.getInstance(getApplicationContext());
            if (action == null || action.equals("")) {
                return START_NOT_STICKY;
            }
            // The stop action returns START_NOT_STICKY so the system does not restart a service it
            // has stopped.
            if (action.equals("com.example.controlcenter_start_action")) {
                // If the feature is inactive, the start action keeps the service sticky but shows
                // nothing.
                Log.e(LOG_TAG, "  " + isServiceEnabled());
                if (!isServiceEnabled()) {
                    return START_STICKY;
                }
                Log.e(LOG_TAG, "CONTROL_CENTER_START_ACTION");
                startControlCenter();
                return START_STICKY;
            } else if (action.equals("com.example.controlcenter_stop_action")) {
                stopControlCenter();
                return START_NOT_STICKY;
            } else if (action.equals("com.example.controlcenter_pos")) {
                return START_STICKY;
            } else {
                if (action.equals("com.example.controlcenter_size")) {
                    return START_STICKY;
                }
                if (action.equals("com.example.controlcenter_close_activity")) {
                    return START_STICKY;
                }
                if (action.equals("com.example.controlcenter_notify_action")) {
                    startControlCenter();
                    return START_STICKY;
                }
                return START_STICKY;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the active flag from AppSettings on each call rather than caching it.
     */
    public boolean isServiceEnabled() {
        return AppSettings.getInstance(getApplicationContext()).isActive();
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Because this runs on every screen and power event, the channel and notification are rebuilt
     * each time and posted again under the same id.
     */
    public void startControlCenter() {
        ServiceManager.getInstance(this).ensureServiceShown();
        createNotification();
    }

    /**
     * Views are reset before the notification is cancelled and the foreground state dropped.
     * stopSelf then ends the service, which triggers onDestroy.
     */
    public void stopControlCenter() {
        Log.d(LOG_TAG, "stopTouchService");
        ServiceManager.getInstance(this).resetServiceViews();
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(101001);
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(LOG_TAG, "onBind");
        return this.binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The event is forwarded to the cached ServiceManager so the overlay can adapt to changes
        // such as rotation.
        super.onConfigurationChanged(newConfig);
        this.controlCenterManager.onConfigurationChanged(newConfig);
    }
}
