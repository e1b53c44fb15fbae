/*
 * Opens the help, scores, shop and about screens from the menu by tapping fixed points of an 800
 * by 480 layout, and reads what each screen draws by recording its text and bitmap calls instead
 * of pixels. startWithScores writes best runs, totals and a task index into the score preferences
 * before the start, so the scores and tasks pages have known numbers to show. The shop tests set
 * ShopCatalog.items directly and build an ItemList only to read its geometry, from which their
 * drag and tap points are derived.
 */
package de.pelvavik.android.tinysantapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.core.data.GameAssets;
import com.gameengine.base.core.ShopCatalog;
import com.gameengine.base.core.ShopItem;
import com.gameengine.base.ui.ItemList;

import de.pelvavik.android.tinysantapro.views.TinySantaView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Help, scores, shop and about as the menu opens them, and the rules of their controls.
 */
public class ScreensTest extends AppTestBase {

	/** The texts the showing screen draws, with their baselines, and the bitmaps it draws, in order. */
	private final Map<String, Float> texts = new HashMap<String, Float>();
	private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	private SharedPreferences.Editor prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).edit();
	}

	private void record() {
		texts.clear();
		bitmaps.clear();
		// Only drawText(String, float, float, Paint) and drawBitmap(Bitmap, float, float, Paint)
		// are recorded; other overloads draw on the real canvas and leave no record. A text drawn
		// twice keeps its last baseline.
		screen().draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.put(text, y);
			}

			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				bitmaps.add(bitmap);
			}
		});
	}

	private boolean shows(String... all) {
		// Passes only when every given string was drawn; order and position play no part.
		return texts.keySet().containsAll(Arrays.asList(all));
	}

	private boolean shows(Bitmap... all) {
		return bitmaps.containsAll(Arrays.asList(all));
	}

	private String[] array(int id) {
		return activity.getResources().getStringArray(id);
	}

	private void drag(float fromY, float toY) {
		// All three events land at x = 400, so a drag is a straight vertical swipe from fromY to
		// toY.
		touch(screen(), MotionEvent.ACTION_DOWN, 400, fromY);
		touch(screen(), MotionEvent.ACTION_MOVE, 400, toY);
		touch(screen(), MotionEvent.ACTION_UP, 400, toY);
	}

	/** Best runs (normal, endless), the six totals and the task index as ScoreManager stores them. */
	private void startWithScores(int task) {
		int[] best = {1200, 350, 42, 80, 6, 9, 12, 3, 100, 4};
		SharedPreferences.Editor scores = prefs("Nuromedia_TinySanta_Scores");
		for (int i = 0; i < 10; i++) {
			// Normal bests go under HS0 to HS9 and endless ones, ten times larger, under HSE0 to
			// HSE9; e.g. HS0 is 1200 and HSE0 is 12000.
			scores.putInt("HS" + i, best[i]).putInt("HSE" + i, best[i] * 10);
		}
		int[] totals = {9000, 800, 25, 14, 300, 21, task};
		for (int i = 0; i < 7; i++) {
			// STATS0 to STATS5 hold the six totals and STATS6 holds the task index.
			scores.putInt("STATS" + i, totals[i]);
		}
		scores.commit();
		startToMenu();
		tap(10, 470); // settings
		// The scores button belongs to the settings row, which needs a second to come up before it
		// takes the tap at (100, 450).
		idle(1000);
		tap(100, 450); // scores
	}

	@Test
	public void helpShowsEachTabInTheLanguageAndReturnsToMenu() {
		startToMenu();
		GameAssets.language = GameAssets.german;
		// The point (10, 230) opens help, child 4; the language is switched after the start, and
		// the tabs are expected to draw the German texts.
		tap(10, 230);
		assertEquals(4, flipper.getDisplayedChild());
		record();
		assertTrue(shows(array(R.array.help_controls_de)));
		// The tab image at index 1 marks the selected tab and index 0 the others, on every tab of
		// these screens.
		assertTrue(shows(GameAssets.controlsImage[0], GameAssets.controlsTab[1], GameAssets.itemsTab[0]));

		tap(750, 210);
		record();
		assertTrue(shows(array(R.array.help_items_de)));
		assertTrue(shows(GameAssets.collectibleSprites[0], GameAssets.powerUpSprites[2], GameAssets.powerUpSprites[3],
				GameAssets.extraItemIcon, GameAssets.bonusItemIcon, GameAssets.controlsTab[0], GameAssets.itemsTab[1]));

		tap(750, 310);
		record();
		assertTrue(shows(array(R.array.help_aim_de)));
		assertTrue(shows(GameAssets.aimImage, GameAssets.itemsTab[0], GameAssets.aimTab[1]));

		// (10, 450) is the back control on each of these screens.
		tap(10, 450);
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void scoresShowsBestRunTotalsAndTaskAndReturnsToMenu() {
		startWithScores(2);
		assertEquals(5, flipper.getDisplayedChild());
		record();
		// In the next check, best[8] = 100 frames gives 100 / 40 = 2.50s and best[9] = 4 gives
		// level 4 + 1 = 5.
		assertTrue(shows(array(R.array.score_names_en)));
		// the time in seconds at 40 frames a second, the level counted from 1
		assertTrue(shows("Best Run", "1200", "350", "2.50s", "5"));

		tap(750, 210);
		record();
		assertTrue(shows(array(R.array.stats_names_en)));
		assertTrue(shows("Overall Stats", "9000", "800", "25", "14", "300", "21"));
		assertTrue(shows(GameAssets.statIcons));

		tap(750, 310);
		record();
		assertTrue(shows(GameAssets.taskTextsDefault[GameAssets.english][2]));
		assertTrue(shows("Next Task", "Score Multiplier"));
		assertTrue(shows(GameAssets.tasksTabImages[1], GameAssets.statsTabImages[0]));
		// The multiplier image for task index 2 is drawn twice on the tasks page.
		assertEquals(2, Collections.frequency(bitmaps, GameAssets.multiplierImages[2]));

		// On the tasks page (130, 70) opens a help dialog; the same point on the best-run page
		// switches between normal and endless bests.
		tap(130, 70); // task help
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(array(R.array.task_help)[GameAssets.english], shadowOf(help).getMessage().toString());
		help.dismiss();

		tap(10, 450);
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void shopListsTheShippedItemsOpensTheMarketAndReturnsToMenu() {
		startToMenu();
		tap(790, 220);
		assertEquals(3, flipper.getDisplayedChild());
		record();
		String[] names = array(R.array.shop_item_names);
		assertTrue(shows(names[0], names[1]));
		assertTrue(shows(GameAssets.marketIcon));

		tap(400, 130); // the first row
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://search?q=" + array(R.array.shop_item_terms)[0]), market.getData());

		tap(10, 450);
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void aboutShowsTheCreditsAndBackReturnsToMenu() {
		startToMenu();
		tap(10, 470); // settings
		idle(1000);
		tap(320, 440);
		// About switches to child 0, the splash screen, and after a second that screen draws only
		// the last splash image.
		assertEquals(0, flipper.getDisplayedChild());
		idle(1000);
		record();
		assertEquals(Arrays.asList(GameAssets.splashImages[GameAssets.splashImages.length - 1]), bitmaps);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void listScrollsOnlyWithinItsBounds() {
		startToMenu();
		tap(790, 220);
		ItemList list = new ItemList();
		String[] names = array(R.array.shop_item_names);
		String first = names[0], last = names[names.length - 1];
		record();
		float top = texts.get(first);
		// With the list at its top, the last name is below the visible area and is not drawn.
		assertFalse(shows(last));

		drag(400, 0);
		// Two 400-pixel upward drags overshoot; the list stops at its minimum offset, where the
		// last name's baseline is the first's starting baseline plus (n - 1) item heights plus
		// that offset.
		drag(400, 0);
		record();
		assertFalse(shows(first));
		assertEquals(top + (names.length - 1) * list.getItemHeight() + list.getMinScrollOffset(), texts.get(last), 0.01f);

		// A 400-pixel drag down overshoots the other way and lands back at the top; none of these
		// drags opened the market.
		drag(100, 500);
		record();
		assertEquals(top, texts.get(first), 0.01f);
		assertFalse(shows(last));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void onlyATapOnAnItemOpensTheMarketAndAnEmptyShopSaysSo() {
		startToMenu();
		ShopCatalog.items.clear();
		ShopCatalog.items.add(new ShopItem("Snow", "snow"));
		ShopCatalog.items.add(new ShopItem("Ice", "ice"));
		tap(790, 220);
		ItemList list = new ItemList();
		float row = list.getItemHeight();

		// 1.5 rows below the list top is the middle of the second row, so "ice" is searched.
		tap(400, list.getTop() + row * 1.5f);
		assertEquals(Uri.parse("market://search?q=ice"), shadowOf(activity).getNextStartedActivity().getData());
		tap(400, list.getTop() + row * 2.5f); // below the last item
		// A 20-pixel drag begun on the first row counts as a scroll, not a tap.
		drag(list.getTop() + row * 0.5f, list.getTop() + row * 0.5f + 20);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// a slow drag: each move is under the threshold, the whole is not
		float first = list.getTop() + row * 0.5f;
		touch(screen(), MotionEvent.ACTION_DOWN, 400, first);
		for (int i = 1; i <= 10; i++) {
			// Ten moves of 2 pixels each add up to the same 20 pixels, and the total still counts
			// as a drag.
			touch(screen(), MotionEvent.ACTION_MOVE, 400, first + 2 * i);
		}
		touch(screen(), MotionEvent.ACTION_UP, 400, first + 20);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Emptying the catalogue while the shop shows makes it draw the English no-items text.
		ShopCatalog.items.clear();
		record();
		assertTrue(shows(array(R.array.no_shop_items)[GameAssets.english]));
	}

	@Test
	public void bestScoreButtonTogglesNormalAndEndlessBest() {
		startWithScores(2);
		tap(130, 70);
		assertEquals(1, GameAssets.scoreMode);
		record();
		// Endless values are ten times the normal ones: 12000, 3500, 1000 / 40 = 25.00s, and level
		// 40 + 1 = 41.
		assertTrue(shows("Best Endless Run", "12000", "3500", "25.00s", "41"));
		assertTrue(shows(GameAssets.bestScoreImages[1]));

		tap(130, 70);
		assertEquals(0, GameAssets.scoreMode);
		record();
		assertTrue(shows("Best Run", "1200"));
		assertTrue(shows(GameAssets.bestScoreImages[0]));
	}

	@Test
	public void tasksPageMarksTheMetObjectives() {
		startWithScores(0);
		// task 0: ride between 1800 and 2200 m (met), 8 sweets and 56 honey on level 1
		TinySantaView.playerStats.getPosition().x = 20000;
		tap(750, 310);
		record();
		List<Bitmap> marks = new ArrayList<Bitmap>(bitmaps);
		// retainAll keeps the state images in drawing order, so the expected list reads as one
		// objective met followed by two not met.
		marks.retainAll(Arrays.asList(GameAssets.taskStateImages));
		Bitmap[] state = GameAssets.taskStateImages;
		assertEquals(Arrays.asList(state[1], state[0], state[0]), marks);
		assertTrue(shows(GameAssets.taskTextsDefault[GameAssets.english][0]));
		// Task 0 draws no copy of multiplier image 2.
		assertEquals(0, Collections.frequency(bitmaps, GameAssets.multiplierImages[2]));
	}
}
