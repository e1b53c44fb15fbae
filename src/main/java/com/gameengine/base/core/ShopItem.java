package com.gameengine.base.core;

public final class ShopItem {
	private String searchTerm;

	public ShopItem(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public final String getSearchTerm() {
		return searchTerm;
	}
}
