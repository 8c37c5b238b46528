/*
 * Runs the screen recorder service under Robolectric and reads its ongoing notification to check
 * the elapsed-time ticker. The test lists the service as running, starts it with its start action,
 * then moves the main looper clock on a second at a time. After each step shownNotification
 * inflates the notification's custom view and text reads its title and content labels.
 */
package app.screen.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ScreenRecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ElapsedTickerTest {

    /** While recording, the notification's time gains a second per second and its title's dots cycle. */
    @Test
    public void tickerAdvancesNotificationTimeWhileRecording() {
        Application app = RuntimeEnvironment.getApplication();
        // The system lists the service as running once it is created; onCreate starts the ticker only then.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ScreenRecorderService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        // create runs onCreate, which starts the ticker only because of the running-service entry
        // set above; startCommand then delivers the start action with flags 0 and start id 1.
        Robolectric.buildService(ScreenRecorderService.class,
                new Intent(app, ScreenRecorderService.class)
                        .setAction("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_START"))
                .create().startCommand(0, 1);

        // idleFor moves the paused main looper's clock on by one second and runs every message due
        // by then, so exactly one tick fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View shown = shownNotification(app);
        // After one second the content reads 00:01 with a leading space and the title has one dot;
        // after the next second it reads 00:02 with two dots.
        assertEquals(" 00:01", text(shown, R.id.tv_content_notifi_recording));
        assertEquals("Recording.", text(shown, R.id.tv_title_notifi_recording));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shown = shownNotification(app);
        assertEquals(" 00:02", text(shown, R.id.tv_content_notifi_recording));
        assertEquals("Recording..", text(shown, R.id.tv_title_notifi_recording));
    }

    private static View shownNotification(Application app) {
        // 1011 is the id the notification is read back under; getNotification returns the latest
        // one posted with it.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1011);
        // Applying the RemoteViews inflates the custom layout into a throwaway parent so its
        // TextViews can be read; a notification with no contentView would throw here.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if no such
     * view exists.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
