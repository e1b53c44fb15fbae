// Stand-in for the outside scores service's score. No server is reached: submitTo keeps the score
// and its leaderboard in submitted. The callback is never called: there is no server answer to
// pass on.
package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.List;

public class Score {
	public static final List<Score> submitted = new ArrayList<Score>();

	public final long value;
	public final String text;
	public Leaderboard leaderboard;

	public Score(long value, String text) {
		this.value = value;
		this.text = text;
	}

	public void submitTo(Leaderboard leaderboard_, SubmitToCB cb) {
		leaderboard = leaderboard_;
		submitted.add(this);
	}

	public static abstract class SubmitToCB {
		public abstract void onFailure(String message);

		public abstract void onSuccess(boolean success);
	}
}
