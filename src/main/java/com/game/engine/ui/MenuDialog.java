/*
 * Lays out and draws a dialog from a panel bitmap: three option labels near its right edge and a
 * close label centred on its top-right corner. The constructor places every label once, and draw
 * paints the panel first, then the labels over it.
 */
package com.game.engine.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.game.app.widget.TextLabel;
import com.game.core.data.GameAssets;

/**
 * The difficulty dialog of the menu: three options, one a difficulty, and a close button.
 */
public final class MenuDialog {

	/**
	 * Static, so each new dialog replaces the labels of the one before, and callers reach them
	 * without holding the instance.
	 */
	public static TextLabel firstOption, secondOption, thirdOption, closeButton;

	private int x, y;
	private Bitmap bitmap;

	public MenuDialog(int x, int y, Bitmap bitmap) {
		this.x = x;
		this.y = y;
		this.bitmap = bitmap;

		Bitmap option = GameAssets.leftLabelImages[0];
		int optionX = x + bitmap.getWidth() - option.getWidth() - 24;
		// The options are centred on the panel's quarter heights: a 400-pixel-high panel gives a
		// step of 100, so they sit at y+100, y+200 and y+300.
		int step = bitmap.getHeight() / 4;
		firstOption = new TextLabel(null, optionX, y + step - option.getHeight() / 2, option, GameAssets.leftLabelImages[1]);
		secondOption = new TextLabel(null, optionX, y + step * 2 - option.getHeight() / 2, option, GameAssets.leftLabelImages[1]);
		thirdOption = new TextLabel(null, optionX, y + step * 3 - option.getHeight() / 2, option, GameAssets.leftLabelImages[1]);
		closeButton = new TextLabel(null, x + bitmap.getWidth() - GameAssets.closeButtons[0].getWidth() / 2,
				y - GameAssets.closeButtons[0].getHeight() / 2, GameAssets.closeButtons[0], GameAssets.closeButtons[1]);
	}

	public final void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, x, y, null);
		firstOption.draw(canvas);
		secondOption.draw(canvas);
		thirdOption.draw(canvas);
		closeButton.draw(canvas);
	}
}
