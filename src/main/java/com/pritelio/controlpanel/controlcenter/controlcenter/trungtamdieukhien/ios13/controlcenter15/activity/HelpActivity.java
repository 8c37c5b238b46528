/*
 * Shows a dialog with HTML-formatted text from str_active_per and a button that opens the system
 * accessibility settings. OK tries to open those settings and then finishes the activity. Closing
 * the dialog any other way also finishes it through the dismiss listener, and onDestroy closes any
 * dialog still showing.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

public class HelpActivity extends AppCompatActivity {
    public Dialog dialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.dialog = new Dialog(this);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.activity_help);
        TextView content = this.dialog.findViewById(R.id.tv_content_dialog_help);
        TextView btnOk = this.dialog.findViewById(R.id.btn_ok_help);
        // The Html.fromHtml overload that takes flags exists from API 24; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content.setText(Html.fromHtml(getResources().getString(R.string.str_active_per), Html.FROM_HTML_MODE_COMPACT));
        } else {
            content.setText(Html.fromHtml(getResources().getString(R.string.str_active_per)));
        }
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.show();
        // Width is set after show() to fill the screen, with height wrapping the text.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    // NEW_TASK with CLEAR_TASK starts settings in a fresh task with nothing under
                    // it, and EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    HelpActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                }
                // Runs whether or not the settings screen opened, since a missing one is swallowed
                // above.
                HelpActivity.this.finish();
            }
        });
        // The dialog stays cancelable, so a back press closes it, and this listener then ends the
        // activity so no empty screen remains.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                HelpActivity.this.finish();
            }
        });
    }

    /**
     * Closes a dialog still showing, after OK or on rotation, so its window does not outlive the
     * activity. The dismiss listener is dropped first, so a recreated activity is not finished.
     */
    @Override
    public void onDestroy() {
        this.dialog.setOnDismissListener(null);
        this.dialog.dismiss();
        super.onDestroy();
    }
}
