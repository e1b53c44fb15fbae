/*
 * Builds, scrolls and draws a side-scrolling track from a list of points spaced stepWidth apart,
 * with heights taken from four summed sine waves picked per level, and spawns honey, obstacles and
 * pollems along it as each point is appended. reset() must run first: it fills the point list by
 * calling advance() pointCount times and sets up paints, timers and level targets. Each update()
 * moves the camera, launches the player before a finish, moves on a level when finishX is passed,
 * slides in the fade image after time runs out, redraws the track, trims scrolled-out points and
 * handles pickups. Finishes lie 22500 distance units apart from 20000 on, and drawLevelLabel reads
 * trailingX and markerX, which drawFinishBanner computes, so it must run after it.
 */
package com.game.app.widget;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;
import com.game.core.data.Vector3;
import com.game.core.data.VectorMath;

import de.pelvavik.android.tinysantapro.R;
import de.pelvavik.android.tinysantapro.tinysanta;
import de.pelvavik.android.tinysantapro.views.TinySantaView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

public final class SlopeTerrain
{
	// Distance window before the finish in which the player is launched
	private static int bonusWindowStart;
	/**
	 * Lower bound of the launch window, measured as finishX minus the player's x; on XXXL the
	 * player is launched while 1680 < distance < 1840.
	 */
	private static int bonusWindowEnd;

	// Points that make up the track surface
	public static ArrayList<Vector3> pathPoints;

	// Number of points that scrolled out and may be removed
	public static int removedCount;

	/**
	 * trimPath drops old points only while removedCount is above this; 15 on most screens and 10
	 * on SCREEN_M.
	 */
	private static int trimThreshold = 0;

	// Bonus time moved onto the timer per tick
	private static float timeTransferStep = 5.0F;

	/**
	 * Top y of the finish banner tiles; the dark rectangle behind them starts 10 below it and
	 * reaches down to groundBottom.
	 */
	private static int groundTop = 0;
	private static int groundBottom = 0;
	/**
	 * Two screen widths, read once when the class loads. advance() builds the ramp when the finish
	 * is closer than this beyond the view's right edge, and drawFinishBanner sizes the banner from
	 * it.
	 */
	private static int lookAhead = DisplayConfig.screenWidth * 2;

	// The rate at which height offset changes
	private static float riseRate = 0.0F;

	// Stroke colour of the track for each level
	private static int[] palette = {
		Color.rgb(239, 222, 191), Color.rgb(234, 133, 61), Color.rgb(255, 236, 230),
		Color.rgb(198, 145, 60), Color.rgb(255, 255, 255), Color.rgb(229, 131, 3), Color.rgb(255, 255, 255),
		Color.rgb(198, 156, 109), Color.rgb(196, 219, 89), Color.rgb(247, 147, 30), Color.rgb(66, 52, 29),
		Color.rgb(191, 131, 33), Color.rgb(50, 116, 13), Color.rgb(94, 84, 73), Color.rgb(159, 129, 44),
		Color.rgb(221, 177, 43), Color.rgb(69, 140, 22), Color.rgb(47, 28, 17), Color.rgb(114, 119, 123),
		Color.rgb(147, 170, 187)};

	// Per-section base height, amplitude and phase of the four sine waves forming the terrain
	private static int[][] waveOffsets = {
		{150, 0, 0, 0}, {150, 0, 0, 0}, {150, 0, 0, 0}, {150, 0, 0, 0}, {150, 10, 0, 0},
		{150, 0, 0, 0}, {150, 0, 0, 0}, {150, 0, -10, 0}, {150, 0, 0, -10}, {150, 0, 0, -10},
		{150, 0, 0, 0}, {150, 0, 0, 0}, {150, 0, 0, 0}, {150, 0, 0, 0}, {150, 10, 0, 0},
		{150, 0, 0, 0}, {150, 0, 0, 0}, {150, 0, -10, 0}, {150, 0, 0, -10}, {150, 0, 0, 10}};
	/**
	 * Amplitude of each sine term; a negative value mirrors that wave.
	 */
	private static int[][] waveAmplitudes = {
		{60, 0, 0, 0}, {60, 20, 0, 0}, {60, 20, 10, 0}, {40, 40, 10, 0}, {10, 30, 20, 25},
		{30, 30, 0, -30}, {60, 10, 0, 0}, {32, 34, 25, 20}, {32, 34, 45, 10}, {10, 24, 50, 60},
		{50, 20, 0, 0}, {60, 20, 0, 0}, {50, 20, 10, 0}, {40, 40, 10, 0}, {40, 20, 0, 0},
		{20, 30, 0, -50}, {50, 10, 0, 0}, {62, 40, 0, 30}, {32, 34, 40, 40}, {10, 30, 30, 40}};
	/**
	 * Phase added to the sine argument, so it is in radians, like angle / period.
	 */
	private static int[][] wavePhases = {
		{5, 5, 5, 5}, {3, 83, 3, 3}, {44, 44, 64, 44}, {38, 28, 28, 28}, {12, 32, 12, 12},
		{20, -70, -100, 0}, {10, 30, 10, 10}, {0, 20, 35, 50}, {3, 180, 364, 20}, {15, 95, 58, 25},
		{0, 0, 0, 0}, {0, 80, 0, 0}, {0, 30, 0, 0}, {10, 0, 0, 0}, {0, 0, 0, 0},
		{0, -50, -100, 0}, {0, 20, 0, 0}, {0, 20, 20, 0}, {0, 180, 0, 20}, {0, 50, 43, 40}};

	/**
	 * x of the oldest kept point less one step, recomputed in drawFinishBanner and read by
	 * drawLevelLabel.
	 */
	private int trailingX;
	/**
	 * World distance range of the current finish banner: 18000 to 22000 after reset, moved on by
	 * 22500 each time trailingX passes markerEnd.
	 */
	private int markerStart;
	private int markerEnd;
	/**
	 * Midpoint of markerStart and markerEnd; 20000 for the first banner, the same as the first
	 * finishX.
	 */
	private int markerX;
	private int levelCount;
	/**
	 * 1 when the finish is already in view and more levels follow, so that new points take the
	 * next level's wave shape; otherwise 0.
	 */
	private int nextSection;
	/**
	 * Cursor into pathPoints used while buildClipPath walks the visible points.
	 */
	private int pathIndex;

	// Current level inside the run
	private int level;

	// Level counter of the endless mode
	private int currentSection;

	/**
	 * World x of the current level's finish; 20000 after reset and 22500 further on each finish.
	 */
	private float finishX;
	private float lastFinishX;
	/**
	 * Type 0 honey collected on this level; compared exactly with levelTargets when the finish is
	 * passed.
	 */
	private int sectionCollected;
	private float timer;

	// Time earned at a finish, moved onto the timer step by step
	private float bonusTime;

