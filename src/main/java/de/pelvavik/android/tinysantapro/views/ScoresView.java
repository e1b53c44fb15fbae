/*
 * Draws a full-screen scores screen with three tabs on the right: best scores for the current
 * score mode, overall stat totals, and the current task list with a multiplier panel. setMode(1)
 * must run before the first draw, because it builds the backdrop, back button and tabs that onDraw
 * uses without null checks. It also picks pixel sizes for DisplayConfig.screenType, copies totals
 * from GameAssets, loads language-specific names and starts a redraw loop that RedrawHandler keeps
 * running every 25 ms while mode stays 1. TouchHandler changes the shared selected index, the
 * button slots and GameAssets.scoreMode, and onDraw reads them on the next frame to choose the
 * page and rebuild that page's buttons.
 */
package de.pelvavik.android.tinysantapro.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;
import com.game.engine.ui.Background;
import com.game.app.widget.TextLabel;

import de.pelvavik.android.tinysantapro.R;
import de.pelvavik.android.tinysantapro.tinysanta;

import java.text.DecimalFormat;

public class ScoresView extends ViewPlus{
	
	/**
	 * Only the value 1 does anything here: it triggers the setup in setMode and keeps the redraw
	 * loop in scheduleRedraw alive.
	 */
	private int mode = 0;
	/**
	 * Frames per second for the redraw loop, giving a delay of 1000 / 40 = 25 ms between redraws
	 * in integer division.
	 */
	private long frameRate = 40;
	private RedrawHandler redrawer = new RedrawHandler();
	/**
	 * DecimalFormat built from a pattern alone uses the default locale's symbols, so the decimal
	 * separator follows the device locale; at least one integer digit and exactly two decimals are
	 * printed.
	 */
	private DecimalFormat timeFormat = new DecimalFormat("##0.00");/** l10n formatting */
	
	private Background backdrop;
	private Paint paint = new Paint();
	
	private TextLabel backButton;
	/**
	 * Replaced by setMode and again by every onDraw page, with five entries on the scores page and
	 * three on most stats and tasks layouts, so code reading columnX[3] or columnX[4] must only
	 * run after the scores-page layout is set.
	 */
	private int[] columnX = new int[3];
	private int topY = 0;
	private int rowSpacing = 0;
	/**
	 * Vertical distance from topY to the baseline of the first text row on the scores and stats
	 * pages.
	 */
	private int firstRowOffset = 28;
	/**
	 * Filled from ScoreManager.getScores on each draw of the scores page. Indexes 0 to 9 are read, so the
	 * returned array needs at least ten entries.
	 */
	private int[] bestScores = new int[11];
	/**
	 * Snapshot of six GameAssets totals taken in setMode, in the order score, items, runs, tricks,
	 * jumps, falls; the stats page draws entry i beside statNames[i] and statIcons[i].
	 */
	private int[] statTotals = new int[6];
	
	/**
	 * Slots 0 to 2 hold the three tabs, slot 3 the task help button, which exists only while the
	 * tasks page is shown, and slot 4 the score-mode toggle, which exists only while the scores
	 * page is shown.
	 */
	private TextLabel[] buttons = new TextLabel[5];
	private int topMargin = 80;
	
	/**
	 * Index of the active tab, which is also the page drawn, since the page constants 0, 1 and 2
	 * match the tab slots.
	 */
	private int selected = 0;
	
	private int pageScores = 0;
	private int pageStats = 1;
	private int pageTasks = 2;
	
	private int labelTextSize = 0;
	private int titleTextSize = 0;
	
	/**
	 * Top of the multiplier panel, read only by the XXXL through M branches of the tasks page.
	 */
	private int multiY = 0;
	
	private String scoreNames[];
	private String statNames[];
	private String taskTexts[][][];
	
	/**
	 * Redraw-Handler used to support animations.
	 */
	final class RedrawHandler extends Handler {
		/** Owner view to update. */
		private ScoresView owner = ScoresView.this;
		
		/**
		 * Re-arms the next delayed message before invalidating, so the loop continues for as long
		 * as scheduleRedraw keeps posting.
		 */
		@Override public final void handleMessage( Message msg ) { 
			owner.scheduleRedraw();
			owner.invalidate();
		}
	}
	
	/**
	 * The attribute set is not passed on, and no fields that depend on display or assets are set
	 * here; everything that onDraw needs is built later in setMode(1).
	 */
	public ScoresView(Context context, AttributeSet attrs) {
		super(context);
		
	}
	
