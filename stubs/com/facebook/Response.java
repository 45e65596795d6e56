// A stand-in for the Facebook SDK's Response, not the real library. What a stand-in Request
// answers: either a graph object (the signed-in user) or an error, never both.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	/** Null when the request succeeded. */
	public FacebookRequestError getError() {
		return error;
	}

	/** Null when the request failed. */
	public GraphObject getGraphObject() {
		return graphObject;
	}
}
