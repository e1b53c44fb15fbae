package com.game.app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.game.core.data.GameAssets;

import de.pelvavik.android.tinysantapro.views.TinySantaView;

/**
 * A tree, rock or snowman standing on the track at (x, y), from the row of obstacleBitmaps in use.
 */
public final class Obstacle {
	private float x, y;
	private Bitmap bitmap;

	public Obstacle(float x, float y, int type) {
		this.x = x;
		this.y = y;
		// The row is the level manager's worldIndex at the moment of building; load() fills only
		// row 0.
		bitmap = GameAssets.obstacleBitmaps[TinySantaView.levelManager.worldIndex][type];
	}

	public final float getX() {
		return x;
	}

	public final int getWidth() {
		return bitmap.getWidth();
	}

	public final void draw(Canvas canvas) {
		// y is the base: the image is drawn with its bottom edge there.
		canvas.drawBitmap(bitmap, x, y - bitmap.getHeight(), null);
	}
}