	/**
	 * Advances the backdrop animation and posts a single delayed message. removeMessages(0) first
	 * drops any pending one, so repeated calls never stack up extra redraws. When mode is anything
	 * other than 1, nothing is posted, and the loop stops after the message already queued.
	 */
	public final void scheduleRedraw() {
		if (mode == 1){
			backdrop.update();
			long delay = 1000 / this.frameRate; 
			redrawer.removeMessages( 0 );
			redrawer.sendMessageDelayed( redrawer.obtainMessage( 0 ), delay );
		}
	}
	
	/**
	 * Each call with mode 1 rebuilds every button, reloads the typeface and strings and resets the
	 * selected tab to scores. Other modes only store the value, which stops the redraw loop.
	 */
	@Override
	public final void setMode(int mode){
		this.mode = mode;
		
		if (mode == 1) {
			setFocusable( true );
			setOnTouchListener(new TouchHandler());
			
			//Paint settings
			this.paint.setAntiAlias(true);
			// The typeface is read from the app's assets through the static application context on
			// every call with mode 1.
			Typeface tf = Typeface.createFromAsset(tinysanta.appContext.getAssets(), "font.otf");
			paint.setTypeface(tf);
			
			
			//Device specific adjustment of coordinates
			if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL){
				// The branches from XXXL to M set identical sizes except topY, which is 128 for
				// the three largest types and 100 for L, ML and M; S, XS and XXS shrink text and
				// columns. Under the XS branch, multiY is not set and keeps its previous value.
				labelTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;
				topY = 128;
				firstRowOffset = 28;
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
				multiY = 340;
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXL){
				labelTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;
				topY = 128;
				firstRowOffset = 28;
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
				multiY = 340;
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XL){
				labelTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;
				topY = 128;
				firstRowOffset = 28;
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
				multiY = 340;
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_L){
				labelTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;
				topY = 100;
				firstRowOffset = 28;
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
				multiY = 340;
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_ML){
				labelTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;
				topY = 100;
				firstRowOffset = 28;
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
				multiY = 340;
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_M){
				labelTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;
				topY = 100;
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
				firstRowOffset = 28;
				multiY = 340;
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S){
				labelTextSize = 16;
				titleTextSize = 20;
				topMargin = 80;
				topY = 60;
				firstRowOffset = 16;
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
				multiY = 340;
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XS){
				labelTextSize = 16;
				titleTextSize = 20;
				topMargin = 80;
				topY = 60;
				rowSpacing = 28;
				columnX = new int[]{55, 90, 190, 258, 328};
				firstRowOffset = 16;
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXS){
				labelTextSize = 11;
				titleTextSize = 14;
				topMargin = 56;
				topY = 52;
				firstRowOffset = 14;
				rowSpacing = 22;
				columnX = new int[]{28, 60, 132, 178, 232};
				
				multiY = 340;
			}
			
			//Create buttons
			this.backButton = new TextLabel(null , 
					0, 
					DisplayConfig.screenHeight - GameAssets.backButtonImages[0].getHeight(),
					GameAssets.backButtonImages[0],
					GameAssets.backButtonImages[1]);
			// The back button built just above sits at the bottom-left corner, with its top at
			// screenHeight minus the image height. The backdrop must exist before the
			// scheduleRedraw call at the end of this method, which calls backdrop.update.
			backdrop = new Background();
			
			// The tabs are right-aligned against the screen edge, with the scores tab 16 pixels
			// above topMargin and the other two tabs at 30% and 60% of the tab panel's height
			// below topMargin. For example, with topMargin 80 and a 300-pixel panel, the stats tab
			// lands at y 170 and the tasks tab at y 260.
			buttons[0] = new TextLabel(null , 
					DisplayConfig.screenWidth - GameAssets.scoresTabImages[0].getWidth(), 
					this.topMargin - 16, 
					GameAssets.scoresTabImages[0], 
					GameAssets.scoresTabImages[1]);
			buttons[0].setSelected(true);
			selected = 0;
			
			buttons[1] = new TextLabel(null , 
					DisplayConfig.screenWidth - GameAssets.statsTabImages[0].getWidth(), 
					this.topMargin + (int)(GameAssets.tabPanel.getHeight() * 0.3f), 
					GameAssets.statsTabImages[0], 
					GameAssets.statsTabImages[1]);
			
			buttons[2] = new TextLabel(null , 
					DisplayConfig.screenWidth - GameAssets.tasksTabImages[0].getWidth(), 
					this.topMargin + (int)(GameAssets.tabPanel.getHeight() * 0.6f), 
					GameAssets.tasksTabImages[0], 
					GameAssets.tasksTabImages[1]);
			
			// The score-mode toggle is placed so that its right edge touches columnX[1] and its
			// bottom touches topY, for example at (160 minus width, 128 minus height) on the
			// largest screens.
			buttons[4] = new TextLabel(null , 
					columnX[1] - GameAssets.bestScoreImages[GameAssets.scoreMode].getWidth(), 
					topY - GameAssets.bestScoreImages[GameAssets.scoreMode].getHeight(),
					GameAssets.bestScoreImages[GameAssets.scoreMode],
					GameAssets.bestScoreImages[GameAssets.scoreMode]);
			
			//Copy stats to local array
			statTotals[0] = GameAssets.totalScore;
			// The totals are copied only here, so changes to GameAssets totals after setMode do
			// not appear on the stats page until setMode(1) runs again.
			statTotals[1] = GameAssets.totalItems;
			statTotals[2] = GameAssets.totalRuns;
			statTotals[3] = GameAssets.totalTricks;
			statTotals[4] = GameAssets.totalJumps;
			statTotals[5] = GameAssets.totalFalls;
			
			//Initialize score arrays
			if (GameAssets.taskTextSet == 0){
				// Only the values 0 and 1 choose a text set; any other value leaves taskTexts as
				// it was, which is null on the first call.
				this.taskTexts = GameAssets.taskTextsDefault;
			
			}else if (GameAssets.taskTextSet == 1){
				this.taskTexts = GameAssets.taskTextsAlternate;
			}
			
			//Load language specific resource
			if (GameAssets.language == GameAssets.german){
				// German, English and Korean each get their own arrays, and any other language
				// falls back to English. Other string arrays used in onDraw are instead indexed
				// directly by GameAssets.language.
				scoreNames = getResources().getStringArray(R.array.score_names_de);
				statNames = getResources().getStringArray(R.array.stats_names_de);
				
			}else if (GameAssets.language == GameAssets.english){
				scoreNames = getResources().getStringArray(R.array.score_names_en);
				statNames = getResources().getStringArray(R.array.stats_names_en);
				
			}else if (GameAssets.language == GameAssets.korean){
				scoreNames = getResources().getStringArray(R.array.score_names_kr);
				statNames = getResources().getStringArray(R.array.stats_names_kr);
				
			}else {
				scoreNames = getResources().getStringArray(R.array.score_names_en);
				statNames = getResources().getStringArray(R.array.stats_names_en);
			}
		}
		
