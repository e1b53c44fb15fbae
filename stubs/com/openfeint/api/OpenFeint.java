// Stand-in for the outside scores-and-achievements service's entry point. No server is reached:
// it keeps what it was told, and there is no signed-in user unless a test's own call sets
// userLoggedIn.
package com.openfeint.api;

import android.content.Context;

public class OpenFeint {
	/** Set only by a test's own call; nothing here signs a user in. */
	public static boolean userLoggedIn = false;
	public static int initializeCount = 0;
	public static OpenFeintSettings settings;
	public static OpenFeintDelegate delegate;
	public static int offlineSubmitCount = 0;

	public static void initialize(Context context, OpenFeintSettings settings_, OpenFeintDelegate delegate_) {
		initializeCount++;
		settings = settings_;
		delegate = delegate_;
	}

	public static boolean isUserLoggedIn() {
		return userLoggedIn;
	}

	public static void trySubmitOfflineData() {
		offlineSubmitCount++;
	}
}
