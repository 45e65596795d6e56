// A stand-in for the Facebook SDK's GraphObject, not the real library. Something a Response can
// hold, read by property name.
package com.facebook.model;

public interface GraphObject {

	/** The value stored under the name, or null. */
	Object getProperty(String name);
}
