// Stand-in for the outside scores service's achievement. No server is reached: it keeps each
// progress sent (last value per id) and each id asked to unlock. f is true for an id whose unlock
// is already in that record. Callbacks are never called: there is no server answer to pass on.
package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievement {
	public static final Map<String, Float> progress = new LinkedHashMap<String, Float>();
	public static final List<String> unlocked = new ArrayList<String>();

	public final String id;
	/** Unlocked flag. */
	public boolean f;

	public Achievement(String id) {
		this.id = id;
		this.f = unlocked.contains(id);
	}

	public void updateProgression(float percent, UpdateProgressionCB cb) {
		progress.put(id, percent);
	}

	public void unlock(UnlockCB cb) {
		unlocked.add(id);
	}

	public static abstract class UpdateProgressionCB {
		public abstract void onSuccess(boolean success);
	}

	public static abstract class UnlockCB {
		public abstract void onFailure(String message);

		public abstract void onSuccess(boolean success);
	}
}
