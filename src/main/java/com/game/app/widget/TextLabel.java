/*
 * Draws nothing while hidden, otherwise the pressed image when any of its three flags is set, else
 * the normal one, at its top-left corner; size and text metrics all come from the normal image.
 */
package com.game.app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A control drawn from a bitmap: the normal image, or the second image while it is pressed,
 * checked or selected, with an optional text centred on it.
 */
public final class TextLabel {

	private String text;
	private int x, y;
	private Bitmap normal, pressed;
	/**
	 * The flags are independent: clearing one still leaves the pressed image shown while another
	 * is set.
	 */
	private boolean isPressed = false, checked = false, selected = false, visible = true;
	private Paint paint = new Paint();

	public TextLabel(String text, int x, int y, Bitmap normal, Bitmap pressed) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.normal = normal;
		this.pressed = pressed;
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// Text is a third of the normal image's height: a 60-pixel button gets 20-pixel text.
		paint.setTextSize(normal.getHeight() / 3);
	}

	public final void draw(Canvas canvas) {
		if (!visible) {
			return;
		}
		canvas.drawBitmap(isPressed || checked || selected ? pressed : normal, x, y, null);
		if (text != null && text.length() > 0) {
			// The text is centred by its measured width, and the baseline sits at (height +
			// textSize) / 2: with height 60 and size 20 it lies 40 below the top.
			canvas.drawText(text, x + (getWidth() - paint.measureText(text)) / 2, y + (getHeight() + paint.getTextSize()) / 2, paint);
		}
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return normal.getWidth();
	}

	public final int getHeight() {
		return normal.getHeight();
	}

	public final void setPressed(boolean pressed) {
		isPressed = pressed;
	}

	public final boolean isPressed() {
		return isPressed;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * A hidden control takes no taps.
	 */
	public final boolean isEnabled() {
		return visible;
	}
}
