/*
 * Static logging helpers that all route to one native writer, tagging each message with a level
 * from 0 (verbose) up to 4 (error).
 */
package com.qualerix.cxr;

public class RLog {
    /**
     * Level codes passed to nativeWrite, ordered by severity.
     */
    private static final int LOGLEVEL_DEBUG = 1;
    private static final int LOGLEVEL_ERROR = 4;
    private static final int LOGLEVEL_INFO = 2;
    private static final int LOGLEVEL_VERBOSE = 0;
    private static final int LOGLEVEL_WARNING = 3;

    public static void d(String tag, String msg) {
        nativeWrite(LOGLEVEL_DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        nativeWrite(LOGLEVEL_ERROR, tag, msg);
    }

    public static void i(String tag, String msg) {
        nativeWrite(LOGLEVEL_INFO, tag, msg);
    }

    private static native void nativeWrite(int level, String tag, String msg);

    public static void v(String tag, String msg) {
        nativeWrite(LOGLEVEL_VERBOSE, tag, msg);
    }

    public static void w(String tag, String msg) {
        nativeWrite(LOGLEVEL_WARNING, tag, msg);
    }
}
