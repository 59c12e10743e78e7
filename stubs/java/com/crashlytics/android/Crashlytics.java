// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), the crash-reporting service:
// logException writes the exception to android.util.Log instead of sending it to a server.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /** Records a caught (non-fatal) exception: here, its message and stack trace go to the log. */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception logged", throwable);
    }
}
