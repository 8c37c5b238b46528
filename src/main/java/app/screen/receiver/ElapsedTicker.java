/*
 * Ticks once per second while screen recording runs: it advances the elapsed time in AppHelper,
 * writes it into the recording notification view, animates the title dots and re-posts
 * notification 1011. It reposts itself on the service handler before checking anything, so the
 * ticks keep coming while service.isRunning is false and only the updates are skipped.
 */
package app.screen.receiver;

import android.text.format.DateUtils;
import android.util.Log;

import app.controlcenter.AppHelper;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ScreenRecorderService;

public class ElapsedTicker implements Runnable {
    public final ScreenRecorderService service;

    public ElapsedTicker(ScreenRecorderService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.postDelayed(this, 1000);
        Log.e("ScreenRecorderService", "mRunnable "+ service.isRunning+ " "+ ScreenRecorderService.recordingState+ " "+ AppHelper.elapsedMillis);
        if (!service.isRunning) {
            return;
        }
        // AppHelper.elapsedMillis holds elapsed milliseconds and gains one second per tick.
        // formatElapsedTime takes seconds, so 65000 ms shows 01:05.
        AppHelper.elapsedMillis += 1000;
        service.notificationView.setTextViewText(R.id.tv_content_notifi_recording, " " + DateUtils.formatElapsedTime(AppHelper.elapsedMillis / 1000));
        if (ScreenRecorderService.recordingState == 1) {
            // Dots cycle with dotCount: 0 shows "." and moves to 1, 1 shows ".." and moves to 2,
            // and 2 shows "..." and goes back to 0; any other value leaves the title as it is.
            switch (service.dotCount) {
                case 0:
                    service.dotCount++;
                    service.notificationView.setTextViewText(R.id.tv_title_notifi_recording, service.getResources().getString(R.string.str_recording_run) + ".");
                    break;
                case 1:
                    service.notificationView.setTextViewText(R.id.tv_title_notifi_recording, service.getResources().getString(R.string.str_recording_run) + "..");
                    service.dotCount++;
                    break;
                case 2:
                    service.notificationView.setTextViewText(R.id.tv_title_notifi_recording, service.getResources().getString(R.string.str_recording_run) + "...");
                    service.dotCount = 0;
                    break;
                default:
                    break;
            }
        }
        // The view changes show only once the notification is posted again under the same id.
        if (service.notification != null) {
            service.notificationManager.notify(1011, service.notification);
        }
    }

}
