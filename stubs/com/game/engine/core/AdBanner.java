// Stand-in for the outside ad banner. No ad is fetched or drawn: it only counts load() and show().
package com.game.engine.core;

import android.app.Activity;

public class AdBanner {
	public final Activity activity;
	public int loadCount = 0;
	public int showCount = 0;

	public AdBanner(Activity activity) {
		this.activity = activity;
	}

	public void load() {
		loadCount++;
	}

	public void show() {
		showCount++;
	}
}