	// Number of honey pieces that must be collected on each level
	private Hashtable<Integer, Integer> levelTargets;

	// Number of banner tiles drawn at the finish
	private int tileCount;

	/**
	 * 2π times distance, cached by computeHeight for the four sine terms.
	 */
	private double angle;
	/**
	 * Wave row in use: level + nextSection.
	 */
	private int section;
	/**
	 * Time in milliseconds of the last pickup; the streak resets once it is more than 2000 ms old.
	 */
	private double lastBonusTime;
	private ArrayList bonusItems;
	private ArrayList hazardItems;
	private int trackHeight;
	/**
	 * Last vertex added to trackPath.
	 */
	private Vector3 lastPoint;
	/**
	 * Distance from the view's right edge (camera x + viewWidth) to finishX; negative once the
	 * finish is on screen.
	 */
	private int finishGap;
	/**
	 * finishX minus the player's x, checked against the launch window in update().
	 */
	private int playerFinishDist;
	/**
	 * Width of the fade bitmap still hidden left of the camera; it shrinks by fadeStep per update
	 * after time runs out.
	 */
	private int fadeWidth;
	private int trackMargin;
	/**
	 * Share of timeLimit earned per finish in endless mode; 0.7 after reset and lowered by
	 * earnBonusTime.
	 */
	private float bonusFactor;

	// Gradients used by the finish banner and the shadow under the track
	private LinearGradient fillGradient;
	/**
	 * Runs from transparent to partly opaque black between y 200 and 350, giving the shade drawn
	 * over the track.
	 */
	private LinearGradient glowGradient;
	/**
	 * Repeating ground texture of the current level, set as the shader of trackFill.
	 */
	private BitmapShader tileShader;

	/**
	 * Distance units between neighbouring points; 10 after reset. Every distance is then a
	 * multiple of 10, which the modulo spawn checks in advance() rely on.
	 */
	private int stepWidth;
	/**
	 * Points kept in pathPoints, covering 2.5 screen widths; for an 800 px screen, 2000 / 10 = 200
	 * points.
	 */
	private int pointCount;

	private Random rng = new Random();

	// Paint used to fill the track
	private Paint trackFill = new Paint();

	// Paint used to stroke the track
	private Paint trackStroke = new Paint();

	// Paint for the shade drawn over the track
	private Paint shadowPaint = new Paint();

	/**
	 * Fills the finish banner rectangle; its gradient has the same colour at both ends, so the
	 * fill is solid.
	 */
	private Paint skyPaint = new Paint();

	// Paint for the level number
	private Paint textPaint = new Paint();

	private VectorMath sampler = new VectorMath();
	/**
	 * Pickups: type 0 counts as honey for the level target, type 4 is placed at skyOffsetY, and
	 * the type also indexes HONEY_BONUS.
	 */
	private ArrayList<Collectible> collectibles = new ArrayList<>();
	private ArrayList<Popup> popups = new ArrayList<>();

	// Number of honey pieces collected in a short row
	private int honeyStreak = 0;

	/**
	 * Moving items that drift right by pollemSpeed each unpaused frame and score POLLEM_BONUS when
	 * touched.
	 */
	private ArrayList<Pollem> pollems = new ArrayList<>();
	/**
	 * Track decorations that are only culled and drawn; this class checks no collisions with them.
	 */
	private ArrayList<Obstacle> obstacles = new ArrayList<>();

	/**
	 * Defines the visible window; its x is used for culling, trimming and the start image test.
	 */
	public Camera camera = new Camera();

	// Row of obstacleBitmaps in use
	public int worldIndex = 0;

	/**
	 * Closed polygon of the visible track in world coordinates, rebuilt on each update() in full
	 * rendering.
	 */
	private Path trackPath = new Path();

	// The speed at which the terrain's height is changing
	private float climbSpeed = 0.0F;

	/**
	 * World x of the newest point, raised by stepWidth on each advance().
	 */
	private float distance = 0.0F;

	// The current height of the terrain
	private float height = 0.0F;

	private boolean active = false;
	private int fadeOffset = 0;
	/**
	 * Size of pathPoints when the clip path is built; it stops the walk at the last point.
	 */
	private int pathEnd = 0;
	/**
	 * Levels in one run: 4 or 10 from trackLength, set in reset().
	 */
	private int sectionCount = 0;
	/**
	 * One flag per level, set when the honey collected on that level matched its target exactly.
	 */
	private boolean[] reachedSections = new boolean[sectionCount];
	/**
	 * Starting timer and base for bonus time in timerMode 1; altTimeLimit is the starting timer in
	 * timerMode 0.
	 */
	private int timeLimit = 1840;
	private int altTimeLimit = 400;
	/**
	 * Set only when the last level of a normal run is passed.
	 */
	private boolean finished = false;
	/**
	 * Set when the timer hits zero or the run is finished; update() then skips launch and finish
	 * handling.
	 */
	private boolean timeUp = false;
	/**
	 * Horizontal speed given at launch, larger on bigger screens.
	 */
	private float launchSpeed = 0.0F;
	private int fadeStep = 5;
	private boolean fadeDone = false;
	/**
	 * Position of the start image, drawn while the camera x is below 300.
	 */
	private int startImageX = 0;
	private int startImageY = 0;
	/**
	 * Fixed y where type 4 items are placed every hazardInterval.
	 */
	private int skyOffsetY = 0;

	// The distance between items in a bonus chunk
	private int bonusInterval = 0;

	// The distance above the ground at which collectibles are created
	private int bonusOffset = 0;

	// Length of a chunk of bonus items
	private int bonusSpan = 0;

	// Distance between chunks of bonus items
	private int chunkSpacing = 2500;

	/**
	 * Every 5000 distance units a type 4 item appears, and every 4000 units a pollem; distance is
	 * a multiple of 10, so these values are hit exactly.
	 */
	private int hazardInterval = 5000;
	private int pollemInterval = 4000;
	/**
	 * World bounds of the view, refreshed by buildClipPath.
	 */
	private float viewLeft = 0.0F;
	private float viewTop = 0.0F;
	private float viewRight = 0.0F;
	private float viewBottom = 0.0F;
	/**
	 * Width used for culling and for the ramp start, two screen widths; viewHeight sets the bottom
	 * edge of the clip polygon.
	 */
	private int viewWidth = DisplayConfig.screenWidth * 2;
	private int viewHeight = DisplayConfig.screenHeight * 2;
	/**
	 * Vertical scale applied to stored heights: 1 on large screens and 0.5 on S, XS and XXS.
	 */
	private float pathScale = 0.0F;
	/**
	 * Frames a score popup lives.
	 */
	private int popupLife = 0;
	/**
	 * Note sounds cycle through the streak modulo this, so the ninth pickup in a row plays the
	 * first note again.
	 */
	private int soundCount = 8;
	private float pollemSpeed = 5.5F;

