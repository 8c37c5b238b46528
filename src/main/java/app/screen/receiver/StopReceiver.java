/*
 * Stops screen recording: on any broadcast it closes system dialogs, then sends
 * ScreenRecorderService a start request carrying the stop action.
 */
package app.screen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ScreenRecorderService;

public class StopReceiver extends BroadcastReceiver {
    public final ScreenRecorderService service;

    public StopReceiver(ScreenRecorderService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Log.e("ScreenRecorderService", "Dừng");
        // Stop goes through startService with an action string, not a direct call, so the service
        // handles it in its start-command path.
        service.startService(new Intent(context, ScreenRecorderService.class).setAction("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_STOP"));
    }
}
