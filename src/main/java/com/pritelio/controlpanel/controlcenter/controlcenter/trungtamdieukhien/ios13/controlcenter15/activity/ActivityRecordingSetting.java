/*
 * Lets the user view and change three recording settings kept in AppSettings: the save folder, the
 * video quality code (1 high, 2 medium, 3 low) and whether audio is recorded. onCreate loads the
 * stored values into the views, and each click or switch change writes its new value straight
 * back, so there is no separate save step. The folder comes from the system folder picker:
 * onActivityResult turns the returned tree URI into a file path, reduces it with
 * AppHelper.getSegmentAfterMarker and stores that segment. The reset menu item opens a confirm
 * dialog whose buttons are handled by ResetConfirmListener and ResetCancelListener.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.support.file.path.ContentPathResolver;
import app.controlcenter.AppHelper;
import app.controlcenter.AppSettings;
import app.controlcenter.ResetCancelListener;
import app.controlcenter.ResetConfirmListener;

import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

public class ActivityRecordingSetting extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    public SwitchCompat audioSwitch;

    /**
     * Mirrors the audio switch and the stored setting; it is loaded in onCreate and flipped by
     * both the row click and the switch itself.
     */
    public boolean audioEnabled = false;

    public LinearLayout pathLayout;
    public LinearLayout qualityVideoLayout;
    public LinearLayout audioLayout;
    public TextView qualityTextView;
    public TextView pathTextView;
    /**
     * Kept so the cancel button and the radio buttons can dismiss the dialog, and so
     * showQualityDialog can tell whether one is already open.
     */
    public Dialog qualityDialog;
    public Button cancelButton;
    public AppSettings settingsHelper;
    /**
     * Set to this activity in onCreate; the reset dialog builder and the error toast use it.
     */
    public Context context;
    @Override
    @SuppressLint({"MissingSuperCall"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 2 is handled, which is the code onClick uses
        // to launch the folder picker; any other result leaves the settings unchanged.
        if (resultCode == RESULT_OK && requestCode == 2) {
            Uri treeUri = data.getData();
            // The picker returns a tree URI, so it is turned into the document URI of the picked
            // folder itself before the DocumentsContract lookups below.
            Uri docUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
            String path = null;
            // URIs that are not document URIs are resolved by scheme: a content URI through its
            // data column, or its last segment for the photos authority, and a file URI through
            // its plain path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !DocumentsContract.isDocumentUri(this, docUri)) {
                if ("content".equalsIgnoreCase(docUri.getScheme())) {
                    if ("com.google.android.apps.photos.content".equals(docUri.getAuthority())) {
                        path = docUri.getLastPathSegment();
                    } else {
                        path = ContentPathResolver.getDataColumn(this, docUri, null, null);
                    }
                } else if ("file".equalsIgnoreCase(docUri.getScheme())) {
                    path = docUri.getPath();
                }
            } else if ("com.android.externalstorage.documents".equals(docUri.getAuthority())) {
                // The document id has the form "volume:relative path". For "primary:Movies/Rec"
                // the path becomes the external storage root plus "/Movies/Rec"; for the root
                // "primary:" the split yields one element, split[1] throws, and the path falls
                // back to the storage root with a trailing slash. Any volume other than primary
                // leaves path null.
                String[] split = DocumentsContract.getDocumentId(docUri).split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    try {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    } catch (ArrayIndexOutOfBoundsException e) {
                        path = Environment.getExternalStorageDirectory() + "/";
                    }
                }
            } else if ("com.android.providers.downloads.documents".equals(docUri.getAuthority())) {

                String id = DocumentsContract.getDocumentId(docUri);
                if (!TextUtils.isEmpty(id)) {
                    // An id prefixed with "raw:" already holds a file path, so the prefix is just
                    // stripped; other ids are read as a numeric row in public downloads, and a
                    // non-numeric id leaves path null.
                    if (id.startsWith("raw:")) {
                        path = id.replaceFirst("raw:", "");
                    } else {
                        try {
                            path = ContentPathResolver.getDataColumn(this, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue()), null, null);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            } else if ("com.android.providers.media.documents".equals(docUri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(docUri).split(":");
                String type = split[0];
                Uri contentUri = null;

                // The media type before the colon picks the collection and the part after it is
                // the row id queried as _id; a type other than image, video or audio leaves
                // contentUri null.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                path = ContentPathResolver.getDataColumn(this, contentUri, "_id=?", new String[]{split[1]});
            }
            Log.e("20191008", new StringBuilder().append(AppHelper.getSegmentAfterMarker(path)).append(" p:").append(path).toString());
            String folder = AppHelper.getSegmentAfterMarker(path);
                // An empty segment is shown as plain internal storage, the one rejected folder
                // value shows an error toast and returns before anything is saved, and any other
                // segment is shown as internal storage plus "/" plus the segment. The segment is
                // saved in both non-rejected cases.
                if (folder.equals("")) {
                this.pathTextView.setText(getResources().getString(R.string.str_internal_storage));
            } else if (folder.equals("sdcard_jdoe")) {
                AppHelper.showToast(getResources().getString(R.string.str_error_sdcard), context);
                return;
            } else {
                this.pathTextView.setText(getResources().getString(R.string.str_internal_storage) + "/" + folder);
            }
                settingsHelper.setSavePath(folder);
        }
    }

    /**
     * Views and listeners are wired first, then settings are read, so settingsHelper and context
     * must be set before any click can arrive.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_setting);

            pathLayout = findViewById(R.id.btn_path);
            pathLayout.setOnClickListener(this);
            qualityVideoLayout = findViewById(R.id.btn_quality_video);
            qualityVideoLayout.setOnClickListener(this);
            audioLayout = findViewById(R.id.btn_audio);
            audioLayout.setOnClickListener(this);
            audioSwitch = findViewById(R.id.switch_audio);
            audioSwitch.setOnCheckedChangeListener(this);
            pathTextView = findViewById(R.id.tv_content_path);
            qualityTextView = findViewById(R.id.tvQuality);
            setSupportActionBar(findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        context = this;
        settingsHelper = AppSettings.getInstance(context);
            // An empty stored path means the default location; the label format matches the one
            // onActivityResult writes.
            if (settingsHelper.getSavePath().equals("")) {
                pathTextView.setText(getResources().getString(R.string.str_internal_storage));
            } else {
                pathTextView.setText(getResources().getString(R.string.str_internal_storage)
                        + "/" + settingsHelper.getSavePath());
            }
            qualityTextView.setText(getQualityLabel(settingsHelper.getQuality()));
            audioEnabled = settingsHelper.isAudioEnabled();
            // The switch listener is already registered, so if this changes the switch state
            // onCheckedChanged fires and writes the same value back to the settings.
            audioSwitch.setChecked(settingsHelper.isAudioEnabled());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recording_setting, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The dialog is built with the context field from onCreate; what confirm and cancel do
            // is up to the two listener classes, which receive this activity.
            case R.id.resetRecordingReset:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.reset_dialog_title);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.reset_dialog_positive_button_text,
                        new ResetConfirmListener(this));
                builder.setNegativeButton(R.string.reset_dialog_negative_button_text,
                        new ResetCancelListener(this));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            // The toolbar up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, including ones not matched above.
        return true;
    }


    /**
     * Maps the stored quality code to its label; any code other than 1, 2 or 3 falls back to the
     * high label, so 0 shows as high.
     */
    public final String getQualityLabel(int value) {
        String quality = getResources().getString(R.string.str_high);
        if (value == 1) {
            quality = getResources().getString(R.string.str_high);
        } else if (value == 2) {
            quality = getResources().getString(R.string.str_medium);
        } else if (value == 3) {
            quality = getResources().getString(R.string.str_low);
        }
        return quality;
    }

    /**
     * Calling setChecked with the state the switch already has does not notify the listener again,
     * so this does not loop; the new state is saved immediately.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_audio:
                audioEnabled = isChecked;
                audioSwitch.setChecked(audioEnabled);
               settingsHelper.setAudioEnabled(audioEnabled);
                break;
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // On versions below Lollipop the folder row does nothing, since the tree picker needs that
        // level.
        if (id == R.id.btn_path) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, 2);
            }
        } else if (id == R.id.btn_quality_video) {
                showQualityDialog();
        } else if (id == R.id.btnCancelQuality) {
            if (qualityDialog != null && qualityDialog.isShowing()) {
                qualityDialog.dismiss();
            }
        } else if (id == R.id.btn_audio) {
            // Tapping the row toggles the value; setChecked then triggers onCheckedChanged, which
            // stores the same value a second time.
            audioEnabled = !audioEnabled;
            audioSwitch.setChecked(audioEnabled);
            settingsHelper.setAudioEnabled(audioEnabled);
        }
    }


    /**
     * A new dialog is built only when none is showing, so repeated taps do not stack dialogs. The
     * radio matching the stored code is checked, and each radio saves its code (1, 2 or 3),
     * updates the label through getQualityLabel and dismisses the dialog.
     */
    public void showQualityDialog() {
        if (qualityDialog == null || !qualityDialog.isShowing()) {
            qualityDialog = new Dialog(this);
            qualityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            qualityDialog.setContentView(R.layout.dialog_quality);
            qualityDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            RadioButton radioHightButton = qualityDialog.findViewById(R.id.rdoQualityHight);
            RadioButton radioMediumButton = qualityDialog.findViewById(R.id.rdoQualityMedium);
            RadioButton radioLowButton = qualityDialog.findViewById(R.id.rdoQualityLow);
            cancelButton = qualityDialog.findViewById(R.id.btnCancelQuality);
            cancelButton.setOnClickListener(this);
            qualityDialog.setCancelable(true);
            qualityDialog.show();

            if (settingsHelper.getQuality() == 1) {
                radioHightButton.setChecked(true);
            } else if (settingsHelper.getQuality() == 2) {
                radioMediumButton.setChecked(true);
            } else if (settingsHelper.getQuality() == 3) {
                radioLowButton.setChecked(true);
            }

                // The width is widened to the full screen after show so the dialog spans the
                // window.
                qualityDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radioHightButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    settingsHelper.setQuality(1);
                    qualityTextView.setText(getQualityLabel(1));
                    qualityDialog.dismiss();
                }
            });
            radioMediumButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    settingsHelper.setQuality(2);
                    qualityTextView.setText(getQualityLabel(2));
                    qualityDialog.dismiss();
                }
            });
            radioLowButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    settingsHelper.setQuality(3);
                    qualityTextView.setText(getQualityLabel(3));
                    qualityDialog.dismiss();
                }
            });
            qualityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    }
}
