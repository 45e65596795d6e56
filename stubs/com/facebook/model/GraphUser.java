// A stand-in for the Facebook SDK's GraphUser, not the real library. A plain holder of a user's
// id, names and email that a test makes itself and hands to Session.signInForTest; the stand-in
// me-request then answers it.
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a class here, while in the SDK GraphUser is an interface extending GraphObject.
 */
public class GraphUser implements GraphObject {

	private final String id;
	private final String firstName;
	private final String lastName;
	private final String email;

	public GraphUser(String id, String firstName, String lastName, String email) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	/** A new map holding "id", "first_name", "last_name" and "email" (values may be null). */
	public Map<String, Object> asMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("first_name", firstName);
		map.put("last_name", lastName);
		map.put("email", email);
		return map;
	}

	@Override
	public Object getProperty(String name) {
		return asMap().get(name);
	}
}