	// Start distance of each level
	private final int[] sectionStarts = {20000, 42500, 65000, 87500, 110000, 132500, 155000, 177500, 200000, 222500, 245000,
		267500, 290000, 312500, 335000, 357500, 380000, 402500, 425000, 447500};

	/**
	 * Loaded from assets on construction and shared by textPaint and trackStroke.
	 */
	private Typeface font = Typeface.createFromAsset(tinysanta.appContext.getAssets(), "font.otf");

	// Per-section periods of the four sine waves
	private int[][] wavePeriods;

	// Offsets of the level number from the screen centre
	private int textX;
	/**
	 * Baseline y of the level number.
	 */
	private int textY;

	/**
	 * Text size of the level number.
	 */
	private int labelSize;
	/**
	 * Extra distance past the previous level's start after which the launched flag is cleared.
	 */
	private int bonusEnd;

	/**
	 * Sets up the paints, then takes wave periods and all size-dependent values from
	 * DisplayConfig.screenType; a type that matches no branch gets the last else values, which
	 * equal SCREEN_M apart from trimThreshold.
	 */
	public SlopeTerrain()
	{
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(font);
		skyPaint.setStyle(Paint.Style.FILL);
		trackFill.setStyle(Paint.Style.FILL);
		trackStroke.setStyle(Paint.Style.STROKE);
		trackStroke.setStrokeWidth(2.0F);
		trackStroke.setTypeface(font);

		// The inequality tests add nothing to the outcome: this branch is taken exactly for
		// SCREEN_S, SCREEN_XS and SCREEN_XXS.
		if (DisplayConfig.screenType != DisplayConfig.SCREEN_XXXL && DisplayConfig.screenType != DisplayConfig.SCREEN_XXL
				&& DisplayConfig.screenType != DisplayConfig.SCREEN_XL && DisplayConfig.screenType != DisplayConfig.SCREEN_L
				&& DisplayConfig.screenType != DisplayConfig.SCREEN_ML && DisplayConfig.screenType != DisplayConfig.SCREEN_M
				&& (DisplayConfig.screenType == DisplayConfig.SCREEN_S || DisplayConfig.screenType == DisplayConfig.SCREEN_XS
				|| DisplayConfig.screenType == DisplayConfig.SCREEN_XXS))
		{
			// Periods half those of the larger screens, so each wave repeats in half the distance.
			wavePeriods = new int[][] {{325, 100, 100, 100}, {325, 225, 100, 100}, {325, 250, 150, 100},
				{325, 250, 150, 100}, {375, 375, 350, 120}, {275, 400, 100, 1000}, {250, 400, 100, 100},
				{160, 225, 130, 275}, {160, 150, 700, 585}, {250, 250, 150, 250}, {325, 250, 100, 100},
				{325, 225, 100, 100}, {350, 250, 150, 100}, {325, 250, 150, 100}, {200, 300, 50, 100},
				{275, 500, 100, 1000}, {250, 150, 100, 100}, {310, 200, 100, 150}, {160, 170, 2000, 400},
				{250, 300, 200, 2000}};
		}
		else
		{
			wavePeriods = new int[][] {{650, 200, 200, 200}, {650, 450, 200, 200}, {650, 500, 300, 200}, {650, 500, 300, 200},
				{750, 750, 700, 240}, {550, 800, 200, 2000}, {500, 800, 200, 200}, {320, 450, 260, 550},
				{320, 300, 1400, 1170}, {500, 500, 300, 500}, {650, 500, 200, 200}, {650, 450, 200, 200},
				{700, 500, 300, 200}, {650, 500, 300, 200}, {400, 600, 100, 200}, {550, 1000, 200, 2000},
				{500, 300, 200, 200}, {620, 400, 200, 300}, {320, 340, 4000, 800}, {500, 600, 400, 4000}};
		}

		// Each branch sets the same fields; only the values differ by screen size.
		if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL)
		{
			startImageX = -100;
			startImageY = -210;
			popupLife = 24;
			skyOffsetY = -80;
			bonusOffset = 32;
			bonusInterval = 12;
			bonusSpan = 500;
			launchSpeed = 48.0F;
			riseRate = 0.1F;
			groundTop = 280;
			groundBottom = 1500;
			fadeOffset = 6;
			trimThreshold = 15;
			textX = 78;
			textY = 168;
			labelSize = 56;
			bonusWindowStart = 1840;
			bonusWindowEnd = 1680;
			bonusEnd = 1580;
			pathScale = 1.0F;
		}
		else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXL)
		{
			startImageX = -100;
			startImageY = -210;
			popupLife = 24;
			skyOffsetY = -80;
			bonusOffset = 32;
			bonusInterval = 12;
			bonusSpan = 500;
			launchSpeed = 42.0F;
			riseRate = 0.1F;
			groundTop = 280;
			groundBottom = 1500;
			fadeOffset = 6;
			trimThreshold = 15;
			textX = 78;
			textY = 168;
			labelSize = 56;
			bonusWindowStart = 1640;
			bonusWindowEnd = 1480;
			bonusEnd = 1480;
			pathScale = 1.0F;
		}
		else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XL)
		{
			startImageX = -200;
			startImageY = -210;
			popupLife = 24;
			skyOffsetY = -80;
			bonusOffset = 32;
			bonusInterval = 12;
			bonusSpan = 500;
			launchSpeed = 38.0F;
			riseRate = 0.1F;
			groundTop = 280;
			groundBottom = 1000;
			fadeOffset = 6;
			trimThreshold = 15;
			textX = 78;
			textY = 168;
			labelSize = 56;
			bonusWindowStart = 1440;
			bonusWindowEnd = 1280;
			bonusEnd = 1380;
			pathScale = 1.0F;
		}
		else if (DisplayConfig.screenType == DisplayConfig.SCREEN_L)
		{
			startImageX = -160;
			startImageY = -106;
			popupLife = 24;
			skyOffsetY = -80;
			bonusOffset = 32;
			bonusInterval = 12;
			bonusSpan = 500;
			launchSpeed = 32.0F;
			riseRate = 0.1F;
			groundTop = 280;
			groundBottom = 500;
			fadeOffset = 6;
			trimThreshold = 15;
			textX = 68;
			textY = 148;
			labelSize = 56;
			bonusWindowStart = 1040;
			bonusWindowEnd = 880;
			bonusEnd = 1020;
			pathScale = 1.0F;
		}
		else if (DisplayConfig.screenType == DisplayConfig.SCREEN_ML)
		{
			startImageX = -160;
			startImageY = -106;
			popupLife = 24;
			skyOffsetY = -80;
			bonusOffset = 32;
			bonusInterval = 12;
			bonusSpan = 500;
			launchSpeed = 28.0F;
			riseRate = 0.1F;
			groundTop = 280;
			groundBottom = 500;
			fadeOffset = 6;
			trimThreshold = 15;
			textX = 68;
			textY = 148;
			labelSize = 56;
			bonusWindowStart = 1000;
			bonusWindowEnd = 880;
			bonusEnd = 1000;
			pathScale = 1.0F;
		}
		else if (DisplayConfig.screenType == DisplayConfig.SCREEN_M)
		{
			startImageX = -160;
			startImageY = -106;
			popupLife = 24;
			skyOffsetY = -80;
			bonusOffset = 32;
			bonusInterval = 12;
			bonusSpan = 500;
			launchSpeed = 27.0F;
			riseRate = 0.1F;
			groundTop = 280;
			groundBottom = 500;
			fadeOffset = 6;
			// Only SCREEN_M trims after 10 scrolled-out points; every other type uses 15.
			trimThreshold = 10;
			textX = 68;
			textY = 148;
			labelSize = 56;
			bonusWindowStart = 940;
			bonusWindowEnd = 820;
			bonusEnd = 1000;
			pathScale = 1.0F;
		}
		else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S)
		{
			startImageX = -100;
			startImageY = -106;
			popupLife = 16;
			skyOffsetY = -60;
			bonusOffset = 20;
			bonusInterval = 8;
			bonusSpan = 325;
			launchSpeed = 17.5F;
			// Small screens climb faster on the ramp: climbSpeed grows by 0.3 per point instead of
			// 0.1.
			riseRate = 0.3F;
			groundTop = 160;
			groundBottom = 380;
			fadeOffset = 5;
			trimThreshold = 15;
			textX = 48;
			textY = 128;
			labelSize = 48;
			bonusWindowStart = 840;
			bonusWindowEnd = 720;
			bonusEnd = 820;
			pathScale = 0.5F;
		}
		else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XS)
		{
			startImageX = -100;
			startImageY = -106;
			popupLife = 16;
			skyOffsetY = -60;
			bonusOffset = 20;
			bonusInterval = 8;
			bonusSpan = 325;
			launchSpeed = 17.5F;
			riseRate = 0.3F;
			groundTop = 160;
			groundBottom = 380;
			fadeOffset = 5;
			trimThreshold = 15;
			textX = 48;
			textY = 128;
			labelSize = 48;
			bonusWindowStart = 840;
			bonusWindowEnd = 720;
			bonusEnd = 820;
			pathScale = 0.5F;
		}
		else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXS)
		{
			startImageX = -80;
			startImageY = -58;
			popupLife = 12;
			skyOffsetY = -40;
			bonusOffset = 14;
			bonusInterval = 6;
			bonusSpan = 250;
			launchSpeed = 17.5F;
			riseRate = 0.325F;
			groundTop = 120;
			groundBottom = 340;
			fadeOffset = 3;
			trimThreshold = 15;
			textX = 34;
			textY = 114;
			labelSize = 32;
			bonusWindowStart = 680;
			bonusWindowEnd = 540;
			bonusEnd = 380;
			pathScale = 0.5F;
		}
		else
		{
			startImageX = -160;
			startImageY = -106;
			popupLife = 24;
			skyOffsetY = -80;
			bonusOffset = 32;
			bonusInterval = 12;
			bonusSpan = 500;
			launchSpeed = 27.0F;
			riseRate = 0.1F;
			groundTop = 280;
			groundBottom = 500;
			fadeOffset = 6;
			trimThreshold = 15;
			textX = 68;
			textY = 148;
			labelSize = 56;
			bonusWindowStart = 940;
			bonusWindowEnd = 820;
			bonusEnd = 1000;
			pathScale = 1.0F;
		}
	}

	/**
	 * Wraps a new pickup at a world position; it is culled and hit-tested in updateCollectibles.
	 */
	private void addCollectible(final float x, final float y, final int type)
	{
		collectibles.add(new Collectible(x, y, type));
	}

	private void addObstacle(final float x, final float y, final int type)
	{
		obstacles.add(new Obstacle(x, y, type));
	}

	/**
	 * For each pickup in the horizontal view range, tests whether the player's point lies inside
	 * its box, scores it and removes it, then draws what remains and drops items more than 50
	 * units behind the camera. Popups are drawn, aged and removed afterwards, so they appear over
	 * the pickups.
	 */
	private void updateCollectibles(final Canvas canvas)
	{
		// Collect touched honey and draw the rest
		for (int i = 0; i < collectibles.size(); i++)
		{
			float itemX = collectibles.get(i).getX();
			if (collectibles.get(i).getWidth() + itemX > camera.getX()
					&& collectibles.get(i).getX() < camera.getX() + viewWidth)
			{
				// The player's x is shifted by half the height of playerBitmaps[0][9][0]; the y is
				// used as it is.
				if (TinySantaView.playerStats.getPosition().x + GameAssets.playerBitmaps[0][9][0].getHeight() / 2 > collectibles.get(i).getX()
						&& TinySantaView.playerStats.getPosition().x + GameAssets.playerBitmaps[0][9][0].getHeight() / 2 < collectibles.get(i).getWidth() + collectibles.get(i).getX()
						&& TinySantaView.playerStats.getPosition().y > collectibles.get(i).getY()
						&& TinySantaView.playerStats.getPosition().y < collectibles.get(i).getHeight() + collectibles.get(i).getY())
				{
					if (GameAssets.soundEnabled && tinysanta.noteSounds[honeyStreak % soundCount] != null)
					{
						tinysanta.noteSounds[honeyStreak % soundCount].start();
					}

					// Restarts the two-second streak window and counts one more pickup in the row.
					lastBonusTime = System.currentTimeMillis();
					honeyStreak++;

					if (collectibles.get(i).getType() == 0)
					{
						sectionCollected++;
						TinySantaView.playerStats.collectHoney();
					}
					else
					{
						TinySantaView.playerStats.collectBonus();
					}

					// Adds the HONEY_BONUS value for the item's type; the popup shows that value
					// times (multiplier + 1).
					TinySantaView.playerStats.addScore(tinysanta.appContext.getResources().getIntArray(R.array.HONEY_BONUS)[collectibles.get(i).getType()]);

					popups.add(new Popup(
							(int) collectibles.get(i).getX() + 24,
							(int) collectibles.get(i).getY() - 24,
							"" + tinysanta.appContext.getResources().getIntArray(R.array.HONEY_BONUS)[collectibles.get(i).getType()] * (TinySantaView.playerStats.getMultiplier() + 1),
							popupLife
					));

					// The element that moves into slot i is drawn below without its own hit test
					// this pass.
					collectibles.remove(i);
				}
			}

			// The streak ends when nothing was collected for two seconds
			if (System.currentTimeMillis() - lastBonusTime > 2000.0)
			{
				honeyStreak = 0;
			}

			// A removal may leave i equal to the size, so the draw and the checks below are
			// guarded.
			if (i < collectibles.size())
			{
				collectibles.get(i).draw(canvas);
			}

			if (i >= collectibles.size()) break;

			if (collectibles.get(i).getX() < camera.getX() - 50.0F)
			{
				collectibles.remove(i);
			}
		}

		// Each popup is drawn, then aged by update(), and removed once its life reaches 0.
		for (int i = 0; i < popups.size(); i++)
		{
			popups.get(i).draw(canvas);
			popups.get(i).update();

			if (popups.get(i).getLife() <= 0) popups.remove(i);
		}
	}

	/**
	 * Appends the next point of the track and spawns the items along it.
	 */
	private void advance()
	{
		// Because distance moves in steps of stepWidth, the modulo checks below compare against
		// multiples of 10.
		distance += stepWidth;

		finishGap = (int) (finishX - camera.getX() - viewWidth);

		// Past the finish of a level that is not the last, the next section's shape is used
		if (finishGap < 0 && level < sectionCount - 1)
		{
			// Example: on level 2 of 4 with finishGap -100, computeHeight uses row 3, so the track
			// past the finish already has the next shape.
			nextSection = 1;
		}
		else
		{
			nextSection = 0;
		}

		// Close before the finish the track climbs into a ramp
		if (finishGap < lookAhead && finishGap > 0)
		{
			climbSpeed += riseRate;
			height += climbSpeed;

			if (climbSpeed == 0.0F)
			{
				addObstacle(distance, height, rng.nextInt(GameAssets.obstacleBitmaps[TinySantaView.levelManager.worldIndex].length));
			}
		}
		else if (climbSpeed > 0.0F && height > computeHeight())
		{
			climbSpeed -= riseRate;
			height -= climbSpeed * 1.1F;
		}
		else
		{
			// Back on the wave; if a ramp just ended (climbSpeed not yet 0), an obstacle marks
			// where the track rejoins it.
			height = computeHeight();

			if (climbSpeed != 0.0F)
			{
				addObstacle(distance, height, rng.nextInt(GameAssets.obstacleBitmaps[TinySantaView.levelManager.worldIndex].length));
			}
			climbSpeed = 0.0F;
		}

		// Stored y is scaled by pathScale; the height field stays unscaled.
		pathPoints.add(new Vector3(distance, height * pathScale));

		// The modulus is drawn anew for each point, 200 to 770 in steps of 30; at distance 600 a
		// draw of 200 places an obstacle and a draw of 230 does not.
		if (distance % (rng.nextInt(20) * 30 + 200) == 0.0F)
		{
			addObstacle(pathPoints.get(pathPoints.size() - 1).x, pathPoints.get(pathPoints.size() - 1).y,
					rng.nextInt(GameAssets.obstacleBitmaps[TinySantaView.levelManager.worldIndex].length));
		}

		if (distance % pollemInterval == 0.0F)
		{
			float pollemPositionX = pathPoints.get(pathPoints.size() - 1).x;
			// Up to 299 units above the track point, as y grows downwards.
			float pollemPositionY = pathPoints.get(pathPoints.size() - 1).y - rng.nextInt(300);

			pollems.add(new Pollem(
					pollemPositionX,
					pollemPositionY
			));
		}

		// Chunks of honey along the current level
		for (int i = 0; i < 8; i++)
		{
			// Normal mode bases chunks on level; endless mode uses currentSection, which keeps
			// growing after level goes back to 0, so chunks follow the real distance.
			if (GameAssets.gameMode == 0)
			{
				if (distance > chunkSpacing * i + level * 22500.0F
						&& distance < chunkSpacing * i + bonusSpan + level * 22500.0F
						&& distance % bonusInterval == 0.0F)
				{
					addCollectible(
							pathPoints.get(pathPoints.size() - 1).x,
							pathPoints.get(pathPoints.size() - 1).y - bonusOffset, 0);
				}
			}
			else if (distance > chunkSpacing * i + currentSection * 22500.0F
					&& distance < chunkSpacing * i + bonusSpan + currentSection * 22500.0F
					&& distance % bonusInterval == 0.0F)
			{
				addCollectible(
						pathPoints.get(pathPoints.size() - 1).x,
						pathPoints.get(pathPoints.size() - 1).y - bonusOffset, 0);
			}
		}

		// Type 4 items sit at fixed y skyOffsetY rather than on the track.
		if (distance % hazardInterval == 0.0F)
		{
			addCollectible(pathPoints.get(pathPoints.size() - 1).x, skyOffsetY, 4);
		}
	}

	// Terrain height at the current distance: sum of four sine waves of the section
	private float computeHeight()
	{
		// The distance is multiplied by 2π here and divided by the period inside each sine. A term
		// therefore repeats every wavePeriods[section][k] distance units; a period of 650 gives
		// one full wave per 650 units.
		angle = 6.283185307179586 * distance;
		// Must stay within the 20 rows of the wave tables.
		section = level + nextSection;
		// Each term is offset + amplitude × sin(phase + angle / period). Row 0 has offsets summing
		// to 150 and one amplitude of 60, so its height swings between 90 and 210.
		return waveOffsets[section][0] + waveAmplitudes[section][0] * (float) Math.sin(wavePhases[section][0] + angle / wavePeriods[section][0])
				+ (waveOffsets[section][1] + waveAmplitudes[section][1] * (float) Math.sin(wavePhases[section][1] + angle / wavePeriods[section][1]))
				+ (waveOffsets[section][2] + waveAmplitudes[section][2] * (float) Math.sin(wavePhases[section][2] + angle / wavePeriods[section][2]))
				+ (waveOffsets[section][3] + waveAmplitudes[section][3] * (float) Math.sin(wavePhases[section][3] + angle / wavePeriods[section][3]));
	}

	/**
	 * Removes points in a batch only once removedCount exceeds trimThreshold, down to that
	 * threshold, and after each removal appends new points until pointCount is reached again; with
	 * threshold 15 and a count of 16, one point goes and one is added.
	 */
	private void trimPath()
	{
		// Delete the earliest points once they are off-screen and refill the track
		while (removedCount > trimThreshold)
		{
			pathPoints.remove(0);
			removedCount--;

			while (pathPoints.size() < pointCount)
			{
				advance();
			}
		}
	}

	/**
	 * Adds earned time to bonusTime, which updateTimer moves onto the timer in steps; nothing
	 * happens unless timerMode is 1.
	 */
	private void earnBonusTime()
	{
		if (GameAssets.timerMode == 1)
		{
			if (GameAssets.gameMode == 0)
			{
				if (GameAssets.difficulty == 2)
				{
					// With timeLimit 1840 the three difficulties earn 552, 920 and 1288.
					bonusTime += timeLimit * 0.3F;
				}
				else if (GameAssets.difficulty == 1)
				{
					bonusTime += timeLimit * 0.5F;
				}
				else if (GameAssets.difficulty == 0)
				{
					bonusTime += timeLimit * 0.7F;
				}
			}
			else
			{
				// In endless mode the earned time shrinks every five levels
				bonusTime += timeLimit * bonusFactor;

				// bonusFactor starts at 0.7 and drops by 0.1 on levels that are multiples of 5,
				// until it is no longer above 0.2.
				if (currentSection % 5 == 0 && bonusFactor > 0.2F)
				{
					bonusFactor -= 0.1F;
				}
			}
		}
	}

	/**
	 * Builds a closed polygon from the points across the view and down to the bottom edge;
	 * drawTrack fills, shades and strokes it in full rendering.
	 */
	private void buildClipPath()
	{
		viewLeft = camera.getX();
		viewTop = camera.getY();
		viewRight = viewLeft + viewWidth;
		viewBottom = viewTop + viewHeight;

		// Find the path index where the curve crosses the left side of the view
		pathIndex = 0;
		while (pathPoints.get(pathIndex).x < viewLeft)
		{
			pathIndex++;
		}

		// Steps back to the last point left of the view so the first segment enters from beyond
		// the left edge.
		pathIndex--;
		lastPoint = pathPoints.get(pathIndex);
		trackPath = new Path();
		trackPath.moveTo(lastPoint.x, lastPoint.y);
		pathEnd = pathPoints.size();

		// Add line segments until the curve crosses the right side of the view
		while (pathPoints.get(pathIndex).x < viewRight && pathEnd > pathIndex + 1)
		{
			pathIndex++;
			lastPoint = pathPoints.get(pathIndex);
			trackPath.lineTo(lastPoint.x, lastPoint.y);
		}

		// Close the path along the bottom of the view
		trackPath.lineTo(viewRight, viewBottom);
		// The bottom edge reaches 20 units left of the view so the fill has no gap on the left.
		trackPath.lineTo(viewLeft - 20.0F, viewBottom);
		trackPath.close();
	}

	/**
	 * Called whenever a game starts from fresh.
	 */
	public final void reset()
	{
		camera.reset();
		stepWidth = 10;
		// Point count for 2.5 screen widths at the step width set just above.
		pointCount = (int) (DisplayConfig.screenWidth * 2.5F) / stepWidth;
		lastFinishX = 0.0F;
		// Same value as sectionStarts[0] and as the first banner midpoint.
		finishX = 20000.0F;
		bonusTime = 0.0F;
		level = 0;
		currentSection = 0;
		distance = 0.0F;
		height = 0.0F;
		removedCount = 0;
		timeUp = false;
		finished = false;
		fadeDone = false;

		if (GameAssets.timerMode == 0)
		{
			timer = altTimeLimit;
		}
		else if (GameAssets.timerMode == 1)
		{
			timer = timeLimit;
		}

		// Fills the track from distance 10 to pointCount × stepWidth; the item lists are replaced
		// just after, so items spawned by these calls are dropped.
		for (int i = 0; i < pointCount; i++)
		{
			advance();
		}

		bonusFactor = 0.7F;

		obstacles = new ArrayList<>();
		collectibles = new ArrayList<>();
		popups = new ArrayList<>();
		pollems = new ArrayList<>();

		// Ground texture and stroke colour of level 0; update() swaps both on each finish.
		tileShader = new BitmapShader(GameAssets.groundTextures[level], Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		trackFill.setShader(tileShader);
		trackStroke.setColor(palette[0]);

		fillGradient = new LinearGradient(0.0F, 200.0F, 0.0F, 350.0F, 0xFF00126B, 0xFF00126B, Shader.TileMode.CLAMP);
		skyPaint.setShader(fillGradient);

		glowGradient = new LinearGradient(0.0F, 200.0F, 0.0F, 350.0F, 0x00000000, 0xAA000000, Shader.TileMode.CLAMP);
		shadowPaint.setShader(glowGradient);

		levelCount = 0;
		// Banner range centred on the first finish at 20000.
		markerStart = 18000;
		markerEnd = 22000;

		bonusItems = new ArrayList<>();
		hazardItems = new ArrayList<>();

		// sectionCount is set after the initial fill, so advance() above still reads the previous
		// value.
		if (GameAssets.trackLength == 0)
		{
			sectionCount = 4;
		}
		else if (GameAssets.trackLength == 1)
		{
			sectionCount = 10;
		}

		sectionCollected = 0;
		reachedSections = new boolean[sectionCount];

		fadeWidth = GameAssets.fadeBitmap.getWidth();

		levelTargets = new Hashtable<>();
		// Level 0 needs 56 pieces and levels 1 to 19 need 64, or 48 and 56 in simple rendering;
		// exact matches set reachedSections.
		if (!DisplayConfig.simpleRendering)
		{
			levelTargets.put(0, 56);
			for (int i = 1; i < 20; i++)
			{
				levelTargets.put(i, 64);
			}
		}
		else
		{
			levelTargets.put(0, 48);
			for (int i = 1; i < 20; i++)
			{
				levelTargets.put(i, 56);
			}
		}

		if (DisplayConfig.highResolution)
		{
			trackHeight = 180;
			trackMargin = 50;
		}
		else
		{
			trackHeight = 120;
			trackMargin = 30;
		}
	}

	/**
	 * Adds straight to the timer, bypassing the stepped bonus transfer.
	 */
	public final void addTime(float amount)
	{
		timer += amount;
	}

	/**
	 * In simple rendering draws the ground as stepWidth-wide vertical lines from each point down
	 * 800 units and the edge as 7 px segments, shifted by scrollOffset minus camera x; otherwise
	 * fills the prebuilt trackPath, shades it and strokes it.
	 */
	public final void drawTrack(Canvas canvas)
	{
		if (DisplayConfig.simpleRendering)
		{
			// Draw the ground as vertical lines and the edge as line segments
			trackFill.setStrokeWidth(stepWidth);
			if (camera.getX() < 300.0F)
			{
				// Covers the area under the start image while the camera is still near the
				// beginning.
				canvas.drawRect(new Rect(0, 50, (int) (85.0F + TinySantaView.scrollOffset - camera.getX()), 500), trackFill);
			}
			for (int i = 1; i < pathPoints.size() - 1; i++)
			{
				float startX = pathPoints.get(i - 1).x - camera.getX();
				float lineX = TinySantaView.scrollOffset + startX;
				float lineTop = pathPoints.get(i - 1).y - 2.0F;
				float endX = pathPoints.get(i - 1).x - camera.getX();
				canvas.drawLine(lineX, lineTop, TinySantaView.scrollOffset + endX, 800.0F + pathPoints.get(i - 1).y, trackFill);
			}
			trackStroke.setStrokeWidth(7.0F);
			for (int i = 1; i < pathPoints.size() - 1; i++)
			{
				float startX = pathPoints.get(i - 1).x - camera.getX();
				float lineX = TinySantaView.scrollOffset + startX;
				float startY = pathPoints.get(i - 1).y;
				float endX = pathPoints.get(i).x - camera.getX();
				canvas.drawLine(lineX, startY, TinySantaView.scrollOffset + endX, pathPoints.get(i).y, trackStroke);
			}
		}
		else
		{
			canvas.drawPath(trackPath, trackFill);
			// Shading is skipped on two device models and on high-resolution displays.
			if (!tinysanta.deviceModel.equalsIgnoreCase("ideos x5") && !tinysanta.deviceModel.equalsIgnoreCase("milestone")
					&& !DisplayConfig.highResolution)
			{
				canvas.drawPath(trackPath, shadowPaint);
			}
			canvas.drawPath(trackPath, trackStroke);
		}
		if (camera.getX() < 300.0F)
		{
			canvas.drawBitmap(GameAssets.startBitmap, startImageX, startImageY, null);
		}
	}

	/**
	 * Returns false when no levels are set up; otherwise index must be below sectionCount.
	 */
	public final boolean isSectionReached(int index)
	{
		return reachedSections.length == 0 ? false : reachedSections[index];
	}

	/**
	 * In timerMode 0 the timer changes by horizontal velocity / 1.5 − (5.5 + level): velocity 12
	 * on level 0 gives +2.5 and velocity 6 gives −1.5. In timerMode 1 it loses 1 per call while
	 * bonusTime is moved on 5 at a time.
	 */
	public final void updateTimer()
	{
		if (GameAssets.timerMode == 0)
		{
			timer += TinySantaView.playerStats.getVelocity().x / 1.5F - (5.5F + level);
		}
		else if (GameAssets.timerMode == 1)
		{
			timer -= 1.0F;
			// Steps of 5 while the whole part of bonusTime exceeds 5; a rest of 5 or less goes on
			// at once and a fraction below 1 stays. 1288 moves as 256 steps and then 3.
			if ((int) bonusTime - timeTransferStep > 0.0F)
			{
				timer += timeTransferStep;
				bonusTime -= timeTransferStep;
			}
			else if ((int) bonusTime > 0)
			{
				timer += bonusTime;
				bonusTime = 0.0F;
			}
		}
		// At zero the timer is clamped and timeUp is set; each sound starts only when not already
		// playing, so repeated calls do not restart it.
		if (timer <= 0.0F)
		{
			timer = 0.0F;
			timeUp = true;
			if (timeUp && !finished && tinysanta.gameOverSound != null && GameAssets.soundEnabled && !tinysanta.gameOverSound.isPlaying())
			{
				tinysanta.gameOverSound.start();
			}
			// A finished normal run sets timer to 0, so the next call lands here and plays the
			// goal sound.
			if (timeUp && finished && tinysanta.reachGoalSound != null && GameAssets.soundEnabled && !tinysanta.reachGoalSound.isPlaying())
			{
				tinysanta.reachGoalSound.start();
			}
		}
	}

	/**
	 * Drops pollems more than 50 units behind the camera, and moves, hit-tests and draws those in
	 * view; while paused they are only drawn.
	 */
	public final void drawPollems(Canvas canvas)
	{
		for (int i = 0; i < pollems.size(); i++)
		{
			if (pollems.get(i).getX() < camera.getX() - 50.0F)
			{
				pollems.remove(i);
			}
			if (i >= pollems.size()) break;

			float pollemX = pollems.get(i).getX();
			if (pollems.get(i).getWidth() + pollemX > camera.getX() && pollems.get(i).getX() < camera.getX() + viewWidth)
			{
				if (!TinySantaView.paused)
				{
					pollems.get(i).setX(pollems.get(i).getX() + pollemSpeed);
					// The player's x is shifted by 24 for this test.
					if (TinySantaView.playerStats.getPosition().x + 24.0F > pollems.get(i).getX()
							&& TinySantaView.playerStats.getPosition().x + 24.0F < pollems.get(i).getWidth() + pollems.get(i).getX()
							&& TinySantaView.playerStats.getPosition().y > pollems.get(i).getY()
							&& TinySantaView.playerStats.getPosition().y < pollems.get(i).getHeight() + pollems.get(i).getY())
					{
						if (GameAssets.soundEnabled && tinysanta.pollemSound != null)
						{
							tinysanta.pollemSound.start();
						}
						TinySantaView.playerStats.hitPollem();
						TinySantaView.playerStats.addScore(tinysanta.appContext.getResources().getInteger(R.integer.POLLEM_BONUS));
						popups.add(new Popup(
								(int) pollems.get(i).getX() + 24,
								(int) pollems.get(i).getY() - 24,
								"" + tinysanta.appContext.getResources().getInteger(R.integer.POLLEM_BONUS) * (TinySantaView.playerStats.getMultiplier() + 1),
								popupLife
						));
						pollems.remove(i);
					}
					if (i >= pollems.size())
					{
						return;
					}
				}
				pollems.get(i).draw(canvas);
			}
		}
	}

	public final int getLevel()
	{
		return level;
	}

	/**
	 * Removes obstacles more than 120 units behind the camera and draws those overlapping the
	 * view.
	 */
	public final void drawObstacles(Canvas canvas)
	{
		for (int i = 0; i < obstacles.size(); i++)
		{
			if (obstacles.get(i).getX() < camera.getX() - 120.0F)
			{
				obstacles.remove(i);
				if (i >= obstacles.size())
				{
					return;
				}
			}
			float obstacleX = obstacles.get(i).getX();
			if (obstacles.get(i).getWidth() + obstacleX > camera.getX() && obstacles.get(i).getX() < camera.getX() + viewWidth)
			{
				obstacles.get(i).draw(canvas);
			}
		}
	}

	public final int getCurrentSection()
	{
		return currentSection;
	}

	/**
	 * Draws a solid rectangle and a row of banner tiles around markerX, both spanning 2.5 ×
	 * lookAhead from markerX − lookAhead, then moves the marker range on once the oldest track
	 * point has passed it.
	 */
	public final void drawFinishBanner(Canvas canvas)
	{
		trailingX = (int) (distance - pointCount * stepWidth);
		float start = markerStart;
		markerX = (int) (start + (markerEnd - start) * 0.5F);
		float left = markerX - lookAhead;
		float top = groundTop + 10;
		float right = markerX;
		canvas.drawRect(left, top, lookAhead * 1.5F + right, groundBottom, skyPaint);
		// Example: lookAhead 1600 and a 200 px banner give 4000 / 200 = 20 tiles.
		tileCount = (int) (lookAhead * 2.5F / GameAssets.finishBannerBitmap.getWidth());
		for (int i = 0; i < tileCount; i++)
		{
			canvas.drawBitmap(GameAssets.finishBannerBitmap, markerX - lookAhead + GameAssets.finishBannerBitmap.getWidth() * i, groundTop, null);
		}
		// The next range is 40500 to 44500, centred on 42500, which is sectionStarts[1].
		if (trailingX > markerEnd)
		{
			levelCount++;
			markerStart = (int) (markerStart + 22500.0F);
			markerEnd = (int) (markerEnd + 22500.0F);
		}
	}

	// Number of finish markers passed
	public final int getLevelsDone()
	{
		// Counts banner ranges moved past, not levels finished by the player.
		return levelCount;
	}

	public final float getTimer()
	{
		return timer;
	}

	/**
	 * Shows the level sign while trailingX is between markerX and markerEnd; it uses values set by
	 * drawFinishBanner in the same frame.
	 */
	public final void drawLevelLabel(Canvas canvas)
	{
		if (trailingX >= markerX && trailingX <= markerEnd)
		{
			canvas.drawBitmap(GameAssets.levelSignBitmap, DisplayConfig.centerX - GameAssets.levelSignBitmap.getWidth() / 2, 80.0F, null);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextSize(labelSize);
			textPaint.setColor(Color.WHITE);
			if (GameAssets.gameMode == 0)
			{
				canvas.drawText("" + (level + 1), DisplayConfig.centerX + textX, textY, textPaint);
			}
			else if (GameAssets.gameMode == 1)
			{
				canvas.drawText("" + (currentSection + 1), DisplayConfig.centerX + textX, textY, textPaint);
			}
		}
	}

	public final int getTimeLimit()
	{
		return GameAssets.timerMode == 0 ? altTimeLimit : timeLimit;
	}

	/**
	 * The camera moves first so that every check and drawing this frame uses the new view.
	 */
	public final void update(Canvas canvas)
	{
		camera.update();
		if (!timeUp)
		{
			// Launch and finish handling stop once timeUp is set.
			playerFinishDist = (int) (finishX - TinySantaView.playerStats.getPosition().x);

			// Launch the player from the ramp before the finish
			if (playerFinishDist < bonusWindowStart && playerFinishDist > bonusWindowEnd)
			{
				// The sound starts and the velocity is reset on every update inside the window,
				// not just once.
				if (GameAssets.soundEnabled && tinysanta.sledgeSound != null)
				{
					tinysanta.sledgeSound.start();
				}
				// Lower positions (larger y) get a steeper upward push: y 100 falls in the
				// under-150 case and gets −8.5.
				if (TinySantaView.playerStats.getPosition().y < -100.0F)
				{
					TinySantaView.playerStats.setVelocity(new Vector3(launchSpeed, -4.5F));
				}
				else if (TinySantaView.playerStats.getPosition().y < 0.0F)
				{
					TinySantaView.playerStats.setVelocity(new Vector3(launchSpeed, -6.5F));
				}
				else if (TinySantaView.playerStats.getPosition().y < 150.0F)
				{
					TinySantaView.playerStats.setVelocity(new Vector3(launchSpeed, -8.5F));
				}
				else
				{
					TinySantaView.playerStats.setVelocity(new Vector3(launchSpeed, -10.5F));
				}
				TinySantaView.playerStats.setLaunched(true);
				TinySantaView.playerStats.launch();
				TinySantaView.playerStats.setState(0);
			}

			if (TinySantaView.playerStats.getPosition().x > finishX)
			{
				TinySantaView.scrollOffset = 0.0F;
				if (GameAssets.timerMode == 0)
				{
					// Leftover time turns into score: timer 1500 gives 15 points in timerMode 0
					// and 150 in timerMode 1.
					TinySantaView.playerStats.addScore((int) timer / 100);
				}
				else if (GameAssets.timerMode == 1)
				{
					TinySantaView.playerStats.addScore((int) timer / 10);
				}
				if (level < sectionCount - 1)
				{
					// The target is unboxed from the table; only an exact match marks the level as
					// reached.
					if (sectionCollected == levelTargets.get(level))
					{
						reachedSections[level] = true;
					}
					sectionCollected = 0;
					// Called before currentSection is raised, so the endless-mode factor check
					// sees the level just finished.
					earnBonusTime();
					level++;
					if (GameAssets.gameMode == 1)
					{
						currentSection++;
					}
					lastFinishX = finishX;
					finishX += 22500.0F;
					tileShader = new BitmapShader(GameAssets.groundTextures[level], Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				}
				else if (GameAssets.gameMode == 0)
				{
					if (GameAssets.soundEnabled && tinysanta.gameCompleteSound != null) tinysanta.gameCompleteSound.start();
					finished = true;
					timeUp = true;
					// Zeroing the timer lets updateTimer play the goal sound on its next call.
					timer = 0.0F;
				}
				else if (GameAssets.gameMode == 1)
				{
					// Endless mode starts over with the first level
					earnBonusTime();
					currentSection++;
					level = 0;
					lastFinishX = finishX;
					finishX += 22500.0F;
					tileShader = new BitmapShader(GameAssets.groundTextures[level], Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				}
				trackFill.setShader(tileShader);
				// Applied after every finish branch; level indexes the 20 colours.
				trackStroke.setColor(palette[level]);
			}

			// Clears the launched flag once past the previous level's start plus bonusEnd: on
			// level 1 with bonusEnd 1000 this is x > 21000.
			if (level > 0 && TinySantaView.playerStats.getPosition().x > sectionStarts[level + nextSection - 1] + bonusEnd)
			{
				TinySantaView.playerStats.setLaunched(false);
			}
		}

		// Slide in the fade image once the time is up
		if (timeUp && !finished)
		{
			// The fade image slides right by fadeStep per update; a 480 px image is fully in after
			// 96 updates, when fadeDone is set.
			if (fadeWidth - fadeStep > 0)
			{
				fadeWidth -= fadeStep;
			}
			else
			{
				fadeWidth = 0;
				fadeDone = true;
			}
			if (GameAssets.fadeBitmap != null)
			{
				canvas.drawBitmap(GameAssets.fadeBitmap, TinySantaView.levelManager.camera.getX() - fadeWidth, TinySantaView.levelManager.camera.getY(), null);
			}
		}

		// In simple rendering no clip path is built and the track is not drawn here.
		if (!DisplayConfig.simpleRendering)
		{
			buildClipPath();
			drawTrack(canvas);
		}
		// Trimming comes after drawing, so this frame is drawn with the points it started with;
		// pickups are drawn last, over the track.
		trimPath();
		updateCollectibles(canvas);
	}

	public final boolean isFinished()
	{
		return finished;
	}

	public final boolean isTimeUp()
	{
		return timeUp;
	}

	public final boolean isFadeDone()
	{
		return fadeDone;
	}
}
