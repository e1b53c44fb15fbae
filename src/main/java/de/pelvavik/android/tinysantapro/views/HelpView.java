/*
 * Shows a help screen with three tabbed pages (controls, items and aim) over an animated particle
 * background. setMode(1) builds all of the screen's state: text sizes and margins for the screen
 * type, the exit and tab buttons, the particle background and the string arrays for the current
 * language. It then starts a frame loop in which scheduleFrame advances the particles and posts a
 * delayed message, and AnimationHandler answers it by calling scheduleFrame again and invalidating
 * the view so onDraw repaints. setMode(1) must run before the first onDraw, because onDraw and the
 * touch handler use the objects it creates. TouchHandler changes selectedTab, which onDraw reads
 * on the next frame, and on release over the exit button it switches to screen 1.
 */
package de.pelvavik.android.tinysantapro.views;

import android.content.Context;
import android.graphics.Bitmap;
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

public class HelpView extends ViewPlus {

	/**
	 * Drives the frame loop; its messages call back into scheduleFrame and invalidate.
	 */
	private AnimationHandler handler;
	/**
	 * Only the value 1 counts as active; with any other value scheduleFrame posts nothing, so the
	 * loop stops at the next message.
	 */
	private int state;

	/**
	 * Frames per second, used as the divisor for the frame delay.
	 */
	private long frameRate;
	private Paint paint;
	
	/**
	 * Created in setMode(1), stepped once per frame in scheduleFrame, and drawn first in onDraw so
	 * everything else paints over it.
	 */
	private Background particles;

	/**
	 * Reassigned on every onDraw for the current page and screen type; the controls and aim pages
	 * use only index 0, and the items page uses 1 for icons and names and 2 for descriptions.
	 */
	private int[] columnX = new int[3];
	/**
	 * Baseline of the first body row; each title is drawn titleTextSize above it, e.g. 100 - 32 =
	 * 68 on medium screens.
	 */
	private int rowY = 0;
	private int lineSpacing = 0;
	/**
	 * Extra drop from rowY to the first text line, e.g. 100 + 28 = 128 on medium screens.
	 */
	private int textOffset = 0;

	/**
	 * Index 0 of each of these three arrays is the page title and the rest are body lines; the
	 * items page reads indices 1 to 10 directly, so its array needs at least 11 entries.
	 */
	private String[] controlsText;
	private String[] itemsText;
	private String[] aimText;

	private TextLabel exitButton;

	/**
	 * The index of each tab equals the page number that onDraw compares with selectedTab.
	 */
	private TextLabel[] tabButtons = new TextLabel[3];

	/**
	 * Y of the top of the help panel; the tab positions in setMode are derived from it.
	 */
	private int topMargin = 80;

	private int selectedTab = 0;

	private int firstPage = 0;
	private int secondPage = 1;
	private int thirdPage = 2;
	
	/**
	 * These stay 0 until setMode(1) matches a screen type.
	 */
	private int smallTextSize = 0;
	private int titleTextSize = 0;

	/**
	 * Only sets defaults; all assets, buttons and text are loaded later in setMode(1).
	 */
	public HelpView(Context context, AttributeSet attrs) {
		super(context);
		state = 0;
		frameRate = 40;
		handler = new AnimationHandler();
		paint = new Paint();
	}

	/**
	 * Advances the particles one step and queues the next frame only while state is 1;
	 * AnimationHandler calls this again on each message, which keeps the loop running.
	 */
	public final void scheduleFrame() {
		if (state == 1) {
			particles.update();
			handler.removeMessages(0);
			// The delay is 1000 / frameRate, so 1000 / 40 = 25 ms, about 40 frames per second.
			// Removing pending messages first keeps at most one frame message queued, even when
			// setMode(1) is called again.
			handler.sendMessageDelayed(handler.obtainMessage(0), 1000l / frameRate);
		}
	}

