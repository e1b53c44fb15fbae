// Stand-in for the outside scores service's dashboard screen: open() only counts that it was
// asked to open; no screen is shown.
package com.openfeint.api.ui;

public class Dashboard {
	public static int openCount = 0;

	public static void open() {
		openCount++;
	}
}
