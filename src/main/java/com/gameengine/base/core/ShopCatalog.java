package com.gameengine.base.core;

import android.content.res.Resources;

import de.pelvavik.android.tinysantapro.R;

import java.util.Vector;

/**
 * The items of the shop, as they ship with the app.
 */
public final class ShopCatalog {
	public static Vector<ShopItem> items = new Vector<ShopItem>();

	/**
	 * Reads the items from the resources: the names and the search terms, one of each per item.
	 */
	public static void load(Resources resources) {
		String[] names = resources.getStringArray(R.array.shop_item_names);
		String[] terms = resources.getStringArray(R.array.shop_item_terms);
		// A fresh vector, so loading again replaces the items instead of adding to them.
		items = new Vector<ShopItem>();
		// The names set the count; terms needs at least as many entries.
		for (int i = 0; i < names.length; i++) {
			items.add(new ShopItem(names[i], terms[i]));
		}
	}

	public static int getItemCount() {
		return items.size();
	}
}
