/*
 * Shows a permission help dialog over a bare activity and finishes once it is answered. The OK
 * button asks again for camera, storage and audio permissions when the system would show a
 * rationale for any of them, and otherwise opens this app's system settings page. Both buttons
 * dismiss the dialog and finish, and the dismiss listener finishes the activity if the dialog is
 * closed any other way.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

import java.util.Random;

public class DialogHelpPerDungnv extends Activity implements View.OnClickListener {
    public Dialog dialog;
    public Button okButton;
    public Button cancelButton;

    @Override
    @TargetApi(23)
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel does nothing itself and falls through to the dismiss and finish after the
            // switch.
            case R.id.btnCancelReset:
                break;
            case R.id.btnOkReset:
                // shouldShowRequestPermissionRationale returns true when a permission was denied
                // before without "don't ask again", so in-app requests can still show; when all
                // three return false the request could not appear, so the settings page is opened.
                if (shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")
                        || shouldShowRequestPermissionRationale("android.permission.CAMERA")
                        || shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // nextInt(91) gives 0 to 90, so the request code is a random number from 10 to
                    // 100.
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"}, new Random().nextInt(91) + 10);
                } else {
                    // Opens the details page of this package so the user can grant permissions
                    // there.
                    Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                break;
            // A click from any other view returns without dismissing or finishing.
            default:
                return;
        }
        this.dialog.dismiss();
        finish();
    }

    @Override
    @TargetApi(23)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dialog = new Dialog(this);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_help_per);
        this.cancelButton = this.dialog.findViewById(R.id.btnCancelReset);
        this.cancelButton.setOnClickListener(this);
        this.okButton = this.dialog.findViewById(R.id.btnOkReset);
        this.okButton.setOnClickListener(this);
        // ColorDrawable(Color.TRANSPARENT) makes the dialog window background fully transparent.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.show();
        // The full width is applied after show so the dialog spans the screen.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closing the dialog by back press or an outside tap also ends the activity, which has no
        // content of its own.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogHelpPerDungnv.this.finish();
            }
        });
    }
}
