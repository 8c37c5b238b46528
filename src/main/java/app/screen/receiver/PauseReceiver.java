/*
 * Pauses screen recording: on any broadcast it logs and calls ScreenRecorderService.pause with the
 * service given at construction. The intent's action and extras are not read, so the broadcasts
 * that reach it depend on how it is registered.
 */
package app.screen.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ScreenRecorderService;

public class PauseReceiver extends BroadcastReceiver {
    public final ScreenRecorderService service;

    public PauseReceiver(ScreenRecorderService service) {
        super();
        this.service = service;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {
        Log.e("ScreenRecorderService", "brTamdung");
        ScreenRecorderService.pause(service);
    }
}
