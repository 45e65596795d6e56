// A stand-in for Google Cloud Messaging (push service), not the real library. register answers a
// new made-up registration id on every call; nothing is sent over the network and no pushes come.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private GoogleCloudMessaging() {
	}

	/**
	 * This gives a new object on each call, while the library hands back one shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * Answers a new registration id ("reg-" and a random UUID) each call. Throws IOException when
	 * no sender id is given (none, or only null or empty ones).
	 */
	public String register(String... senderIds) throws IOException {
		boolean haveSender = false;
		if (senderIds != null) {
			for (String id : senderIds) {
				if (id != null && id.length() > 0) {
					haveSender = true;
				}
			}
		}
		if (!haveSender) {
			throw new IOException("No sender id given");
		}
		return "reg-" + UUID.randomUUID().toString();
	}
}
