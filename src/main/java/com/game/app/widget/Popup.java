/*
 * Each update lifts the text two pixels and takes one from life; draw fades it linearly from full
 * alpha to none as life runs out.
 */
package com.game.app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A score text that rises and fades over its life, one step per frame.
 */
public final class Popup
{
	private int x, y, life, startLife;
	private String text;
	private Paint paint = new Paint();

	public Popup(int x, int y, String text, int life)
	{
		this.x = x;
		this.y = y;
		this.text = text;
		this.life = life;
		startLife = life;
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(20.0F);
	}

	public final void update()
	{
		y -= 2;
		life--;
	}

	public final int getLife()
	{
		return life;
	}

	public final void draw(Canvas canvas)
	{
		// A startLife of 0 makes this integer division throw; life 15 of 30 gives 255 * 15 / 30 =
		// 127.
		paint.setAlpha(255 * life / startLife);
		canvas.drawText(text, x, y, paint);
	}
}
