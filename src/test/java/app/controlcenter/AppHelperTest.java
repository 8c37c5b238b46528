/*
 * Checks that AppHelper.getSegmentAfterMarker turns an absolute path into the part after the
 * external storage root. A folder below the root gives its relative path, and the root with or
 * without a trailing slash gives an empty string. A null path gives a fixed marker value instead.
 */
package app.controlcenter;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void segmentAfterMarker_folderRootAndNull() {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals("DCIM/Clips", AppHelper.getSegmentAfterMarker(storage + "/DCIM/Clips"));
        // The picker's storage root comes back with a trailing slash.
        assertEquals("", AppHelper.getSegmentAfterMarker(storage + "/"));
        assertEquals("", AppHelper.getSegmentAfterMarker(storage));
        // No path at all (an SD card folder resolves to none) is the error marker.
        assertEquals("sdcard_jdoe", AppHelper.getSegmentAfterMarker(null));
    }
}
