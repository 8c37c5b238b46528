/*
 * Shows a floating handle window at the bottom, right or left edge, and a full-screen
 * control-center overlay, both added directly through WindowManager. Touches on the handle go
 * through onTouch. There a gesture detector maps taps and long presses to configured actions, and
 * a drag past 15 px either dispatches the swipe action or, when that action is 1, builds the
 * overlay through reloadLayout and springs it open or closed. reloadLayout and
 * onConfigurationChanged call showControlCenter, initViews and refreshStatus in that order, since
 * each needs the views the one before it made. Inside the overlay, onClick runs the quick toggles,
 * onProgressChanged writes brightness and stream volumes, and a 500 ms hold on a mini slider opens
 * an expanded panel. dismissControlCenter removes the overlay, releases the camera, unbinds the
 * notification service and shows the handle again; one instance from getInstance and the static
 * flash and camera fields hold the shared state.
 */
package app.controlcenter;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.RemoteController;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.support.file.path.ContentPathResolver;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.NotificcationService;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.utils.customviews.CustomSeekbarDungNv;

import controlcenter.layout.FillLayout;
import controlcenter.layout.MatchHeightLayout;
import controlcenter.layout.MatchWidthLayout;
import controlcenter.toggle.BluetoothHelper;
import controlcenter.toggle.ControlCenterController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own touch, click and seek-bar listener, so every registration below passes this, and
 * onClick and onProgressChanged tell their sources apart by view id.
 */
