/*
 * Runs one game screen as an Android view, with a timed run, a pause menu, dialogs and end-of-run
 * screens. A Handler posts a message every frameDelay ms; each message calls updateFrame, which
 * handles the launch countdown, and then invalidates the view. onDraw draws the world and also
 * advances the run: it updates the timer, computes the score, saves, submits and unlocks on
 * time-up, and moves the player. The touch handler, onDraw and updateTasks share static state:
 * gameState (1 while a run is on, 0 otherwise), paused, levelManager, playerStats and the task
 * flags. setMode(1) must be called to start the loop, and while gameState is 0 that call also
 * begins a new run.
 */
package de.pelvavik.android.tinysantapro.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;
import com.game.core.data.NetworkStatus;
import com.game.core.data.Vector3;
import com.game.app.widget.ArrowIndicator;
import com.game.engine.ui.Background;
import com.game.app.widget.DimOverlay;
import com.engine.game.entities.Flight;
import com.engine.game.entities.PlayerStats;
import com.game.app.widget.SlopeTerrain;
import com.game.app.widget.TextLabel;
import com.engine.game.entities.UpgradeMenu;
import com.openfeint.api.OpenFeint;

import de.pelvavik.android.tinysantapro.R;
import de.pelvavik.android.tinysantapro.tinysanta;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TinySantaView extends ViewPlus
{
		// level + score related
		public static SlopeTerrain levelManager; 				
		/**
		 * Static, like levelManager, so that updateTasks and other classes can reach it. Every
		 * constructor call replaces both, so the most recently built view's objects are the ones
		 * in use.
		 */
		public static PlayerStats playerStats;					
		/**
		 * Copied once when the view is built, so later changes to GameAssets.vibrationDuration do
		 * not reach this view's touch feedback.
		 */
		private int vibrateMillis = GameAssets.vibrationDuration;
		
		// state related
		private int mode = 0;									// current mode of game
		/**
		 * Keeps the frame loop running: each message it handles calls updateFrame, which posts the
		 * next message.
		 */
		private FrameHandler frameHandler = new FrameHandler();
		/**
		 * Milliseconds between frame messages, which is 40 per second at 25. The same value is
		 * passed to flight.update as the countdown step.
		 */
		private int frameDelay = 25;
		/**
		 * 1 while a run is in progress and 0 before the first run or after time is up. resetGame
		 * sets it to 1, and onDraw sets it to 0 when levelManager reports time up.
		 */
		public static int gameState;					
		/**
		 * Flipped with !paused rather than assigned in most places, so each flip has to pair with
		 * the matching pause or resume action. setMode clears it for any mode other than 1.
		 */
		public static boolean paused;
		
		// rendering related
		public static float scrollOffset;
		/**
		 * Frames left to show the task-complete banner. updateTasks sets it to 80, and onDraw
		 * lowers it once per drawn frame while a run is on.
		 */
		private static int taskCompleteTimer = 0;
		private Paint paint = new Paint();
		/**
		 * Top y of the end-of-run text blocks, set per screen type in the constructor; rows go
		 * below it in steps of lineSpacing.
		 */
		private static int statsBaseY = 0;
		/**
		 * Set by the pause menu's info button. While this or endDialogOpen is true, the touch
		 * handler tests the overlay's two labels before anything else and onDraw draws the overlay
		 * last.
		 */
		private boolean dialogOpen = false;						
		/**
		 * Set by the pause menu's end button. Confirming it restarts the run in place, while
		 * confirming the info dialog leaves to screen 1.
		 */
		private boolean endDialogOpen = false;					
		/**
		 * Index 0 is the top-right pause button and 1 the bottom-left play-again button. Index 2
		 * is the bottom-right button that goes to screen 1. Index 3 is the top-left store button,
		 * shown only when gameVersion is 0.
		 */
		private TextLabel buttons[] = new TextLabel[4];			// holds the menu buttons to display
		private UpgradeMenu upgradeMenu;						// holds the upgrade menu 
		private DimOverlay dialogOverlay;						// DLG overlay
		/**
		 * Replaced with a fresh Background by every resetGame, so scrolling state from the last
		 * run is not carried over.
		 */
		private Background backdrop;								
		/**
		 * Progress slider at the bottom centre. onDraw moves it each unpaused frame from the level
		 * timer.
		 */
		private ArrowIndicator sliderBar;						
		/**
		 * Last x given to the slider, computed by interpolate in onDraw.
		 */
		private float sliderPosition;
		
		// tasks
		private static boolean taskOneMet = false;
		private static boolean taskTwoMet = false;
		private static boolean taskThreeMet = false;
		
		// vars
		private int tickCount;
		/**
		 * True from resetGame until the countdown runs out and the player is launched. updateFrame
		 * advances the countdown only while it is set.
		 */
		private boolean launched = false;
		/**
		 * Mirrors flight != null on every updated frame. It blocks the pause button and makes
		 * onDraw draw the countdown instead of running the run.
		 */
		private boolean waiting = false;
		/**
		 * Recomputed on every running frame in onDraw, and kept after time-up for the end-of-run
		 * screens.
		 */
		private int score = 0;
		/**
		 * Vertical gap between text rows on the end-of-run screens, per screen type.
		 */
		private int lineSpacing = 0;
		/**
		 * Pixels the camera stays behind the player: onDraw sets the camera's x offset to the
		 * player's x minus this value.
		 */
		private int cameraOffset = 0;					
		private int scoreX;
		private int scoreY;
		/**
		 * Launch velocity given to the player when the countdown ends, per screen type; launchVelY
		 * is negative in every preset.
		 */
		private float launchVelX = 0;
		private float launchVelY = 0;
		/**
		 * Scratch counts used only inside updateTasks. prevMetCount comes from the flags before
		 * re-evaluation, and metCount from the flags after it.
		 */
		private static int prevMetCount;
		private static int metCount;
		private Typeface fontMain;
		private Typeface fontIngame;
		private int titleSize=0;
		private int bodySize = 0;
		private int smallSize = 0;
		/**
		 * Countdown before launch. resetGame creates it and updateFrame sets it to null once it
		 * has run out; while it is non-null the view is waiting.
		 */
		private Flight flight;
		/**
		 * Two fixed decimals with at least one integer digit, so 37.456 prints as "37.46" and 0.5
		 * prints as "0.50".
		 */
		private DecimalFormat scoreFormat = new DecimalFormat("##0.00");
		/**
		 * Five x positions for the stats table: 0 for the heading, 1 for the left labels and 2 for
		 * their values, 3 for the right labels and 4 for their values.
		 */
		private int[] columnX;						
		/**
		 * Darkest alpha the end-of-run fade reaches. With fadeStep 4 starting from 0, it climbs 0,
		 * 4, … 140 and then clamps to 142 on the 36th frame.
		 */
		private static int maxAlpha=142;								
		private int fadeAlpha=0;
		private String levelText="";
		/**
		 * Alpha added per drawn frame while the end-of-run fade builds up.
		 */
		private static int fadeStep = 4;
		/**
		 * With maxTargetDistance, it sets the open x range for task 0's first objective: x must be
		 * strictly greater than 18000 and strictly less than 22000.
		 */
		private static int minTargetDistance = 18000;
		private static int maxTargetDistance = 22000;
	
		
		/**
		 * Mode 1 swaps menu music for in-game music, starts a run if none is active and starts the
		 * frame loop. Any other mode only clears a pending pause.
		 */
		@Override public final void setMode(int mode) 
		{
			this.mode = mode;
			
			if (mode == 1) // start the game loop
			{
				// start music
				if (tinysanta.menuMusic != null && GameAssets.musicEnabled && tinysanta.menuMusic.isPlaying())
					tinysanta.menuMusic.pause();
				if (tinysanta.ingameMusic != null && GameAssets.musicEnabled  && tinysanta.ingameMusic.isPlaying() == false)
						tinysanta.ingameMusic.start();
				
				// Only a state with no run active starts a new run, so re-entering mode 1 mid-run
				// keeps the current run.
				if (gameState == 0) // load game screen
				{
					// setup game			
					resetGame();
				}
						
				// Starts the loop; from here on, updateFrame keeps re-posting itself through
				// frameHandler.
				updateFrame();
			}
			else if (paused) {
				// Unpauses when leaving mode 1, since paused is true on this branch.
				paused = !paused;
			}
		}
		
		public final void showInfoDialog() { dialogOpen = true; }
		public final void showEndDialog() { endDialogOpen = true; } 
	
		
		/**
		 * attrs is not used; only the context goes to the superclass. Fonts, buttons, overlay,
		 * terrain and stats objects are built here, and then per-screen sizes are chosen.
		 */
		public TinySantaView(Context context, AttributeSet attrs) 
		{	
			super(context);
			
			setFocusable(true);
			// A single handler handles every touch on this view; see TouchHandler for the order of
			// its checks.
			setOnTouchListener(new TouchHandler());
			
			paint.setAntiAlias(true);	
			
			// fonts		
			fontMain = Typeface.createFromAsset(tinysanta.appContext.getAssets(), "font.otf");
			// Two typefaces: fontMain for banners and end-of-run screens, fontIngame for the
			// running score.
			fontIngame = Typeface.createFromAsset(tinysanta.appContext.getAssets(), "font_ingame.ttf");
			
			// Button positions come from the screen size and the bitmap sizes. The pause button
			// sits 12 px in from the top-right corner, and buttons 1 and 2 sit flush in the bottom
			// corners.
			buttons[0] = new TextLabel(null, DisplayConfig.screenWidth - GameAssets.topRightButtons[0].getWidth() - 12, 12, GameAssets.topRightButtons[0], GameAssets.topRightButtons[1]);
			buttons[1] = new TextLabel(null, 0, DisplayConfig.screenHeight - GameAssets.bottomLeftButtons[0].getHeight(), GameAssets.bottomLeftButtons[0], GameAssets.bottomLeftButtons[1]);
			buttons[2] = new TextLabel(null, DisplayConfig.screenWidth - GameAssets.bottomRightButtons[0].getWidth(), DisplayConfig.screenHeight - GameAssets.bottomRightButtons[0].getHeight(), GameAssets.bottomRightButtons[0], GameAssets.bottomRightButtons[1]);
			// The store button sits at the origin and is given backButton for both bitmap
			// arguments.
			buttons[3] = new TextLabel(null, 0, 0, GameAssets.backButton, GameAssets.backButton);
			
			upgradeMenu = new UpgradeMenu();
			dialogOverlay = new DimOverlay(DisplayConfig.centerX, DisplayConfig.centerY, GameAssets.overlayImage);		
			backdrop = new Background();		
			levelManager = new SlopeTerrain();
			// The slider is centred horizontally and its bottom edge sits 12 px above the screen
			// bottom.
			sliderBar = new ArrowIndicator(DisplayConfig.centerX - GameAssets.arrowImage.getWidth() / 2, DisplayConfig.screenHeight - (GameAssets.arrowImage.getHeight() + 12)); 						
			
			playerStats = new PlayerStats();			
		
			// The three largest types share one preset and differ only in statsBaseY (250, 240,
			// 220). SCREEN_S and SCREEN_XS use smaller fonts, columns and launch speed, and
			// SCREEN_XXS shrinks them further. An unmatched type falls back to the large preset.
			if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL)
			{
				cameraOffset = 70;
				titleSize = 32;
				bodySize = 24;
				smallSize = 22;
				columnX = new int[] {140, 200, 350, 460, 580};
				statsBaseY = 250;
				lineSpacing = 28;
				launchVelX = 9.5f;
				launchVelY = -9.0f;
				scoreX = 12; scoreY = 12;
			}
			else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXL)
			{
				cameraOffset = 70;
				titleSize = 32;
				bodySize = 24;
				smallSize = 22;
				columnX = new int[] {140, 200, 350, 460, 580};
				statsBaseY = 250;
				lineSpacing = 28;
				launchVelX = 9.5f;
				launchVelY = -9.0f;
				scoreX = 12; scoreY = 12;
			}
			else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XL)
			{
				cameraOffset = 70;
				titleSize = 32;
				bodySize = 24;
				smallSize = 22;
				columnX = new int[] {140, 200, 350, 460, 580};
				statsBaseY = 240;
				lineSpacing = 28;
				launchVelX = 9.5f;
				launchVelY = -9.0f;
				scoreX = 12; scoreY = 12;
			}
			else if (DisplayConfig.screenType == DisplayConfig.SCREEN_L  || DisplayConfig.screenType == DisplayConfig.SCREEN_ML || DisplayConfig.screenType == DisplayConfig.SCREEN_M)
			{
				cameraOffset = 70;
				titleSize = 32;
				bodySize = 24;
				smallSize = 22;
				columnX = new int[] {140, 200, 350, 460, 580};
				statsBaseY = 220;
				lineSpacing = 28;
				launchVelX = 9.5f;
				launchVelY = -9.0f;
				scoreX = 12; scoreY = 12;
			}
			else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S)
			{
				cameraOffset = 40;
				titleSize = 20;
				bodySize = 16;
				smallSize = 14;
				columnX = new int[] {80, 130, 230, 300, 360};
				statsBaseY = 160;
				lineSpacing = 20;
				launchVelX = 6.5f;
				launchVelY = -6.5f;
				scoreX = 14; scoreY = 14;
			}
			else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XS)
			{
				cameraOffset = 40;
				titleSize = 20;
				bodySize = 16;
				smallSize = 14;
				columnX = new int[] {80, 130, 230, 300, 360};
				statsBaseY = 160;
				lineSpacing = 20;
				launchVelX = 6.5f;
				launchVelY = -6.5f;
				scoreX = 14; scoreY = 14;
			}	
			else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXS)
			{
				cameraOffset = 40;
				titleSize = 16;
				bodySize = 12;
				smallSize = 10;
				columnX = new int[] {70, 90, 170, 228, 278};
				statsBaseY = 120;
				lineSpacing = 16;
				launchVelX = 6.5f;
				launchVelY = -6.0f;
				scoreX = 12; scoreY = 12;
			}
			else // any other screen type
			{
				cameraOffset = 70;
				titleSize = 32;
				bodySize = 24;
				smallSize = 22;
				columnX = new int[] {140, 200, 350, 460, 580};
				statsBaseY = 220;
				lineSpacing = 28;
				launchVelX = 9.5f;
				launchVelY = -9.0f;
				scoreX = 12; scoreY = 12;
			}
			// Left at 0 so that the first setMode(1) calls resetGame.
			gameState = 0;	
		}
		
		/**
		 * Linear map with slope (max - min) / -limit that gives min when start is 0 and max when
		 * start is -limit. For example, with limit 300, min 100 and max 400 the slope is -1, so
		 * start 50 gives 50. onDraw feeds it the level timer to place the slider.
		 */
		private static float interpolate(float start, float limit, float min, float max)
		{
			return (max - min) / (0.0f - limit) * start + min;			
		
		}
		
		/**
		 * Re-evaluates the three objectives of the current task index against this round's stats
		 * and returns them in order. It plays the task sound when the number of met objectives
		 * changes. When all three are met it advances the task index, starts the completion banner
		 * and tells the score manager.
		 */
		public static boolean[] updateTasks()
		{				
			// Counts the flags left by the previous call, or cleared by resetGame, so the sound
			// below plays only when the count changes.
			prevMetCount = 0;
			if (taskOneMet) prevMetCount++; 
			if (taskTwoMet) prevMetCount++; 
			if (taskThreeMet) prevMetCount++;			
			
			// check task objectives
			if (GameAssets.gameVersion == 0) {
				if (playerStats.getTaskIndex() == 0) {
					// Both bounds are exclusive, so an x of exactly 18000 or 22000 fails.
					taskOneMet = (playerStats.getPosition().x > minTargetDistance && playerStats.getPosition().x < maxTargetDistance) ? true : false;
					// Once the level is above 0 these two objectives are false whatever the
					// counts, so 8 sweets on level 1 still gives false.
					taskTwoMet = (levelManager.getLevel() > 0) ? false : (playerStats.getSweets() >= 8) ? true : false;
					taskThreeMet = (levelManager.getLevel() > 0) ? false : (playerStats.getHoney() >= 56) ? true : false;
				} else { taskOneMet = taskTwoMet = taskThreeMet = false; }				
			} else if (GameAssets.gameVersion == 1) {	
				if (playerStats.getTaskIndex() == 0) {
					taskOneMet = (playerStats.getPosition().x > minTargetDistance && playerStats.getPosition().x < maxTargetDistance) ? true : false;
					taskTwoMet = (levelManager.getLevel() > 0) ? false : (playerStats.getSweets() >= 8) ? true : false;
					taskThreeMet = (levelManager.getLevel() > 0) ? false : (playerStats.getHoney() >= 56) ? true : false;
				} else if (playerStats.getTaskIndex() == 1)	{
					// From index 1 on, objectives use level thresholds (getLevel() >= n), section
					// checks and run counters.
					taskOneMet = (levelManager.getLevel() >= 2) ? true : false;
					taskTwoMet = (playerStats.getHoney() >= 150) ? true : false;
					taskThreeMet = (playerStats.getSweets() >= 15) ? true : false;
				} else if (playerStats.getTaskIndex() == 2)	{
					taskOneMet = (levelManager.getLevel() >= 3) ? true : false;
					// isSectionReached takes a section number; some tasks require several sections
					// at once, joined with &&.
					taskTwoMet = levelManager.isSectionReached(1);
					taskThreeMet = (playerStats.getSweets() >= 25) ? true : false;
				} else if (playerStats.getTaskIndex() == 3)	{			
					taskOneMet = (levelManager.getLevel() >= 4) ? true : false;
					// Air time is compared here in the same raw units as getAirTime(); the stats
					// screen shows it divided by 40.
					taskTwoMet = (playerStats.getAirTime() >= 107.6f) ? true : false;
					taskThreeMet = (playerStats.getHoney() >= 200 && playerStats.getPollen() >= 10) ? true : false;					
				} else if (playerStats.getTaskIndex() == 4)	{
					taskOneMet = (levelManager.getLevel() >= 6) ? true : false;
					taskTwoMet = (playerStats.getHoney() >= 250 && playerStats.getPollen() >= 15) ? true : false;
					taskThreeMet = (playerStats.getSweets() >= 30 && playerStats.getOuches() <= 8) ? true : false;					
				} else if (playerStats.getTaskIndex() == 5)	{
					taskOneMet = (playerStats.getPollems() >= 5) ? true : false;
					taskTwoMet = (playerStats.getHoney() >= 400) ? true : false;
					taskThreeMet = (playerStats.getHoneycomb() >= 10) ? true : false;								
				} else if (playerStats.getTaskIndex() == 6)	{
					taskOneMet = (levelManager.isSectionReached(0) && levelManager.isSectionReached(1) && levelManager.isSectionReached(2)) ? true : false;
					taskTwoMet = (playerStats.getSweets() >= 40 && playerStats.getOuches() <= 12) ? true : false;
					taskThreeMet = (playerStats.getHoney() >= 350 && playerStats.getPollen() >= 12) ? true : false;		
				} else if (playerStats.getTaskIndex() == 7)	{
					taskOneMet = (playerStats.getAirTime() >= 119.6f) ? true : false;
					taskTwoMet = (playerStats.getPollems() >= 15) ? true : false;
					taskThreeMet = (playerStats.getHoneycomb() >= 15) ? true : false;												
				} else if (playerStats.getTaskIndex() == 8)	{
					taskOneMet = (levelManager.getLevel() >= 7) ? true : false;
					taskTwoMet = (levelManager.isSectionReached(1) && levelManager.isSectionReached(5)) ? true : false;
					taskThreeMet = (playerStats.getSweets() >= 80) ? true : false;																			
				} else if (playerStats.getTaskIndex() == 9)	{
					taskOneMet = (levelManager.isSectionReached(0) && levelManager.isSectionReached(1) && levelManager.isSectionReached(2) && levelManager.isSectionReached(3)) ? true : false;
					taskTwoMet = (playerStats.getPollen() >= 20) ? true : false;
					taskThreeMet = (playerStats.getHoneycomb() >= 20) ? true : false;										
				} else if (playerStats.getTaskIndex() == 10) {
					taskOneMet = (levelManager.getLevel() >= 12) ? true : false;					
					taskTwoMet = (playerStats.getPollems() >= 20) ? true : false;
					taskThreeMet = (playerStats.getHoney() >= 500) ? true : false;																	
				} else if (playerStats.getTaskIndex() == 11) {
					taskOneMet = (playerStats.getSweets() >= 50 && playerStats.getOuches() <= 20) ? true : false;					
					taskTwoMet = (playerStats.getAverageSpeed() >= 3.29f) ? true : false;
					taskThreeMet = (levelManager.isSectionReached(9) && levelManager.isSectionReached(14)) ? true : false;																						
				} else if (playerStats.getTaskIndex() == 12) {
					taskOneMet = (levelManager.getLevel() >= 16) ? true : false;					
					taskTwoMet = (playerStats.getPollems() >= 25) ? true : false;
					taskThreeMet = (playerStats.getHoneycomb() >= 25) ? true : false;									
				} else if (playerStats.getTaskIndex() == 13) {
					// This objective depends on tinysanta.isTilted rather than on the run's stats.
					taskOneMet = (tinysanta.isTilted) ? true : false;					
					taskTwoMet = (playerStats.getPollen() >= 20) ? true : false;
					taskThreeMet = (playerStats.getSweets() >= 60 && playerStats.getOuches() <= 20) ? true : false;									
				} else if (playerStats.getTaskIndex() == 14) {
					taskOneMet = (levelManager.isSectionReached(8) && levelManager.isSectionReached(17)) ? true : false;					
					taskTwoMet = (playerStats.getPollen() >= 40) ? true : false;
					taskThreeMet = (playerStats.getHoneycomb() >= 40) ? true : false;							
				} else { taskOneMet = taskTwoMet = taskThreeMet = false; }
			}
			
			// Recounted after re-evaluation, so a flag that was met can become unmet again, for
			// example when a counter-based range is left.
			metCount = 0;
			if (taskOneMet) metCount++; 
			if (taskTwoMet) metCount++; 
			if (taskThreeMet) metCount++;
			
			// Plays on losses as well as gains: going from 2 met to 1 also plays the sound.
			if (prevMetCount != metCount)
			{
				if (GameAssets.soundEnabled && tinysanta.taskWonSound != null)
					tinysanta.taskWonSound.start();
			}
			
			// When all three are met the sound plays a second time, so a completion that was also
			// a count change plays it twice.
			if (taskOneMet && taskTwoMet && taskThreeMet) // all tasks met, advance to the next task
			{
				// The index is advanced before the callback, so setCurrentTask receives the new
				// index rather than the completed one.
				playerStats.setTask(playerStats.getTaskIndex() + 1);
				// Mirrored into GameAssets so the rest of the app sees the new index.
				GameAssets.currentTask = playerStats.getTaskIndex();
				// Shows the banner for the next 80 drawn running frames.
				taskCompleteTimer = 80;	
				
				if (GameAssets.soundEnabled && tinysanta.taskWonSound != null)
					tinysanta.taskWonSound.start();
				
				tinysanta.scoreManager.setCurrentTask(playerStats.getTaskIndex());
			}
			
			// A new array on every call, holding objectives one to three in order.
			return new boolean[] {taskOneMet, taskTwoMet, taskThreeMet};
		}
		
		// starts a new round
		private void resetGame() 
		{
			// Starts a new run. It clears per-run state, replaces the countdown and background,
			// and sets gameState to 1. It does not change paused, so callers that come from a
			// paused state flip it themselves.
			scrollOffset = 0;
						
			tinysanta.scoreManager.setNewRecord(false);
			tickCount = 0;
			
			// Seeds the shared path list with a single point at (-200, 0) and drops every point
			// from the last run.
			SlopeTerrain.pathPoints = new ArrayList<Vector3>();
			SlopeTerrain.pathPoints.add(new Vector3(-200.0f, 0.0f));
			
			// reset player data
			backdrop = new Background();			
			levelManager.reset();
			playerStats.reset();			
			// A fresh countdown, which updateFrame sees as waiting until it runs out.
			flight = new Flight();			
			score = 0;			
			// The player stays inactive until launch, which comes from playerStats.launch in
			// updateFrame.
			playerStats.setActive(false);			
			// The flags are cleared so that updateTasks' first comparison counts from zero in the
			// new run.
			taskOneMet = false;
			taskTwoMet = false;
			taskThreeMet = false;
			// Allows updateFrame to run the new countdown.
			launched = true;			
			// Restarts the end-of-run fade from fully transparent.
			fadeAlpha = 0;
			gameState = 1;				
		}

		/**
		 * Checks taps in priority order: the end dialog, then the info dialog, then the pause menu
		 * while paused. It then checks the pause button, the end-of-run buttons or the player
		 * control, by gameState.
		 */
		final class TouchHandler implements OnTouchListener 
		{
			private TinySantaView game;
			
			public TouchHandler() 
			{
				game = TinySantaView.this;
			}
			
			@Override public final boolean onTouch(View v, MotionEvent event) 
			{
				// Only ACTION_DOWN and ACTION_UP are handled. Dialog branches do not return, so
				// after them the pause-button and gameState checks below still run for the same
				// touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					if (game.endDialogOpen)	{ 								
						// Dialog labels are hit-tested with the size of closeButtons[0] for both
						// labels, using strict bounds.
						if (event.getX() > DimOverlay.leftLabel.getX() 
							&& event.getX() < DimOverlay.leftLabel.getX() + GameAssets.closeButtons[0].getWidth() 
							&& event.getY() > DimOverlay.leftLabel.getY() 
							&& event.getY() < DimOverlay.leftLabel.getY() + GameAssets.closeButtons[0].getHeight()) // confirm button	
						{
							if (GameAssets.vibrationEnabled) tinysanta.vibrator.vibrate(vibrateMillis);
							if (GameAssets.soundEnabled && tinysanta.clickSound != null)
								tinysanta.clickSound.start();
							
							// Only briefly 0: resetGame below sets gameState back to 1.
							gameState = 0;
							game.endDialogOpen = false;							
							game.buttons[0].setPressed(false);						
							game.resetGame(); // reset game							
							// The end dialog is opened from the pause menu in this handler, where
							// paused is true, so this flip resumes play in the new run.
							paused = !paused;							
						} else if (event.getX() > DimOverlay.rightLabel.getX() 
							&& event.getX() < DimOverlay.rightLabel.getX() + GameAssets.closeButtons[0].getWidth() 
							&& event.getY() > DimOverlay.rightLabel.getY() 
							&& event.getY() < DimOverlay.rightLabel.getY() + GameAssets.closeButtons[0].getHeight()) // close button
						{
							if (GameAssets.vibrationEnabled) tinysanta.vibrator.vibrate(vibrateMillis);
							if (GameAssets.soundEnabled && tinysanta.clickSound != null)
								tinysanta.clickSound.start();
							
							game.buttons[0].setPressed(false);
							game.endDialogOpen = false;
						}
					} else if (game.dialogOpen) {
						if (event.getX() > DimOverlay.leftLabel.getX() 
							&& event.getX() < DimOverlay.leftLabel.getX() + GameAssets.closeButtons[0].getWidth() 
							&& event.getY() > DimOverlay.leftLabel.getY() 
							&& event.getY() < DimOverlay.leftLabel.getY() + GameAssets.closeButtons[0].getHeight()) // confirm button
						{
							if (GameAssets.vibrationEnabled) tinysanta.vibrator.vibrate(vibrateMillis);
							if (GameAssets.soundEnabled && tinysanta.clickSound != null)
								tinysanta.clickSound.start();
							
							gameState = 0;
							game.dialogOpen = false;
							game.buttons[0].setPressed(false);
							// gameState stays 0 here, so no run is active when this view is next
							// put into mode 1, and that call starts a new one.
							tinysanta.showScreen(1);
						} else if (event.getX() > DimOverlay.rightLabel.getX() 
							&& event.getX() < DimOverlay.rightLabel.getX() + GameAssets.closeButtons[0].getWidth() 
							&& event.getY() > DimOverlay.rightLabel.getY() 
							&& event.getY() < DimOverlay.rightLabel.getY() + GameAssets.closeButtons[0].getHeight()) // close button
						{
							if (GameAssets.vibrationEnabled) tinysanta.vibrator.vibrate(vibrateMillis);
							if (GameAssets.soundEnabled && tinysanta.clickSound != null)
								tinysanta.clickSound.start();
							
							game.buttons[0].setPressed(false);
							game.dialogOpen = false;
						}
					}						
					else if (paused && !levelManager.isFinished())
					{							
						// resume game
						if (event.getX() >= game.upgradeMenu.buttons[0].getX() 
							&& event.getX() <= game.upgradeMenu.buttons[0].getX() + game.upgradeMenu.buttons[0].getWidth() 
							&& event.getY() >= game.upgradeMenu.buttons[0].getY() 
							&& event.getY() <= game.upgradeMenu.buttons[0].getY() + game.upgradeMenu.buttons[0].getHeight()) 
						{												 
							// Menu buttons use inclusive bounds, unlike the dialog labels.
							if (GameAssets.vibrationEnabled) tinysanta.vibrator.vibrate(vibrateMillis);
							if (GameAssets.soundEnabled && tinysanta.clickSound != null)
								tinysanta.clickSound.start();
							
							// Resume: unpause, release button 1, reset the menu and hide its
							// button 3.
							paused = !paused;
							game.buttons[1].setPressed(false);				
							game.upgradeMenu.reset();		
							game.upgradeMenu.buttons[3].setVisible(false);
							return true;
						}
						
						else if (event.getX() >= game.upgradeMenu.buttons[1].getX() 
							&& event.getX() <= game.upgradeMenu.buttons[1].getX() + game.upgradeMenu.buttons[1].getWidth() 
							&& event.getY() >= game.upgradeMenu.buttons[1].getY() 
							&& event.getY() <= game.upgradeMenu.buttons[1].getY() + game.upgradeMenu.buttons[1].getHeight()) 
						{							
							if (GameAssets.vibrationEnabled) tinysanta.vibrator.vibrate(vibrateMillis);
							if (GameAssets.soundEnabled && tinysanta.clickSound != null)
								tinysanta.clickSound.start();
							
							// Returning true stops the pause-button and end-of-run checks below
							// from reacting to the same touch.
							game.showEndDialog();
							
							return true;
						} 
						else if (event.getX() >= game.upgradeMenu.buttons[2].getX() 
							&& event.getX() <= game.upgradeMenu.buttons[2].getX() + game.upgradeMenu.buttons[2].getWidth() 
							&& event.getY() >= game.upgradeMenu.buttons[2].getY() 
							&& event.getY() <= game.upgradeMenu.buttons[2].getY() + game.upgradeMenu.buttons[2].getHeight()) 
						{
														
							if (GameAssets.vibrationEnabled) tinysanta.vibrator.vibrate(vibrateMillis);
							if (GameAssets.soundEnabled && tinysanta.clickSound != null)
								tinysanta.clickSound.start();
							
							// dialogOpen now makes the next touches go to the overlay first, and
							// the pause menu stays under it.
							game.showInfoDialog();
													
							return true;
						} 
						else if (event.getX() >= game.upgradeMenu.buttons[3].getX() 
							&& event.getX() <= game.upgradeMenu.buttons[3].getX() + game.upgradeMenu.buttons[3].getWidth() 
							&& event.getY() >= game.upgradeMenu.buttons[3].getY() 
							&& event.getY() <= game.upgradeMenu.buttons[3].getY() + game.upgradeMenu.buttons[3].getHeight()
							&& GameAssets.gameMode == 1) 
						{							
							// Only in gameMode 1. There is no return, so the checks after this
							// branch still run. The message text is picked from a string array by
							// GameAssets.language.
							new AlertDialog.Builder(game.getContext()).setMessage(game.getResources().getStringArray(R.array.task_notasks)[GameAssets.language]).setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
	      		          
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										dialog.cancel();		
                                          
							        }
							}).setTitle("Info").create().show();
						}
						
						// Tested separately, not as part of the else-if chain. It needs buttons[4]
						// to exist and buttons[3] to be enabled.
						if (game.upgradeMenu.buttons[4] != null && event.getX() >= game.upgradeMenu.buttons[4].getX() 
								&& event.getX() <= game.upgradeMenu.buttons[4].getX() + game.upgradeMenu.buttons[4].getWidth() 
								&& event.getY() >= game.upgradeMenu.buttons[4].getY() 
								&& event.getY() <= game.upgradeMenu.buttons[4].getY() + game.upgradeMenu.buttons[4].getHeight() 
								&& game.upgradeMenu.buttons[3].isEnabled()) 
						{							
							if (GameAssets.vibrationEnabled) tinysanta.vibrator.vibrate(vibrateMillis);
							if (GameAssets.soundEnabled && tinysanta.clickSound != null)
								tinysanta.clickSound.start();
							
							new AlertDialog.Builder(game.getContext()).setMessage(game.getResources().getStringArray(R.array.task_help)[GameAssets.language]).setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
	      		          
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										dialog.cancel();		
                                          
							        }
							}).setTitle("Info").create().show();							
							return true;
						} 
					}
										
					// check if pause button was pressed
					if (gameState != 0 && !paused && !waiting && !dialogOpen && event.getX() >= game.buttons[0].getX() 
						&& event.getX() <= game.buttons[0].getX() + game.buttons[0].getWidth() 
						&& event.getY() >= game.buttons[0].getY() 
						&& event.getY() <= game.buttons[0].getY() + game.buttons[0].getHeight()) 
					{
												
						// Pausing needs an active run, a finished countdown and a closed info
						// dialog. The flip makes onDraw draw the pause menu from the next frame.
						if (GameAssets.vibrationEnabled) tinysanta.vibrator.vibrate(vibrateMillis);
						if (GameAssets.soundEnabled && tinysanta.clickSound != null)
							tinysanta.clickSound.start();
						game.buttons[0].setPressed(true);
						paused = !paused;														
					}
					else if (gameState == 0) { // when game is over
												
						// check if play again was pressed
						if (event.getX() >= game.buttons[1].getX() 
							&& event.getX() <= game.buttons[1].getX() + game.buttons[1].getWidth() 
							&& event.getY() >= game.buttons[1].getY() 
							&& event.getY() <= game.buttons[1].getY() + game.buttons[1].getHeight() 
							&& (levelManager.isFadeDone() || levelManager.isFinished())) 
						{
							// The end-of-run buttons react only once the level's fade is done or
							// the game is finished, which is when onDraw draws them.
							if (GameAssets.vibrationEnabled) tinysanta.vibrator.vibrate(vibrateMillis);
							if (GameAssets.soundEnabled && tinysanta.clickSound != null)
								tinysanta.clickSound.start();
							if (GameAssets.musicEnabled && tinysanta.ingameMusic != null)
								tinysanta.ingameMusic.start();
							// Game-over sound is paused only if it is still playing, before the
							// new run starts.
							if (GameAssets.soundEnabled && tinysanta.gameOverSound != null && tinysanta.gameOverSound.isPlaying())
								tinysanta.gameOverSound.pause();
							game.resetGame();
							
						} else if (event.getX() >= game.buttons[2].getX() 
							&& event.getX() <= game.buttons[2].getX() + game.buttons[2].getWidth() 
							&& event.getY() >= game.buttons[2].getY() 
							&& event.getY() <= game.buttons[2].getY() + game.buttons[2].getHeight() 
							&& (levelManager.isFadeDone() || levelManager.isFinished())) {
							
							if (GameAssets.vibrationEnabled) tinysanta.vibrator.vibrate(vibrateMillis);
							if (GameAssets.soundEnabled && tinysanta.clickSound != null)
								tinysanta.clickSound.start();
							
							// Stats are cleared before leaving, and gameState stays 0 so that the
							// next setMode(1) resets.
							playerStats.reset();
							tinysanta.showScreen(1);
							
						} else if (GameAssets.gameVersion == 0 && event.getX() >= game.buttons[3].getX() 
								&& event.getX() <= game.buttons[3].getX() + game.buttons[3].getWidth() 
								&& event.getY() >= game.buttons[3].getY() 
								&& event.getY() <= game.buttons[3].getY() + game.buttons[3].getHeight() 
								&& (levelManager.isFadeDone() || levelManager.isFinished())) {
							
							// goto market to buy full version
							Intent i;
							
							// The store URL is chosen by GameAssets.useAmazonStore, with the
							// package name appended to the query.
							if (GameAssets.useAmazonStore)
								i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + GameAssets.packageName)); 
							else i = new Intent(Intent.ACTION_VIEW,
			                      Uri.parse("market://search?q=" + GameAssets.packageName));
			                  
			                game.getContext().startActivity(i);
						}
					} else if (gameState == 1) {
					
						// In an active run, touching down sets player state 2 unless the player is
						// already flying, and lifting the finger sets state 0.
						if (!playerStats.isFlying())
							playerStats.setState(2);
					
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) { 
					
					if (gameState != 0)
						playerStats.setState(0);

				}
		
				// Every event is consumed, including ones no branch matched, so nothing else sees
				// touches on this view.
				return true;
			}
		};
	
		/**
		 * Does nothing outside mode 1, which also means the loop stops on its own after the mode
		 * changes. Otherwise it handles the countdown and always schedules the next frame.
		 */
		public final void updateFrame() 
		{
			if (mode == 1)	{			
				// Frame state is left untouched only when no run is active, the game is paused and
				// the info dialog is open all at once; the next frame is still scheduled.
				if (gameState == 0 & paused && dialogOpen)
					{}
				else { 					
					// Waiting mirrors the countdown's presence. tickCount and the background
					// advance only after launch.
					if (flight != null)
						waiting = true;
					else { 
						tickCount++;
						waiting = false;
						backdrop.update();
					}
					
					// The countdown only advances while an open dialog is absent, so opening one
					// freezes it.
					if (waiting && launched && !dialogOpen) {						
						flight.update(frameDelay);
						// Launch happens on the first frame in which the remaining time drops
						// below 0; setting flight to null ends waiting from the next frame.
						if (flight.getRemaining() < 0) 	{
							if (GameAssets.soundEnabled && tinysanta.countGoSound != null)
			        			tinysanta.countGoSound.start();
							if (GameAssets.soundEnabled && tinysanta.startGameSound != null)
			        			tinysanta.startGameSound.start();
							playerStats.launch(new Vector3(launchVelX, launchVelY));
							flight = null;
							launched = false;
						}
					}
				}
									
				// always produce a new frame
				frameHandler.removeMessages(0);
				// Removing pending messages first keeps only one tick queued, so setMode and the
				// handler calling updateFrame never stack into a faster loop.
				frameHandler.sendMessageDelayed(frameHandler
						.obtainMessage(0), frameDelay);
			}
		}
		   
		/**
		 * Uses the no-argument Handler constructor, so messages are delivered on the Looper of the
		 * thread that built the view.
		 */
		final class FrameHandler extends Handler 
		{
			private TinySantaView owner;
	
			
			FrameHandler() 
			{
				owner = TinySantaView.this;			
			}
	
			@Override
			public final void handleMessage(Message msg) 
			{						
				// updateFrame posts the next message before invalidate asks for a redraw, so each
				// tick produces one onDraw.
				owner.updateFrame();							
				owner.invalidate(); // redraw screen	
			}
		};	
		 
		/**
		 * Holds the run's logic as well as drawing. Timer, score, time-up saving and movement
		 * advance once per drawn frame, and only in the branch where the game is neither paused,
		 * waiting nor showing a dialog.
		 */
		@Override
		public void onDraw(Canvas canvas) 
		{					
		 	canvas.clipRect(0, 0, DisplayConfig.screenWidth, DisplayConfig.screenHeight);				
			backdrop.draw(canvas); // draw background			
			// The camera follows the player at cameraOffset pixels behind, and is set before the
			// world transform is built from it.
			levelManager.camera.setOffsetX(playerStats.getPosition().x - cameraOffset);		
			// The world is drawn under the camera's scale and negative translation; everything
			// after restore is in screen coordinates.
			canvas.save();	
			canvas.scale(levelManager.camera.getScale(), levelManager.camera.getScale());		
			canvas.translate(-levelManager.camera.getX(), -levelManager.camera.getY());			
			levelManager.drawFinishBanner(canvas);			
			levelManager.drawPollems(canvas);
			levelManager.update(canvas);
	 
			// Simple rendering draws the track against its own scroll offset. The offset grows by
			// the player's x velocity only while the run is unpaused, active and free of the info
			// dialog.
			if (DisplayConfig.simpleRendering)
			{		
				// allow scrolling of terrain if not paused and not in start up mode			
				// and if player didn't pause the game
				if (!paused && gameState != 0 && !dialogOpen)
					scrollOffset += playerStats.getVelocity().x;
				
				// Cancels the camera's x shift and applies -scrollOffset instead, and the next
				// translate after drawTrack undoes it.
				canvas.translate(levelManager.camera.getX() - scrollOffset, 0);
				levelManager.drawTrack(canvas);
				canvas.translate(-levelManager.camera.getX() + scrollOffset, 0);
			}
			
			playerStats.draw(canvas);
			playerStats.drawTrail(canvas);
			levelManager.drawObstacles(canvas);
			// Undoes the camera shift; the restore below returns to the saved matrix in any case.
			canvas.translate(levelManager.camera.getX(), levelManager.camera.getY());
			canvas.restore();
			
			if (gameState == 1)
			{			
				if (!paused) {
					// cameraMode selects the timer span (3× or 2× the time limit) and the slider's
					// extra x offset (330 or 350).
					if (GameAssets.cameraMode == 0) 
						sliderPosition = interpolate(levelManager.getTimer(), 3 * levelManager.getTimeLimit(), sliderBar.getX() + 330, sliderBar.getX() + sliderBar.getWidth() + 330);
					else
						sliderPosition = interpolate(levelManager.getTimer(), 2 * levelManager.getTimeLimit(), sliderBar.getX() + 350, sliderBar.getX() + sliderBar.getWidth() + 350);
					sliderBar.setOffsetX(sliderPosition);
					sliderBar.draw(canvas);
				}
									
				paint.setTextSize(bodySize);
				paint.setColor(Color.WHITE);
				paint.setTypeface(fontIngame);
				
				// A score of 0 is not drawn.
				if (score > 0)
					canvas.drawText(""+ score, scoreX, scoreY + bodySize, paint);
					
				buttons[0].draw(canvas); // pause button
				
				if (taskCompleteTimer > 0) // show task completed message
				{
					paint.setTextSize(bodySize);
					paint.setColor(Color.DKGRAY);
					paint.setTypeface(fontMain);
					canvas.drawBitmap(GameAssets.taskCompleteImage, DisplayConfig.centerX - (GameAssets.taskCompleteImage.getWidth() / 2), 0, null);
					// The banner shows getTaskIndex() after updateTasks advanced it, so finishing
					// index 0 prints 1.
					String taskText = getResources().getStringArray(R.array.task_complete_part1)[GameAssets.language] + playerStats.getTaskIndex() + getResources().getStringArray(R.array.task_complete_part2)[GameAssets.language];
					canvas.drawText(taskText, DisplayConfig.centerX - (paint.measureText(taskText) / 2), bodySize, paint);
					taskCompleteTimer--;
				}
				
				levelManager.drawLevelLabel(canvas);
					
				// While paused only the menu is drawn and no run logic runs, so the timer and
				// movement freeze.
				if (paused)	{ // draw pause menu
					upgradeMenu.draw(canvas);
				} else if (waiting || dialogOpen || endDialogOpen) {
					if (flight != null)
						flight.draw(canvas);
				} else {						
					// From here on the frame advances the run; this is the only place the level
					// timer moves.
					levelManager.updateTimer();
						
					// The sum is cast to int before the multiply. For example, bonus 20 and x 1530
					// give 20 + 153 = 173, and task index 2 multiplies that by 3 to give 519.
					score = (int)(playerStats.getBonus() + playerStats.getPosition().x / 10) * (playerStats.getTaskIndex() + 1); // calc player score
						
					if (levelManager.isTimeUp()) 
					{
						// save game data + send stats to openfeint									
								
						// check for new highest score
						if (score > tinysanta.scoreManager.getHighScore(GameAssets.gameMode))
						{
							tinysanta.scoreManager.setNewRecord(true);
							// gameMode 0 records the level, and other modes record the current
							// section.
							int level = (GameAssets.gameMode == 0) ? levelManager.getLevel() : levelManager.getCurrentSection();									
									
							// Order matters to setScores: score, distance (x / 10), top speed,
							// honey, honeycomb, pollen, sweets, ouches, air time, level.
							int[] runScores = new int[] {score, (int)(playerStats.getPosition().x / 10), 
									(int)playerStats.getTopSpeed(), playerStats.getHoney(), 
									playerStats.getHoneycomb(), playerStats.getPollen(), 
									playerStats.getSweets(), playerStats.getOuches(), 
									playerStats.getAirTime(),
									level};
									
							tinysanta.scoreManager.setScores(runScores, GameAssets.gameMode);
							tinysanta.scoreManager.saveScores();
						}	
						
						// submit scores
						if (!GameAssets.offlineMode) {
							// Leaderboard choice: index 0 with gameVersion 0. With version 1,
							// index 4 in gameMode 1, otherwise difficulty + 1, so difficulty 0
							// uses index 1.
							if (GameAssets.gameVersion == 0) 
								tinysanta.scoreManager.submitScore(GameAssets.leaderboardIds[GameAssets.gameVersion], score);
							else {
								if (GameAssets.gameMode == 1) 
									tinysanta.scoreManager.submitScore(GameAssets.leaderboardIds[4], score);
								else  
									tinysanta.scoreManager.submitScore(GameAssets.leaderboardIds[GameAssets.difficulty + 1], score);
							}
						}
						
						// Totals are added on every time-up, whether or not the run set a record.
						tinysanta.scoreManager.addStats(new int[] { (int)(playerStats.getPosition().x / 10), 
								playerStats.getHoney(), playerStats.getHoneycomb(),
							 	playerStats.getPollen(), playerStats.getSweets(),
							 	playerStats.getOuches(), playerStats.getTaskIndex()
						});
									
						if (!GameAssets.offlineMode && GameAssets.gameVersion == 1) {
							// Achievements are unlocked only while online and logged in, but
							// updateAchievements runs regardless.
							if (NetworkStatus.isAvailable() && OpenFeint.isUserLoggedIn()) {
								if (GameAssets.totalItems >= 5000) tinysanta.scoreManager.unlockAchievement(GameAssets.itemsAchievementLow);
								if (GameAssets.totalItems >= 12000) tinysanta.scoreManager.unlockAchievement(GameAssets.itemsAchievementHigh);
								if (GameAssets.totalJumps >= 1000) tinysanta.scoreManager.unlockAchievement(GameAssets.jumpsAchievementLow);
								if (GameAssets.totalJumps >= 2500) tinysanta.scoreManager.unlockAchievement(GameAssets.jumpsAchievementHigh);										
								if (playerStats.getTopSpeed() >= 39.9f) tinysanta.scoreManager.unlockAchievement(GameAssets.speedAchievementLow);
								if (playerStats.getTopSpeed() >= 47.9f) tinysanta.scoreManager.unlockAchievement(GameAssets.speedAchievementHigh);
								if (GameAssets.totalScore >= 1000000) tinysanta.scoreManager.unlockAchievement(GameAssets.scoreAchievementLow);
								if (GameAssets.totalScore >= 2500000) tinysanta.scoreManager.unlockAchievement(GameAssets.scoreAchievementHigh);
								if (GameAssets.totalTricks >= 200) tinysanta.scoreManager.unlockAchievement(GameAssets.tricksAchievementLow);
								if (GameAssets.totalTricks >= 500) tinysanta.scoreManager.unlockAchievement(GameAssets.tricksAchievementHigh);									
							}
								tinysanta.scoreManager.updateAchievements();			
						}
						// Landed is set only when the game is not finished; the launch below runs
						// in both cases.
						if (!levelManager.isFinished()) playerStats.setLanded(true);				
														
						playerStats.launch(new Vector3(0.0f, -7.0f));								
						// The run ends here, but move and recordFrame below still run once more in
						// this frame.
						gameState = 0;	
					}
						
					playerStats.move();					
					playerStats.recordFrame();
					
					levelManager.camera.reset();
				}
			} else if (gameState == 0) { // game over
												
							
				// With no run active, nothing is drawn until the level is finished or its fade is
				// done, and after a finish the finished branch takes priority.
				paint.setTypeface(fontMain);					
				paint.setStyle(Paint.Style.FILL);
				
				if (levelManager.isFinished())
				{
					// Fade builds up one step per drawn frame and clamps at maxAlpha, so redraws
					// after the first 36 stay at 142.
					if (fadeAlpha + fadeStep < maxAlpha) fadeAlpha += fadeStep;
					else fadeAlpha = maxAlpha;
					
					paint.setColor(Color.argb(fadeAlpha, 0, 0, 0));
					canvas.drawRect(0, 0, DisplayConfig.screenWidth, DisplayConfig.screenHeight, paint);	
					
					canvas.drawBitmap(GameAssets.gameCompleteImage, DisplayConfig.centerX - (GameAssets.gameCompleteImage.getWidth() / 2), 32, null);
					
					paint.setColor(Color.WHITE);
					paint.setTextSize(titleSize);
					String[] words = {""};
					
					// Text comes from per-language arrays, with English used for any other
					// language.
					if (GameAssets.gameVersion == 0) {
						if (GameAssets.language == GameAssets.english)
							words = getResources().getStringArray(R.array.game_complete_demo_en);
						else if (GameAssets.language == GameAssets.german)
							words = getResources().getStringArray(R.array.game_complete_demo_de);
						else if (GameAssets.language == GameAssets.korean)
							words = getResources().getStringArray(R.array.game_complete_demo_kr);
						else words = getResources().getStringArray(R.array.game_complete_demo_en);
					} else if (GameAssets.gameVersion == 1) {						
						if (GameAssets.language == GameAssets.english)
							words = getResources().getStringArray(R.array.game_complete_full_en);
						else if (GameAssets.language == GameAssets.german)
							words = getResources().getStringArray(R.array.game_complete_full_de);
						else if (GameAssets.language == GameAssets.korean)
							words = getResources().getStringArray(R.array.game_complete_full_kr);
						else words = getResources().getStringArray(R.array.game_complete_full_en);
					}
					
					// Rows are placed at statsBaseY plus multiples of lineSpacing. With 220 and
					// 28, the title is at 248, the total-score label at 388 and the score at 416.
					canvas.drawText(words[0], DisplayConfig.centerX - (paint.measureText(words[0]) / 2), statsBaseY + lineSpacing, paint);
					paint.setTextSize(smallSize);
					
					if (GameAssets.gameVersion == 0) {
						canvas.drawText(words[1], DisplayConfig.centerX - (paint.measureText(words[1]) / 2), statsBaseY + (lineSpacing * 2), paint);
						canvas.drawText(words[2], DisplayConfig.centerX - (paint.measureText(words[2]) / 2), statsBaseY + (lineSpacing * 3), paint);
						canvas.drawText(words[3], DisplayConfig.centerX - (paint.measureText(words[3]) / 2), statsBaseY + (lineSpacing * 4), paint);						
						// The demo text has four lines and adds the store button; the full version
						// shows three lines and no store button.
						buttons[3].draw(canvas);
					} else if (GameAssets.gameVersion == 1) {
						canvas.drawText(words[1], DisplayConfig.centerX - (paint.measureText(words[1]) / 2), statsBaseY + (lineSpacing * 2), paint);
						canvas.drawText(words[2], DisplayConfig.centerX - (paint.measureText(words[2]) / 2), statsBaseY + (lineSpacing * 3), paint);
					}
						
					buttons[1].draw(canvas);
					buttons[2].draw(canvas);
					
					paint.setTextSize(bodySize);
					paint.setColor(Color.rgb(188, 35, 35));
					// Label in red, then the score in white on the next row.
					canvas.drawText(getResources().getStringArray(R.array.player_total_score)[GameAssets.language], DisplayConfig.centerX - (paint.measureText(getResources().getStringArray(R.array.player_total_score)[GameAssets.language]) / 2), statsBaseY + (lineSpacing * 6), paint);
					paint.setColor(Color.WHITE);
					canvas.drawText(""+ score, DisplayConfig.centerX - (paint.measureText(""+ score) / 2), statsBaseY + (lineSpacing * 7), paint);
					
					// The record icon is drawn only if this run set a new high score, as flagged
					// in the time-up branch.
					if (tinysanta.scoreManager.isNewRecord())
						canvas.drawBitmap(GameAssets.recordIcon, DisplayConfig.screenWidth - (GameAssets.recordIcon.getWidth() * 1.2f), 24, null);
				
				} else if (levelManager.isFadeDone()) {
					
					// End-of-run without finishing the game: the same fade, then the level reached
					// and a two-column stats table.
					if (fadeAlpha + fadeStep < maxAlpha) fadeAlpha += fadeStep;
					else fadeAlpha = maxAlpha;
					
					paint.setColor(Color.argb(fadeAlpha, 0, 0, 0));
					canvas.drawRect(0, 0, DisplayConfig.screenWidth, DisplayConfig.screenHeight, paint);
					
					canvas.drawBitmap(GameAssets.levelReachedImage, DisplayConfig.centerX - (GameAssets.levelReachedImage.getWidth() / 2), 32, null);
					
					paint.setColor(Color.WHITE);
					paint.setTextSize(bodySize);
					
					if (GameAssets.gameMode == 0) {
						// The shown level is 1-based, while getLevel() and getCurrentSection() are
						// 0-based.
						levelText = getResources().getStringArray(R.array.level_reached)[GameAssets.language] + " " + (levelManager.getLevel() + 1);
						canvas.drawText(levelText, DisplayConfig.centerX - (paint.measureText(levelText) / 2), GameAssets.levelReachedImage.getHeight() + 40, paint);
					} else { 
						levelText = getResources().getStringArray(R.array.level_reached)[GameAssets.language] + " " + (levelManager.getCurrentSection() + 1);
						canvas.drawText(levelText, DisplayConfig.centerX - (paint.measureText(levelText) / 2), GameAssets.levelReachedImage.getHeight() + 40, paint);
					}
					
					// show player stats of the run
					paint.setColor(Color.WHITE);
					paint.setTextSize(titleSize);
					// The heading sits one title height above the table's first row.
					canvas.drawText(getResources().getStringArray(R.array.player_stats)[GameAssets.language], columnX[0], statsBaseY - titleSize, paint);
											
					paint.setTextSize(bodySize);
					paint.setColor(Color.rgb(188, 35, 35));
					canvas.drawText(getResources().getStringArray(R.array.player_total_score)[GameAssets.language], columnX[1], statsBaseY, paint);
					canvas.drawText(getResources().getStringArray(R.array.player_distance)[GameAssets.language], columnX[1], statsBaseY + (lineSpacing * 1), paint);
					canvas.drawText(getResources().getStringArray(R.array.player_topspeed)[GameAssets.language], columnX[1], statsBaseY + (lineSpacing * 2), paint);
					canvas.drawText(getResources().getStringArray(R.array.player_honey)[GameAssets.language], columnX[1], statsBaseY + (lineSpacing * 3), paint);
					canvas.drawText(getResources().getStringArray(R.array.player_honeycomb)[GameAssets.language], columnX[1], statsBaseY + (lineSpacing * 4), paint);
					canvas.drawText(getResources().getStringArray(R.array.player_pollen)[GameAssets.language], columnX[1], statsBaseY + (lineSpacing * 5), paint);
					
					canvas.drawText(getResources().getStringArray(R.array.player_airtime)[GameAssets.language], columnX[3], statsBaseY, paint);
					canvas.drawText(getResources().getStringArray(R.array.player_sweets)[GameAssets.language], columnX[3], statsBaseY + (lineSpacing * 1), paint);
					canvas.drawText(getResources().getStringArray(R.array.player_ouchs)[GameAssets.language], columnX[3], statsBaseY + (lineSpacing * 2), paint);
					
					paint.setColor(Color.WHITE);							
					canvas.drawText(""+ score, columnX[2], statsBaseY, paint);
					// Distance is shown as x / 10 truncated to int, the same value that goes into
					// saved scores.
					canvas.drawText(""+ (int)(playerStats.getPosition().x / 10), columnX[2], statsBaseY + (lineSpacing * 1), paint);
					canvas.drawText(""+ scoreFormat.format(playerStats.getTopSpeed()), columnX[2], statsBaseY + (lineSpacing * 2), paint);
					canvas.drawText(""+ playerStats.getHoney(), columnX[2], statsBaseY + (lineSpacing * 3), paint);
					canvas.drawText(""+ playerStats.getHoneycomb(), columnX[2], statsBaseY + (lineSpacing * 4), paint);
					canvas.drawText(""+ playerStats.getPollen(), columnX[2], statsBaseY + (lineSpacing * 5), paint);
							
					// Air time is divided by 40, shown with two decimals and followed by "s"; for
					// example, 150 prints "3.75s".
					canvas.drawText(scoreFormat.format(playerStats.getAirTime() / 40.0f) + "s", columnX[4], statsBaseY, paint);
					canvas.drawText(""+ playerStats.getSweets(), columnX[4], statsBaseY + (lineSpacing * 1), paint);
					canvas.drawText(""+ playerStats.getOuches(), columnX[4], statsBaseY + (lineSpacing * 2), paint);												
					
					buttons[1].draw(canvas);
					buttons[2].draw(canvas);
					
					// The store button appears only when gameVersion is 0, matching the touch
					// check for buttons[3].
					if (GameAssets.gameVersion == 0)
						buttons[3].draw(canvas);
					
					if (tinysanta.scoreManager.isNewRecord())
						canvas.drawBitmap(GameAssets.recordIcon, DisplayConfig.screenWidth - (GameAssets.recordIcon.getWidth() * 1.2f), 24, null);
				}
			} 
		
			// The dialog overlay is drawn last so that it sits above every other layer.
			if (dialogOpen || endDialogOpen)
				dialogOverlay.draw(canvas);			
		}
}
