package com.game.app.widget;

import android.graphics.Canvas;

import com.game.core.data.GameAssets;

/**
 * A little flyer: the terrain moves it forward, and it beats its wings through the frames of
 * powerUpSprites, one frame every other draw.
 */
public final class Pollem
{
	private float x, y;
	private int frame = 0;

	public Pollem(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public final float getX()
	{
		return x;
	}

	public final void setX(float x)
	{
		this.x = x;
	}

	public final float getY()
	{
		return y;
	}

	/**
	 * Width and height come from the first image.
	 */
	public final int getWidth()
	{
		return GameAssets.powerUpSprites[0].getWidth();
	}

	public final int getHeight()
	{
		return GameAssets.powerUpSprites[0].getHeight();
	}

	public final void draw(Canvas canvas)
	{
		// frame runs 0 to 7 for the four images, and halving it shows each image for two draws.
		frame = (frame + 1) % (GameAssets.powerUpSprites.length * 2);
		canvas.drawBitmap(GameAssets.powerUpSprites[frame / 2], x, y, null);
	}
}
