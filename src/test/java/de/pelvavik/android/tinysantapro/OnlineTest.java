/*
 * Exercises the scores service, dashboard, photo sharing, ad banner and market links from the menu
 * and from finished runs, asserting on the counters and lists that OpenFeint, Dashboard, Score,
 * Achievement and the app's helpers record. Controls are tapped at positions computed from their
 * images and DisplayConfig, so the helpers follow the layout's sizes. Because those records and
 * the GameAssets flags are static, resetStandIns clears them before each test and leaveAsFound
 * restores them after. playRunToEnd drives a whole run frame by frame up to the result screen,
 * after which the submitted scores can be read.
 */
package de.pelvavik.android.tinysantapro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.app.widget.TextLabel;
import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;
import com.game.engine.core.AppState;
import com.game.engine.ui.MenuDialog;
import com.game.engine.online.SocialHelper;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import de.pelvavik.android.tinysantapro.views.TinySantaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The online parts as the menu and a run use them, seen through the stand-ins' records.
 */
public class OnlineTest extends AppTestBase {

	@Before
	public void resetStandIns() {
		OpenFeint.userLoggedIn = false;
		OpenFeint.initializeCount = 0;
		OpenFeint.offlineSubmitCount = 0;
		Dashboard.openCount = 0;
		Score.submitted.clear();
		Achievement.progress.clear();
		Achievement.unlocked.clear();
		AppState.state = 0;
	}

	@After
	public void leaveAsFound() {
		// Demo and store tests change these flags; putting back the full version and the default
		// store keeps them from carrying into later tests in the same JVM.
		GameAssets.gameVersion = 1;
		GameAssets.useAmazonStore = false;
		resetStandIns();
	}

	/** Taps the middle of a control whose image is drawn at x, y. */
	private void tapOn(Bitmap image, int x, int y) {
		tap(x + image.getWidth() / 2, y + image.getHeight() / 2);
	}

	private int cornerY(Bitmap icon) {
		// The top of an icon centred vertically on the bottom corner panel: the panel's centre
		// line, minus half the icon's height.
		return DisplayConfig.screenHeight - GameAssets.cornerPanel.getHeight() / 2 - icon.getHeight() / 2;
	}

	private void tapDashboard() {
		// The corner row is laid out from the right in slots as wide as the market icon: market in
		// the last slot, share in the second to last, dashboard in the third to last.
		tapOn(GameAssets.dashboardIcon, DisplayConfig.screenWidth - GameAssets.marketIcon.getWidth() * 3, cornerY(GameAssets.dashboardIcon));
	}

	private void tapShare() {
		tapOn(GameAssets.scoreIcon, DisplayConfig.screenWidth - GameAssets.marketIcon.getWidth() * 2, cornerY(GameAssets.scoreIcon));
		idle(10);
	}

	private void tapMarket() {
		tapOn(GameAssets.marketIcon, DisplayConfig.screenWidth - GameAssets.marketIcon.getWidth(), cornerY(GameAssets.marketIcon));
	}

	private void tapOnline() {
		// The online button sits at the right edge with its top at 40 percent of the screen
		// height, e.g. 192 on a 480-pixel high screen.
		tapOn(GameAssets.onlineImages[0], DisplayConfig.screenWidth - GameAssets.onlineImages[0].getWidth(), (int) (DisplayConfig.screenHeight * 0.40f));
	}

	private void tapQuickPlay() {
		tapOn(GameAssets.quickPlayImages[0], DisplayConfig.centerX - (int) (GameAssets.quickPlayImages[0].getWidth() * 1.2f), DisplayConfig.centerY);
	}

	/** Whether the screen shows image's top middle at x, y. */
	private static boolean shows(Bitmap screen, Bitmap image, int x, int y) {
		// One exact pixel compare, half way across and 4 pixels below the image's top, without
		// masking alpha; a control that is missing or covered makes it differ.
		return screen.getPixel(x + image.getWidth() / 2, y + 4) == image.getPixel(image.getWidth() / 2, 4);
	}

	/** The countdown on the clock, then frames as the display draws them, up to the result screen. */
	private void playRunToEnd() {
		idle(3500);
		Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// Each step advances 25 ms and draws into a small 8x8 canvas; the loop returns once
		// gameState is 0 and the level has faded or finished, and gives up after 20000 steps, 500
		// s of idle time.
		for (int frame = 0; frame < 20000; frame++) {
			if (TinySantaView.gameState == 0 && (TinySantaView.levelManager.isFadeDone() || TinySantaView.levelManager.isFinished())) {
				return;
			}
			idle(25);
			screen().draw(canvas);
		}
		throw new AssertionError("the run did not end");
	}

