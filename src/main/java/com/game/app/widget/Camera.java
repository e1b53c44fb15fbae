package com.game.app.widget;

import com.game.core.data.DisplayConfig;

import de.pelvavik.android.tinysantapro.views.TinySantaView;

/**
 * The view onto the world of the run. It follows the sledder: along x at the offset it is given,
 * and along y so that the sledder stays between a quarter and three fifths of the screen's height.
 */
public final class Camera
{
	private float x, y, scale = 1.0F;

	public final float getX()
	{
		return x;
	}

	public final float getY()
	{
		return y;
	}

	public final float getScale()
	{
		return scale;
	}

	// The left edge of the view in the world, taken at once so that the frame is drawn from it
	public final void setOffsetX(float offsetX)
	{
		x = offsetX;
	}

	public final void update()
	{
		float sledderY = TinySantaView.playerStats.getPosition().y;
		// Keeps the sledder between a quarter and three fifths of the way down the screen, and
		// moves only when it leaves that band. Example: at height 480 with the sledder at 1000, y
		// stays within 712 to 880.
		y = Math.max(sledderY - DisplayConfig.screenHeight * 3 / 5, Math.min(y, sledderY - DisplayConfig.screenHeight / 4));
	}

	/**
	 * Back to the unscaled view. It runs every playing frame, so it leaves the position alone.
	 */
	public final void reset()
	{
		scale = 1.0F;
	}
}
