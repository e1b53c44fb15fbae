// Stand-in for the outside social library's request helper. Nothing is sent anywhere: each request
// is kept in requests, and the listener is told it failed (b()) unless a test's own call has set
// uploadAccepted, then it is told it is done (a()).
package com.game.engine.online;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class SocialHelper {
	public static class Request {
		public final String path;
		public final Bundle params;
		public final String method;

		Request(String path, Bundle params, String method) {
			this.path = path;
			this.params = params;
			this.method = method;
		}
	}

	public final AppSession session;
	public final List<Request> requests = new ArrayList<Request>();
	/** Set only by a test's own call. */
	public boolean uploadAccepted = false;

	public SocialHelper(AppSession session) {
		this.session = session;
	}

	public void a(String path, Bundle params, String method, com.a.a.e.e.a listener) {
		requests.add(new Request(path, params, method));
		if (uploadAccepted) {
			listener.a();
		} else {
			listener.b();
		}
	}
}