	private Intent nextStarted() {
		// Robolectric removes the intent it returns, so each call yields the next started
		// activity, or null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void scoresServiceGetsMenuSyncRunScoreAndAchievements() {
		// totals kept from earlier runs: 5000 items passes the low items threshold only
		RuntimeEnvironment.getApplication().getSharedPreferences("Nuromedia_TinySanta_Scores", 0).edit().putInt("STATS1", 5000).commit();
		OpenFeint.userLoggedIn = true;
		startToMenu();
		// With a user logged in, the menu initializes the service once and calls its offline
		// submit once.
		assertEquals(1, OpenFeint.initializeCount);
		assertEquals("Tiny Santa", OpenFeint.settings.name);
		assertEquals(1, OpenFeint.offlineSubmitCount);
		// the menu's sync sends every achievement's progress
		assertEquals(10, Achievement.progress.size());
		assertEquals(100f, Achievement.progress.get("" + GameAssets.itemsAchievementLow), 0.01f);
		// 5000 of the 12000 high target gives 5000 / 12000 * 100, about 41.67 percent, while the
		// low target is fully met at 100.
		assertEquals(5000f / 12000f * 100f, Achievement.progress.get("" + GameAssets.itemsAchievementHigh), 0.01f);

		tapDashboard();
		assertEquals(1, Dashboard.openCount);

		// Cleared so the count after the run shows that the run itself sends a fresh progress
		// entry for all ten achievements.
		Achievement.progress.clear();
		tapQuickPlay();
		assertEquals(2, flipper.getDisplayedChild());
		playRunToEnd();
		// an endless run goes to the endless leaderboard
		assertEquals(1, Score.submitted.size());
		assertEquals("" + GameAssets.leaderboardIds[4], Score.submitted.get(0).leaderboard.id);
		// The submitted value is the stored endless best, high score slot 1.
		assertEquals(tinysanta.scoreManager.getHighScore(1), Score.submitted.get(0).value);
		assertTrue(Achievement.unlocked.contains("" + GameAssets.itemsAchievementLow));
		assertFalse(Achievement.unlocked.contains("" + GameAssets.itemsAchievementHigh));
		assertEquals(10, Achievement.progress.size());

		// to the menu, then a normal run on the hardest difficulty goes to that difficulty's board
		tap(DisplayConfig.screenWidth - 10, DisplayConfig.screenHeight - 10);
		// The tap on the bottom-right corner above returns from the result screen to the menu;
		// play then opens the difficulty dialog, and its third option starts the hardest run.
		tapOn(GameAssets.playImages[0], DisplayConfig.centerX - GameAssets.playImages[0].getWidth() / 3, DisplayConfig.centerY - GameAssets.playImages[0].getHeight() / 4);
		TextLabel hard = MenuDialog.thirdOption;
		tap(hard.getX() + hard.getWidth() / 2, hard.getY() + hard.getHeight() / 2);
		playRunToEnd();
		assertEquals(2, Score.submitted.size());
		// The second score goes to leaderboardIds[3] instead of [4], since a normal run's board
		// follows its difficulty.
		assertEquals("" + GameAssets.leaderboardIds[3], Score.submitted.get(1).leaderboard.id);
	}

