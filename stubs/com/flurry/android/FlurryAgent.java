// A stand-in for the Flurry analytics library, not the real library. It keeps nothing and sends
// nothing: each call only writes what it was told to the Android log (tag "FlurryAgent").
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent: " + eventId);
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.i(TAG, "logEvent: " + eventId + " (timed: " + timed + ")");
	}

	public static void endTimedEvent(String eventId) {
		Log.i(TAG, "endTimedEvent: " + eventId);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession: " + nameOf(context) + " key " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession: " + nameOf(context));
	}

	private static String nameOf(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