		// With mode 1, this starts the animation loop; with other modes it posts nothing.
		scheduleRedraw();
		
	}
	
	/**
	 * Consumes every touch on the view and does all hit-testing on ACTION_DOWN. It compares raw
	 * screen coordinates with the labels' positions, so it assumes the view starts at the screen
	 * origin.
	 */
	final class TouchHandler implements View.OnTouchListener {
		private ScoresView view = ScoresView.this;
		private boolean moved = false;
		private float lastX = 0;
		private float lastY = 0;
		
		/**
		 * Returns true for every event, so this view receives the whole gesture and no other
		 * handler sees it.
		 */
		public final boolean onTouch(View v, android.view.MotionEvent event) {
			
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
				
				this.moved = false;
				this.lastX = event.getRawX();
				this.lastY = event.getRawY();
				
				// The bounds checks use strict comparisons, so a touch exactly on a label's edge
				// counts as a miss. Here a hit only marks the back button as pressed; navigation
				// waits for ACTION_UP.
				if (lastX > view.backButton.getX() && lastX < view.backButton.getX() + view.backButton.getWidth()){
					if (lastY > view.backButton.getY() && lastY < view.backButton.getY() + view.backButton.getHeight()){
						if (GameAssets.vibrationEnabled == true){
							tinysanta.vibrator.vibrate(40);
							
						}if (GameAssets.soundEnabled == true){
							tinysanta.clickSound.start();	
						}
						
						view.backButton.setPressed(true);
					}
				}
				
				// buttons.length - 2 equals 3, so only the three tab slots are tested here; a hit
				// moves the selection to the touched tab, and onDraw shows that page on the next
				// frame.
				for (int i = 0; i < view.buttons.length - 2; i++){
					if (lastX > view.buttons[i].getX() && lastX < view.buttons[i].getX() + view.buttons[i].getWidth()){
						if (lastY > view.buttons[i].getY() && lastY < view.buttons[i].getY() + view.buttons[i].getHeight()){
							if (GameAssets.vibrationEnabled == true){
								tinysanta.vibrator.vibrate(40);
							}if (GameAssets.soundEnabled == true){
								tinysanta.clickSound.start();	
							}
							// The old tab is deselected before selected is overwritten; otherwise
							// its highlight would remain.
							view.buttons[view.selected].setSelected(false);
							view.selected = i;
							view.buttons[i].setSelected(true);
						}
					}	
				}
					
				// Slot 3 is non-null only after the tasks page has been drawn. A hit deselects the
				// current tab's image but leaves selected unchanged, so the tasks page keeps
				// drawing behind the dialog.
				if (view.buttons[3] != null){
						if (lastX > view.buttons[3].getX() && lastX < view.buttons[3].getX() + view.buttons[3].getWidth()){
							if (lastY > view.buttons[3].getY() && lastY < view.buttons[3].getY() + view.buttons[3].getHeight()){
								if (GameAssets.vibrationEnabled == true){
									tinysanta.vibrator.vibrate(40);
								}
								if (GameAssets.soundEnabled == true){
									tinysanta.clickSound.start();	
								}
								view.buttons[view.selected].setSelected(false);
								view.buttons[3].setSelected(true);
								// The help text comes from the task_help array at position
								// GameAssets.language. The dialog cannot be cancelled by back or
								// by an outside touch, only by its "ok" button.
								AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
								builder.setMessage(view.getResources().getStringArray(R.array.task_help)[GameAssets.language])
								.setCancelable(false)
								.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
								builder.setTitle("Info");
								builder.create().show();
							}
						}
				}	
					
				// Slot 4 exists only while the scores page is shown. A hit flips
				// GameAssets.scoreMode between 0 and 1, and the next onDraw rebuilds this button's
				// image, header and score list for the new mode.
				if (view.buttons[4] != null){
						if (lastX > view.buttons[4].getX() && lastX < view.buttons[4].getX() + view.buttons[4].getWidth()){
							if (lastY > view.buttons[4].getY() && lastY < view.buttons[4].getY() + view.buttons[4].getHeight()){
								if (GameAssets.vibrationEnabled == true){
									tinysanta.vibrator.vibrate(40);
								}
								if (GameAssets.soundEnabled == true){
									tinysanta.clickSound.start();	
								}
								if (GameAssets.scoreMode == 0){
									GameAssets.scoreMode = 1;
								
								}else{
									GameAssets.scoreMode = 0;
								}
							}
						}
				}
				
			}else if (event.getAction() == MotionEvent.ACTION_UP){
			
				// Navigates when a gesture ends, provided it began on the back button, wherever
				// the finger is lifted; showScreen(1) is handed over to the tinysanta class.
				if (view.backButton.isPressed()){
					view.backButton.setPressed(false);
					tinysanta.showScreen(1);
				}
				
			}else if ( event.getAction() == MotionEvent.ACTION_MOVE ) {
				this.moved = false;
				this.lastX = event.getRawX();
				this.lastY = event.getRawY();
			}
			
			return true;
		}
	};
	
	/**
	 * onDraw method called by views framework and should call sub objects to redraw.
	 */
	@Override
	public void onDraw(Canvas canvas){
		//Draw backdrop
		backdrop.draw(canvas);
		// Draw order sets the layering: backdrop first, then back button, tab panel, tabs and
		// finally the page content on top. backdrop and backButton are dereferenced without
		// checks, so setMode(1) must have run.
		backButton.draw(canvas);
		
		//Draw tab panel
		canvas.drawBitmap(GameAssets.tabPanel, DisplayConfig.screenWidth - GameAssets.tabPanel.getWidth(), this.topMargin, null);
		
		//Draw buttons
		for (int i = 0; i < buttons.length - 2; i++){
			// Only slots 0 to 2 are drawn here; slots 3 and 4 are drawn by the page that owns
			// them.
			buttons[i].draw(canvas);
		}
		
		// Each page first resets rowSpacing and columnX for the screen type, since other pages
		// overwrite these shared fields.
		if (selected == pageScores){
			
			//Device specific adjustment of coordinates
			if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXL){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XL){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_L){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_ML){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
			}else if (DisplayConfig.screenType >= DisplayConfig.SCREEN_M){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S){
				rowSpacing = 28;
				columnX = new int[]{55, 90, 190, 258, 328};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XS){
				rowSpacing = 28;
				columnX = new int[]{55, 90, 190, 258, 328};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXS){
				rowSpacing = 22;
				columnX = new int[]{28, 60, 132, 178, 232};
				
			}
			
			// Leaving the scores page's slots consistent: slot 3 is cleared, and slot 4 is rebuilt
			// every frame, so the toggle picks up a changed GameAssets.scoreMode without separate
			// refresh code.
			buttons[3] = null;
			this.buttons[4] = new TextLabel(null , 
					columnX[1] - GameAssets.bestScoreImages[GameAssets.scoreMode].getWidth(), 
					topY - GameAssets.bestScoreImages[GameAssets.scoreMode].getHeight(),
					GameAssets.bestScoreImages[GameAssets.scoreMode],
					GameAssets.bestScoreImages[GameAssets.scoreMode]);
			
			buttons[4].draw(canvas);
			
			//Draw scores
			paint.setShadowLayer(7, 0, 0, Color.WHITE);
			// The glow set by setShadowLayer stays on the shared paint for all later frames and
			// pages, since no code in this view clears it.
			paint.setTextSize(titleTextSize);			
			paint.setColor(Color.WHITE);
			
			if (GameAssets.language == GameAssets.german){
				String header = getResources().getStringArray(R.array.best_score_de)[GameAssets.scoreMode];
				// The header baseline sits one title size above topY; for example, 128 - 32 = 96
				// on the largest screens.
				canvas.drawText(header ,columnX[1],topY - titleTextSize,paint);
				
			}else if (GameAssets.language == GameAssets.english){
				String header = getResources().getStringArray(R.array.best_score_en)[GameAssets.scoreMode];
				canvas.drawText(header ,columnX[1],topY - titleTextSize,paint);
				
			}else if (GameAssets.language == GameAssets.korean){
				String header = getResources().getStringArray(R.array.best_score_kr)[GameAssets.scoreMode];
				canvas.drawText(header ,columnX[1],topY - titleTextSize,paint);
				
			}else{
				String header = getResources().getStringArray(R.array.best_score_en)[GameAssets.scoreMode];
				canvas.drawText(header ,columnX[1],topY - titleTextSize,paint);
			}
			
			paint.setTextSize(labelTextSize);	
			paint.setColor(Color.rgb(188, 35, 35));//ScoreText
			
			//Draw label texts
			canvas.drawText(scoreNames[0] ,columnX[1],topY + firstRowOffset,paint);
			// The label rows use baseline topY + firstRowOffset + rowSpacing * i. Names 0 to 5 are
			// in the left column at columnX[1] and names 6 to 9 in the right column at columnX[3];
			// for example, 156, 196 and up to 356 on the largest screens.
			canvas.drawText(scoreNames[1] ,columnX[1],topY + firstRowOffset + (rowSpacing * 1),paint);
			canvas.drawText(scoreNames[2] ,columnX[1],topY + firstRowOffset + (rowSpacing * 2),paint);
			canvas.drawText(scoreNames[3] ,columnX[1],topY + firstRowOffset + (rowSpacing * 3),paint);
			canvas.drawText(scoreNames[4] ,columnX[1],topY + firstRowOffset + (rowSpacing * 4),paint);
			canvas.drawText(scoreNames[5] ,columnX[1],topY + firstRowOffset + (rowSpacing * 5),paint);
			
			canvas.drawText(scoreNames[6] ,columnX[3],topY + firstRowOffset,paint);
			canvas.drawText(scoreNames[7] ,columnX[3],topY + firstRowOffset + (rowSpacing * 1),paint);
			canvas.drawText(scoreNames[8] ,columnX[3],topY + firstRowOffset + (rowSpacing * 2),paint);
			canvas.drawText(scoreNames[9] ,columnX[3],topY + firstRowOffset + (rowSpacing * 3),paint);
			
			//get stats
			bestScores = tinysanta.scoreManager.getScores(GameAssets.scoreMode);
			
			// bestScores was just refetched for the current score mode, on every frame. Each value
			// is drawn in the column after its name, columnX[2] or columnX[4], on the same
			// baseline.
			paint.setColor(Color.WHITE);//Text
			//draw stats
			canvas.drawText(bestScores[0] + "" ,columnX[2],topY + firstRowOffset,paint);
			canvas.drawText(bestScores[1] + "" ,columnX[2],topY + firstRowOffset + (rowSpacing * 1),paint);
			canvas.drawText(bestScores[2] + "" ,columnX[2],topY + firstRowOffset + (rowSpacing * 2),paint);
			canvas.drawText(bestScores[3] + "" ,columnX[2],topY + firstRowOffset + (rowSpacing * 3),paint);
			canvas.drawText(bestScores[4] + "" ,columnX[2],topY + firstRowOffset + (rowSpacing * 4),paint);
			canvas.drawText(bestScores[5] + "" ,columnX[2],topY + firstRowOffset + (rowSpacing * 5),paint);
			
			canvas.drawText(bestScores[6] + "" ,columnX[4],topY + firstRowOffset,paint);
			canvas.drawText(bestScores[7] + "" ,columnX[4],topY + firstRowOffset + (rowSpacing * 1),paint);
			// This entry is divided by 40 and printed with two decimals and an "s", so 1234
			// becomes 30.85s. The next line prints bestScores[9] plus one, so a stored 0 reads as
			// 1.
			canvas.drawText(timeFormat.format(bestScores[8] / 40.0f) + "s" ,columnX[4],topY + firstRowOffset + (rowSpacing * 2),paint);
			//Draw final level 
			canvas.drawText((bestScores[9]+ 1) + "" ,columnX[4],topY + firstRowOffset + (rowSpacing * 3),paint);		
			
		}else if (selected == pageStats){
			
			//Device specific adjustment of coordinates
			buttons[3] = null;
			// Neither page button belongs to the stats page, so both slots are cleared, and
			// touches on them stop registering.
			buttons[4] = null;
			
			// Most stats layouts have only three columns; L keeps five, but only the first three
			// are read.
			if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXL){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XL){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_L){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_ML){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_M){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S){
				rowSpacing = 28;
				columnX = new int[]{55, 90, 200};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XS){
				rowSpacing = 28;
				columnX = new int[]{55, 90, 200};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXS){
				rowSpacing = 26;
				columnX = new int[]{32, 60, 132};
				
			}
			
			//Draw header
			paint.setTextSize(titleTextSize);			
			paint.setColor(Color.WHITE);
			// The stats and tasks pages index their header arrays by GameAssets.language directly,
			// rather than choosing a language-specific array.
			String header = getResources().getStringArray(R.array.overall_stats)[GameAssets.language];
			canvas.drawText(header ,columnX[1],topY - titleTextSize,paint);
			paint.setTextSize(labelTextSize);	
			
			//Draw label texts
			for (int i = 0; i < statTotals.length; i++){
				//Draw stat pictures
				if (GameAssets.statIcons[i] != null){
					// A missing icon is skipped rather than drawn. The icon's top-left corner is
					// at topY + rowSpacing * i, while the text baseline for that row is
					// firstRowOffset lower.
					canvas.drawBitmap(GameAssets.statIcons[i], columnX[0], (topY + rowSpacing * i), null);
				}
				paint.setColor(Color.rgb(188, 35, 35));//ScoreText
				// Every row sets the color twice, red for the name and white for the value, since
				// both share one paint.
				canvas.drawText(statNames[i] ,columnX[1],topY + firstRowOffset + (rowSpacing * i),paint);
				
				paint.setColor(Color.WHITE);//Text
				//draw values
				canvas.drawText(statTotals[i] + "" ,columnX[2],topY + firstRowOffset + (rowSpacing * i),paint);
			}
			
		}else if (selected == pageTasks){
			
			//Device specific adjustment of coordinates
			if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL){
				// Task rows are spaced wider than score rows, such as 48 instead of 40, to leave
				// room for the state images.
				rowSpacing = 48;
				columnX = new int[]{100, 160, 310};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXL){
				rowSpacing = 48;
				columnX = new int[]{100, 160, 310};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XL){
				rowSpacing = 48;
				columnX = new int[]{100, 160, 310};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_L){
				rowSpacing = 40;
				columnX = new int[]{100, 160, 310, 420, 540};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_ML){
				rowSpacing = 48;
				columnX = new int[]{100, 160, 310};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_M){
				rowSpacing = 48;
				columnX = new int[]{100, 160, 310};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S){
				rowSpacing = 36;
				columnX = new int[]{55, 90, 200};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XS){
				rowSpacing = 36;
				columnX = new int[]{55, 90, 200};
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXS){
				rowSpacing = 28;
				columnX = new int[]{32, 60, 132};
				
			}
			
			//Task help button
			this.buttons[4] = null;
			
			// The help button is built only when its slot is empty; the scores and stats pages
			// clear it, so returning to this page rebuilds it at the current columnX[1] and topY.
			if (this.buttons[3] == null){
				this.buttons[3] = new TextLabel(null , 
						columnX[1] - GameAssets.taskHelpImage.getWidth(), 
						topY - GameAssets.taskHelpImage.getHeight(),
						GameAssets.taskHelpImage,
						GameAssets.taskHelpImage);
			}
			// The button is drawn before the title text, so the text is painted over it where they
			// overlap.
			buttons[3].draw(canvas);
			
			paint.setTextSize(titleTextSize);			
			paint.setColor(Color.WHITE);
			
			String title = getResources().getStringArray(R.array.next_task)[GameAssets.language];
			canvas.drawText(title ,columnX[1],topY - titleTextSize,paint);
				
			paint.setTextSize(labelTextSize);	
			paint.setColor(Color.rgb(188,35,35));//ScoreText
			
			// Only the first three flags returned by TinySantaView.updateTasks are read, one per
			// task row.
			boolean[] tasksDone = TinySantaView.updateTasks();
			
			//Draw task states
			for (int i = 0; i < 3; i++){
				// Image 1 marks a finished task and image 0 an open one, drawn with the top-left
				// at columnX[0] and topY + rowSpacing * i.
				if (tasksDone[i] == true){
					canvas.drawBitmap(GameAssets.taskStateImages[1], columnX[0], (topY + rowSpacing * i), null);
				}else{
					canvas.drawBitmap(GameAssets.taskStateImages[0], columnX[0], (topY + rowSpacing * i), null);
				}
				
				// Task texts are indexed by language, current task and row. The empty-string
				// concatenation turns a null entry into the text "null" instead of throwing.
				canvas.drawText( "" + taskTexts[GameAssets.language][GameAssets.currentTask][i],columnX[1],topY + titleTextSize + (rowSpacing * i),paint);
			}
			
			paint.setTextSize(titleTextSize);			
			paint.setColor(Color.WHITE);
			// Every screen branch below draws the multiplier caption, the panel and one mark per
			// completed task, with the number of marks given by GameAssets.currentTask. Each mark
			// alternates between an upper and a lower row, so even indexes go up and odd indexes
			// go down.
			String multi = getResources().getStringArray(R.array.score_multi)[GameAssets.language];
			
			if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL){
				//Draw multi
				canvas.drawText(multi ,columnX[1],320,paint);
				canvas.drawBitmap(GameAssets.multiplierPanel, columnX[0], multiY, null);
				
				// On the largest screens, marks step 35 pixels to the right from columnX[0] + 4.
				// With columnX[0] = 100 and multiY = 340, marks 0, 1 and 2 land at (104, 364),
				// (139, 404) and (174, 364).
				for (int i = 0; i < GameAssets.currentTask; i++){
					if (i % 2 == 0){
						canvas.drawBitmap(GameAssets.multiplierImages[2], (columnX[0] + 4) + i * 35, multiY + 24, null);
					
					}else{
						canvas.drawBitmap(GameAssets.multiplierImages[2], (columnX[0] + 4) + i * 35, multiY + 64, null);
					}
				}
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXL){
				//Draw multi
				canvas.drawText(multi ,columnX[1],320,paint);
				canvas.drawBitmap(GameAssets.multiplierPanel, columnX[0], multiY, null);
				
				for (int i = 0; i < GameAssets.currentTask; i++){
					if (i % 2 == 0){
						canvas.drawBitmap(GameAssets.multiplierImages[2], (columnX[0] + 4) + i * 35, multiY + 24, null);
					
					}else{
						canvas.drawBitmap(GameAssets.multiplierImages[2], (columnX[0] + 4) + i * 35, multiY + 64, null);
						
					}
				}
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XL){
				//Draw multi
				canvas.drawText(multi ,columnX[1],320,paint);
				canvas.drawBitmap(GameAssets.multiplierPanel, columnX[0], multiY, null);
				
				for (int i = 0; i < GameAssets.currentTask; i++){
					if (i % 2 == 0){
						canvas.drawBitmap(GameAssets.multiplierImages[2], (columnX[0] + 4) + i * 35, multiY + 24, null);
					
					}else{
						canvas.drawBitmap(GameAssets.multiplierImages[2], (columnX[0] + 4) + i * 35, multiY + 64, null);
						
					}
				}
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_L){
				//Draw multi
				canvas.drawText(multi ,columnX[1],320,paint);
				canvas.drawBitmap(GameAssets.multiplierPanel, columnX[0], multiY, null);
				
				for (int i = 0; i < GameAssets.currentTask; i++){
					if (i % 2 == 0){
						canvas.drawBitmap(GameAssets.multiplierImages[2], (columnX[0] + 4) + i * 35, multiY + 24, null);
					
					}else{
						canvas.drawBitmap(GameAssets.multiplierImages[2], (columnX[0] + 4) + i * 35, multiY + 64, null);
						
					}
				}
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_ML){
				//Draw multi
				canvas.drawText(multi ,columnX[1],320,paint);
				// From ML downward, the panel is centered on DisplayConfig.centerX and then
				// shifted left by titleTextSize; marks start 31 pixels left of the centered panel
				// edge and step 26 pixels, at multiY + 17 and multiY + 47.
				canvas.drawBitmap(GameAssets.multiplierPanel, DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2)  - titleTextSize , multiY, null);
				
				for (int i = 0; i < GameAssets.currentTask; i++){
					if (i % 2 == 0){
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 31 + i * 26, multiY + 17, null);
					
					}else{
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 31 + i * 26, multiY + 47, null);
						
					}
				}
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_M){
				//Draw multi
				canvas.drawText(multi ,columnX[1],320,paint);
				canvas.drawBitmap(GameAssets.multiplierPanel, DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2)  - titleTextSize , multiY, null);
				
				for (int i = 0; i < GameAssets.currentTask; i++){
					if (i % 2 == 0){
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 31 + i * 26, multiY + 17, null);
					
					}else{
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 31 + i * 26, multiY + 47, null);
						
					}
				}
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S){
				//Draw multi
				canvas.drawText(multi ,columnX[1],208,paint);
				canvas.drawBitmap(GameAssets.multiplierPanel, DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2)  - titleTextSize , 221, null);
				
				for (int i = 0; i < GameAssets.currentTask; i++){
					if (i % 2 == 0){
						// Small screens use fixed y values, 221 for the panel and 233 or 253 for
						// the marks, with a fractional 17.3-pixel step that drawBitmap accepts as
						// a float.
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 21 + i * 17.3f, 233, null);
					
					}else{
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 21 + i * 17.3f, 253, null);
						
					}
				}
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XS){
				//Draw multi
				canvas.drawText(multi ,columnX[1],208,paint);
				canvas.drawBitmap(GameAssets.multiplierPanel, DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2)  - titleTextSize , 221, null);
				
				for (int i = 0; i < GameAssets.currentTask; i++){
					if (i % 2 == 0){
						// XS and XXS use the same mark positions: 15 pixels left of the centered
						// panel edge, a 13.1-pixel step, and rows at y 180 and 196.
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 15 + i * 13.1f, 180, null);
					
					}else{
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 15 + i * 13.1f, 196, null);
						
					}
				}
				
			}else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXS){
				//Draw multi
				canvas.drawText(multi ,columnX[1],168,paint);
				canvas.drawBitmap(GameAssets.multiplierPanel, DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2)  - titleTextSize , 171, null);
				
				for (int i = 0; i < GameAssets.currentTask; i++){
					if (i % 2 == 0){
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 15 + i * 13.1f, 180, null);
					
					}else{
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 15 + i * 13.1f, 196, null);
						
					}
				}
				
			}else{
				//Draw multi	
				canvas.drawText(multi ,columnX[1],208,paint);
				// This fallback is used for screen types not matched above and steps marks by 19
				// pixels, with the same fixed rows as the small-screen layout.
				canvas.drawBitmap(GameAssets.multiplierPanel, DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - titleTextSize , 221, null);
				
				for (int i = 0; i < GameAssets.currentTask; i++){
					if (i % 2 == 0){
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 21 + i * 19, 233, null);
					
					}else{
						canvas.drawBitmap(GameAssets.multiplierImages[2], DisplayConfig.centerX - ( GameAssets.multiplierPanel.getWidth() / 2) - 21 + i * 19, 253, null);
						
					}
				}
			}
		}
	}
	
}
