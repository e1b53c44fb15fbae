package com.gameengine.base.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;
import com.gameengine.base.core.ShopCatalog;

/**
 * The rows of the shop, one per item of ShopCatalog: the market icon and the item's name, drawn
 * within the list's bounds. The scroll offset moves the rows up, from 0 (first row at the top) to
 * getMinScrollOffset (last row at the bottom).
 */
public final class ItemList {
	private int left, top, right, bottom;
	private int itemHeight;
	private float scrollOffset;
	/**
	 * -1 while no row is selected.
	 */
	private int selectedIndex = -1;
	private boolean pressed;
	private Paint paint = new Paint();
	private Paint highlight = new Paint();

	/**
	 * Fills the screen between the title and the close button, with a margin of 5% at the sides.
	 */
	public ItemList() {
		left = (int) (DisplayConfig.screenWidth * 0.05f);
		right = DisplayConfig.screenWidth - left;
		top = (int) (DisplayConfig.screenHeight * 0.2f);
		// Leaves room for the back button below the list.
		bottom = DisplayConfig.screenHeight - GameAssets.backButtonImages[0].getHeight();
		// The icon plus 8 px above and 8 px below, since draw centres the icon in the row.
		itemHeight = GameAssets.marketIcon.getHeight() + 16;
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(itemHeight / 3);
		highlight.setColor(Color.argb(64, 255, 255, 255));
	}

	/**
	 * Draws the rows that lie within the bounds; the pressed row is highlighted.
	 */
	public final void draw(Canvas canvas) {
		canvas.save();
		// Rows cut by the bounds are clipped; save and restore keep the clip off later drawing.
		canvas.clipRect(left, top, right, bottom);
		for (int i = 0; i < ShopCatalog.getItemCount(); i++) {
			float y = top + scrollOffset + i * itemHeight;
			// Skips rows wholly outside the bounds; this only saves drawing, since the clip would
			// hide them anyway.
			if (y + itemHeight <= top || y >= bottom) {
				continue;
			}
			if (pressed && i == selectedIndex) {
				canvas.drawRect(left, y, right, y + itemHeight, highlight);
			}
			canvas.drawBitmap(GameAssets.marketIcon, left, y + (itemHeight - GameAssets.marketIcon.getHeight()) / 2, null);
			// The baseline is the row's middle plus half the text size, which roughly centres the
			// text.
			canvas.drawText(ShopCatalog.items.elementAt(i).getName(), left + GameAssets.marketIcon.getWidth() + 16, y + (itemHeight + paint.getTextSize()) / 2, paint);
		}
		canvas.restore();
	}

	public final int getLeft() {
		return left;
	}

	public final int getRight() {
		return right;
	}

	public final int getTop() {
		return top;
	}

	public final int getBottom() {
		return bottom;
	}

	public final int getItemHeight() {
		return itemHeight;
	}

	public final void setPressed(boolean p) {
		pressed = p;
	}

	public final void setSelectedIndex(int i) {
		selectedIndex = i;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final float getScrollOffset() {
		return scrollOffset;
	}

	public final void setScrollOffset(float o) {
		scrollOffset = o;
	}

	/**
	 * The lowest scroll offset: minus the height by which the rows overflow the bounds, or 0 when
	 * they fit.
	 */
	public final int getMinScrollOffset() {
		// Example: bounds 300 high and 5 rows of 80 give 300 - 400 = -100.
		return Math.min(0, (bottom - top) - ShopCatalog.getItemCount() * itemHeight);
	}

	/**
	 * True when the rows are higher than the bounds.
	 */
	public final boolean isScrollable() {
		return ShopCatalog.getItemCount() * itemHeight > bottom - top;
	}
}
