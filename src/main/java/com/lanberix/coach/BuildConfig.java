package com.lanberix.coach;

public final class BuildConfig {
	 public final static boolean DEBUG = true;
	}
