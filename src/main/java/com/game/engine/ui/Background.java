package com.game.engine.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;

import java.util.Random;

/**
 * The animated background of the screens: the background image with falling snow flakes.
 */
public final class Background {

	private static final int FLAKES = 40;
	private float[] flakeX = new float[FLAKES], flakeY = new float[FLAKES], speed = new float[FLAKES];
	private Random random = new Random();
	private Paint paint = new Paint();

	public Background() {
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		for (int i = 0; i < FLAKES; i++) {
			// Random.nextInt throws for a bound of 0 or less, so while the screen size is still 0
			// every flake starts at 0.
			flakeX[i] = random.nextInt(Math.max(1, DisplayConfig.screenWidth));
			flakeY[i] = random.nextInt(Math.max(1, DisplayConfig.screenHeight));
			speed[i] = 1.0f + random.nextFloat() * 2.0f;
		}
	}

	/**
	 * Lets every flake fall by its speed; a flake below the screen starts again at the top.
	 */
	public final void update() {
		for (int i = 0; i < FLAKES; i++) {
			flakeY[i] += speed[i];
			// Sideways drift of at most half a pixel a frame, phased by height, so each flake
			// weaves as it falls.
			flakeX[i] += (float) Math.sin(flakeY[i] / 40.0f) * 0.5f;
			if (flakeY[i] > DisplayConfig.screenHeight) {
				flakeY[i] = 0;
				flakeX[i] = random.nextInt(Math.max(1, DisplayConfig.screenWidth));
			}
		}
	}

	public final void draw(Canvas canvas) {
		canvas.drawBitmap(GameAssets.bg, 0, 0, null);
		for (int i = 0; i < FLAKES; i++) {
			// The radius follows the speed, from 2 to under 4 px, so faster flakes look larger.
			canvas.drawCircle(flakeX[i], flakeY[i], speed[i] + 1.0f, paint);
		}
	}
}
