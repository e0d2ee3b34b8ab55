/*
 * Static wrappers over android.util.Log that never pass a null message, plus two helpers that log
 * a long StringBuilder as several consecutive entries under one tag.
 */
package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * Logger over android.util.Log; null messages are logged as "null". Big strings are split into
 * chunks, because logcat cuts a single entry at about 4000 characters.
 */
public class GBLog {

    private static final int CHUNK_SIZE = 4000;

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Logs at info level, exactly like i.
     */
    public static void important(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void bigString(String tag, StringBuilder sb) {
        // Example: 9000 characters log as three entries covering 0–4000, 4000–8000 and 8000–9000.
        // An empty builder logs nothing.
        for (int i = 0; i < sb.length(); i += CHUNK_SIZE) {
            d(tag, sb.substring(i, Math.min(sb.length(), i + CHUNK_SIZE)));
        }
    }

    public static void bigStringImportant(String tag, StringBuilder sb) {
        for (int i = 0; i < sb.length(); i += CHUNK_SIZE) {
            important(tag, sb.substring(i, Math.min(sb.length(), i + CHUNK_SIZE)));
        }
    }
}
