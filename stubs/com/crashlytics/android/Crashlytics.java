// A stand-in for the Crashlytics crash-report library, not the real library. It reports nothing
// anywhere: start and log only write to the Android log (tag "Crashlytics").
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {

	private static final String TAG = "Crashlytics";

	private Crashlytics() {
	}

	public static void start(Context context) {
		Log.i(TAG, "start: " + (context == null ? "null" : context.getClass().getSimpleName()));
	}

	public static void log(String message) {
		Log.i(TAG, "log: " + message);
	}
}
