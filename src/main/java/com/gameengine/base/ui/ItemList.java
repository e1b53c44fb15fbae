package com.gameengine.base.ui;

import android.graphics.Canvas;

public final class ItemList {
	private float scrollOffset;
	private int selectedIndex = -1;
	private boolean pressed;

	public final void draw(Canvas canvas) { }
	public final int getLeft() { return 0; }
	public final int getRight() { return 0; }
	public final int getTop() { return 0; }
	public final int getBottom() { return 0; }
	public final int getItemHeight() { return 1; }
	public final void setPressed(boolean p) { pressed = p; }
	public final void setSelectedIndex(int i) { selectedIndex = i; }
	public final int getSelectedIndex() { return selectedIndex; }
	public final float getScrollOffset() { return scrollOffset; }
	public final void setScrollOffset(float o) { scrollOffset = o; }
	public final int getMinScrollOffset() { return 0; }
	public final boolean isScrollable() { return false; }
}
