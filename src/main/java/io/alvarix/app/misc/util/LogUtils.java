/*
 * Builds log lines carrying a project prefix, the thread name and a Unix-seconds timestamp, and
 * hands them to android.util.Log only while DEBUG_ENABLED is true. The three-argument and ex, in
 * and out methods compose the text with prepareLogMessage, then delegate to the two-argument
 * methods at the bottom. Those wrap it again with the tag and a level word and pass the whole
 * string as the Log tag with an empty message.
 */
package io.alvarix.app.misc.util;

import android.util.Log;

public class LogUtils {

    /**
     * While false, nothing reaches Log, yet the three-argument methods still build their strings
     * before the check.
     */
    private static final boolean DEBUG_ENABLED = false;
    private static final String PROJ_NAME = "VPUser";

    protected static final String LOG_SEPARATOR = ": ";

    private static final String LOG_INOUT_IN = "INOUT (IN)";
    private static final String LOG_INOUT_OUT = "INOUT (OUT)";

    public static void d(String tag, String atPointName, String message) {
        d(tag, prepareLogMessage(atPointName, message));
    }

    public static void i(String tag, String atPointName, String message) {
        i(tag, prepareLogMessage(atPointName, message));
    }

    public static void e(String tag, String atPointName, String message) {
        e(tag, prepareLogMessage(atPointName, message));
    }

    public static void v(String tag, String atPointName, String message) {
        v(tag, prepareLogMessage(atPointName, message));
    }

    public static void w(String tag, String atPointName, String message) {
        w(tag, prepareLogMessage(atPointName, message));
    }

    public static void ex(String tag, String atPointName, Exception e) {
        ex(tag, atPointName, e, true);
    }

    /**
     * printStackTrace runs whenever the flag is true, regardless of DEBUG_ENABLED.
     */
    public static void ex(String tag, String atPointName, Exception e, boolean printStrackTrace) {
        e(tag, prepareLogMessage(atPointName, prepareExceptionMessage(e)));
        if (printStrackTrace) {
            e.printStackTrace();
        }
    }

    public static void ex(String tag, String atPointName, Throwable error) {
        ex(tag, atPointName, error, true);
    }

    /**
     * Formats the throwable inline in the same shape as prepareExceptionMessage, without the
     * project and thread prefix; a null error throws NullPointerException.
     */
    public static void ex(String tag, String atPointName, Throwable error, boolean printStrackTrace) {
        e(tag, atPointName + LOG_SEPARATOR + "Exception = " + error.getClass().getName() + " :: "
                + error.getMessage());
        if (printStrackTrace) {
            error.printStackTrace();
        }
    }

    /**
     * The message goes in the point-name slot and the IN or OUT marker in the message slot:
     * in("T", "load") yields "T: Debug: VPUser: [main] [<seconds>] load: INOUT (IN)" on the main
     * thread.
     */
    public static void in(String tag, String message) {
        d(tag, prepareLogMessage(message, LOG_INOUT_IN));
    }

    public static void out(String tag, String message) {
        d(tag, prepareLogMessage(message, LOG_INOUT_OUT));
    }

    /**
     * Uses an empty message, so the line ends with the separator after the thread and time prefix.
     */
    public static void threadName1(String tag, String message) {
        d(tag, prepareLogMessage(message, ""));
    }

    private static String prepareLogMessage(String atPointName, String message) {
        return PROJ_NAME + LOG_SEPARATOR + prepareThreadMessage() + atPointName + LOG_SEPARATOR + message;
    }

    private static String prepareDebugMessage(String tag, String atPointName, String message) {
        return tag + LOG_SEPARATOR + atPointName + LOG_SEPARATOR + message;
    }

    private static String prepareThreadMessage() {
        // Integer division turns milliseconds into whole seconds since the epoch.
        return "[" + Thread.currentThread().getName() + "]" + " [" + System.currentTimeMillis() / 1000L + "] ";
    }

    private static String prepareExceptionMessage(Exception e) {
        return "Exception = " + e.getClass().getName() + " :: " + e.getMessage();
    }

    /**
     * The full prepared text is used as the Log tag, and the message argument is always empty.
     */
    public static void d(String tag, String message) {
        if (DEBUG_ENABLED)
            Log.d(prepareDebugMessage(tag, "Debug", message), "");
    }

    public static void e(String tag, String message) {
        if (DEBUG_ENABLED)
            Log.e(prepareDebugMessage(tag, "Error", message), "");
    }

    public static void i(String tag, String message) {
        if (DEBUG_ENABLED)
            Log.i(prepareDebugMessage(tag, "Infomation", message), "");
    }

    public static void v(String tag, String message) {
        if (DEBUG_ENABLED)
            Log.v(prepareDebugMessage(tag, "Verbose", message), "");
    }

    /**
     * Private, so outside callers reach warnings only through the three-argument w.
     */
    private static void w(String tag, String message) {
        if (DEBUG_ENABLED)
            Log.w(prepareDebugMessage(tag, "Warn", message), "");
    }
}
