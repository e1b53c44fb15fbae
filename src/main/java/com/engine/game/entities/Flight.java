package com.engine.game.entities;

import android.graphics.Canvas;

/**
 * The countdown before a run starts.
 */
public final class Flight {
	private int remaining = 3000;

	public final void update(int ms) {
		remaining -= ms;
	}

	public final int getRemaining() {
		return remaining;
	}

	public final void draw(Canvas canvas) {
	}
}
