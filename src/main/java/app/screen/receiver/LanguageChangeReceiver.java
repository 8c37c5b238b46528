/*
 * Logs a message on every broadcast it receives and does nothing else; the intent and the service
 * passed to the constructor are not read.
 */
package app.screen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.HomeService;

public class LanguageChangeReceiver extends BroadcastReceiver {
    public LanguageChangeReceiver(HomeService service) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("HomeService", "Change laguage");
    }
}
