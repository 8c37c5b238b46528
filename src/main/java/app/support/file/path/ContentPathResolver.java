/*
 * Small static helpers with no shared state: a content-resolver query for a file path, a
 * millisecond timestamp for file names, a platform-level check and a dp-to-pixel conversion.
 */
package app.support.file.path;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Path, file name and unit helpers.
 */
public class ContentPathResolver {

    /**
     * Reads the _data column (the file path) of the first row that uri and the selection match.
     * Returns null when uri is null or nothing matches.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The projection is only the _data column and no sort order is given, so the first row
            // is whichever the provider returns first.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the result has no _data column; the finally
                // block still closes the cursor.
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Date and time down to the millisecond, for example "20240131_142501_123", so two files
     * saved in the same second still get different names.
     */
    public static String getFileSuffix() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * Screen capture through MediaProjection exists from API 21.
     */
    public static boolean isMediaProjectionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at density 2.625 is 42.0 and rounds to 42 px, while 3 dp at density
        // 1.5 is 4.5 and rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
