package com.gameengine.base.core;

import java.util.Vector;

public final class ShopCatalog {
	public static Vector<ShopItem> items = new Vector<ShopItem>();

	public static int getItemCount() {
		return items.size();
	}
}
