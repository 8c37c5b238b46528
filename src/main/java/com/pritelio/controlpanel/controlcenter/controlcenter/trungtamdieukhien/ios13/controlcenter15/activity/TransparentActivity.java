/*
 * Asks for screen capture permission and then hands the grant to ScreenRecorderService. On
 * creation it launches the system capture prompt with request code 1. When that result arrives, a
 * denial shows a toast; a grant starts the service with a start action, the result code and the
 * extras of the returned intent. The activity finishes either way, so it exists only for the
 * length of the prompt.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.controlcenter.AppHelper;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.service.ScreenRecorderService;

public class TransparentActivity extends AppCompatActivity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored and the activity stays open.
        if (1 == requestCode) {
            if (resultCode != RESULT_OK) {
                AppHelper.showToast(getResources().getString(R.string.permission_denied), this);
                finish();
                return;
            }
            Intent service = new Intent(this, ScreenRecorderService.class);
            service.setAction("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceACTION_START");
            // The service needs both the result code and the returned data extras to rebuild the
            // projection grant, so both are copied onto its start intent.
            service.putExtra("easytouch.assistivetouch.assistivetouch.phimhomeao.activity.serviceEXTRA_RESULT_CODE", resultCode);
            service.putExtras(data);
            startService(service);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar keeps this short-lived screen from drawing over the app
        // behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The string "media_projection" is the value of Context.MEDIA_PROJECTION_SERVICE, and
        // request code 1 is the one onActivityResult checks for.
        startActivityForResult(((MediaProjectionManager) getSystemService("media_projection")).createScreenCaptureIntent(), 1);
    }
}
