package com.dormevio.android.corrlinks.common;

import android.util.Log;

/**
 * Static logging over android.util.Log. The message is a String.format format only when arguments
 * are given, so raw text holding '%' passes through unchanged.
 */
public final class Logger {
    private Logger() {
    }

    public static void verbose(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    public static void verbose(String tag, Throwable throwable, String format, Object... args) {
        Log.v(tag, format(format, args), throwable);
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void debug(String tag, Throwable throwable, String format, Object... args) {
        Log.d(tag, format(format, args), throwable);
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void info(String tag, Throwable throwable, String format, Object... args) {
        Log.i(tag, format(format, args), throwable);
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void warn(String tag, Throwable throwable, String format, Object... args) {
        Log.w(tag, format(format, args), throwable);
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void error(String tag, Throwable throwable, String format, Object... args) {
        Log.e(tag, format(format, args), throwable);
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        return String.format(format, args);
    }
}
