package com.brivono.fs.trframework;

import android.util.Log;

/**
 * Logs exceptions under the class's simple name.
 */
final class Logger {
    private Logger() {
    }

    static void logException(Class<?> source, String method, Exception ex) {
        Log.e(source.getSimpleName(), method, ex);
    }
}
