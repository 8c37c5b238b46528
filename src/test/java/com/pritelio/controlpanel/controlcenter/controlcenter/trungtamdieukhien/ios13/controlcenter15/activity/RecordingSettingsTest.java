/*
 * Opens the recording settings activity and checks that the quality dialog, audio switch and
 * folder picker store the values the recorder reads through AppSettings. The folder test registers
 * a documents provider, lets the activity launch the tree picker, and feeds a result back through
 * receiveResult as the system would.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.controlcenter.AppSettings;
import com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.R;

/**
 * The recording settings screen, read back through the names the recorder uses.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingSettingsTest {
    private AppSettings settings;
    private ActivityRecordingSetting activity;

    @Before
    public void open() {
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ActivityRecordingSetting.class).setup().get();
    }

    @Test
    public void qualityAndAudioChoicesReachRecorderGetters() {
        activity.findViewById(R.id.btn_quality_video).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rdoQualityLow).performClick();
        assertFalse(dialog.isShowing());
        // Picking Low closes the dialog and stores quality 3, the value the recorder's getter
        // returns.
        assertEquals(3, settings.getQuality());
        assertEquals(activity.getString(R.string.str_low), activity.qualityTextView.getText().toString());

        activity.findViewById(R.id.btn_audio).performClick();
        // After the row click audio is on in both the switch and the settings; clicking the switch
        // itself then turns it off.
        assertTrue(activity.audioSwitch.isChecked());
        assertTrue(settings.isAudioEnabled());
        activity.audioSwitch.performClick();
        assertFalse(settings.isAudioEnabled());
    }

    @Test
    public void pickedFolderIsStoredAsSegmentUnderStorage() {
        // The system's external storage documents provider, which serves the folder picker.
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = "com.android.externalstorage.documents";
        provider.providerInfo.packageName = "com.android.externalstorage";
        provider.providerInfo.name = "ExternalStorageProvider";
        // The provider is registered under DocumentsContract's provider interface so the package
        // manager can resolve the authority the tree URI below uses.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);

        activity.findViewById(R.id.btn_path).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // The document id primary:DCIM/Clips names a folder on primary storage; the assertions
        // expect only the part after the colon to be kept.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:DCIM/Clips");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(tree));

        assertEquals("DCIM/Clips", settings.getSavePath());
        // The label puts the internal storage string and a slash in front of the stored segment.
        assertEquals(activity.getString(R.string.str_internal_storage) + "/DCIM/Clips", activity.pathTextView.getText().toString());
    }
}
