/*
 * Declares, as a string constant, the app's custom permission name for push messages.
 */
package com.galmevex;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.galmevex.permission.JPUSH_MESSAGE";
	}
}
