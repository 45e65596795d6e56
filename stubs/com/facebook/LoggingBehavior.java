// A stand-in for the Facebook SDK's LoggingBehavior, not the real library. Only the value the app
// passes to Settings.addLoggingBehavior.
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
