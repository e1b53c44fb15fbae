package com.engine.game.entities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;

import de.pelvavik.android.tinysantapro.tinysanta;

/**
 * The countdown before a run starts: 3, 2 and 1, a second each, with a beep at every count.
 */
public final class Flight
{
	// Time left in ms; below 0 the countdown is over
	private int remaining = 3000;

	// The count shown, 0 before the first update
	private int count = 0;

	private Paint paint = new Paint();

	public Flight()
	{
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(DisplayConfig.screenHeight / 4);
		paint.setTypeface(Typeface.createFromAsset(tinysanta.appContext.getAssets(), "font.otf"));
	}

	public final void update(int ms)
	{
		remaining -= ms;
		// The shown count is the started second: 2975 ms left shows 3, 1999 shows 2, and 0 to 999
		// shows 1. It beeps only when that count changes, and once remaining drops below 0 the
		// count keeps its last value.
		if (remaining >= 0 && remaining / 1000 + 1 != count)
		{
			count = remaining / 1000 + 1;
			if (GameAssets.soundEnabled && tinysanta.countBeepSound != null)
			{
				tinysanta.countBeepSound.start();
			}
		}
	}

	public final int getRemaining()
	{
		return remaining;
	}

	public final void draw(Canvas canvas)
	{
		String text = "" + count;
		canvas.drawText(text, DisplayConfig.centerX - paint.measureText(text) / 2, DisplayConfig.centerY + paint.getTextSize() / 3, paint);
	}
}
