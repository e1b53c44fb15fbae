/*
 * Every bitmap and text table here is static and is filled by load(), which must run first: it
 * captures the application's resources for both get helpers, decodes all drawables, splits the
 * task string arrays into per-language tables and then hands the resources to ShopCatalog. Some
 * fields share one array, so recycling or changing it through one field affects the other.
 * prepare() later swaps in freshly decoded intro images once the first of them was recycled.
 */
package com.game.core.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gameengine.base.core.ShopCatalog;

import de.pelvavik.android.tinysantapro.R;
import de.pelvavik.android.tinysantapro.tinysanta;

/**
 * The game's settings and state, and every bitmap it draws. A pair xImages[0]/[1] is a control's
 * normal and pressed (or unchecked and checked) image.
 */
public final class GameAssets {

	// languages, in the order of the string arrays indexed by language
	public static final int english = 0, german = 1, korean = 2;
	/**
	 * Index into the language dimension of the task tables, which load() builds in the order
	 * English, German, Korean, so it must stay 0 to 2.
	 */
	public static int language = english;
	public static String country = "";
	public static int longSplashLanguage = korean;

	// settings
	public static boolean musicEnabled = true, soundEnabled = true, vibrationEnabled = true;
	public static int vibrationDuration = 40;
	public static boolean settingsOpen = false;
	public static boolean offlineMode = false;
	public static int accountState = 1;

	// game state: difficulty 0..2, gameMode 0 normal / 1 endless, scoreMode 0 normal / 1 endless
	public static int difficulty = 1, gameMode = 0, scoreMode = 0;
	// gameVersion 0 demo / 1 full
	public static int gameVersion = 1;
	public static int timerMode = 1, cameraMode = 0, trackLength = 1, taskTextSet = 0;

	// market
	public static boolean useAmazonStore = false;
	public static String packageName = "de.pelvavik.android.tinysantapro";
	public static String marketQuery = "sledge games";
	public static String bannerMarketQuery = "winter games";

	// the current task, and the run totals that ScoreManager keeps
	public static int currentTask;
	public static int totalScore, totalItems, totalRuns, totalTricks, totalJumps, totalFalls;

	// online ids: leaderboards [0] demo, [1..3] normal by difficulty, [4] endless
	public static int[] leaderboardIds = {1000, 1001, 1002, 1003, 1004};
	public static int itemsAchievementLow = 2001, itemsAchievementHigh = 2002, jumpsAchievementLow = 2003,
			jumpsAchievementHigh = 2004, speedAchievementLow = 2005, speedAchievementHigh = 2006, scoreAchievementLow = 2007,
			scoreAchievementHigh = 2008, tricksAchievementLow = 2009, tricksAchievementHigh = 2010,
			levelsAchievementLow = 2011, levelsAchievementHigh = 2012;

	// texts of the tasks: [language][task][objective]
	public static String[][][] taskTextsDefault, taskTextsAlternate;

	// menu
	public static Bitmap[] playImages, quickPlayImages, infoImages, onlineImages, settingsImages, optionsImages,
			soundImages, musicImages, aboutImages;
	public static Bitmap dashboardIcon, scoreIcon, marketIcon, marketBanner, exitImage, cornerPanel, dialogImage, bg;
	public static Bitmap[] santaFrames, splashImages, extraBitmaps;

	// game
	public static Bitmap[] topRightButtons, bottomLeftButtons, bottomRightButtons, leftLabelImages, rightLabelImages,
			closeButtons;
	public static Bitmap backButton, overlayImage, arrowImage, arrowFill, badgeImage, highlightImage, taskCompleteImage,
			gameCompleteImage, levelReachedImage, recordIcon, fadeBitmap, finishBannerBitmap, levelSignBitmap,
			startBitmap, extraItemIcon, bonusItemIcon;
	public static Bitmap[] groundTextures, collectibleSprites, powerUpSprites;
	public static Bitmap[][] obstacleBitmaps;
	public static Bitmap[][][] playerBitmaps;

	// help, scores and shop
	public static Bitmap helpPanel, aimImage, tabPanel, taskHelpImage, multiplierPanel;
	public static Bitmap[] controlsTab, itemsTab, aimTab, controlsImage, backButtonImages, scoresTabImages,
			statsTabImages, tasksTabImages, bestScoreImages, statIcons, taskStateImages, multiplierImages;

