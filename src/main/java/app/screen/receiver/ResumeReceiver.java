/*
 * Resumes screen recording: on any broadcast it closes open system dialogs, then calls
 * ScreenRecorderService.resume with the service given at construction. The intent's contents are
 * not read.
 */
package app.screen.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ScreenRecorderService;

public class ResumeReceiver extends BroadcastReceiver {
    public final ScreenRecorderService service;

    public ResumeReceiver(ScreenRecorderService service) {
        super();
        this.service = service;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onReceive(final Context context, final Intent intent) {
        Log.e("ScreenRecorderService", "brResume");

        // Closing system dialogs first collapses the notification shade that holds the resume
        // control.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        ScreenRecorderService.resume(service);
    }
}
