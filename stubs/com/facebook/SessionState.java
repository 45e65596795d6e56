// A stand-in for the Facebook SDK's SessionState, not the real library. The states a stand-in
// Session goes through: CREATED, then OPENING, then OPENED or CLOSED_LOGIN_FAILED. The stand-in
// never caches a token, so CREATED_TOKEN_LOADED is never reached; CLOSED is never reached either.
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENING,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
