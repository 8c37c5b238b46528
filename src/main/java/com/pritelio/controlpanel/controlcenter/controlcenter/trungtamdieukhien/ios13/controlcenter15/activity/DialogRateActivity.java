/*
 * Shows a rating dialog with no title over an otherwise empty activity, and ends the activity
 * whenever that dialog closes. The rating bar listener stores the chosen star count in rating and
 * switches the confirm button's label. The confirm handler later reads that field to pick one of
 * three paths: shake the bar when nothing is chosen, close with a feedback toast for one to three
 * stars, or save the never-ask flag and open the store listing for four or five. Only the
 * never-ask button and the store path write that flag; cancel and feedback close without it.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.controlcenter.AppHelper;
import app.controlcenter.AppSettings;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

public class DialogRateActivity extends AppCompatActivity {
    /**
     * Shake animation started by the confirm button when no rating is set, kept in a field so the
     * next star change can stop it.
     */
    public Animation animation;
    public Dialog dialog;
    public RatingBar ratingBar;
    // Selected star count, -1 while nothing has been chosen
    public int rating = -1;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.dialog = new Dialog(this);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.activity_dialog_rate);
        this.ratingBar = this.dialog.findViewById(R.id.ratingBar);
        final TextView btnCancel = this.dialog.findViewById(R.id.btnCancelRating);
        TextView btnNeverAsk = this.dialog.findViewById(R.id.tv_never_ask);
        final TextView btnRateNow = this.dialog.findViewById(R.id.btnOkRating);
        this.rating = -1;
        this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A new star choice ends any shake still running from an earlier confirm tap made
                // with no rating.
                if (DialogRateActivity.this.animation != null) {
                    DialogRateActivity.this.animation.cancel();
                }
                // The float is truncated, so a half step falls to the star below: 3.5 becomes 3
                // and gets the feedback label, while 4.0 and 5.0 get the rate-now label. Any value
                // outside 0 to 5 is left unrecorded.
                int i = (int) rating;
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 3) {
                                if (i != 4) {
                                    if (i != 5) {
                                        return;
                                    }
                                }
                                DialogRateActivity.this.rating = i;
                                btnRateNow.setText(DialogRateActivity.this.getResources().getString(R.string.str_rate_now));
                                return;
                            }
                            DialogRateActivity.this.rating = i;
                            btnRateNow.setText(DialogRateActivity.this.getResources().getString(R.string.str_feedback));
                            return;
                        }
                        DialogRateActivity.this.rating = i;
                        btnRateNow.setText(DialogRateActivity.this.getResources().getString(R.string.str_feedback));
                        return;
                    }
                    DialogRateActivity.this.rating = i;
                    btnRateNow.setText(DialogRateActivity.this.getResources().getString(R.string.str_feedback));
                    return;
                }
                // Zero stars lands here as well, storing 0 and showing the feedback label.
                DialogRateActivity.this.rating = i;
                btnRateNow.setText(DialogRateActivity.this.getResources().getString(R.string.str_feedback));
            }
        });
        // A transparent window background means only what the layout draws is visible, without the
        // default dialog background.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close the dialog, so it closes only through its
        // buttons.
        this.dialog.setCancelable(false);
        this.dialog.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without writing the never-ask flag; the dismiss listener then finishes
                // the activity.
                DialogRateActivity.this.dialog.cancel();
            }
        });
        btnNeverAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the flag is stored before the dismiss listener
                // finishes the activity.
                AppSettings.getInstance(DialogRateActivity.this).preferences.edit().putBoolean("dialog_rating_cc", false).commit();
                DialogRateActivity.this.dialog.dismiss();
            }
        });
        btnRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no star has been chosen. This branch also catches any value outside 0
                // to 5. Zero stars takes the feedback path of one star.
                int i = DialogRateActivity.this.rating == 0 ? 1 : DialogRateActivity.this.rating;
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 3) {
                                if (i != 4) {
                                    if (i != 5) {
                                        // No rating chosen yet: shake the rating bar
                                        DialogRateActivity dialogRateActivity = DialogRateActivity.this;
                                        dialogRateActivity.animation = AnimationUtils.loadAnimation(dialogRateActivity, R.anim.anim_ratingbar);
                                        DialogRateActivity.this.ratingBar.startAnimation(DialogRateActivity.this.animation);
                                        return;
                                    }
                                }
                                // Four or five stars: the flag is committed before leaving for the
                                // store. Unlike the feedback path, this path leaves the dialog
                                // open and the activity running.
                                AppSettings.getInstance(DialogRateActivity.this).preferences.edit().putBoolean("dialog_rating_cc", false).commit();
                                try {
                                    // The market: scheme is handled by the Play Store app; when
                                    // nothing handles it, the catch opens the same listing over
                                    // https for whatever handles web links.
                                    DialogRateActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + DialogRateActivity.this.getPackageName())));
                                    return;
                                } catch (ActivityNotFoundException unused) {
                                    DialogRateActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + DialogRateActivity.this.getPackageName())));
                                    return;
                                }
                            }
                        }
                    }
                    // One to three stars arrive here (zero too, mapped to one above): the dialog
                    // closes, its dismiss listener finishes the activity, and a feedback toast is
                    // shown.
                    DialogRateActivity.this.dialog.cancel();
                    AppHelper.showToast(DialogRateActivity.this.getResources().getString(R.string.str_feedback_toast), DialogRateActivity.this);
                    return;
                }
            }
        });
        // Every way the dialog closes ends the activity, so the cancel, never-ask and feedback
        // paths rely on this listener rather than calling finish() themselves.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogRateActivity.this.finish();
            }
        });
    }
}
