package app.config;

/**
 * Values shared by the recording classes.
 */
public class AppConstants {
    /**
     * Prefix put before the name of each recording file; ScreenRecorderService sets it to "".
     */
    public static String prefix;
}
