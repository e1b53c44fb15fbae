package de.pelvavik.android.tinysantapro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.engine.game.entities.PlayerStats;
import com.game.app.widget.DimOverlay;
import com.game.app.widget.SlopeTerrain;
import com.game.app.widget.TextLabel;
import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;
import com.game.core.data.ScoreManager;
import com.game.core.data.Vector3;
import com.game.engine.ui.MenuDialog;

import de.pelvavik.android.tinysantapro.views.MenuView;
import de.pelvavik.android.tinysantapro.views.TinySantaView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A run as the app plays it: the menu's play buttons, the countdown, the sledder on the track,
 * levels, the result screen, the pause menu and the tasks.
 */
public class GameRunTest extends AppTestBase {

	/**
	 * Frames are only played, never looked at, so an 8x8 target is enough.
	 */
	private final Canvas frameCanvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

	/** Frames as the device runs them: the frame handler's tick, then the redraw that plays it. */
	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			idle(25);
			screen().draw(frameCanvas);
		}
	}

	/** Frames played like a player: the touch held while riding downhill, let go otherwise. */
	private void ride(int count) {
		for (int i = 0; i < count; i++) {
			frames(1);
			PlayerStats sledder = TinySantaView.playerStats;
			// Screen y grows downward, so a positive y velocity is downhill.
			int action = !sledder.isFlying() && sledder.getVelocity().y > 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
			touch(screen(), action, DisplayConfig.centerX, DisplayConfig.centerY + 100);
		}
	}

	private void tap(TextLabel label) {
		tap(label.getX() + label.getWidth() / 2, label.getY() + label.getHeight() / 2);
	}

	private void tapPlay() {
		// Aims at the centre of a play image whose top left is at centerX - w/3, centerY - h/4; a
		// 300x200 image is tapped at centerX + 50, centerY + 50.
		tap(DisplayConfig.centerX - GameAssets.playImages[0].getWidth() / 3 + GameAssets.playImages[0].getWidth() / 2,
				DisplayConfig.centerY - GameAssets.playImages[0].getHeight() / 4 + GameAssets.playImages[0].getHeight() / 2);
	}

	private void tapQuickPlay() {
		tap(DisplayConfig.centerX - GameAssets.quickPlayImages[0].getWidth() + 10, DisplayConfig.centerY + 10);
	}

	/** From the menu: play, the normal difficulty, and the countdown to the launch. */
	private void startRun() {
		tapPlay();
		tap(MenuDialog.secondOption);
		// 120 frames of 25 ms are 3 s of clock, enough for the countdown.
		frames(120);
	}

	private static boolean started(MediaPlayer... players) {
		for (MediaPlayer player : players) {
			// The media run ten minutes, so a sound once started is still STARTED when checked.
			if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void playButtonsStartNormalAndEndlessRuns() {
		startToMenu();
		tapPlay();
		tap(MenuDialog.closeButton);
		assertEquals(null, MenuView.difficultyDialog);
		TextLabel[] options = new TextLabel[3];
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			tapPlay();
			// Read again after each tapPlay, because every new dialog replaces the static labels.
			options[0] = MenuDialog.firstOption;
			options[1] = MenuDialog.secondOption;
			options[2] = MenuDialog.thirdOption;
			tap(options[difficulty]);
			assertEquals(2, flipper.getDisplayedChild());
			assertEquals(difficulty, GameAssets.difficulty);
			assertEquals(0, GameAssets.gameMode);
			// the back key opens the info dialog, whose confirm button quits to the menu
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			tap(DimOverlay.leftLabel);
			assertEquals(1, flipper.getDisplayedChild());
		}
		tapQuickPlay();
		assertEquals(2, flipper.getDisplayedChild());
		// Quick play starts game mode 1, the endless run.
		assertEquals(1, GameAssets.gameMode);
	}

	@Test
	public void countdownDrawsAndBeepsThenLaunches() {
		startToMenu();
		int[] beeps = {0};
		// Replaces the static beep with a counting player that plays nothing; it is set after the
		// menu, so only the countdown's beeps count.
		tinysanta.countBeepSound = new MediaPlayer() {
			@Override
			public void start() {
				beeps[0]++;
			}
		};
		tapPlay();
		tap(MenuDialog.secondOption);
		frames(1);
		assertEquals(1, beeps[0]);
		Bitmap screen = draw();
		int white = 0;
		for (int x = DisplayConfig.centerX - 40; x < DisplayConfig.centerX + 40; x++) {
			for (int y = DisplayConfig.centerY - 50; y < DisplayConfig.centerY + 40; y++) {
				white += screen.getPixel(x, y) == Color.WHITE ? 1 : 0;
			}
		}
		// The box is 80 by 90, or 7200 pixels; over 600 pure white ones means the count is drawn.
		assertTrue("the count is drawn", white > 600);
		for (int i = 0; i < 200 && !TinySantaView.playerStats.isFlying(); i++) {
			frames(1);
		}
		assertEquals(3, beeps[0]);
		assertTrue(TinySantaView.playerStats.isFlying());
		assertEquals(9.5f, TinySantaView.playerStats.getVelocity().x, 0);
		// Negative y is upward, so the launch throws the sledder up and forward.
		assertEquals(-9.0f, TinySantaView.playerStats.getVelocity().y, 0);
		assertTrue(started(tinysanta.countGoSound) && started(tinysanta.startGameSound));
	}

	@Test
	public void sledderRidesTheTrackFollowedByTheCamera() {
		startToMenu();
		startRun();
		ride(600);
		PlayerStats sledder = TinySantaView.playerStats;
		Vector3 position = sledder.getPosition();
		assertTrue(position.x > 5000);
		// the points left behind are removed and the track goes on ahead
		assertTrue(SlopeTerrain.pathPoints.get(0).x > position.x - 300);
		assertTrue(SlopeTerrain.pathPoints.get(SlopeTerrain.pathPoints.size() - 1).x > position.x + DisplayConfig.screenWidth);
		// the camera keeps the sledder on the screen
		float cameraY = TinySantaView.levelManager.camera.getY();
		assertTrue(position.y - cameraY > 0 && position.y - cameraY < DisplayConfig.screenHeight);
		frames(1);
		// The camera's x stays 70 px behind the sledder; the tolerance allows one frame of travel
		// plus 1.
		assertEquals(sledder.getPosition().x, TinySantaView.levelManager.camera.getX() + 70, sledder.getVelocity().x + 1);
		assertTrue(sledder.getAirTime() > 0 && sledder.getOuches() > 0);
		assertTrue(sledder.getTopSpeed() > sledder.getAverageSpeed() && sledder.getAverageSpeed() > 5);
		assertTrue(sledder.getHoney() > 0 && sledder.getBonus() >= sledder.getHoney() * 10);
	}

	@Test
	public void finishesLeadToTheNextLevelsUntilTheGameIsComplete() {
		// Static and not reset by AppTestBase, so the finally block puts it back to 1 for later
		// tests.
		GameAssets.trackLength = 0;
		try {
			startToMenu();
			tapPlay();
			tap(MenuDialog.firstOption);
			frames(120);
			boolean ramp = false;
			for (int i = 0; i < 2000 && TinySantaView.levelManager.getLevel() == 0; i++) {
				// a fast sledder: launched again whenever it is back on the ground
				if (!TinySantaView.playerStats.isFlying()) {
					// A launch of 60 forward keeps the sledder fast enough to finish.
					TinySantaView.playerStats.launch(new Vector3(60, -5));
				}
				frames(1);
				// 27 is the x velocity the ramp gives.
				ramp |= TinySantaView.playerStats.getVelocity().x == 27.0f;
			}
			assertTrue("launched from the ramp", ramp);
			// the time bonus of the easy difficulty flows onto the timer, 5 a frame less the 1 it loses
			float timer = TinySantaView.levelManager.getTimer();
			frames(20);
			// 20 frames at 5 - 1 = 4 each add 80.
			assertEquals(timer + 80, TinySantaView.levelManager.getTimer(), 0.01f);
			for (int i = 0; i < 3000 && TinySantaView.gameState == 1; i++) {
				if (!TinySantaView.playerStats.isFlying()) {
					TinySantaView.playerStats.launch(new Vector3(60, -5));
				}
				frames(1);
			}
			assertTrue(TinySantaView.levelManager.isFinished());
			assertEquals(3, TinySantaView.levelManager.getLevel());
			assertTrue(started(tinysanta.gameCompleteSound));
			Bitmap screen = draw();
			// Compares pixel (20, 40) of the image, drawn centred with its top at y 32.
			assertEquals(GameAssets.gameCompleteImage.getPixel(20, 40),
					screen.getPixel(DisplayConfig.centerX - GameAssets.gameCompleteImage.getWidth() / 2 + 20, 32 + 40));
		} finally {
			GameAssets.trackLength = 1;
		}
	}

	@Test
	public void aNewEndlessRunStartsAgainAtTheFirstLevel() {
		startToMenu();
		tapQuickPlay();
		frames(120);
		for (int i = 0; i < 2000 && TinySantaView.levelManager.getCurrentSection() == 0; i++) {
			if (!TinySantaView.playerStats.isFlying()) {
				TinySantaView.playerStats.launch(new Vector3(60, -5));
			}
			frames(1);
		}
		assertEquals(1, TinySantaView.levelManager.getCurrentSection());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(DimOverlay.leftLabel);
		tapQuickPlay();
		// Quitting and starting again resets the section to 0.
		assertEquals(0, TinySantaView.levelManager.getCurrentSection());
		// the time bonus of the quit run's finish is not carried over
		frames(140);
		assertTrue(TinySantaView.levelManager.getTimer() < TinySantaView.levelManager.getTimeLimit());
	}

	@Test
	public void timeUpShowsTheResultAndSavesARecord() {
		startToMenu();
		startRun();
		ride(200);
		int totalScore = GameAssets.totalScore;
		// Subtracting the timer sets it to 0, which ends the run on the next frame.
		TinySantaView.levelManager.addTime(-TinySantaView.levelManager.getTimer());
		frames(1);
		assertEquals(0, TinySantaView.gameState);
		PlayerStats sledder = TinySantaView.playerStats;
		int distance = (int) (sledder.getPosition().x / 10);
		// The score is (bonus + distance) times (task index + 1), with distance x / 10; a bonus of
		// 300 at x 7000 on task 0 gives 1000.
		int[] record = {(sledder.getBonus() + distance) * (sledder.getTaskIndex() + 1), distance, (int) sledder.getTopSpeed(),
				sledder.getHoney(), sledder.getHoneycomb(), sledder.getPollen(), sledder.getSweets(), sledder.getOuches(),
				sledder.getAirTime(), 0};
		assertArrayEquals(record, tinysanta.scoreManager.getScores(0));
		assertTrue(tinysanta.scoreManager.isNewRecord());
		// Only the distance goes to the total score.
		assertEquals(totalScore + distance, GameAssets.totalScore);
		// the fade slides in, then play again starts a new run
		frames(165);
		assertTrue(TinySantaView.levelManager.isFadeDone());
		tap(10, DisplayConfig.screenHeight - 10);
		assertEquals(1, TinySantaView.gameState);
		// a lower score is no record, and back to the menu leaves the run
		frames(121);
		TinySantaView.levelManager.addTime(-TinySantaView.levelManager.getTimer());
		frames(165);
		assertFalse(tinysanta.scoreManager.isNewRecord());
		tap(DisplayConfig.screenWidth - 10, DisplayConfig.screenHeight - 10);
		assertEquals(1, flipper.getDisplayedChild());
		// the record survives a restart
		controller.pause().stop().destroy();
		start();
		// Read after a restart, so the record was kept beyond the activity.
		assertArrayEquals(record, tinysanta.scoreManager.getScores(0));
	}

	@Test
	public void pauseMenuResumesEndsAndInforms() {
		startToMenu();
		startRun();
		ride(40);
		int centerX = DisplayConfig.centerX, centerY = DisplayConfig.centerY;
		// The pause button sits at the top right, tapped 20 px down.
		int pauseX = DisplayConfig.screenWidth - GameAssets.topRightButtons[0].getWidth(), pauseY = 20;
		int resumeY = centerY - 8 - GameAssets.playImages[0].getHeight() / 2;
		// Pause menu: resume above the centre, end and info in a row below, each 8 px off the
		// centre lines.
		int endX = centerX - 8 - GameAssets.bottomLeftButtons[0].getWidth() / 2, rowY = centerY + 8 + GameAssets.infoImages[0].getHeight() / 2;
		int infoX = centerX + 8 + GameAssets.infoImages[0].getWidth() / 2;
		tap(pauseX, pauseY);
		assertTrue(TinySantaView.paused);
		float x = TinySantaView.playerStats.getPosition().x;
		frames(10);
		assertEquals(x, TinySantaView.playerStats.getPosition().x, 0);
		tap(centerX, resumeY);
		assertFalse(TinySantaView.paused);
		frames(10);
		assertTrue(TinySantaView.playerStats.getPosition().x > x);
		// end: closed, then confirmed, which starts the run again
		tap(pauseX, pauseY);
		tap(endX, rowY);
		tap(DimOverlay.rightLabel);
		assertTrue(TinySantaView.paused);
		tap(endX, rowY);
		tap(DimOverlay.leftLabel);
		assertFalse(TinySantaView.paused);
		assertEquals(0, TinySantaView.playerStats.getPosition().x, 0);
		// info: closed, then confirmed, which quits to the menu
		frames(130);
		tap(pauseX, pauseY);
		tap(infoX, rowY);
		tap(DimOverlay.rightLabel);
		assertEquals(2, flipper.getDisplayedChild());
		tap(infoX, rowY);
		tap(DimOverlay.leftLabel);
		assertEquals(1, flipper.getDisplayedChild());
		// an endless run has no tasks
		tapQuickPlay();
		frames(130);
		tap(pauseX, pauseY);
		// The tasks tab at the left edge, 12 px in.
		tap(12 + GameAssets.tasksTabImages[0].getWidth() / 2, centerY);
		// The message is picked from the resource array by GameAssets.language.
		assertEquals(activity.getResources().getStringArray(R.array.task_notasks)[GameAssets.language],
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void tasksAreMarkedAdvancedAndKeptForTheNextRun() {
		startToMenu();
		// Set through a new ScoreManager, not the activity's, before the run begins.
		new ScoreManager().setCurrentTask(5);
		startRun();
		PlayerStats sledder = TinySantaView.playerStats;
		assertEquals(5, sledder.getTaskIndex());
		// task 5: 5 pollems, 400 honey, 10 honeycombs
		for (int i = 0; i < 5; i++) {
			sledder.hitPollem();
		}
		// One flag per goal; so far only the pollem goal is met.
		assertArrayEquals(new boolean[] {true, false, false}, TinySantaView.updateTasks());
		assertTrue(started(tinysanta.taskWonSound));
		for (int i = 0; i < 400; i++) {
			sledder.collectHoney();
		}
		for (int i = 0; i < 10; i++) {
			sledder.collectBonus();
		}
		// the run's own frame marks the task done and moves on to the next one
		frames(1);
		assertEquals(6, sledder.getTaskIndex());
		// The task moves in GameAssets too, and the restart below starts on task 6.
		assertEquals(6, GameAssets.currentTask);
		Bitmap screen = draw();
		assertEquals(GameAssets.taskCompleteImage.getPixel(4, 4),
				screen.getPixel(DisplayConfig.centerX - GameAssets.taskCompleteImage.getWidth() / 2 + 4, 4));
		controller.pause().stop().destroy();
		startToMenu();
		startRun();
		assertEquals(6, TinySantaView.playerStats.getTaskIndex());
	}

	@Test
	public void landingsPushAndTakeOffFollowTheGround() {
		start();
		// a flat ground at 200, then down at 1:2 from x 1000, then up at 1:2 from x 2000
		SlopeTerrain.pathPoints = new java.util.ArrayList<>();
		for (int x = 0; x <= 3000; x += 10) {
			// Points every 10 px; y grows downward, so x 2000 is the bottom at 700 and x 3000 is
			// back at 200.
			SlopeTerrain.pathPoints.add(new Vector3(x, x < 1000 ? 200 : x < 2000 ? 200 + (x - 1000) / 2 : 700 - (x - 2000) / 2));
		}
		PlayerStats good = new PlayerStats(), bad = new PlayerStats();
		// 30 px above the flat ground at 200.
		good.getPosition().y = bad.getPosition().y = 170;
		good.launch(new Vector3(10, 0));
		// (12, 20) comes down steeply, while (10, 0) only falls by gravity.
		bad.launch(new Vector3(12, 20));
		for (int i = 0; i < 20; i++) {
			good.move();
			bad.move();
		}
		// a shallow landing keeps its speed, a steep one loses half of what runs along the ground
		assertEquals(1, good.getSweets());
		assertEquals(0, good.getOuches());
		assertTrue(good.getVelocity().x > 10);
		assertEquals(1, bad.getOuches());
		// On flat ground all of the 12 runs along it, so half is 6.
		assertEquals(6, bad.getVelocity().x, 0.01f);
		assertTrue(started(tinysanta.sweetSounds) && started(tinysanta.badSounds));
		// downhill the held touch pushes harder; where the ground falls away after the climb, the
		// sledder flies
		PlayerStats pushed = new PlayerStats(), let = new PlayerStats();
		for (PlayerStats sledder : new PlayerStats[] {pushed, let}) {
			sledder.getPosition().x = 1000;
			// 12 px above the ground at x 1000.
			sledder.getPosition().y = 188;
			sledder.launch(new Vector3(10, 5));
			sledder.move();
		}
		// State 2 is the held touch; the 0 below lets go.
		pushed.setState(2);
		for (int i = 0; i < 10; i++) {
			pushed.move();
			let.move();
		}
		assertFalse(pushed.isFlying());
		assertTrue(pushed.getVelocity().x > let.getVelocity().x + 10);
		// Index 300 is x 3000; moving it to y 1000 makes the ground fall away beyond the climb.
		SlopeTerrain.pathPoints.set(300, new Vector3(3000, 1000));
		pushed.setState(0);
		// Bounded, so a sledder that never takes off fails the test instead of hanging.
		for (int i = 0; i < 200 && !pushed.isFlying(); i++) {
			pushed.move();
		}
		assertTrue(pushed.isFlying());
		assertTrue(pushed.getPosition().x > 2900);
		assertTrue(started(tinysanta.yeepeeSounds));
	}
}
