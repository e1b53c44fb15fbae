// Stand-in for the outside scores service's leaderboard: it only holds its id.
package com.openfeint.api.resource;

public class Leaderboard {
	public final String id;

	public Leaderboard(String id) {
		this.id = id;
	}
}
