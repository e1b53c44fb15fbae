/*
 * Drives the app's start and menu through AppTestBase's start, idle, tap and draw helpers, and
 * checks the results by sampling single pixels of the drawn screen and by reading GameAssets'
 * static flags. The bottom row of menu buttons is located by rowX and rowY, so those checks follow
 * the size of the settings image. Several tests open the settings row and wait a second first,
 * because the other row buttons appear only after that and take no taps before.
 */
package de.pelvavik.android.tinysantapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;
import com.game.core.data.ScoreManager;

import de.pelvavik.android.tinysantapro.views.MenuView;
import de.pelvavik.android.tinysantapro.views.SplashView;

import org.junit.Test;

/**
 * The start and the menu's own controls, through the activity.
 */
public class MenuTest extends AppTestBase {

	private static final int LOGO = Color.rgb(0x14, 0x32, 0x5c), CREDITS = Color.rgb(0x3c, 0x14, 0x50);

	private int pixel(int x, int y) {
		// Setting the alpha byte makes the sample opaque, so it compares equal to Color.rgb values
		// and to image pixels masked the same way, whatever alpha the drawn pixel has.
		return draw().getPixel(x, y) | 0xff000000;
	}

	/** The centre of a menu button of the bottom row: settings, options, sound, music, about. */
	private int rowX(int index) {
		// Buttons sit side by side from the left edge, each as wide as the settings image; with a
		// 72-pixel wide image, index 1 gives 72 + 36 = 108.
		return GameAssets.settingsImages[0].getWidth() * index + GameAssets.settingsImages[0].getWidth() / 2;
	}

	private int rowY() {
		// The vertical centre of a button whose bottom edge is 10 pixels above the screen's
		// bottom, e.g. 480 - 36 - 10 = 434 for a 72-pixel high image on a 480-pixel screen.
		return DisplayConfig.screenHeight - GameAssets.settingsImages[0].getHeight() / 2 - 10;
	}

	@Test
	public void splashShowsEachImageInTurnThenTheMenu() {
		start();
		idle(100);
		assertTrue(screen() instanceof SplashView);
		assertEquals(LOGO, pixel(100, 80));
		// Each splash image stays about three seconds: after 100 + 3000 ms the second image shows,
		// and a further 3000 ms reaches the menu, which is flipper child 1.
		idle(3000);
		assertEquals(CREDITS, pixel(100, 80));
		idle(3000);
		assertTrue(screen() instanceof MenuView);
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void settingsButtonRevealsTheRowOneByOneAndHidesIt() {
		startToMenu();
		int background = pixel(rowX(4), rowY());
		tap(rowX(0), rowY());
		idle(50);
		assertTrue(GameAssets.settingsOpen);
		assertEquals(GameAssets.optionsImages[0].getPixel(36, 36) | 0xff000000, pixel(rowX(1), rowY()));
		// Fifty milliseconds after opening, the options button already shows while the about slot
		// still matches the sample taken before, which shows the buttons appear one at a time.
		assertEquals(background, pixel(rowX(4), rowY()));
		idle(1000);
		assertEquals(GameAssets.aboutImages[0].getPixel(36, 36) | 0xff000000, pixel(rowX(4), rowY() - 8));
		tap(rowX(0), rowY());
		idle(50);
		assertFalse(GameAssets.settingsOpen);
		assertNotEquals(GameAssets.optionsImages[0].getPixel(36, 36) | 0xff000000, pixel(rowX(1), rowY()));
	}

	@Test
	public void soundAndMusicButtonsToggleTheirSettings() {
		startToMenu();
		assertTrue(tinysanta.menuMusic.isPlaying());
		// hidden buttons take no taps
		tap(rowX(2), rowY());
		assertTrue(GameAssets.soundEnabled);
		tap(rowX(0), rowY());
		idle(1000);
		tap(rowX(2), rowY());
		assertFalse(GameAssets.soundEnabled);
		tap(rowX(3), rowY());
		assertFalse(GameAssets.musicEnabled);
		assertFalse(tinysanta.menuMusic.isPlaying());
		tap(rowX(3), rowY());
		assertTrue(GameAssets.musicEnabled);
		assertTrue(tinysanta.menuMusic.isPlaying());
	}

	@Test
	public void tappingSantaStartsHisBounce() {
		startToMenu();
		Bitmap santa = GameAssets.santaFrames[0];
		int red = santa.getPixel(santa.getWidth() / 2, santa.getHeight() / 2) | 0xff000000;
		Bitmap before = draw();
		int x = -1;
		// Scans the row through Santa's middle from the left; the x < 0 condition stops the loop
		// at the first pixel matching his centre colour.
		for (int i = 0; i < DisplayConfig.screenWidth && x < 0; i++) {
			if ((before.getPixel(i, 40 + santa.getHeight() / 2) | 0xff000000) == red) {
				x = i;
			}
		}
		tap(x + santa.getWidth() / 2, 40 + santa.getHeight() / 2);
		idle(1000);
		assertNotEquals(red, pixel(x + 2, 40 + santa.getHeight() / 2));
	}

	@Test
	@SuppressWarnings("removal")
	public void exitButtonShowsAtTheTopRightAndItsTapEndsTheProcess() {
		startToMenu();
		Bitmap exit = GameAssets.exitImage;
		int x = DisplayConfig.screenWidth - exit.getWidth();
		assertEquals(exit.getPixel(4, 4) | 0xff000000, pixel(x + 4, 4));
		SecurityManager host = System.getSecurityManager();
		// The empty checkPermission lets every other check through, while checkExit turns any
		// System.exit into a SecurityException naming its status, so the test catches the exit and
		// the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tap(x + exit.getWidth() / 2, exit.getHeight() / 2);
			fail("the tap did not end the process");
		} catch (SecurityException e) {
			assertEquals("exit 1", e.getMessage());
		} finally {
			// Putting the earlier manager back runs even when the assertion fails, so later tests
			// run under it again.
			System.setSecurityManager(host);
		}
	}

	@Test
	public void aSettingSavedAsTheBackKeyDoesSurvivesARestart() {
		startToMenu();
		tap(rowX(0), rowY());
		idle(1000);
		tap(rowX(2), rowY());
		assertFalse(GameAssets.soundEnabled);
		ScoreManager.saveSettings();
		controller.pause().stop().destroy();
		// a new process starts with the defaults
		GameAssets.soundEnabled = true;
		start();
		assertFalse(GameAssets.soundEnabled);
		assertTrue(GameAssets.musicEnabled);
	}
}
