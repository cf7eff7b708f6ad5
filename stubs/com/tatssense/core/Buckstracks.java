package com.tatssense.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Buckstracks install and usage tracking SDK, which no registry serves. It logs
 * what it is given and sends nothing anywhere.
 */
public final class Buckstracks {
    private static final String TAG = "Buckstracks";

    private Buckstracks() {
    }

    public static void trackInst(Context context) {
        Log.i(TAG, "trackInst " + context.getClass().getName());
    }

    public static void trackOpen(Context context) {
        Log.i(TAG, "trackOpen " + context.getClass().getName());
    }

    public static void trackClose(Context context) {
        Log.i(TAG, "trackClose " + context.getClass().getName());
    }
}
