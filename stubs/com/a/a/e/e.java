// Stand-in for the outside social library's holder of the request listener type (its own short
// names): a() done, b(), c() and d() failed.
package com.a.a.e;

public final class e {
	public interface a {
		void a();

		void b();

		void c();

		void d();
	}
}
