package de.pelvavik.android.tinysantapro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;

import de.pelvavik.android.tinysantapro.views.MenuView;
import de.pelvavik.android.tinysantapro.views.TinySantaView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewAnimator;

import java.time.Duration;

/**
 * Plays the host's part for the tests: an 800x480 landscape device that knows the app's media,
 * taps, the clock and a look at the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = AppTestBase.DeviceViewAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	/**
	 * Set by start(); a restart replaces them, so they always refer to the newest activity.
	 */
	protected ActivityController<tinysanta> controller;
	protected tinysanta activity;
	protected ViewFlipper flipper;

	@Before
	public final void resetHost() {
		// the media the app ships: MediaPlayer.create answers for every sound, ten minutes long (a
		// short looping track would restart every few frames and slow the host down)
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// the process-wide state one app start begins with
		GameAssets.settingsOpen = false;
		GameAssets.offlineMode = false;
		GameAssets.accountState = 1;
		GameAssets.difficulty = 1;
		GameAssets.gameMode = 0;
		GameAssets.scoreMode = 0;
		DisplayConfig.exitCounter = 0;
		MenuView.difficultyDialog = null;
		TinySantaView.paused = false;
	}

	/** Starts the activity as the launcher does. */
	protected tinysanta start() {
		// setup() takes the activity through create, start and resume, as on a launch.
		controller = Robolectric.buildActivity(tinysanta.class).setup();
		activity = controller.get();
		// The screens' flipper; the tests read child 1 as the menu and child 2 as the game.
		flipper = activity.findViewById(R.id.details);
		return activity;
	}

	/** Starts the app and lets the splash run to the menu. */
	protected tinysanta startToMenu() {
		start();
		// 8000 ms of looper time is enough for the splash to hand over to the menu.
		idle(8000);
		return activity;
	}

	protected void idle(long millis) {
		// Advances the clock and runs what falls due, so posted delays pass at once.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected View screen() {
		return flipper.getCurrentView();
	}

	protected void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// recycle() returns the event to the pool; it must not be used after this.
		event.recycle();
	}

	/** A tap: down and up at one point of the showing screen. */
	protected void tap(float x, float y) {
		View view = screen();
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** What the showing screen draws. */
	protected Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(DisplayConfig.screenWidth, DisplayConfig.screenHeight, Bitmap.Config.ARGB_8888);
		screen().draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The device's ViewAnimator shows child 0 for an index past the last child; the host's shows none. */
	@Implements(ViewAnimator.class)
	public static class DeviceViewAnimator extends ShadowViewAnimator {
		@Implementation
		@Override
		protected void setDisplayedChild(int child) {
			// Only indices at or past the count map to 0; a negative index goes through unchanged.
			super.setDisplayedChild(child < ((ViewGroup) realView).getChildCount() ? child : 0);
		}
	}
}
