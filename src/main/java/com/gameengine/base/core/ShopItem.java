package com.gameengine.base.core;

/**
 * One row of the shop: the name it shows and the market search term a tap on it opens.
 */
public final class ShopItem {
	private String name;
	private String searchTerm;

	/**
	 * Both values are set here only; the class has no setters.
	 */
	public ShopItem(String name, String searchTerm) {
		this.name = name;
		this.searchTerm = searchTerm;
	}

	public final String getName() {
		return name;
	}

	public final String getSearchTerm() {
		return searchTerm;
	}
}
