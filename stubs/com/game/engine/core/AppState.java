// Stand-in for the outside ad service's state: getState() answers state, 0 (the banner may show)
// unless a test's own call changes it.
package com.game.engine.core;

public class AppState {
	public static int state = 0;

	public static int getState() {
		return state;
	}
}
