package com.game.app.widget;

import android.graphics.Canvas;

import com.game.core.data.GameAssets;

public final class Pollem {
	private float x, y;

	public Pollem(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final float getX() {
		return x;
	}

	public final void setX(float x) {
		this.x = x;
	}

	public final float getY() {
		return y;
	}

	public final int getWidth() {
		return GameAssets.powerUpSprites[0].getWidth();
	}

	public final int getHeight() {
		return GameAssets.powerUpSprites[0].getHeight();
	}

	public final void draw(Canvas canvas) {
		canvas.drawBitmap(GameAssets.powerUpSprites[0], x, y, null);
	}
}
