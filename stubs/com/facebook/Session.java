// A stand-in for the Facebook SDK's Session (sign-in), not the real library. There is no
// Facebook and no login screen: nobody is signed in unless a test's own call to signInForTest
// gives the stand-in a user. Opening a session then succeeds; with no user it fails.
//
// Opening never answers at once, as a real sign-in returns later: the session goes to OPENING
// straight away, and the change to OPENED (or CLOSED_LOGIN_FAILED) together with the callback is
// posted on the main Looper (under Robolectric it runs when the main looper is idled).
//
// The active session is static state, as in the real SDK; a test can start clean with
// Session.setActiveSession(null) and Session.signInForTest(null).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;

public class Session {

	/** Told each change of a session's state. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** What openForRead is asked with; only the callback is used. */
	public static class OpenRequest {

		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	// Bundle key saveSession writes when the saved session was open.
	private static final String SAVED_OPENED_KEY = "com.facebook.standin.Session.OPENED";

	private static volatile GraphUser signedInUser;
	private static volatile Session activeSession;

	private volatile SessionState state = SessionState.CREATED;

	public Session(Context context) {
	}

	/**
	 * The test hook: only a test's own call gives the stand-in a user. With a user, opening a
	 * session succeeds and the me-request answers this user; null signs out, so later opens fail.
	 * Sessions that are already open stay open.
	 */
	public static void signInForTest(GraphUser user) {
		signedInUser = user;
	}

	static GraphUser getSignedInUser() {
		return signedInUser;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Gives back an open session when saveSession stored an open one in the bundle and a user is
	 * still signed in; otherwise null. The callback is not called (the state does not change).
	 * The token cache is not used.
	 */
	public static Session restoreSession(Context context, Object tokenCachingStrategy,
			StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.getBoolean(SAVED_OPENED_KEY, false) || signedInUser == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.OPENED;
		return session;
	}

	/** Stores in the bundle whether the session is open, for restoreSession. */
	public static void saveSession(Session session, Bundle bundle) {
		if (bundle != null) {
			bundle.putBoolean(SAVED_OPENED_KEY, session != null && session.isOpened());
		}
	}

	/**
	 * A new session, made active and opened as openForRead does. The permissions are not checked:
	 * a signed-in user grants them all. With allowLoginUI false the session is left CREATED, as
	 * there is never a cached token to open it with.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			List<String> permissions, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI) {
			session.open(callback);
		}
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	/**
	 * Starts opening: OPENING now, then (posted on the main Looper) OPENED and active when a
	 * user is signed in, else CLOSED_LOGIN_FAILED with an Exception; the request's callback is
	 * called with the new state.
	 */
	public void openForRead(OpenRequest openRequest) {
		open(openRequest == null ? null : openRequest.callback);
	}

	/** There is no login screen to come back from, so nothing is handled: always false. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * The current state is not checked, so opening an open session just opens it again. The SDK
	 * throws UnsupportedOperationException when a session that is already open is opened.
	 */
	private void open(final StatusCallback callback) {
		final boolean signedIn = signedInUser != null;
		state = SessionState.OPENING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Exception exception = null;
				if (signedIn) {
					state = SessionState.OPENED;
					setActiveSession(Session.this);
				} else {
					state = SessionState.CLOSED_LOGIN_FAILED;
					exception = new Exception("Login failed: nobody is signed in");
				}
				if (callback != null) {
					callback.call(Session.this, state, exception);
				}
			}
		});
	}
}
