package com.game.app.widget;

/**
 * The view onto the world of the run.
 */
public final class Camera {
	private float x, y, scale = 1.0f, offsetX;

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final float getScale() {
		return scale;
	}

	public final void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public final void update() {
		x = offsetX;
	}

	public final void reset() {
		y = 0;
	}
}
