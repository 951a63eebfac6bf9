/*
 * report writes the throwable to the error log rather than sending it to Firebase.
 */
package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for Firebase's crash reporting, which is not served here: a report goes to the log.
 */
public class FirebaseCrash {
    public static void report(Throwable e) {
        Log.e("FirebaseCrash", "report", e);
    }
}
