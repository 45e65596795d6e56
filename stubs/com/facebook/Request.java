// A stand-in for the Facebook SDK's Request, not the real library. Nothing goes over the network.
// Requests answer on the main Looper (posted, as a real request returns later):
// - the me-request answers the user given to Session.signInForTest when its session is open,
//   else a null user and a Response with an error;
// - the photo upload always answers a Response with an error and no graph object.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.io.File;
import java.io.FileNotFoundException;

public class Request {

	/** Told the Response when a request is done. */
	public interface Callback {
		void onCompleted(Response response);
	}

	/** Told the user (or null) and the Response when a me-request is done. */
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final boolean meRequest;
	private volatile Callback callback;

	private Request(Session session, boolean meRequest, Callback callback) {
		this.session = session;
		this.meRequest = meRequest;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		Callback wrapper = null;
		if (callback != null) {
			wrapper = new Callback() {
				@Override
				public void onCompleted(Response response) {
					callback.onCompleted((GraphUser) response.getGraphObject(), response);
				}
			};
		}
		return new Request(session, true, wrapper);
	}

	/** Throws FileNotFoundException when the file is null or does not exist. */
	public static Request newUploadPhotoRequest(Session session, File file, Callback callback)
			throws FileNotFoundException {
		if (file == null || !file.exists()) {
			throw new FileNotFoundException("No such file: " + file);
		}
		return new Request(session, false, callback);
	}

	/** Replaces the callback; null means nobody is told the answer. */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Unlike the SDK, where this and executeAsync return a RequestAsyncTask, nothing is returned
	 * here.
	 */
	public static void executeBatchAsync(Request... requests) {
		if (requests != null) {
			for (Request request : requests) {
				if (request != null) {
					request.executeAsync();
				}
			}
		}
	}

	/** Posts the answer on the main Looper; the callback set at that time is told it. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response = answer();
				Callback current = callback;
				if (current != null) {
					current.onCompleted(response);
				}
			}
		});
	}

	private Response answer() {
		if (!meRequest) {
			return new Response(null, new FacebookRequestError("Photo upload is not available"));
		}
		GraphUser user = Session.getSignedInUser();
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("The session is not open"));
		}
		if (user == null) {
			return new Response(null, new FacebookRequestError("Nobody is signed in"));
		}
		return new Response(user, null);
	}
}
