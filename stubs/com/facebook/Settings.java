// A stand-in for the Facebook SDK's Settings, not the real library. Adding a logging behavior
// only writes it to the Android log; the stand-in has nothing else to log.
package com.facebook;

import android.util.Log;

public final class Settings {

	private Settings() {
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		Log.i("FacebookStandIn", "addLoggingBehavior: " + behavior);
	}
}
