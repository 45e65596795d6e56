package com.lanberix.coach.api;

/**
 * A string answer of the coach API together with the HTTP status code it came with.
 */
public class StringResponce {
	private String string;
	private int code;

	public StringResponce(String string, int code) {
		this.string = string;
		this.code = code;
	}

	public String getString() {
		return string;
	}

	/**
	 * Answers the HTTP status code the string came with, not a number read from the string.
	 */
	public int getInt() {
		return code;
	}
}