	/**
	 * Any call stores the new state. With 1 it also rebuilds the buttons and particles and resets
	 * the page to controls, so calling it again returns the screen to its first tab.
	 */
	@Override
	public final void setMode(int newState) {
		state = newState;
		if (newState == 1) {
			setFocusable(true);

			setOnTouchListener(new TouchHandler());

			paint.setAntiAlias(true);

			Typeface font = Typeface.createFromAsset(tinysanta.appContext.getAssets(), "font.otf");
			paint.setTypeface(font);

			// Sizes from M up to XXXL share the same values, S and XS use smaller ones, and XXS is
			// the smallest with a tighter top margin; an unmatched type keeps whatever values the
			// fields already hold.
			if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL) {
				smallTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;	
				rowY = 100;
				textOffset = smallTextSize + 4;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXL) {
				smallTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;	
				rowY = 100;
				textOffset = smallTextSize + 4;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XL) {
				smallTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;	
				rowY = 100;
				textOffset = smallTextSize + 4;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_L) {
				smallTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;
				rowY = 100;
				textOffset = smallTextSize + 4;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_ML) {
				smallTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;	
				rowY = 100;
				textOffset = smallTextSize + 4;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_M) {
				smallTextSize = 24;
				titleTextSize = 32;
				topMargin = 80;	
				rowY = 100;
				textOffset = smallTextSize + 4;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S) {
				smallTextSize = 16;
				titleTextSize = 20;
				topMargin = 80;	
				rowY = 60;
				textOffset = 16;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XS) {
				smallTextSize = 16;
				titleTextSize = 20;
				topMargin = 80;	
				rowY = 60;
				textOffset = 16;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXS) {
				smallTextSize = 11;
				titleTextSize = 14;
				topMargin = 56;	
				rowY = 52;
				textOffset = 12;
			}

			int x = 0;
			// Places the exit button at the bottom-left corner, using the height of its first
			// image.
			int y = DisplayConfig.screenHeight - GameAssets.backButtonImages[0].getHeight();

			exitButton = new TextLabel(null, x, y, GameAssets.backButtonImages[0], GameAssets.backButtonImages[1]);

			particles = new Background();

			// All tabs are right-aligned to the screen; the controls tab sits 16 px above the
			// panel top, and the others at 30% and 60% of the panel height below it, e.g. with a
			// 400 px panel and a margin of 80 they sit at y 200 and 320.
			x = DisplayConfig.screenWidth - GameAssets.controlsTab[0].getWidth();
			y = topMargin - 16;

			tabButtons[0] = new TextLabel(null, x, y, GameAssets.controlsTab[0], GameAssets.controlsTab[1]);
			// The controls tab starts selected, matching selectedTab 0 set just below.
			tabButtons[0].setSelected(true);
			
			selectedTab = 0;

			x = DisplayConfig.screenWidth - GameAssets.itemsTab[0].getWidth();
			y = topMargin + (int) (GameAssets.helpPanel.getHeight() * 0.3f);

			tabButtons[1] = new TextLabel(null, x, y, GameAssets.itemsTab[0], GameAssets.itemsTab[1]);

			x = DisplayConfig.screenWidth - GameAssets.aimTab[0].getWidth();
			y = topMargin + (int) (GameAssets.helpPanel.getHeight() * 0.6f);

			tabButtons[2] = new TextLabel(null, x, y, GameAssets.aimTab[0], GameAssets.aimTab[1]);

			// Any language other than German, English or Korean falls back to the English arrays.
			if (GameAssets.language == GameAssets.german) {
				controlsText = getResources().getStringArray(R.array.help_controls_de);
				itemsText = getResources().getStringArray(R.array.help_items_de);
				aimText = getResources().getStringArray(R.array.help_aim_de);
			} else if (GameAssets.language == GameAssets.english) {
				controlsText = getResources().getStringArray(R.array.help_controls_en);
				itemsText = getResources().getStringArray(R.array.help_items_en);			
				aimText = getResources().getStringArray(R.array.help_aim_en);
			} else if (GameAssets.language == GameAssets.korean) {
				controlsText = getResources().getStringArray(R.array.help_controls_kr);
				itemsText = getResources().getStringArray(R.array.help_items_kr);
				aimText = getResources().getStringArray(R.array.help_aim_kr);
			} else {
				controlsText = getResources().getStringArray(R.array.help_controls_en);
				itemsText = getResources().getStringArray(R.array.help_items_en);			
				aimText = getResources().getStringArray(R.array.help_aim_en);
			}
		}
		// Runs for every mode, but it starts the loop only when the new state is 1.
		scheduleFrame();
	}

	/**
	 * Draws back to front: particles, exit button, right-aligned panel, tabs, then the selected
	 * page's content on top.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		
		particles.draw(canvas);

		exitButton.draw(canvas);

		canvas.drawBitmap(GameAssets.helpPanel, DisplayConfig.screenWidth - GameAssets.helpPanel.getWidth(), topMargin, null);

		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].draw(canvas);
		}
		
		// The layout for each page is chosen again on every frame from the screen type.
		if (selectedTab == firstPage) {
			if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXL) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XL) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_L) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_ML) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_M) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S) {
				lineSpacing = 22;
				columnX = new int[]{64, 100, 250};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XS) {
				lineSpacing = 22;
				columnX = new int[]{64, 100, 250};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXS) {
				lineSpacing = 16;
				columnX = new int[]{40, 70, 180};
			}
			
			paint.setTextSize(titleTextSize);

			paint.setColor(Color.WHITE);
			canvas.drawText(controlsText[0], columnX[0], rowY - titleTextSize, paint);

			paint.setTextSize(smallTextSize);
			
			paint.setColor(Color.WHITE);
			for (int i = 0; i < controlsText.length -1; i++) {			
				canvas.drawText(controlsText[i + 1], columnX[0], rowY + textOffset + (lineSpacing * i), paint);
			}

			// Centres the controls picture horizontally with its bottom on the screen's bottom
			// edge.
			canvas.drawBitmap(GameAssets.controlsImage[0],DisplayConfig.screenWidth * 0.5f - GameAssets.controlsImage[0].getWidth() * 0.5f, DisplayConfig.screenHeight - GameAssets.controlsImage[0].getHeight(), null);
		} else if (selectedTab == secondPage) {
			if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL) {
				columnX = new int[]{140, 260, 450};
				lineSpacing = 64;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXL) {
				columnX = new int[]{140, 260, 450};
				lineSpacing = 64;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XL) {
				columnX = new int[]{140, 260, 450};
				lineSpacing = 64;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_L) {
				columnX = new int[]{140, 260, 450};
				lineSpacing = 64;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_ML) {
				columnX = new int[]{140, 260, 450};
				lineSpacing = 64;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_M) {
				columnX = new int[]{140, 260, 450};
				lineSpacing = 64;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S) {
				columnX = new int[]{70, 100, 250};
				lineSpacing = 40;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XS) {				
				columnX = new int[]{70, 100, 250};
				lineSpacing = 40;
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXS) {
				columnX = new int[]{40, 70, 160};
				lineSpacing = 28;
			}
			
			paint.setTextSize(titleTextSize);

			paint.setColor(Color.WHITE);
			canvas.drawText(itemsText[0], columnX[0], rowY - titleTextSize, paint);
			
			// Right-aligns each icon 12 px left of columnX[1] with its top on the row, e.g. a 40
			// px icon with columnX[1] = 260 is drawn at x 208.
			canvas.drawBitmap(GameAssets.collectibleSprites[0], columnX[1] - 12 - GameAssets.collectibleSprites[0].getWidth(), rowY, null);
			canvas.drawBitmap(GameAssets.powerUpSprites[2], columnX[1] - 12 - GameAssets.powerUpSprites[2].getWidth(), rowY + lineSpacing * 1, null);
			canvas.drawBitmap(GameAssets.powerUpSprites[3], columnX[1] - 12 - GameAssets.powerUpSprites[3].getWidth(), rowY + lineSpacing * 2, null);			
			canvas.drawBitmap(GameAssets.extraItemIcon, columnX[1] - 12 - GameAssets.extraItemIcon.getWidth(), rowY + lineSpacing * 3, null);
			canvas.drawBitmap(GameAssets.bonusItemIcon, columnX[1] - 12 - GameAssets.bonusItemIcon.getWidth(), rowY + lineSpacing * 4, null);
			
			paint.setTextSize(smallTextSize);

			paint.setColor(Color.WHITE);
			// The odd indices are the item names, one per icon row.
			canvas.drawText(itemsText[1], columnX[1], rowY + textOffset, paint);
			canvas.drawText(itemsText[3], columnX[1], rowY + textOffset + lineSpacing * 1, paint);
			canvas.drawText(itemsText[5], columnX[1], rowY + textOffset + lineSpacing * 2, paint);
			canvas.drawText(itemsText[7], columnX[1], rowY + textOffset + lineSpacing * 3, paint);
			canvas.drawText(itemsText[9], columnX[1], rowY + textOffset + lineSpacing * 4, paint);

			paint.setColor(Color.WHITE);
			// The even indices are the matching descriptions in the third column.
			canvas.drawText(itemsText[2], columnX[2], rowY + textOffset, paint);
			canvas.drawText(itemsText[4], columnX[2], rowY + textOffset + lineSpacing * 1, paint);
			canvas.drawText(itemsText[6], columnX[2], rowY + textOffset + lineSpacing * 2, paint);
			canvas.drawText(itemsText[8], columnX[2], rowY + textOffset + lineSpacing * 3, paint);
			canvas.drawText(itemsText[10], columnX[2], rowY + textOffset + lineSpacing * 4, paint);
		} else if (selectedTab == thirdPage) {
			if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXL) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XL) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_L) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};				
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_ML) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_M) {
				lineSpacing = 28;
				columnX = new int[]{140, 260, 450};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S) {
				lineSpacing = 22;
				columnX = new int[]{64, 100, 250};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XS) {				
				lineSpacing = 22;
				columnX = new int[]{64, 100, 250};
			} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_XXS) {
				lineSpacing = 16;
				columnX = new int[]{28, 70, 160};
			}
			
			paint.setTextSize(titleTextSize);

			paint.setColor(Color.WHITE);
			canvas.drawText(aimText[0], columnX[0], rowY - titleTextSize, paint);

			paint.setTextSize(smallTextSize);
			
			paint.setColor(Color.WHITE);
			for (int i = 0; i < aimText.length -1; i++) {			
				canvas.drawText(aimText[i + 1], columnX[0], rowY + textOffset + (lineSpacing * i), paint);
			}

			// Centres the aim picture on centerX with its top 1.5 image heights above the bottom
			// of the screen.
			canvas.drawBitmap(GameAssets.aimImage, DisplayConfig.centerX - GameAssets.aimImage.getWidth() / 2, DisplayConfig.screenHeight - GameAssets.aimImage.getHeight() * 1.5f, null);
		}
	}

	/**
	 * Hit-tests raw screen coordinates against each button's bounds; the strict comparisons leave
	 * out touches exactly on an edge.
	 */
	final class TouchHandler implements View.OnTouchListener {

		private HelpView owner = HelpView.this;

		private boolean dragged = false;

		private float touchX = 0.0f;
		private float touchY = 0.0f;

		@Override
		public final boolean onTouch(View view, MotionEvent motion) {
			if (motion.getAction() == MotionEvent.ACTION_DOWN) {
				dragged = false;

				float buttonX;
				float buttonY;

				touchX = motion.getRawX();
				touchY = motion.getRawY();

				// quit menu
				buttonX = owner.exitButton.getX();
				buttonY = owner.exitButton.getY();

				// A press only marks the exit button; leaving the screen waits for ACTION_UP.
				if (touchX > buttonX && touchX < (buttonX + owner.exitButton.getWidth()) && touchY > buttonY && touchY < (buttonY + owner.exitButton.getHeight())) {
					if (GameAssets.vibrationEnabled) {
						tinysanta.vibrator.vibrate(40);
					}
					if (GameAssets.soundEnabled) {
						tinysanta.clickSound.start();
					}

					owner.exitButton.setPressed(true);
				}

				// Each tab is tested; on a hit, vibration and sound play if they are enabled.
				for (int i = 0; i < owner.tabButtons.length; i++) {
					buttonX = owner.tabButtons[i].getX();
					buttonY = owner.tabButtons[i].getY();

					if (touchX > buttonX && touchX < (buttonX + owner.tabButtons[i].getWidth()) && touchY > buttonY && touchY < (buttonY + owner.tabButtons[i].getHeight())) {
						if (GameAssets.vibrationEnabled) {
							tinysanta.vibrator.vibrate(40);
						}
						if (GameAssets.soundEnabled) {
							tinysanta.clickSound.start();
						}

						// Clears the old tab before switching the index, so only one tab is drawn
						// as selected.
						owner.tabButtons[owner.selectedTab].setSelected(false);
						owner.selectedTab = i;
						owner.tabButtons[i].setSelected(true);
					}
				}	

			} else if (motion.getAction() == MotionEvent.ACTION_UP) {
				// Returns to screen 1 on any release after the exit button was pressed, wherever
				// the finger is lifted.
				if (owner.exitButton.isPressed()) {
					owner.exitButton.setPressed(false);
					tinysanta.showScreen(1);
				}

			} else if (motion.getAction() == MotionEvent.ACTION_MOVE) {
				// A move only records the latest position.
				dragged = false;
				touchX = motion.getRawX();
				touchY = motion.getRawY();
			}

			// Returning true consumes every event, which keeps the later move and up events coming
			// to this listener after a down.
			return true;
		}
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates it, so
	 * frames run on the thread that built this view.
	 */
	final class AnimationHandler extends Handler {

		private HelpView owner;

		AnimationHandler() {
			super();
			this.owner = HelpView.this;
		}

		@Override
		public final void handleMessage(Message msg) {

			// Queues the next frame before invalidate, so onDraw for this frame sees the particles
			// already advanced.
			owner.scheduleFrame();
			owner.invalidate();
		}

	}

}
