// A stand-in for Google Play services' ConnectionResult, not the real library. It holds only the
// SUCCESS code that GooglePlayServicesUtil (also a stand-in) answers.
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
