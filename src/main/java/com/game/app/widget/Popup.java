package com.game.app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class Popup {
	private int x, y, life;
	private String text;
	private Paint paint = new Paint();

	public Popup(int x, int y, String text, int life) {
		this.x = x;
		this.y = y;
		this.text = text;
		this.life = life;
		paint.setColor(Color.WHITE);
	}

	public final void update() {
		y--;
		life--;
	}

	public final int getLife() {
		return life;
	}

	public final void draw(Canvas canvas) {
		canvas.drawText(text, x, y, paint);
	}
}
