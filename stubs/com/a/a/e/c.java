// Stand-in for the outside social sign-in library's holder of the sign-in listener type (its own
// short names): a() cancelled, a(b) and a(d) failed, a(Bundle) signed in.
package com.a.a.e;

import android.os.Bundle;

public final class c {
	public interface a {
		void a();

		void a(b error);

		void a(d error);

		void a(Bundle values);
	}
}
