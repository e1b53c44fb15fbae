// Stand-in for the outside social sign-in session. No service is reached: a sign-in is refused
// (listener.a(d)) unless a test's own call has set signInAllowed, then it answers with an empty
// Bundle. It keeps what it was asked.
package com.game.engine.online;

import android.app.Activity;
import android.os.Bundle;

public class AppSession {
	public final String appId;
	/** Set only by a test's own call. */
	public boolean signInAllowed = false;
	public int signInCount = 0;
	public String[] permissions;

	public AppSession(String appId) {
		this.appId = appId;
	}

	public void a(Activity activity, String[] permissions_, com.a.a.e.c.a listener) {
		signInCount++;
		permissions = permissions_;
		if (signInAllowed) {
			listener.a(new Bundle());
		} else {
			listener.a(new com.a.a.e.d("sign-in refused: no service here"));
		}
	}
}
