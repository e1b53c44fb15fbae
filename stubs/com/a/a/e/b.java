// Stand-in for an error type of the outside social sign-in library (its own short name).
package com.a.a.e;

public class b extends Exception {
	public b(String message) {
		super(message);
	}
}
