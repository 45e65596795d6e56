// A stand-in for Google Play services' GooglePlayServicesUtil, not the real library. It always
// says the services are available, so no error ever needs resolving.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/** Always ConnectionResult.SUCCESS: the stand-in services are always there. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** No error can be fixed by the user here, so always false. */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	/** A plain, empty dialog for the activity; the request code is not used. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new Dialog(activity);
	}
}