public class ServiceManager extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Screen width and height cached on first read from the default display; 0 means not yet read,
     * so later rotations keep returning the first values measured.
     */
    public static int cachedWidth;
    public static int cachedHeight;
    /**
     * The single shared object handed out by getInstance; instanceLock guards only its creation.
     */
    public static ServiceManager instance;
    /**
     * Torch access for API 24 and above, with cameraId holding the first id from getCameraIdList;
     * initCamera fills both.
     */
    public static CameraManager cameraManager;
    public static String cameraId;
    /**
     * Lock object for the lazy creation in getInstance.
     */
    public static Object instanceLock = new Object();
    /**
     * Static torch state, so it outlives re-inflation of the overlay; initViews picks the flash
     * icon from it, and onClick sets it after a successful switch-on and clears it after a
     * switch-off attempt.
     */
    public static boolean flashOn;

    static {
        flashOn = false;
    }

    /**
     * Filter for ACTION_CLOSE_SYSTEM_DIALOGS, rebuilt each time showControlCenter adds the overlay
     * window.
     */
    public IntentFilter closeDialogsFilter;
    /**
     * Root of the handle window; inflate with a non-null root returns that root, so this is the
     * same object as bottomServiceView or sideServiceView.
     */
    public View serviceView;
    public LayoutInflater layoutInflater;
    public WindowManager windowManager;
    public LinearLayout iconControlLayout;
    public ImageView controlButton;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the handle, used only for the 15 px
     * movement threshold in onTouch.
     */
    public float touchDownX, touchDownY;
    /**
     * Previous raw coordinate of the drag, taken from moveX or moveY on every move past the
     * threshold.
     */
    public float downX = 0, downY = 0;
    /**
     * Latest raw coordinate of the drag; on ACTION_UP, comparing it with downX or downY gives the
     * direction of the last step, which decides between opening and closing.
     */
    public float moveX = 0, moveY = 0;
    public Context context;
    /**
     * Overlay content, set by showControlCenter and cleared by dismissControlCenter, so a non-null
     * value means the overlay window exists.
     */
    public View rootView;
    /**
     * Scroll container whose touch interception the seek-bar listeners switch off while a bar is
     * held.
     */
    public ScrollView scrollView;
    public FrameLayout mainFrame;
    public LinearLayoutManager layoutManager;
    /**
     * Shared settings giving panel position, gesture actions, theme colour, button size and
     * background mode, read again on each use.
     */
    public AppSettings settings;
    /**
     * Detector fed every handle event by onTouch; through GestureListener it turns single taps,
     * double taps and long presses into configured actions.
     */
    public GestureDetectorCompat gestureDetector;
    //khởi tại các biến view
    public RelativeLayout freshLayout, screenTimeLayout;
    public ImageView airplaneButton, mobileDataButton, wifiButton, bluetoothButton, orientationButton, dndButton,
            flashButton, screenshotButton, recordingButton, lockScreenButton, powerButton, lockModeButton, calculatorButton, cameraButton;
    public TextView timeout15sText, timeout30sText, timeout1mText, timeout2mText, timeout5mText, timeout10mText;
    public LinearLayout mainLayout;
    public RelativeLayout serviceLayout;
    /**
     * Window parameters reused for both the handle and the overlay; each show method replaces the
     * object before adding its window.
     */
    public WindowManager.LayoutParams serviceLayoutParams;
    public LinearLayout volumePanel;
    /**
     * Root of the overlay window, a FillLayout whose dispatchKeyEvent handles the back key.
     */
    public FillLayout rootControlView;
    /**
     * Handle container when the panel position is 2 (bottom); null when no bottom handle is
     * attached.
     */
    public MatchWidthLayout bottomServiceView;
    /**
     * Handle container for positions 1 (right) and 0 (left); null when no side handle is attached.
     */
    public MatchHeightLayout sideServiceView;
    /**
     * Display size from the resource metrics at construction; it is not refreshed on rotation, and
     * onTouch uses it to offset the dragged panel.
     */
    public int displayWidth, displayHeight;
    /**
     * True from ACTION_DOWN until the first move past the threshold, so reloadLayout runs once per
     * gesture.
     */
    public boolean touchStarted = false;
    /**
     * Set just before the handle window is added and cleared by resetServiceViews;
     * ensureServiceShown reads it to decide on a rebuild.
     */
    public boolean serviceShown = false;
    /**
     * Set once a move passes the threshold; ACTION_UP does nothing with a gesture unless this is
     * true.
     */
    public boolean touchMoved = false;
    //khởi tạo các layout
    public RelativeLayout screenTimeFullLayout;
    //icons và seekbar ở layout chu main
    public ImageView lightIcon, volumeIcon;
    public CustomSeekbarDungNv lightSeekBar, volumeSeekBar;
    //khởi tạo các layout và icon khi tap vao volumn icon
    public ImageView systemVolumeIcon, musicVolumeIcon, ringVolumeIcon;
    public CustomSeekbarDungNv systemVolumeSeekBar, ringVolumeSeekBar, musicVolumeSeekBar;
    //khởi tạo các icon điều khiển nhạc
    public ImageView musicButton, previousButton, playButton, nextButton;
    public RelativeLayout leftLayout, rightLayout, appMusicLayout;
    /**
     * autoBrightnessOn records that automatic brightness was on when a brightness press began, so
     * it can be restored on release, cancel or panel open; the dragging flags become true after 20
     * px of vertical travel and stop the long-press panels from opening.
     */
    public boolean autoBrightnessOn = false, brightnessDragging = false, volumeDragging = false;
    /**
     * Whether the screen-timeout chooser is open; each timeout click flips it so it matches the
     * visibility updateTimeoutOptions sets.
     */
    public boolean timeoutOptionsShown = false;
    public TextView singerText, songText, messageText;
    /**
     * Chooses between pause and play when the play button is clicked.
     */
    public boolean isPlaying = false;
    public ImageView backgroundImage;
    public GestureDetector.SimpleOnGestureListener gestureListener;

    /**
     * Controller behind the toggles, the brightness and volume bars and the camera release.
     */
    public ControlCenterController controlManager;

    /**
     * True between onServiceConnected and onServiceDisconnected; the media buttons only animate
     * while it is false.
     */
    public boolean serviceBound = false;
    public NotificcationService notificationService;
    /**
     * Handed to the notification service once it connects; bindNotificationService creates it on
     * API 19 and above.
     */
    public RemoteController.OnClientUpdateListener clientListener;

    /**
     * Closes the overlay when ACTION_CLOSE_SYSTEM_DIALOGS arrives; showControlCenter registers it.
     */
    public BroadcastReceiver closeDialogsReceiver;

    /**
     * Reads display size and services from the given context only; no windows or views are made
     * here, so showServiceView or showControlCenter must run before any view method, and initViews
     * needs rootView from showControlCenter.
     */
    public ServiceManager(Context context) {
        new Handler();
        brightnessTimer = null;
        volumeTimer = null;
        // The listener must exist before the detector below is built from it.
        gestureListener = new GestureListener();
        this.context = context;
        displayHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        displayWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        controlManager = new ControlCenterController(this.context);
        // The window manager comes from the passed context, which owns every window added later.
        windowManager = (WindowManager) this.context.getSystemService(WINDOW_SERVICE);

        //lấy các giá trị được cài đặt từ AppSettings
        settings = AppSettings.getInstance(this.context);

        touchStarted = false;

        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    /**
     * Binds every overlay view from rootView, registers this object as click listener, adds the
     * seek-bar touch handlers and sets icons and background from stored state. It needs rootView
     * from showControlCenter and must run again after each re-inflation, because otherwise every
     * field here still points into the old view tree.
     */
    @SuppressLint("WrongViewCast")
    public final void initViews() {
        mainFrame = rootView.findViewById(R.id.fl_main);

        freshLayout = rootView.findViewById(R.id.rl_fresh);
        screenTimeLayout = rootView.findViewById(R.id.rl_screen_time_dungnv);

        //khởi tạo các layout và icon chạm lần 1
        backgroundImage = rootView.findViewById(R.id.img_bgr);
        airplaneButton = rootView.findViewById(R.id.btn_airplane);
        mobileDataButton = rootView.findViewById(R.id.btn_data_mobile);
        wifiButton = rootView.findViewById(R.id.btn_wifi);
        bluetoothButton = rootView.findViewById(R.id.btn_bluetooth);
        orientationButton = rootView.findViewById(R.id.btn_orient);
        dndButton = rootView.findViewById(R.id.btn_bother);
        flashButton = rootView.findViewById(R.id.btn_flash);
        screenshotButton = rootView.findViewById(R.id.btn_screenshot);
        recordingButton = rootView.findViewById(R.id.btn_recording);
        lockScreenButton = rootView.findViewById(R.id.btn_lockscreen);
        powerButton = rootView.findViewById(R.id.btn_power);
        lockModeButton = rootView.findViewById(R.id.btn_lockmode);
        calculatorButton = rootView.findViewById(R.id.btn_calculator);
        cameraButton = rootView.findViewById(R.id.btn_camera);

        //khởi tạo lần chạm vào countDownTimerLayout
        screenTimeFullLayout = rootView.findViewById(R.id.rl_screentime_full_dungnv);
        //khởi tạo layout main và set click
        mainLayout = rootView.findViewById(R.id.ll_main);
        mainLayout.setOnClickListener(this);

        scrollView = rootView.findViewById(R.id.scrollView);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.scrollToPosition(0);

        freshLayout.setOnClickListener(this);
        screenTimeLayout.setOnClickListener(this);
        //set sự kiện khi tap lần 1
        airplaneButton.setOnClickListener(this);
        mobileDataButton.setOnClickListener(this);
        wifiButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        orientationButton.setOnClickListener(this);
        dndButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        recordingButton.setOnClickListener(this);
        lockScreenButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        lockModeButton.setOnClickListener(this);
        calculatorButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        screenTimeFullLayout.setOnClickListener(this);

        //khởi tạo các layout tap lần 2
        //khởi tạo và set click textView

        timeout15sText = rootView.findViewById(R.id.tv_15s);
        timeout30sText = rootView.findViewById(R.id.tv_30s);
        timeout1mText = rootView.findViewById(R.id.tv_1m);
        timeout2mText = rootView.findViewById(R.id.tv_2m);
        timeout5mText = rootView.findViewById(R.id.tv_5m);
        timeout10mText = rootView.findViewById(R.id.tv_10m);
        timeout15sText.setOnClickListener(this);
        timeout30sText.setOnClickListener(this);
        timeout1mText.setOnClickListener(this);
        timeout2mText.setOnClickListener(this);
        timeout5mText.setOnClickListener(this);
        timeout10mText.setOnClickListener(this);
        lightIcon = rootView.findViewById(R.id.img_light_dungnv);
        lightSeekBar = rootView.findViewById(R.id.sb_light_dungnv);
        volumeIcon = rootView.findViewById(R.id.img_volumn_dungnv);

        systemVolumeIcon = rootView.findViewById(R.id.img_system_volume);
        musicVolumeIcon = rootView.findViewById(R.id.img_music_volume);
        ringVolumeIcon = rootView.findViewById(R.id.img_ring_volume);
        volumeSeekBar = rootView.findViewById(R.id.sb_volumn_dungnv);
        musicButton = rootView.findViewById(R.id.btn_music);
        previousButton = rootView.findViewById(R.id.btn_previous);
        playButton = rootView.findViewById(R.id.btn_play);
        nextButton = rootView.findViewById(R.id.btn_next);
        songText = rootView.findViewById(R.id.tv_song);
        singerText = rootView.findViewById(R.id.tv_singer);

        appMusicLayout = rootView.findViewById(R.id.rl_app_music);
        leftLayout = rootView.findViewById(R.id.rl_left);
        rightLayout = rootView.findViewById(R.id.rl_right);
        messageText = rootView.findViewById(R.id.tv_mess);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        appMusicLayout.setOnClickListener(this);
        //set Marquee
        singerText.setText(settings.preferences.getString("SINGER_NAME_CONTROLCENTER", ""));
        songText.setText(settings.preferences.getString("MUSIC_NAME_CONTROLCENTER", ""));
        // A TextView marquee only scrolls while the view is selected, so selecting it starts the
        // song title scrolling.
        songText.setSelected(true);
        //khởi tạo các layout và icon chạm lân 3

        brightnessMiniLayout = rootView.findViewById(R.id.rl_brightness_main_mini);
        brightnessMiniLayout.setOnClickListener(this);
        volumeMiniLayout = rootView.findViewById(R.id.rl_volume_main_mini);
        // audioManager is set here, so onProgressChanged, the volume panel and refreshStatus all
        // depend on initViews having run first.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volumePanel = rootView.findViewById(R.id.ll_volume_seekbar_main);
        // Both expanded panels start hidden; a 500 ms hold on a mini bar opens them, and an
        // unconsumed touch on the panel or the back key closes them.
        volumePanel.setVisibility(View.GONE);
        brightnessPanel = rootView.findViewById(R.id.rl_brightness_main_dungnv);
        brightnessPanel.setVisibility(View.GONE);

        brightnessIcon = rootView.findViewById(R.id.img_brightness_dungnv);
        brightnessButton = rootView.findViewById(R.id.btn_brightness_dungnv);
        brightnessSeekBar = rootView.findViewById(R.id.sb_brightness_dungnv);

        // The bar is filled before its listener is attached; onProgressChanged does not check
        // fromUser, so filling it afterwards would write the value back to the system setting.
        controlManager.initBrightnessSeekbar(brightnessSeekBar, brightnessIcon);

        brightnessSeekBar.setOnSeekBarChangeListener(this);

        ringVolumeSeekBar = rootView.findViewById(R.id.sb_volume_ring_dungnv);
        musicVolumeSeekBar = rootView.findViewById(R.id.sb_volume_music_dungnv);
        systemVolumeSeekBar = rootView.findViewById(R.id.sb_volume_system_dungnv);

        // A pixel margin of 10 on the inner side of each mini tile leaves a 20 px gap between the
        // brightness and volume tiles.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) brightnessMiniLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 10, 0);
        brightnessMiniLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) volumeMiniLayout.getLayoutParams();
        layoutParams1.setMargins(10, 0, 0, 0);
        volumeMiniLayout.setLayoutParams(layoutParams1);
        // This lookup replaces the scrollView found earlier, so every touch listener below locks
        // and unlocks this view.
        scrollView = rootView.findViewById(R.id.scollview);
        // The flash icon comes from the static flashOn, which survives re-inflation of the
        // overlay.
        if (flashOn) {
            flashButton.setImageResource(R.drawable.ic_flash_on_dungnv);
        } else {
            flashButton.setImageResource(R.drawable.ic_flash_off_dungnv);
        }
        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; the default 0 shows the off icon
        // when the setting is missing.
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            orientationButton.setImageResource(R.drawable.ic_o_orientation_off);
        } else {
            orientationButton.setImageResource(R.drawable.ic_o_orientation_on);
        }

        // While a bar is held, the ScrollView is told not to intercept, so vertical wobble does
        // not turn into a scroll; returning false leaves the event to the SeekBar itself.
        brightnessSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // The system, music and ring bars of the expanded volume panel use the same hold-to-lock
        // pattern as the brightness bar above.
        systemVolumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        musicVolumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        ringVolumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });


        // Mini volume bar: ACTION_DOWN arms a 500 ms timer that opens the expanded volume panel,
        // ACTION_MOVE marks a drag after 20 px of vertical travel so showVolumePanel does nothing
        // when the timer fires, and ACTION_UP cancels the timer and animates the tile.
        volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("ahihi", "Mới chạm");
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    // Both values reset per press; a volumeDownY of 0 means the first move of this
                    // press has not been seen yet.
                    volumeDragging = false;
                    volumeDownY = 0;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) volumeSeekBar.getLayoutParams();
                    volumeSeekBar.setLayoutParams(layoutParams);

                    // giữ lâu 500ms thì mở bảng âm lượng
                    volumeTimer = new CountDownTimer(500, 250) {
                        // The 250 ms ticks do nothing; only onFinish acts, and ACTION_UP cancels
                        // the timer first when the finger lifts before 500 ms.
                        public void onTick(long millisUntilFinished) {
                        }

                        @SuppressLint("WrongConstant")
                        public void onFinish() {
                            if (volumePanel != null) {
                                // The visibility check keeps an already open panel from being
                                // opened and vibrated again.
                                if (volumePanel.getVisibility() == View.GONE) {
                                    Log.e("ahihi", "Giữ lâu");
                                    showVolumePanel();
                                }
                            }
                        }
                    }.start();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // animateView is only called on Lollipop and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AppSettings.animateView(volumeMiniLayout);
                    }
                    Log.e("ahihi", "Thả tay");
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    // Margins go back to zero on release.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) volumeSeekBar.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    volumeSeekBar.setLayoutParams(layoutParams);
                    if (volumeTimer != null)
                        volumeTimer.cancel();

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.e("ahihi", "Di chuyển");
                    // The first move sets the start point; if that event's y is exactly 0, the
                    // start is taken again on the next move.
                    if (volumeDownY == 0) {
                        volumeDownY = event.getY();
                    }
                    volumeMoveY = event.getY();
                    // Once set, the drag flag stays true until the next ACTION_DOWN. Example:
                    // start y 100, move to 125, difference 25 > 20, so dragging; a later move back
                    // to 110 keeps it true.
                    if (volumeDragging == true) {
                        Log.v("enter", "samoplesss " + 5);
                    } else {
                        // Both branches compare the absolute vertical distance with 20 px, so a
                        // difference of exactly 20 does not count as a drag.
                        if (volumeMoveY > volumeDownY) {
                            if (volumeMoveY - volumeDownY > 20) {
                                volumeDragging = true;
                            } else {
                                volumeDragging = false;
                            }
                        } else {
                            if (volumeDownY - volumeMoveY > 20) {
                                volumeDragging = true;
                            } else {
                                volumeDragging = false;
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                    // Cancel only releases the scroll lock here.
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });

        // Mini brightness bar: the same timer, drag test and scroll lock as the volume bar, plus a
        // temporary switch from automatic to manual brightness while the finger is down.
        lightSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    brightnessDragging = false;
                    brightnessDownY = 0;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightSeekBar.getLayoutParams();
                    // Negative margins stretch the bar 45 px left and right and 15 px up and down
                    // while pressed; the params object is changed in place, and ACTION_UP sets the
                    // margins back to zero.
                    layoutParams.setMargins(-45, -15, -45, -15);
                    try {
                        // Mode 1 is SCREEN_BRIGHTNESS_MODE_AUTOMATIC; writing 0 switches to manual
                        // for the drag, and autoBrightnessOn remembers to switch back.
                        if (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == 1) {
                            autoBrightnessOn = true;
                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        // When the mode setting is missing, autoBrightnessOn stays false and
                        // nothing is restored later.
                        e.printStackTrace();
                    }
                    // giữ lâu 500ms thì mở bảng độ sáng
                    brightnessTimer = new CountDownTimer(500, 250) {
                        public void onTick(long millisUntilFinished) {
                        }

                        @SuppressLint("WrongConstant")
                        public void onFinish() {
                            if (brightnessPanel != null) {
                                if (brightnessPanel.getVisibility() == View.GONE) {
                                    showBrightnessPanel();
                                }
                            }
                        }
                    }.start();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AppSettings.animateView(brightnessMiniLayout);
                    }
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightSeekBar.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    // Automatic mode goes back on at release, so the user's mode is kept after the
                    // drag has set a manual level.
                    if (autoBrightnessOn) {
                        autoBrightnessOn = false;
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
                    }
                    if (brightnessTimer != null)
                        brightnessTimer.cancel();

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Same first-move capture and 20 px drag test as the volume bar.
                    if (brightnessDownY == 0) {
                        brightnessDownY = event.getY();
                    }
                    brightnessMoveY = event.getY();
                    if (brightnessDragging == true) {
                        Log.v("enter", "samoplesss " + 5);
                    } else {
                        if (brightnessMoveY > brightnessDownY) {
                            if (brightnessMoveY - brightnessDownY > 20) {
                                brightnessDragging = true;
                            } else {
                                brightnessDragging = false;
                            }
                        } else {
                            if (brightnessDownY - brightnessMoveY > 20) {
                                brightnessDragging = true;
                            } else {
                                brightnessDragging = false;
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Cancel both releases the scroll lock and restores automatic mode, since no
                    // ACTION_UP follows a cancelled gesture.
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    if (autoBrightnessOn) {
                        autoBrightnessOn = false;
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
                    }
                }
                return false;
            }
        });

        // Touches that no child bar consumes reach this listener; every such event, whatever its
        // action, resyncs the mini music bar and closes the panel, and returning true consumes it.
        volumePanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Max is set before progress so the progress is not clamped to an older maximum.
                volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                controlManager.initVolumeSeekbar(volumeSeekBar, AudioManager.STREAM_MUSIC);
                controlManager.updateVolumeIcon(volumeIcon, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumePanel.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // Any unconsumed touch on the expanded brightness panel refills the mini bar from the
        // current setting and returns to the main layout.
        brightnessPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controlManager.initBrightnessSeekbar(lightSeekBar, lightIcon);
                brightnessPanel.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);

                return true;
            }
        });

        // The button in the expanded brightness panel flips automatic brightness and redraws the
        // panel bar.
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleAutoBrightness();
            }
        });

        Drawable[] backgroundResources = {context.getResources().getDrawable(R.drawable.bgr_default_dungnv),
                context.getResources().getDrawable(R.drawable.bgr_one_dungnv),
                context.getResources().getDrawable(R.drawable.bgr_two_dungnv),
                context.getResources().getDrawable(R.drawable.bgr_three_dungnv),
                context.getResources().getDrawable(R.drawable.bgr_four_dungnv),
                context.getResources().getDrawable(R.drawable.iphone_sample)};
        // Album artwork stored in settings replaces the music button image; without it the
        // settings icon is shown.
        if (settings.getMusicArtwork() != null) {
            musicButton.setImageBitmap(settings.getMusicArtwork());
        } else {
            musicButton.setImageResource(R.drawable.ic_setting);
        }
        // The play button shows pause when the stored play state is true.
        if (settings.preferences.getBoolean("STATUS_PLAY_CONTROLCENTER", false)) {
            playButton.setImageResource(R.drawable.icon_pause);
        } else {
            playButton.setImageResource(R.drawable.icon_play);
        }

        // This is the view onTouch moves with setX and setY during a drag.
        serviceLayout = rootView.findViewById(R.id.rl_service);
        // Background mode 1 makes the image background transparent, 2 picks a bundled image by
        // INDEX_CONTROLCENTER, 3 keeps what the layout inflated, and 4 sets a background drawable
        // with image alpha 10; any other mode changes nothing.
        switch (settings.getBackgroundMode()) {
            case 1:
                backgroundImage.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 2:
                // Index values 0 to 10 each map to one drawable; any other value falls back to the
                // default image, the same one as index 0.
                switch (settings.preferences.getInt("INDEX_CONTROLCENTER", 0)) {

                    case 0:
                        backgroundImage.setImageResource(R.drawable.bgr_default_dungnv);
                        break;
                    case 1:
                        backgroundImage.setImageResource(R.drawable.bgr_one_dungnv);
                        break;

                    case 2:

                        backgroundImage.setImageResource(R.drawable.bgr_two_dungnv);
                        break;
                    case 3:
                        backgroundImage.setImageResource(R.drawable.bgr_three_dungnv);
                        break;
                    case 4:
                        backgroundImage.setImageResource(R.drawable.bgr_four_dungnv);
                        break;
                    case 5:
                        backgroundImage.setImageResource(R.drawable.bgr_five_dungnv);
                        break;
                    case 6:
                        backgroundImage.setImageResource(R.drawable.bgr_six_dungnv);
                        break;
                    case 7:
                        backgroundImage.setImageResource(R.drawable.bgr_seven_dungnv);
                        break;
                    case 8:
                        backgroundImage.setImageResource(R.drawable.bgr_eight_dungnv);

                        break;
                    case 9:
                        backgroundImage.setImageResource(R.drawable.bgr_night_dungnv);
                        break;
                    case 10:
                        backgroundImage.setImageResource(R.drawable.bgr_ten_dungnv);
                        break;
                    default:
                        backgroundImage.setImageResource(R.drawable.bgr_default_dungnv);
                        break;
                }
                break;
            case 3:
                break;
            case 4:
                backgroundImage.setBackgroundResource(R.drawable.bgs_screen_dungnv);
                // Image alpha runs from 0 to 255, so 10 leaves the image content about 4 percent
                // opaque while the background drawable shows fully.
                backgroundImage.setImageAlpha(10);
                break;
        }
    }


    /**
     * Prepares the torch. On API 24 and above it only fetches the CameraManager and the first
     * camera id; an empty id list throws inside the try and leaves cameraId unchanged. Below that
     * it opens the legacy Camera, reads its parameters and starts a preview; a failure there can
     * leave camera null or cameraParameters unset, and the flash code checks both before use.
     */
    public static void initCamera(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                cameraId = cameraManager.getCameraIdList()[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The null check means repeated calls reuse the open camera; the switch-off path in
            // onClick releases it and sets it back to null.
            if (camera == null) {
                try {
                    camera = Camera.open();
                    cameraParameters = camera.getParameters();
                    camera.startPreview();
                } catch (RuntimeException e) {

                }

            }
        }
    }


    public static Camera camera;
    public static Camera.Parameters cameraParameters;

    /**
     * Lazily creates the single instance under instanceLock. Only the context from the first call
     * is kept; later callers get the same object built with that first context.
     */
    public static ServiceManager getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new ServiceManager(context);
            }
            return instance;
        }
    }

    // vị trí nút điều khiển: 2 = dưới, 1 = phải, 0 = trái
    public void showServiceView() {

        // Removes any existing handle and adds a new one for the panel position: 2 is a full-width
        // window at the bottom, 1 a full-height window on the right, 0 the same on the left, and
        // any other value leaves no handle. On success it wires the button and binds the
        // notification service; on failure it removes the half-made view and clears the reference.
        settings.setServiceRunning(false);

        // Removing the old handle first keeps repeated calls from stacking windows; each reference
        // is cleared so later calls see no handle.
        if (bottomServiceView != null) {
            windowManager.removeView(bottomServiceView);
            bottomServiceView = null;
        }
        if (sideServiceView != null) {
            windowManager.removeView(sideServiceView);
            sideServiceView = null;
        }

        if (settings.getPanelPosition() == 2) {

            //khởi tạo views
            bottomServiceView = new MatchWidthLayout(context);

            layoutInflater = LayoutInflater.from(context);
            // Inflating into a root returns the root itself, so serviceView is bottomServiceView
            // here.
            serviceView = layoutInflater.inflate(R.layout.service_bottom, bottomServiceView);

            serviceLayoutParams = new WindowManager.LayoutParams();
            serviceLayoutParams.gravity = Gravity.BOTTOM;
            serviceLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            serviceLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            serviceLayoutParams.flags = 1000;
            // API 26 and above must use TYPE_APPLICATION_OVERLAY for windows drawn over other
            // apps; older releases use the system error type instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serviceLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                serviceLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            // TRANSLUCENT gives the window an alpha channel, so transparent parts of the handle
            // show what lies underneath.
            serviceLayoutParams.format = PixelFormat.TRANSLUCENT;

            try {
                serviceShown = true;
                windowManager.addView(serviceView, serviceLayoutParams);
                // These run only after addView succeeds; an exception skips them and falls into
                // the cleanup below.
                setupControlButton();
                bindNotificationService();

            } catch (Exception e) {
                e.printStackTrace();
                //Check if the permission is disabled.
                if (e.toString().contains("security") || e.toString().contains("SYSTEM_ALERT_WINDOW")) {
                    Toast.makeText(context, "hihi", Toast.LENGTH_SHORT).show();
                }
                //Don't leave the invalid view there.
                try {
                    // If removeView throws, removeViewImmediate is tried as a second attempt, and
                    // its failure is only logged.
                    windowManager.removeView(serviceView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        windowManager.removeViewImmediate(serviceView);
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                }
                // The window was never attached, so the next call must not remove it.
                bottomServiceView = null;
            }
        } else if (settings.getPanelPosition() == 1) {
            //khởi tạo views

            sideServiceView = new MatchHeightLayout(context);
            layoutInflater = LayoutInflater.from(context);
            serviceView = layoutInflater.inflate(R.layout.service_right, sideServiceView);

            // Right-side handle: full height, width from content, pinned to the right edge.
            serviceLayoutParams = new WindowManager.LayoutParams();
            serviceLayoutParams.gravity = Gravity.RIGHT;
            serviceLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            serviceLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            serviceLayoutParams.flags = 1000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serviceLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                serviceLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            serviceLayoutParams.format = PixelFormat.TRANSLUCENT;
            try {
                serviceShown = true;
                windowManager.addView(serviceView, serviceLayoutParams);
                setupControlButton();
                bindNotificationService();
                Log.e("Ahihi", "initViewServiceDown startBroadcastControl 2222222222222 ");

            } catch (Exception e) {
                e.printStackTrace();
                //Check if the permission is disabled.
                if (e.toString().contains("security") || e.toString().contains("SYSTEM_ALERT_WINDOW")) {
                    Toast.makeText(context, "hihi", Toast.LENGTH_SHORT).show();
                }
                //Don't leave the invalid view there.
                try {
                    windowManager.removeView(serviceView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        windowManager.removeViewImmediate(serviceView);
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                }
                // The window was never attached, so the next call must not remove it.
                sideServiceView = null;

            }

        } else if (settings.getPanelPosition() == 0) {
            //khởi tạo views

            sideServiceView = new MatchHeightLayout(context);
            layoutInflater = LayoutInflater.from(context);
            serviceView = layoutInflater.inflate(R.layout.service_left, sideServiceView);

            // Left-side handle: the same as the right one but pinned to the left edge.
            serviceLayoutParams = new WindowManager.LayoutParams();
            serviceLayoutParams.gravity = Gravity.LEFT;
            serviceLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            serviceLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            serviceLayoutParams.flags = 1000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serviceLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                serviceLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            serviceLayoutParams.format = PixelFormat.TRANSLUCENT;  //투명
            try {
                serviceShown = true;
                windowManager.addView(serviceView, serviceLayoutParams);
                setupControlButton();
                bindNotificationService();
            } catch (Exception e) {
                e.printStackTrace();
                //Check if the permission is disabled.
                if (e.toString().contains("security") || e.toString().contains("SYSTEM_ALERT_WINDOW")) {
                    Toast.makeText(context, "hihi", Toast.LENGTH_SHORT).show();
                }
                //Don't leave the invalid view there.
                try {
                    windowManager.removeView(serviceView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        windowManager.removeViewImmediate(serviceView);
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                }
                // The window was never attached, so the next call must not remove it.
                sideServiceView = null;
            }
        }


    }

    /**
     * Needs serviceView from showServiceView. Finds the handle views, makes this object their
     * touch listener so onTouch sees every event, sizes the button for the panel position and
     * tints its background; the cast expects the button background to be a GradientDrawable.
     */
    public final void setupControlButton() {
        iconControlLayout = serviceView.findViewById(R.id.ll_iconControl);
        controlButton = serviceView.findViewById(R.id.btn_control);

        iconControlLayout.setOnTouchListener(this);
        controlButton.setOnTouchListener(this);


        // updateControlButtonSize does nothing while controlButton is null, so the lookup above
        // must come first.
        updateControlButtonSize();

        GradientDrawable gradientDrawable = (GradientDrawable) controlButton.getBackground();
        gradientDrawable.setColor(settings.getThemeColor());
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // Routes overlay clicks by view id. Wi-Fi, Bluetooth, ringer and rotation update an icon
        // and a status message that clearMessageLater wipes after 3 seconds; airplane, mobile
        // data, camera, alarm and calculator close the overlay; the timeout entries write the
        // chosen value and close the chooser.
        switch (v.getId()) {
            case R.id.btn_airplane:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(leftLayout);
                }
                // The icon is chosen from the state read back after the toggle, not from the state
                // before it.
                controlManager.toggleAirplaneMode(context);
                airplaneButton.setImageResource(controlManager.isAirplaneModeOn(context) ? R.drawable.ic_airplane_on_dungnv : R.drawable.ic_airplane_off_dungnv);
                dismissControlCenter();
                break;
            case R.id.btn_data_mobile:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(leftLayout);
                }

                // Mobile data is not switched here; the data usage settings screen opens instead
                // and the overlay closes.
                controlManager.isMobileDataEnabled();
                controlManager.openDataUsageSettings();
                dismissControlCenter();
                break;
            case R.id.btn_wifi:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(leftLayout);
                }
                // The icon and message follow the requested state and are set straight after the
                // call rather than read back.
                if (controlManager.wifiManager.isWifiEnabled()) {
                    controlManager.wifiManager.setWifiEnabled(false);
                    wifiButton.setImageResource(R.drawable.ic_wifi_off);
                    messageText.setText("Ngắt kết nối mạng Wi-Fi");
                } else {
                    controlManager.wifiManager.setWifiEnabled(true);
                    wifiButton.setImageResource(R.drawable.ic_wifi_on);
                    messageText.setText("Tìm kiếm mạng Wi-Fi");
                }
                clearMessageLater();
                break;
            case R.id.btn_bluetooth:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(leftLayout);
                }

                // With no Bluetooth helper neither branch runs, so the icon stays and only the
                // message clear is scheduled.
                BluetoothHelper bluetooth = controlManager.bluetooth;
                if (bluetooth != null && bluetooth.adapter.isEnabled()) {
                    controlManager.bluetooth.adapter.disable();
                    bluetoothButton.setImageResource(R.drawable.ic_bluetooth_off_dungnv);
                    messageText.setText("Ngắt kết nối Bluetooth");
                } else if (controlManager.bluetooth != null) {
                    controlManager.bluetooth.adapter.enable();
                    bluetoothButton.setImageResource(R.drawable.ic_bluetooth_on_dungnv);
                    messageText.setText("Mở kết nối Bluetooth");
                }

                clearMessageLater();
                break;
            case R.id.btn_flash:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(flashButton);
                }
                // Switching on: initCamera runs first so the CameraManager, or the legacy camera
                // and its parameters, exist before use.
                if (!flashOn) {
                    initCamera(context);
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cameraManager.setTorchMode(cameraId, true);
                            flashButton.setImageResource(R.drawable.ic_flash_on_dungnv);
                        } else {
                            if (flashOn == false) {
                                // Without a legacy camera the method returns with flashOn still
                                // false, so the next tap tries again.
                                if (camera == null || cameraParameters == null) {
                                    return;
                                }

                                List<String> flashModes = cameraParameters.getSupportedFlashModes();
                                String flashMode = cameraParameters.getFlashMode();
                                // Nothing changes when the mode is already torch, yet flashOn
                                // still becomes true below. Torch mode is preferred, with the
                                // plain on mode as fallback; if neither is listed only the icon
                                // changes.
                                if (flashModes != null && !"torch".equals(flashMode)) {
                                    flashButton.setImageResource(R.drawable.ic_flash_on_dungnv);
                                    if (flashModes.contains("torch")) {
                                        initCamera(context);
                                        cameraParameters.setFlashMode("torch");
                                        camera.setParameters(cameraParameters);
                                    } else if (flashModes.contains("on")) {
                                        initCamera(context);
                                        cameraParameters.setFlashMode("on");
                                        camera.setParameters(cameraParameters);
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The torch did not turn on, so the state stays off.
                        return;
                    }
                    // Reached only when no exception or early return occurred.
                    flashOn = true;

                } else {

                    // Switching off: on API 24 and above the torch goes off through CameraManager;
                    // below that the legacy mode is set to off when it is listed and not already
                    // off.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cameraManager.setTorchMode(cameraId, false);
                            flashButton.setImageResource(R.drawable.ic_flash_off_dungnv);
                        } else {
                            if (flashOn == false) {
                                return;
                            }

                            if (camera == null || cameraParameters == null) {
                                return;
                            }

                            List<String> flashModes = cameraParameters.getSupportedFlashModes();
                            String flashMode = cameraParameters.getFlashMode();

                            if (flashModes != null && !"off".equals(flashMode)) {
                                if (flashModes.contains("off")) {
                                    cameraParameters.setFlashMode("off");
                                    camera.setParameters(cameraParameters);
                                    flashButton.setImageResource(R.drawable.ic_flash_off_dungnv);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // flashOn is cleared even when the switch-off call threw; only the early
                    // returns above leave it set.
                    flashOn = false;

                    // Releases the legacy camera so other apps can open it; when camera is null,
                    // the empty catch absorbs the exception.
                    try {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    } catch (Exception e) {
                    }

                }

                break;
            case R.id.btn_bother:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(dndButton);
                }

                // Normal and vibrate both go to silent, and silent goes back to normal, so a
                // vibrate setting is not restored; any other mode leaves the icon as it is while
                // the message clear is still scheduled.
                switch (controlManager.audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_VIBRATE:
                    case AudioManager.RINGER_MODE_NORMAL:
                        dndButton.setImageResource(R.drawable.ic_p_nightmode_on);
                        controlManager.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        messageText.setText("Không làm phiền: Bật");
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        dndButton.setImageResource(R.drawable.ic_n_nightmode_off);
                        controlManager.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        messageText.setText("Không làm phiền: Tắt");
                        break;
                }
                clearMessageLater();
                break;
            case R.id.btn_orient:
                boolean isPermission = AppSettings.getInstance(context).canWriteSettings(context);

                // Changing orientation requires canWriteSettings. Without it, a toast is shown and
                // the overlay closes.
                if (!isPermission) {
                    AppHelper.showToast(context.getResources().getString(R.string.string_actived_back_key), context);
                    dismissControlCenter();
                } else {

                    controlManager.toggleAutoRotate(orientationButton, messageText);

                    clearMessageLater();
                }
                break;
            // Screenshot closes the overlay before dispatching its action, recording closes after
            // the animation, and lock screen and power dispatch with the overlay still up.
            case R.id.btn_screenshot:
                dismissControlCenter();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(screenshotButton);
                }
                ActionDispatcher.dispatchAction(this.context, 8);
                break;
            case R.id.btn_recording:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(recordingButton);
                }
                dismissControlCenter();
                ActionDispatcher.dispatchAction(this.context, 9);
                break;
            case R.id.btn_lockscreen:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(lockScreenButton);
                }
                ActionDispatcher.dispatchAction(this.context, 10);
                break;
            case R.id.btn_power:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(powerButton);
                }
                ActionDispatcher.dispatchAction(this.context, 7);
                break;
            case R.id.btn_lockmode:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(lockModeButton);
                }
                // openAlarm, openCalculator and openCamera each close the overlay themselves after
                // starting their activity.
                openAlarm();

                break;
            case R.id.btn_calculator:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(calculatorButton);
                }
                openCalculator();
                break;
            case R.id.btn_camera:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(cameraButton);
                }
                openCamera();
                break;
            case R.id.btn_play:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(rightLayout);
                }
                // Play and pause need the bound service; without it the click only animates.
                if (!serviceBound) {
                    break;
                }
                if (isPlaying) {
                    notificationService.pause();
                } else {
                    notificationService.play();
                }
                break;
            case R.id.btn_next:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(rightLayout);
                }
                if (serviceBound) {
                    notificationService.next();
                }
                break;
            case R.id.btn_previous:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(rightLayout);
                }
                if (serviceBound) {
                    notificationService.previous();
                }
                break;
            case R.id.rl_right:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(rightLayout);
                }
                break;
            case R.id.rl_left:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(leftLayout);
                }
                break;
            case R.id.ll_main:
                Log.e("ahihih", "\u0110ongsssssssssssssssssss");
                break;
            case R.id.rl_fresh:
                Log.e("ahihih", "\u0110ongsssssssssssssssssss");
                // Tapping outside the content first closes an open brightness or volume panel,
                // refilling the mini bar, and closes the overlay only when neither panel is open,
                // the same order as the back key in showControlCenter.
                if (brightnessPanel.getVisibility() == View.VISIBLE) {
                    controlManager.initBrightnessSeekbar(lightSeekBar, lightIcon);
                    brightnessPanel.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                } else if (volumePanel.getVisibility() == View.VISIBLE) {
                    volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    volumePanel.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    dismissControlCenter();

                }
                break;

            case R.id.rl_brightness_main_mini:
                Log.e("ahihih", "rl_brightness_main_mini");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(brightnessMiniLayout);
                }
                break;
            case R.id.tv_15s:
                // Each choice flips the open flag back to false and hides the chooser. Example:
                // with the chooser open and the flag true, tapping 2m writes 1000 * 60 * 2 =
                // 120000 ms and flips the flag to false, matching updateTimeoutOptions(false).
                timeoutOptionsShown = !timeoutOptionsShown;
                controlManager.setScreenTimeout(1000 * 15);
                updateTimeoutOptions(false);
                break;
            case R.id.tv_30s:
                timeoutOptionsShown = !timeoutOptionsShown;
                controlManager.setScreenTimeout(1000 * 30);
                updateTimeoutOptions(false);
                break;
            case R.id.tv_1m:
                timeoutOptionsShown = !timeoutOptionsShown;
                controlManager.setScreenTimeout(1000 * 60);
                updateTimeoutOptions(false);
                break;
            case R.id.tv_2m:
                timeoutOptionsShown = !timeoutOptionsShown;
                controlManager.setScreenTimeout(1000 * 60 * 2);
                updateTimeoutOptions(false);
                break;
            case R.id.tv_5m:
                timeoutOptionsShown = !timeoutOptionsShown;
                controlManager.setScreenTimeout(1000 * 60 * 5);
                updateTimeoutOptions(false);
                break;
            case R.id.tv_10m:
                timeoutOptionsShown = !timeoutOptionsShown;
                controlManager.setScreenTimeout(1000 * 60 * 10);
                updateTimeoutOptions(false);
                break;

            case R.id.rl_screen_time_dungnv:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppSettings.animateView(screenTimeLayout);
                }
                // The timeout options also require canWriteSettings, the same as orientation.
                if (!AppSettings.getInstance(context).canWriteSettings(context)) {
                    AppHelper.showToast(context.getResources().getString(R.string.string_actived_back_key), context);
                    dismissControlCenter();
                } else {
                    // Each tap toggles the chooser; the highlight is refreshed from the system
                    // setting every time.
                    timeoutOptionsShown = !timeoutOptionsShown;
                    updateTimeoutOptions(timeoutOptionsShown);
                }
                break;
            case R.id.rl_screentime_full_dungnv:
                // Tapping the chooser background flips the flag and, when the chooser was open,
                // closes it again.
                timeoutOptionsShown = !timeoutOptionsShown;
                updateTimeoutOptions(timeoutOptionsShown);
                break;
        }
    }

    public long lastTime;

    //sự kiện onTouch của khi chạm vào nút switch màn hình chính của ServiceControl
    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        // Every event goes to gestureDetector first, even the ones the drag logic below then returns
        // early on.
        gestureDetector.onTouchEvent(ev);



        // ACTION_DOWN records the start, the first ACTION_MOVE past 15 px builds the overlay and
        // later moves drag it, and ACTION_UP either runs the configured swipe action or springs
        // the overlay open or closed from the direction of the last move. Every action returns
        // true so the handle keeps receiving the gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Raw coordinates are used because the handle window is small and the overlay is
                // positioned in screen coordinates.
                touchDownX = ev.getRawX();
                touchDownY = ev.getRawY();


                touchStarted = true;
                // Cleared at each press so an earlier drag does not count for this gesture.
                touchMoved = false;


                break;

            case MotionEvent.ACTION_MOVE:

                // The threshold is 15 px on either axis. Example: a move of 10 px in x and 12 px
                // in y is swallowed with nothing else changed, while 16 px on either axis goes on.
                if (!(Math.abs(ev.getRawX() - touchDownX) > 15 || Math.abs(ev.getRawY() - touchDownY) > 15)) {

                    return true;
                }
                // Only the swipe action 1 drags the panel open; any other one runs on ACTION_UP.
                if (settings.getSwipeUpAction() != 1) {
                    touchMoved = true;
                    return true;
                }
                //Thực hiện movement
                if (touchStarted) {

                    // The first move past the threshold builds the overlay through reloadLayout;
                    // clearing the flag means later moves only drag.
                    touchStarted = false;

                    if (settings.getPanelPosition() == 2) {
                        // Seeding both values with the same position makes the first step zero, so
                        // direction is measured from here.
                        downY = ev.getRawY();
                        moveY = ev.getRawY();
                        reloadLayout();

                        Log.e("hdfsf", "checkTouchActionDown");
                    } else if (settings.getPanelPosition() == 1 || settings.getPanelPosition() == 0) {
                        downX = ev.getRawX();
                        moveX = ev.getRawX();
                        reloadLayout();

                        Log.e("hdfsf", "checkTouchActionDown");
                    }

                    Log.e("fdsgghs", "111111111111");
                }

                if (settings.getPanelPosition() == 2) {
                    //vuốt lên để hiện control center
                    downY = moveY;
                    moveY = ev.getRawY();
                    // The panel's y follows the finger: rawY minus displayHeight plus the main
                    // layout height. Example: displayHeight 2000, main layout height 800, finger
                    // at 1900 gives y = 700, finger at 1200 gives 0, fully in place. Just after
                    // reloadLayout the new layout has not been measured, so its height reads 0 at
                    // first.
                    serviceLayout.setY(ev.getRawY() - displayHeight + (float) mainLayout.getHeight());

                } else if (settings.getPanelPosition() == 1) {
                    //vuốt qua trái để hiện control center
                    downX = moveX;
                    moveX = ev.getRawX();
                    // Right handle: the panel's left edge sits under the finger, so dragging left
                    // from the right edge pulls it in.
                    serviceLayout.setX(ev.getRawX());
                } else if (settings.getPanelPosition() == 0) {

                    //vuốt qua phải để hiện control center
                    downX = moveX;
                    moveX = ev.getRawX();
                    // Left handle: x is rawX minus displayWidth. Example: width 1080, finger at
                    // 300 gives x = -780; finger at 1080 gives 0, fully in place.
                    serviceLayout.setX(ev.getRawX() - (float) displayWidth);

                }
                touchMoved = true;
                Log.e("fdsgghs", "2222222222222");
                break;
            case MotionEvent.ACTION_UP:
                // Cleared so the next gesture starts fresh even if this one never passed the
                // threshold.
                touchStarted = false;

                // Without a move past the threshold, ACTION_UP neither opens nor closes anything.
                // A plain tap on the button only reaches gestureDetector.
                if (touchMoved && settings.getSwipeUpAction() != 1) {
                    // Swipe actions other than 1 are dispatched here, once the finger lifts after
                    // passing the threshold.
                    ActionDispatcher.dispatchAction(context, settings.getSwipeUpAction());
                } else if (touchMoved) {

                    if (settings.getPanelPosition() == 2) {
                        // Only the last step counts: moveY above downY means the finger was moving
                        // down, and the overlay closes. Example: downY 1500 and moveY 1510 close
                        // it, even after a long upward drag.
                        if (moveY > downY) {
                            SpringAnimation mMotionAnimator = new SpringAnimation(serviceLayout, DynamicAnimation.Y, 0);
                            mMotionAnimator.setStartValue(ev.getRawY());
                            mMotionAnimator.animateToFinalPosition(displayHeight);

                            // dismissControlCenter removes the overlay right away, without waiting
                            // for the spring.
                            dismissControlCenter();
                        } else {
                            //vuốt lên để hiện control center
                            Log.e("ahihih", "bên dưới");
                            SpringAnimation mMotionAnimator = new SpringAnimation(serviceLayout, DynamicAnimation.Y, 0);
                            // Opening springs to 0 with a starting velocity of 1000 px per second,
                            // from where the drag left the panel.
                            mMotionAnimator.setStartVelocity(1000.0f);
                            mMotionAnimator.setStartValue(ev.getRawY() - (float) displayHeight + (float) mainLayout.getHeight());
                            mMotionAnimator.animateToFinalPosition(0);

                            // freshLayout is shown and every toggle state reread once the overlay
                            // is springing open.
                            freshLayout.setVisibility(View.VISIBLE);
                            refreshStatus();
                        }

                    } else if (settings.getPanelPosition() == 1) {
                        Log.e("ahihih", "bên phải");
                        // Right handle: a last step to the right closes, anything else opens.
                        if (moveX > downX) {
                            mainFrame.setAnimation(AnimationUtils.loadAnimation(context, R.anim.control_view_slide_right_out));

                            SpringAnimation mMotionAnimator = new SpringAnimation(serviceLayout, DynamicAnimation.X, 0);
                            mMotionAnimator.setStartValue(ev.getRawX());
                            mMotionAnimator.animateToFinalPosition(displayWidth);

                            dismissControlCenter();
                        } else {
                            //vuốt qua trái để hiện control center
                            SpringAnimation mMotionAnimator = new SpringAnimation(serviceLayout, DynamicAnimation.X, 0);
                            mMotionAnimator.setStartVelocity(1000.0f);
                            mMotionAnimator.setStartValue(ev.getRawX());
                            mMotionAnimator.animateToFinalPosition(0);

                            freshLayout.setVisibility(View.VISIBLE);
                            refreshStatus();
                        }


                    } else if (settings.getPanelPosition() == 0) {
                        Log.e("ahihih", "bên trái");


                        // Left handle: a last step to the left closes, anything else opens.
                        if (moveX < downX) {

                            SpringAnimation mMotionAnimator = new SpringAnimation(serviceLayout, DynamicAnimation.X, 0);
                            mMotionAnimator.setStartValue(ev.getRawX() - (float) displayWidth);
                            mMotionAnimator.animateToFinalPosition(0);


                            dismissControlCenter();
                        } else {
                            //vuốt qua phải để hiện control center
                            SpringAnimation mMotionAnimator = new SpringAnimation(serviceLayout, DynamicAnimation.X, 0);
                            mMotionAnimator.setStartVelocity(1000.0f);
                            mMotionAnimator.setStartValue(ev.getRawX() - (float) displayWidth);
                            mMotionAnimator.animateToFinalPosition(0);

                            freshLayout.setVisibility(View.VISIBLE);
                            refreshStatus();
                        }

                    }
                }
                Log.e("fdsgghs", "33333333");


                break;

            // Other actions, ACTION_CANCEL included, are consumed without changing any drag state.
            default:
                return true;

        }

        return true;
    }

    /**
     * Resets all six entries to the base colour, reads SCREEN_OFF_TIMEOUT and highlights the entry
     * whose milliseconds match exactly; a value not in the list highlights none. showOptions then
     * chooses between showing the chooser and showing the main layout.
     */
    public final void updateTimeoutOptions(boolean showOptions) {

        timeout15sText.setTextColor(context.getResources().getColor(R.color.whiles));
        timeout30sText.setTextColor(context.getResources().getColor(R.color.whiles));
        timeout1mText.setTextColor(context.getResources().getColor(R.color.whiles));
        timeout2mText.setTextColor(context.getResources().getColor(R.color.whiles));
        timeout5mText.setTextColor(context.getResources().getColor(R.color.whiles));
        timeout10mText.setTextColor(context.getResources().getColor(R.color.whiles));

        // The 30 s default applies only when the setting is missing, and then highlights the 30 s
        // entry.
        int screenOffTimeout = 30 * 1000;

        try {
            screenOffTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (screenOffTimeout == 1000 * 15) {
            timeout15sText.setTextColor(context.getResources().getColor(R.color.error_color_material));
        } else if (screenOffTimeout == 1000 * 30) {
            timeout30sText.setTextColor(context.getResources().getColor(R.color.error_color_material));
        } else if (screenOffTimeout == 1000 * 60) {
            timeout1mText.setTextColor(context.getResources().getColor(R.color.error_color_material));
        } else if (screenOffTimeout == 1000 * 60 * 2) {
            timeout2mText.setTextColor(context.getResources().getColor(R.color.error_color_material));
        } else if (screenOffTimeout == 1000 * 60 * 5) {
            timeout5mText.setTextColor(context.getResources().getColor(R.color.error_color_material));
        } else if (screenOffTimeout == 1000 * 60 * 10) {
            timeout10mText.setTextColor(context.getResources().getColor(R.color.error_color_material));
        }


        if (showOptions) {
            screenTimeFullLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the main layout's space while the chooser covers it; closing the
            // chooser makes it VISIBLE again.
            mainLayout.setVisibility(View.INVISIBLE);
        } else {
            screenTimeFullLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }

    }

    //thay đổi layout khi xoay màn hình
    @Override
    @SuppressLint("NewApi")
    public void onConfigurationChanged(Configuration newConfig) {

        // Rebuilds the overlay only when it exists: landscape gets the horizontal layout, any
        // other orientation the vertical one, and the new views are bound and refreshed.
        // Afterwards every panel is collapsed to the main layout, whether or not a rebuild
        // happened.
        Log.v("newConfig 1", " " + getScreenHeight(context));
        // The width is read only once; later rotations keep the first value.
        if (cachedWidth == 0) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            cachedWidth = size.x;
        }
        Log.v("newConfig 2", " " + cachedWidth);

        if (rootView != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.e("On Config Change", "LANDSCAPE");

                showControlCenter(1);
            } else {
                Log.e("On Config Change", "PORTRAIT");

                showControlCenter(2);
            }

            // initViews must follow showControlCenter because the view fields still point into the
            // removed tree until then.
            initViews();

            refreshStatus();


        }
        // The null checks cover a rotation before the overlay was ever shown, when these views do
        // not exist yet.
        try {
            if (brightnessPanel != null) {

                brightnessPanel.setVisibility(View.GONE);
            }

            if (screenTimeFullLayout != null) {

                screenTimeFullLayout.setVisibility(View.GONE);
            }

            if (volumePanel != null) {
                volumePanel.setVisibility(View.GONE);
            }

            if (mainLayout != null) {

                mainLayout.setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //set lại control center theo xoay màn hình (1: layout ngang, còn lại: layout dọc)
    @SuppressLint("NewApi")
    public final void showControlCenter(int orientation) {


        // Replaces any current overlay window with a new one: it hides the handle, builds a
        // FillLayout whose back key collapses panels or closes the overlay, inflates the layout
        // for the orientation (1 horizontal, any other value vertical), adds it full screen and
        // registers the receiver. Failures while adding or registering are only logged, leaving
        // rootView set but not shown.
        if (rootView != null) {
            windowManager.removeView(rootView);
            rootView = null;
        }
        if (rootView == null) {
            // The handle is hidden while the overlay is up; dismissControlCenter shows it again.
            hideServiceViews();
            rootControlView = new FillLayout(context) {
                @SuppressLint("WrongConstant")
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    // Keys other than back pass through unchanged.
                    if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                        return super.dispatchKeyEvent(event);
                    } else {
                        // Back closes an open brightness panel first, refilling the mini bar, then
                        // an open volume panel, and closes the overlay only when neither is open;
                        // the event is passed on to super in every case.
                        if (brightnessPanel.getVisibility() == View.VISIBLE) {
                            controlManager.initBrightnessSeekbar(lightSeekBar, lightIcon);
                            brightnessPanel.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                        } else if (volumePanel.getVisibility() == View.VISIBLE) {
                            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                            volumePanel.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                        } else {
                            dismissControlCenter();
                        }

                        Log.e("fdghdgh", "dispatchKeyEvent");
                        return super.dispatchKeyEvent(event);
                    }

                }


            };
            // Being focusable lets the overlay take key events, which the back handling above
            // needs.
            rootControlView.setFocusable(true);


            layoutInflater = LayoutInflater.from(context);
            if (orientation == 1) {
                // Inflating into a root returns the root, so rootView and rootControlView are the
                // same view.
                rootView = layoutInflater.inflate(R.layout.control_service_center_horizontal, rootControlView);
            } else {
                rootView = layoutInflater.inflate(R.layout.control_service_center, rootControlView);
            }
            windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);

            serviceLayoutParams = new WindowManager.LayoutParams();
            serviceLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            serviceLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serviceLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                serviceLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            serviceLayoutParams.format = PixelFormat.TRANSLUCENT;
            // Without FLAG_NOT_FOCUSABLE the overlay window takes focus and so receives the back
            // key; FLAG_LAYOUT_IN_SCREEN lays it out over the whole screen.
            serviceLayoutParams.gravity = Gravity.TOP | Gravity.START;
            serviceLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

            try {

                windowManager.removeView(rootView);


            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                windowManager.removeViewImmediate(rootView);


            } catch (Exception e) {
                e.printStackTrace();
            }


            try {

                // These flags hide the status and navigation bars under the overlay; the sticky
                // immersive flag lets a swipe reveal them briefly without leaving the mode.
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
                windowManager.addView(rootView, serviceLayoutParams);

                closeDialogsFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast, for example, when the home key is
                // pressed, so the overlay closes then as well.
                closeDialogsReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        dismissControlCenter();
                    }
                };

                // A new receiver is registered each time the overlay is shown.
                context.registerReceiver(closeDialogsReceiver, closeDialogsFilter);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }


    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {

        super.onPause();
        Log.e("sfgfh", "onPause");
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes the setting for whichever bar moved, chosen by id. fromUser is not checked, so
        // any setProgress made after a listener is attached also writes the setting, which is why
        // the bars are filled before their listeners are set.
        switch (seekBar.getId()) {
            case R.id.sb_light_dungnv:
                controlManager.setBrightness(progress, lightIcon);
                Log.e("ahihih", "onProgressChanged");
                break;
            case R.id.sb_volume_ring_dungnv:
                // FLAG_SHOW_UI shows the system volume indicator on each change.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, AudioManager.FLAG_SHOW_UI);
                controlManager.updateVolumeIcon(ringVolumeIcon, progress);
                break;
            case R.id.sb_volume_music_dungnv:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
                controlManager.updateVolumeIcon(musicVolumeIcon, progress);
                break;
            case R.id.sb_volume_system_dungnv:
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, AudioManager.FLAG_SHOW_UI);
                controlManager.updateVolumeIcon(systemVolumeIcon, progress);
                break;
            case R.id.sb_brightness_dungnv:

                try {
                    // In automatic mode the panel bar moves but nothing is written;
                    // updateBrightnessBar also disables the bar then.
                    if (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) != 1) {
                        controlManager.setBrightness(progress, brightnessIcon);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.sb_volumn_dungnv:
                // The mini bar writes the music stream, the same stream as the music bar in the
                // expanded panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
                controlManager.updateVolumeIcon(volumeIcon, progress);
                Log.e("dhdhd", "progress " + progress);
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Opens the expanded brightness panel when the long-press timer fires, unless the press
     * already became a drag. It releases the scroll lock, vibrates, restores automatic mode if the
     * press had switched it off, undoes the enlarged margins, fills the panel bar and swaps the
     * main layout for the panel.
     */
    public void showBrightnessPanel() {
        if (!brightnessDragging) {
            scrollView.requestDisallowInterceptTouchEvent(false);
            Vibrator vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
            // A 100 ms vibration marks that the long press was recognised.
            vibrator.vibrate(100);

            try {
                if (autoBrightnessOn) {
                    autoBrightnessOn = false;
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightSeekBar.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                lightSeekBar.setLayoutParams(layoutParams);
                updateBrightnessBar();
                mainLayout.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Opens the expanded volume panel under the same long-press rule; the three stream bars are
     * filled after the panel becomes visible.
     */
    public void showVolumePanel() {
        if (!volumeDragging) {
            scrollView.requestDisallowInterceptTouchEvent(false);
            Vibrator vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) volumeSeekBar.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                volumeSeekBar.setLayoutParams(layoutParams);
                mainLayout.setVisibility(View.GONE);
                volumePanel.setVisibility(View.VISIBLE);
                syncVolumeBars();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Touch positions for the 20 px drag test of the mini brightness and volume bars; a down value
     * of 0 means not yet captured for the current press.
     */
    public float brightnessMoveY = 0, volumeMoveY = 0;
    public float brightnessDownY = 0;
    public float volumeDownY = 0;
    public AudioManager audioManager;
    public RelativeLayout brightnessMiniLayout;
    public RelativeLayout volumeMiniLayout;
    public LinearLayout brightnessPanel;
    public ImageView brightnessButton;
    public ImageView brightnessIcon;
    public CustomSeekbarDungNv brightnessSeekBar;
    /**
     * A new timer is made on each press and cancelled on release; the field keeps only the latest.
     */
    public CountDownTimer brightnessTimer;
    public CountDownTimer volumeTimer;


    /**
     * Tints the handle button with the current theme colour; does nothing before the handle
     * exists.
     */
    public void refreshButtonColor() {
        if (controlButton != null) {
            GradientDrawable gradientDrawable = (GradientDrawable) controlButton.getBackground();
            gradientDrawable.setColor(settings.getThemeColor());
        }
    }

    /**
     * Reads the display height once and caches it in the static field; later calls, with any
     * context, return that first value.
     */
    public int getScreenHeight(Context context) {
        if (cachedHeight == 0) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            cachedHeight = size.y;

        }

        return cachedHeight;
    }


    /**
     * Rebuilds the handle only when it is not marked as shown.
     */
    public void ensureServiceShown() {
        if (!serviceShown) {
            restartServices();
        }
    }

    /**
     * showServiceView already wires the button and binds the service when its window is added, so
     * after a successful show these two calls run a second time.
     */
    public void restartServices() {
        showServiceView();
        setupControlButton();
        bindNotificationService();
    }

    /**
     * Removes the handle window, cancels all notifications posted by this app, closes the overlay
     * and hides every remaining service view; errors during removal are logged and the rest still
     * runs.
     */
    public void resetServiceViews() {
        try {
            if (serviceView != null) {

                // Cleared first so ensureServiceShown rebuilds the handle even if the removal
                // below throws.
                serviceShown = false;

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();

                windowManager.removeView(serviceView);

                serviceView = null;
                // serviceView is the handle's window itself; clearing these too keeps the next
                // showServiceView from removing a window that is already gone.
                bottomServiceView = null;
                sideServiceView = null;
                Log.e("adfs", "removeView");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Closing the overlay calls showServiceViews, so the hide that follows is needed to leave
        // the service views hidden.
        dismissControlCenter();
        hideServiceViews();

        hideServiceViews();
    }

    /**
     * Bottom handles take the configured size as width and side handles as height, converted from
     * dp to pixels; other positions leave the size unchanged.
     */
    public void updateControlButtonSize() {
        if (controlButton != null) {
            ViewGroup.LayoutParams layoutParams;
            if (settings.getPanelPosition() == 2) {

                layoutParams = controlButton.getLayoutParams();
                layoutParams.width = ContentPathResolver.dpToPx(context, settings.getButtonSizeDp());

            } else {
                if (settings.getPanelPosition() != 1 && settings.getPanelPosition() != 0) {
                    return;
                }

                layoutParams = controlButton.getLayoutParams();
                layoutParams.height = ContentPathResolver.dpToPx(context, settings.getButtonSizeDp());
            }
            controlButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * Restores visibility, full alpha and the enabled state on every service view that exists,
     * unless GET_HIDE_CONTROLCENTER is true, in which case nothing changes.
     */
    public void showServiceViews() {
        if (!settings.preferences.getBoolean("GET_HIDE_CONTROLCENTER", false)) {
            if (bottomServiceView != null) {
                bottomServiceView.setVisibility(View.VISIBLE);
                bottomServiceView.setAlpha(1f);
                bottomServiceView.setEnabled(true);
            }

            if (sideServiceView != null) {
                sideServiceView.setVisibility(View.VISIBLE);
                sideServiceView.setAlpha(1f);
                sideServiceView.setEnabled(true);
            }


            if (rootControlView != null) {
                rootControlView.setVisibility(View.VISIBLE);
                rootControlView.setAlpha(1f);
                rootControlView.setEnabled(true);
            }
        }
    }

    /**
     * Hides, makes transparent and disables every service view that exists, with no preference
     * check.
     */
    public void hideServiceViews() {

        if (bottomServiceView != null) {
            bottomServiceView.setVisibility(View.GONE);
            bottomServiceView.setAlpha(0f);
            bottomServiceView.setEnabled(false);
        }

        if (sideServiceView != null) {
            sideServiceView.setVisibility(View.GONE);
            sideServiceView.setAlpha(0f);
            sideServiceView.setEnabled(false);
        }


        if (rootControlView != null) {
            rootControlView.setVisibility(View.GONE);
            rootControlView.setAlpha(0f);
            rootControlView.setEnabled(false);
        }
    }

    /**
     * Closes the overlay only when it exists: removes its window, releases the camera, unbinds the
     * notification service and shows the handle again. With rootView null nothing happens, and the
     * handle is not shown either.
     */
    public void dismissControlCenter() {


        if (rootView != null) {

            if (rootView != null) {
                // rootView is cleared after removal so later calls do not remove it twice.
                windowManager.removeView(rootView);
                controlManager.releaseCamera();
                rootView = null;

                try {
                    // Unbinding errors are ignored so closing still completes.
                    unbindNotificationService();
                } catch (Exception e) {
                }

            } else {
                controlManager.releaseCamera();
            }

            showServiceViews();
        }

    }

    public final void bindNotificationService() {
        // Binding happens only when the enabled notification listener setting contains this
        // package name as a substring; otherwise no binding is tried and clientListener is left as
        // it was.
        if (Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners") != null && Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners").contains(context.getPackageName())) {
            try {

                Intent notificIntent = new Intent("com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.BIND_RC_CONTROL_SERVICE");
                notificIntent.setPackage("com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15");
                notificIntent.setAction("com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.BIND_RC_CONTROL_SERVICE");
                // BIND_AUTO_CREATE starts the service if needed; the intent names this app's own
                // package and action.
                context.bindService(notificIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The connection callback arrives after this method returns, so the listener made
                // here exists when onServiceConnected hands it to the service.
                clientListener = new ControlCenterClientListener(this);
            }
        }


    }

    /**
     * On connect, the binder is cast to the service's local binder, which works only within the
     * same process; the service starts listening, receives clientListener, and serviceBound
     * enables the media buttons. On disconnect only the flag is cleared.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NotificcationService.ServiceBinder binder = (NotificcationService.ServiceBinder) service;

            notificationService = binder.getService();
            notificationService.startListening(); // starting the listener

            notificationService.setClientListener(clientListener);
            serviceBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            serviceBound = false;

        }
    };

    /**
     * Rereads every toggle's state into its icon, refills the mini brightness and volume bars and
     * binds the notification service; it needs initViews to have run on the current overlay. It
     * runs after each rebuild and when a drag springs the overlay open.
     */
    public final void refreshStatus() {

        AppHelper.vibrate(context);

        logLocationOff();

        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
//        isApOn ko sử dụng
        boolean isApOn = false;
        try {
            // isWifiApEnabled is a hidden WifiManager method, so it is reached by reflection; any
            // failure leaves isApOn false.
            Method method = manager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            isApOn = (Boolean) method.invoke(manager);
        } catch (Throwable ignored) {
        }

        controlManager.updateAirplaneIcon(airplaneButton, context);

        mobileDataButton.setImageResource(controlManager.isMobileDataEnabled() ? R.drawable.ic_d_datamobile_on_dungnv : R.drawable.ic_ddatamdcobile_off_dungnv);

        Boolean isWifiConnected = controlManager.isWifiEnabled();
        wifiButton.setImageResource(isWifiConnected ? R.drawable.ic_wifi_on : R.drawable.ic_wifi_off);
        // The helper's isBluetoothOn returns 1 for on; a missing helper shows the off icon.
        bluetoothButton.setImageResource(controlManager.bluetooth != null && controlManager.bluetooth.isBluetoothOn() == 1 ? R.drawable.ic_bluetooth_on_dungnv : R.drawable.ic_bluetooth_off_dungnv);
        orientationButton.setImageResource(controlManager.isAutoRotateOn() ? R.drawable.ic_o_orientation_on : R.drawable.ic_o_orientation_off);


        // Only silent mode shows the do-not-disturb icon as on; normal and vibrate both show it
        // off.
        switch (controlManager.audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                dndButton.setImageResource(R.drawable.ic_p_nightmode_on);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
            case AudioManager.RINGER_MODE_NORMAL:
                dndButton.setImageResource(R.drawable.ic_n_nightmode_off);
                break;
        }

        // Bars are filled before their listeners are attached, for the same reason as in
        // initViews.
        controlManager.initBrightnessSeekbar(lightSeekBar, lightIcon);
        lightSeekBar.setOnSeekBarChangeListener(this);
        controlManager.initVolumeSeekbar(volumeSeekBar, AudioManager.STREAM_MUSIC);
        controlManager.updateVolumeIcon(volumeIcon, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Log.e("dhdhd", "checkStatusControl " + " " + audioManager.getStreamVolume(AudioManager.STREAM_RING));
        volumeSeekBar.setOnSeekBarChangeListener(this);

        // Binding runs again on every refresh.
        bindNotificationService();

    }

    public void refreshColorAfterChange() {
        refreshButtonColor();

    }

    public void logLocationOff() {
        Log.v("loction_test", " off");
    }

    /**
     * Flips SCREEN_BRIGHTNESS_MODE between 1 (automatic) and 0 (manual), then redraws the panel
     * bar, which is greyed in automatic mode; a missing setting changes nothing.
     */
    public void toggleAutoBrightness() {
        try {
            if (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == 1)
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
            else
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
            updateBrightnessBar();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public void openCamera() {
        // The controller's camera is released first so the camera app can open the device;
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
        controlManager.releaseCamera();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        dismissControlCenter();
    }


    /**
     * Sets each stream bar's maximum before its progress, since a SeekBar clamps progress to its
     * current maximum, then attaches listeners and updates the icons; an exception is logged and
     * the remaining steps are skipped.
     */
    public final void syncVolumeBars() {
        try {
            ringVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            musicVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            systemVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
            ringVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
            musicVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            systemVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
            ringVolumeSeekBar.setOnSeekBarChangeListener(this);
            musicVolumeSeekBar.setOnSeekBarChangeListener(this);
            systemVolumeSeekBar.setOnSeekBarChangeListener(this);

            controlManager.updateVolumeIcon(ringVolumeIcon, audioManager.getStreamVolume(AudioManager.STREAM_RING));
            controlManager.updateVolumeIcon(musicVolumeIcon, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            controlManager.updateVolumeIcon(systemVolumeIcon, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the panel bar to the current SCREEN_BRIGHTNESS value, then enables it at full alpha in
     * manual mode or disables it at half alpha in automatic mode; a missing brightness setting
     * skips everything.
     */
    public final void updateBrightnessBar() {
        try {
            brightnessSeekBar.setProgress(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

            try {
                if (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) != 1) {
                    brightnessSeekBar.setEnabled(true);
                    brightnessSeekBar.setAlpha(1.0f);
                    brightnessIcon.setAlpha(1.0f);
                } else {
                    brightnessSeekBar.setEnabled(false);
                    brightnessSeekBar.setAlpha(.5f);
                    brightnessIcon.setAlpha(.5f);
                }
            } catch (Exception e2) {
                Log.d("tag", "" + e2.toString());
            }

        } catch (Exception e1) {
            e1.printStackTrace();

        }
    }
    //Xoá các thông báo của ControlCenter
    public final void clearMessageLater() {
        // Clears the message after 3000 ms. Each call starts its own timer, so an earlier timer
        // can clear a newer message: a Wi-Fi tap at 0 s and a ringer tap at 2 s leave the second
        // message up for only 1 s.
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {


            }

            public void onFinish() {
                messageText.setText("");
            }
        }.start();
    }

    /**
     * Stops the listener only when bound but always tries unbindService; the exception it throws
     * when nothing is bound is ignored.
     */
    public void unbindNotificationService() {
        try {
            if (serviceBound) {
                notificationService.stopListening();
            }
            context.unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    public void openAlarm() {
        // Starts the system alarm screen in a new task, then closes the overlay.
        context.startActivity(new Intent(AlarmClock.ACTION_SET_ALARM)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        dismissControlCenter();
    }
    //ham open calculator
    @SuppressLint("WrongConstant")
    public void openCalculator() {
        // Tries the calculator category first; if that start throws, installed packages are
        // scanned for a lowercased name containing "calcul", and the first match is launched when
        // it has a launch intent. The overlay closes either way.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
            context.startActivity(intent);
        } catch (Exception e) {
            ArrayList<HashMap<String, Object>> appArray = new ArrayList<HashMap<String, Object>>();
            PackageManager pacManager = context.getPackageManager();
            List<PackageInfo> list = pacManager
                    .getInstalledPackages(0);
            for (PackageInfo pi : list) {
                // A package named, for instance, x.calculator matches; with several matches, the
                // order of the returned list decides which one is launched.
                if (pi.packageName.toString().toLowerCase().contains("calcul")) {
                    HashMap<String, Object> appNames = new HashMap<String, Object>();
                    appNames.put("appName", pi.applicationInfo.loadLabel(pacManager));
                    appNames.put("packageName",
                            pi.packageName);
                    appArray.add(appNames);
                }
            }
            if (appArray.size() >= 1) {
                Intent sendintent = pacManager
                        .getLaunchIntentForPackage((String) appArray.get(0)
                                .get("packageName"));
                if (sendintent != null) {
                    context.startActivity(sendintent);
                }
            }
        }
        dismissControlCenter();

    }

    /**
     * Builds the overlay for the current orientation, binds its views and reads all states, in the
     * order those steps need: the layout first, then the view fields that point into it, then the
     * status that fills them.
     */
    public final void reloadLayout() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showControlCenter(1);
        } else {
            showControlCenter(2);
        }
        initViews();
        refreshStatus();
    }

    /**
     * Receives every handle event from onTouch. A single tap is confirmed only after the
     * double-tap timeout, so a double tap runs its own action and not the single-tap one; a long
     * press runs its configured action too, while onScroll only logs and drag handling stays in
     * onTouch.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent ev) {
            Log.e("tetchan", "ViewDotDungnv onDown");
            // onTouch ignores what the detector returns, so this value changes nothing there.
            return false;
        }



        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.e("tetchan", "ViewDotDungnv onScroll");
            return true;

        }

        @Override
        public void onLongPress(MotionEvent e) {

            Log.e("tetchan", "ViewMainDungnv onLongPress");
            ActionDispatcher.dispatchAction(context, settings.getLongPressAction());
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {

            Log.e("tetchan", "ViewMainDungnv onSingleTapConfirmed");
            ActionDispatcher.dispatchAction(context, settings.getOneClickAction());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            Log.e("tetchan", "ViewMainDungnv onDoubleTap");
            ActionDispatcher.dispatchAction(context, settings.getDoubleClickAction());
            return true;
        }

    }

}