	@Test
	public void shareAsksSessionThenUploadsBestScorePhoto() {
		startToMenu();
		tapShare();
		// The first share asks for both permissions; with sign-in refused it stops at the toast
		// and sends nothing.
		assertArrayEquals(new String[] {"publish_stream", "photo_upload"}, tinysanta.appSession.permissions);
		assertEquals("login failed!", ShadowToast.getTextOfLatestToast());
		assertTrue(tinysanta.socialHelper.requests.isEmpty());

		tinysanta.appSession.signInAllowed = true;
		tapShare();
		assertEquals(1, tinysanta.socialHelper.requests.size());
		SocialHelper.Request request = tinysanta.socialHelper.requests.get(0);
		assertEquals("me/photos", request.path);
		assertEquals("POST", request.method);
		Bundle params = request.params;
		byte[] picture = params.getByteArray("picture");
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the uploaded picture is a JPEG.
		assertEquals((byte) 0xFF, picture[0]);
		assertEquals((byte) 0xD8, picture[1]);
		assertTrue(params.getString("message").contains(" is " + tinysanta.scoreManager.getHighScore(GameAssets.gameMode) + "\n"));
		// With the upload refused the helper reports failure; once uploadAccepted is set, the same
		// tap reports completion.
		assertEquals("Upload failed", ShadowToast.getTextOfLatestToast());

		tinysanta.socialHelper.uploadAccepted = true;
		tapShare();
		assertEquals("Submit best score complete!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuLoadsBannerAndOnlineButtonShowsIt() {
		startToMenu();
		assertEquals(1, tinysanta.adBanner.loadCount);
		assertTrue(shows(draw(), GameAssets.onlineImages[0], DisplayConfig.screenWidth - GameAssets.onlineImages[0].getWidth(), (int) (DisplayConfig.screenHeight * 0.40f)));
		tapOnline();
		// The online button switches to child 3 and shows the banner that was loaded when the menu
		// started.
		assertEquals(3, flipper.getDisplayedChild());
		assertEquals(1, tinysanta.adBanner.showCount);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, flipper.getDisplayedChild());
		// With AppState.state at 1 the button still opens child 3 but the banner is not shown
		// again, so showCount stays 1.
		AppState.state = 1;
		tapOnline();
		assertEquals(3, flipper.getDisplayedChild());
		assertEquals(1, tinysanta.adBanner.showCount);
	}

	@Test
	public void marketButtonsStartSearches() {
		GameAssets.accountState = 0; // the variant that shows the market banner
		startToMenu();
		tapMarket();
		assertEquals("market://search?q=" + GameAssets.marketQuery, nextStarted().getDataString());
		tapOn(GameAssets.marketBanner, 0, 0);
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=" + GameAssets.bannerMarketQuery, intent.getDataString());
	}

	@Test
	public void demoResultBuyButtonStartsMarketOrAmazon() {
		GameAssets.gameVersion = 0;
		OpenFeint.userLoggedIn = true;
		startToMenu();
		tapQuickPlay();
		playRunToEnd();
		assertEquals("" + GameAssets.leaderboardIds[0], Score.submitted.get(0).leaderboard.id);
		// On the demo result screen the top-left corner buys the game: a market search for the
		// package, or the web store link once useAmazonStore is set.
		tap(5, 5);
		assertEquals("market://search?q=" + GameAssets.packageName, nextStarted().getDataString());
		GameAssets.useAmazonStore = true;
		tap(5, 5);
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + GameAssets.packageName, nextStarted().getDataString());
	}

	@Test
	public void offlineModeDrawsNoOnlineControlAndCallsNoService() {
		GameAssets.offlineMode = true;
		GameAssets.accountState = 0;
		OpenFeint.userLoggedIn = true;
		startToMenu();
		Bitmap screen = draw();
		int sw = DisplayConfig.screenWidth;
		assertFalse(shows(screen, GameAssets.onlineImages[0], sw - GameAssets.onlineImages[0].getWidth(), (int) (DisplayConfig.screenHeight * 0.40f)));
		assertFalse(shows(screen, GameAssets.dashboardIcon, sw - GameAssets.marketIcon.getWidth() * 3, cornerY(GameAssets.dashboardIcon)));
		assertFalse(shows(screen, GameAssets.scoreIcon, sw - GameAssets.marketIcon.getWidth() * 2, cornerY(GameAssets.scoreIcon)));
		assertFalse(shows(screen, GameAssets.marketIcon, sw - GameAssets.marketIcon.getWidth(), cornerY(GameAssets.marketIcon)));
		assertFalse(shows(screen, GameAssets.marketBanner, 0, 0));

		// Every online control is tapped although none is drawn; the menu must stay on child 1,
		// start nothing and leave every counter at zero.
		tapOnline();
		tapDashboard();
		tapShare();
		tapMarket();
		tapOn(GameAssets.marketBanner, 0, 0);
		assertEquals(1, flipper.getDisplayedChild());
		assertNull(nextStarted());
		assertEquals(0, OpenFeint.initializeCount + OpenFeint.offlineSubmitCount + Dashboard.openCount);
		assertEquals(0, Achievement.progress.size());
		assertEquals(0, tinysanta.adBanner.loadCount + tinysanta.adBanner.showCount);
		assertNull(tinysanta.appSession.permissions);
	}
}