	/**
	 * Both get helpers and prepare() read it, so load() must run before any of them.
	 */
	private static Resources resources;

	private static Bitmap get(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inScaled off each bitmap keeps the pixel size of its resource instead of being
		// scaled to the screen's density, so sizes read from bitmaps, such as text heights and
		// button offsets, are the source pixels.
		options.inScaled = false;
		return BitmapFactory.decodeResource(resources, id, options);
	}

	/**
	 * Decodes the ids in order into an array of the same length, so index i holds the image of the
	 * i-th id; no ids give an empty array.
	 */
	private static Bitmap[] get(int... ids) {
		Bitmap[] bitmaps = new Bitmap[ids.length];
		for (int i = 0; i < ids.length; i++) {
			bitmaps[i] = get(ids[i]);
		}
		return bitmaps;
	}

	/**
	 * Loads every bitmap, the task texts and the shop's items.
	 */
	public static void load() {
		resources = tinysanta.appContext.getResources();

		playImages = get(R.drawable.play, R.drawable.play_pressed);
		quickPlayImages = get(R.drawable.quick_play, R.drawable.quick_play_pressed);
		infoImages = get(R.drawable.info, R.drawable.info_pressed);
		onlineImages = get(R.drawable.online, R.drawable.online_pressed);
		settingsImages = get(R.drawable.settings, R.drawable.settings_checked);
		optionsImages = get(R.drawable.options, R.drawable.options_pressed);
		// Index 0 is the off image and 1 the on image, so a checked sound or music control shows
		// on.
		soundImages = get(R.drawable.sound_off, R.drawable.sound_on);
		musicImages = get(R.drawable.music_off, R.drawable.music_on);
		aboutImages = get(R.drawable.about, R.drawable.about_pressed);
		dashboardIcon = get(R.drawable.dashboard);
		scoreIcon = get(R.drawable.share_score);
		marketIcon = get(R.drawable.market);
		marketBanner = get(R.drawable.market_banner);
		exitImage = get(R.drawable.exit);
		cornerPanel = get(R.drawable.corner_panel);
		dialogImage = get(R.drawable.difficulty_dialog);
		bg = get(R.drawable.bg);
		santaFrames = new Bitmap[] {get(R.drawable.santa)};
		// the intro images are freed when the menu first shows, prepare() loads them again
		extraBitmaps = get(R.drawable.splash_logo, R.drawable.splash_credits);
		// splashImages and extraBitmaps refer to the same array, so recycling the images through
		// one field recycles them for the other.
		splashImages = extraBitmaps;

		topRightButtons = get(R.drawable.pause, R.drawable.pause_pressed);
		bottomLeftButtons = get(R.drawable.play_again, R.drawable.play_again_pressed);
		bottomRightButtons = get(R.drawable.to_menu, R.drawable.to_menu_pressed);
		leftLabelImages = get(R.drawable.ok, R.drawable.ok_pressed);
		rightLabelImages = get(R.drawable.close, R.drawable.close_pressed);
		// closeButtons is the same array as rightLabelImages, as tabPanel below is the same bitmap
		// as helpPanel.
		closeButtons = rightLabelImages;
		backButton = get(R.drawable.buy_full);
		overlayImage = get(R.drawable.dialog);
		arrowImage = get(R.drawable.arrow);
		arrowFill = get(R.drawable.arrow_fill);
		badgeImage = get(R.drawable.badge);
		highlightImage = get(R.drawable.highlight);
		taskCompleteImage = get(R.drawable.task_complete);
		gameCompleteImage = get(R.drawable.game_complete);
		levelReachedImage = get(R.drawable.level_reached);
		recordIcon = get(R.drawable.record);
		fadeBitmap = get(R.drawable.fade);
		finishBannerBitmap = get(R.drawable.finish_banner);
		levelSignBitmap = get(R.drawable.level_sign);
		startBitmap = get(R.drawable.start);
		extraItemIcon = get(R.drawable.extra_item);
		bonusItemIcon = get(R.drawable.bonus_item);
		groundTextures = get(R.drawable.ground_1, R.drawable.ground_2, R.drawable.ground_3, R.drawable.ground_4,
				R.drawable.ground_5, R.drawable.ground_6, R.drawable.ground_7, R.drawable.ground_8, R.drawable.ground_9,
				R.drawable.ground_10);
		// Five sprites in type order 0 to 4; Collectible picks its sprite by this index.
		collectibleSprites = get(R.drawable.honey, R.drawable.honeycomb, R.drawable.pollen, R.drawable.sweet,
				R.drawable.star);
		// Four frames that Pollem cycles through, each shown for two draws, so a full wing beat
		// takes eight draws.
		powerUpSprites = get(R.drawable.pollem_1, R.drawable.pollem_2, R.drawable.pollem_3, R.drawable.pollem_4);
		// A single row, so only worldIndex 0 finds obstacles; within it type 0 to 2 picks tree,
		// rock or snowman.
		obstacleBitmaps = new Bitmap[][] {get(R.drawable.tree, R.drawable.rock, R.drawable.snowman)};
		// [set][frame][0 riding, 1 pushing down]
		Bitmap[] player = get(R.drawable.player, R.drawable.player_down);
		// Ten frames all sharing one two-image array; PlayerStats steps its frame modulo this
		// length and picks index 1 while pushing down, so the sprite looks the same in every
		// frame.
		playerBitmaps = new Bitmap[1][10][];
		for (int i = 0; i < playerBitmaps[0].length; i++) {
			playerBitmaps[0][i] = player;
		}

		helpPanel = get(R.drawable.tab_panel);
		tabPanel = helpPanel;
		aimImage = get(R.drawable.aim);
		taskHelpImage = get(R.drawable.task_help);
		multiplierPanel = get(R.drawable.multiplier_panel);
		controlsTab = get(R.drawable.tab_controls, R.drawable.tab_controls_selected);
		itemsTab = get(R.drawable.tab_items, R.drawable.tab_items_selected);
		aimTab = get(R.drawable.tab_aim, R.drawable.tab_aim_selected);
		controlsImage = new Bitmap[] {get(R.drawable.controls)};
		backButtonImages = get(R.drawable.back, R.drawable.back_pressed);
		scoresTabImages = get(R.drawable.tab_scores, R.drawable.tab_scores_selected);
		statsTabImages = get(R.drawable.tab_stats, R.drawable.tab_stats_selected);
		tasksTabImages = get(R.drawable.tab_tasks, R.drawable.tab_tasks_selected);
		bestScoreImages = get(R.drawable.best_normal, R.drawable.best_endless);
		statIcons = get(R.drawable.stat_score, R.drawable.stat_items, R.drawable.stat_runs, R.drawable.stat_tricks,
				R.drawable.stat_jumps, R.drawable.stat_falls);
		taskStateImages = get(R.drawable.task_open, R.drawable.task_done);
		multiplierImages = get(R.drawable.multiplier_1, R.drawable.multiplier_2, R.drawable.multiplier_3);

		// the alternate set keeps the first task and marks the others as full version only
		int[] texts = {R.array.task_texts_en, R.array.task_texts_de, R.array.task_texts_kr};
		// One message per language, indexed like texts, which becomes the only line of every task
		// but the first in the alternate table.
		String[] fullOnly = resources.getStringArray(R.array.task_full_only);
		taskTextsDefault = new String[texts.length][][];
		taskTextsAlternate = new String[texts.length][][];
		for (int lang = 0; lang < texts.length; lang++) {
			String[] items = resources.getStringArray(texts[lang]);
			// Three strings make one task, so the count is the length divided by three and a
			// remainder is dropped: eleven items give three tasks and the last two are ignored.
			taskTextsDefault[lang] = new String[items.length / 3][];
			taskTextsAlternate[lang] = new String[items.length / 3][];
			for (int task = 0; task < items.length / 3; task++) {
				taskTextsDefault[lang][task] = new String[] {items[task * 3], items[task * 3 + 1], items[task * 3 + 2]};
				// Task 0 of the alternate table is the very same array as in the default table;
				// the others get the full-only message and two empty objectives, so each task
				// still has three entries.
				taskTextsAlternate[lang][task] = task == 0 ? taskTextsDefault[lang][0]
						: new String[] {fullOnly[lang], "", ""};
			}
		}

		ShopCatalog.load(resources);
	}

	/**
	 * Called by the menu after it freed the intro images: loads them again for the credits that
	 * the about button shows.
	 */
	public static void prepare() {
		// Only the first intro image is checked; load() must have run, or splashImages is null
		// here.
		if (splashImages[0].isRecycled()) {
			// The new array goes to splashImages alone, so extraBitmaps still holds the recycled
			// images afterwards.
			splashImages = get(R.drawable.splash_logo, R.drawable.splash_credits);
		}
	}
}
