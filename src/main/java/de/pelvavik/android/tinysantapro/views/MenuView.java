/*
 * Main menu screen. setMode(1) lays out fourteen image buttons, syncs music, online services and
 * the changelog flag, then calls update() to start a frame loop. Each update() advances a frame
 * counter, reveals the settings buttons step by step and moves the santa sprite, then posts a
 * message to FrameHandler, which calls update() and invalidate() so onDraw repaints. TouchListener
 * marks buttons pressed on ACTION_DOWN and acts on ACTION_UP; while difficultyDialog is non-null,
 * down events go only to the dialog. Settings and services are shared through static GameAssets
 * and tinysanta fields.
 */
package de.pelvavik.android.tinysantapro.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.game.engine.core.AppState;
import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;
import com.game.core.data.NetworkStatus;
import com.game.core.data.ScoreManager;
import com.game.core.data.Vector3;
import com.game.engine.ui.Background;
import com.game.engine.ui.MenuDialog;
import com.game.app.widget.TextLabel;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.ui.Dashboard;

import de.pelvavik.android.tinysantapro.tinysanta;

import java.util.HashMap;
import java.util.Map;

public class MenuView extends ViewPlus {

	/**
	 * Drives the frame loop: each message it handles runs one update(), and update() posts the
	 * next message.
	 */
	private FrameHandler handler = new FrameHandler();
	/**
	 * Static, so it outlives this view instance; while it is non-null, play and quick-play are
	 * hidden and touches go to the dialog's options.
	 */
	public static MenuDialog difficultyDialog;
	/**
	 * update() does work only while this is 1; any other mode set through setMode lets the pending
	 * tick run a no-op, which ends the loop.
	 */
	private int state = 0;
	/**
	 * Paces several things: frame delay 1000/40 = 25 ms, reveal steps of 40 with an increment of
	 * 40/10 = 4, and a bounce lasting 40*8 = 320 frames.
	 */
	private int stepWidth = 40;
	private int frameCount = 0;

	// background & gfx objects

	private Background background = new Background();

	/**
	 * Indexes used below: 0 play, 1 info, 2 online, 3 settings toggle, 4 to 7 the revealed
	 * settings items, 8 to 10 corner icons, 11 banner, 12 quick play, 13 exit.
	 */
	private TextLabel[] buttons = new TextLabel[14];

	/**
	 * Runs from 0 up to stepWidth*4 = 160 in steps of 4; onDraw shows one more settings button per
	 * 40.
	 */
	private int revealProgress = 0;

	/**
	 * The idle bob is santaY = 30 + 12*sin(2*pi*frameCount/100), so the sprite swings between y 18
	 * and 42 once every 100 frames.
	 */
	private int baseY = 30, bobAmplitude = 12, bobPhase = 0, bobPeriod = 100;
	/**
	 * Frames left in a tap-triggered bounce; above 0, update() takes the bounce branch.
	 */
	private int bounceTimer = 0;
	private int santaFrame = 0;
	private float bounceVelocity = 0, bounceOffset = 0;

	private double twoPi = Math.PI * 2;

	/**
	 * Entries never assigned (such as buttonXs[1], buttonXs[3] and buttonYs[13]) keep the int
	 * default 0.
	 */
	private int[] buttonXs, buttonYs;

	/**
	 * Set in setMode from the package version and a per-version preference.
	 */
	private static boolean changelogShown = true;
	
	private static OpenFeintSettings openFeintSettings;
	/**
	 * Keeps the notifier reset/start in setMode to at most once per view instance.
	 */
	private boolean onlineInitDone = false;

	private double santaX = 0, santaY = 0;

	/**
	 * Only wires focus and touch handling; nothing animates until setMode(1) runs.
	 */
	public MenuView(Context context, AttributeSet attrs) {
		super(context);
		this.setFocusable(true);
		this.setOnTouchListener(new TouchListener());
	}

	public final void update() {
		if (state == 1) {
			frameCount++;

			background.update();

			// reveal the settings buttons step by step

			if (GameAssets.settingsOpen) {
				if (revealProgress < stepWidth * 4) {
					if (GameAssets.soundEnabled) {
						// Fires on multiples of stepWidth, i.e. once as each button appears, and
						// revealProgress / stepWidth starts the noteSounds entry of that button.
						if (revealProgress % stepWidth == 0) {
							tinysanta.noteSounds[revealProgress / stepWidth]
									.start();
						}
					}

					// Adds 4 per frame, so the four settings buttons take 40 frames (about one
					// second at 25 ms) to appear fully.
					revealProgress += (stepWidth / 10);
				}
			} else {
				// Closing the settings drops the progress at once, so all four items disappear on
				// the next draw.
				revealProgress = 0;
			}

			// update santa

			santaY = baseY
					+ (bobAmplitude * Math.sin(bobPhase + ((twoPi) * frameCount)
							/ bobPeriod));

			// Bounce: velocity grows by 0.1 per frame while the offset is non-negative and shrinks
			// while it is negative. Starting at 2 it speeds right, wraps to the left edge once
			// past the screen width, then slows on the way back to 0.
			if (bounceTimer > 0) {
				if (bounceOffset >= 0) {
					bounceVelocity += 0.1f;
				} else {
					bounceVelocity -= 0.1f;
				}

				bounceOffset = bounceOffset + bounceVelocity;

				// Wrapping to -screenWidth makes the sprite re-enter from the left instead of
				// leaving the screen.
				if (bounceOffset > DisplayConfig.screenWidth) {
					bounceOffset = -DisplayConfig.screenWidth;
				}

				if (bounceVelocity < 2 && bounceOffset >= 0) {
					// Resetting the counter restarts the bob at sin(0), so santaY returns to baseY
					// when the bounce ends.
					frameCount = 0;
					bounceTimer = 0;
				}

				santaX = ((DisplayConfig.centerX - GameAssets.santaFrames[santaFrame]
						.getWidth() / 2)) + bounceOffset;

				// Ends the bounce after 320 frames even if the stop test above never passes.
				bounceTimer--;
			} else {
				// Idle x follows y: (31 - santaY)*2.5, e.g. y 18 gives +32.5 and y 42 gives -27.5
				// from centre, so the sprite drifts diagonally as it bobs.
				santaX = ((DisplayConfig.centerX - GameAssets.santaFrames[santaFrame]
						.getWidth() / 2))
						+ ((31.0 - santaY) * 2.5);

				// Re-arms the bounce so the next tap starts from velocity 2 at offset 0.
				bounceVelocity = 2;
				bounceOffset = 0;
			}

			// Removing any queued tick first keeps a single pending message when update() is
			// called both from setMode and from the handler.
			handler.removeMessages(0);
			handler.sendMessageDelayed(
					handler.obtainMessage(0),
					1000 / stepWidth);
		}
	}

	@Override
	public final void setMode(int mode) {
		this.state = mode;

		// Only mode 1 builds the menu; every entry rebuilds all buttons from the current image
		// sizes and screen metrics.
		if (mode == 1) {
			// give the game view a new vector

			TinySantaView.playerStats
					.launch(new Vector3(0.0f, -7.0f));

			// initialize buttons

			buttonXs = new int[14];

			// Positions derive from bitmap sizes, e.g. play sits a third of its width left of
			// centre.
			buttonXs[0] = DisplayConfig.centerX
					- (GameAssets.playImages[0].getWidth() / 3);

			buttonXs[2] = DisplayConfig.screenWidth
					- GameAssets.onlineImages[0].getWidth();

			// Settings items chain left to right: each x is the sum of the widths before it,
			// starting after the settings image.
			buttonXs[4] = (GameAssets.settingsImages[0].getWidth());
			buttonXs[5] = (GameAssets.settingsImages[0].getWidth() + GameAssets.optionsImages[0].getWidth());
			buttonXs[6] = (GameAssets.settingsImages[0].getWidth()
					+ GameAssets.optionsImages[0].getWidth() + GameAssets.soundImages[0].getWidth());
			buttonXs[7] = (GameAssets.settingsImages[0].getWidth()
					+ GameAssets.optionsImages[0].getWidth() + GameAssets.soundImages[0].getWidth() + GameAssets.musicImages[0]
					.getWidth());

			// Dashboard button
			buttonXs[8] = DisplayConfig.screenWidth
					- GameAssets.marketIcon.getWidth() * 3;

			buttonXs[9] = DisplayConfig.screenWidth
					- GameAssets.marketIcon.getWidth() * 2;

			// market search button
			buttonXs[10] = DisplayConfig.screenWidth
					- GameAssets.marketIcon.getWidth() * 1;

			// Quick play sits 1.2 of its own width left of centre.
			buttonXs[12] = DisplayConfig.centerX - (int)(GameAssets.quickPlayImages[0].getWidth() * 1.2f);
			buttonXs[13] = DisplayConfig.screenWidth
					- GameAssets.exitImage.getWidth();

			buttonYs = new int[14];

			buttonYs[0] = DisplayConfig.centerY
					- (GameAssets.playImages[0].getHeight() / 4);

			// A fraction of the height, e.g. 0.44 of a 480-pixel screen gives y 211.
			buttonYs[1] = (int)(DisplayConfig.screenHeight * 0.44f);
			
			buttonYs[2] = (int)(DisplayConfig.screenHeight * 0.40f);

			buttonYs[3] = DisplayConfig.screenHeight - (GameAssets.settingsImages[0].getHeight());
			buttonYs[4] = DisplayConfig.screenHeight - (GameAssets.optionsImages[0].getHeight());
			buttonYs[5] = DisplayConfig.screenHeight - (GameAssets.soundImages[0].getHeight());
			buttonYs[6] = DisplayConfig.screenHeight - (GameAssets.musicImages[0].getHeight() + 2);
			buttonYs[7] = DisplayConfig.screenHeight
					- (GameAssets.aboutImages[0].getHeight() + 8);

			// Centres the icon vertically in the corner panel: screenHeight - panelHeight/2 -
			// iconHeight/2.
			buttonYs[8] = DisplayConfig.screenHeight - GameAssets.cornerPanel.getHeight()
					/ 2
					- GameAssets.dashboardIcon.getHeight() / 2;

			buttonYs[9] = DisplayConfig.screenHeight - GameAssets.cornerPanel.getHeight()
					/ 2
					- GameAssets.scoreIcon.getHeight() / 2;

			buttonYs[10] = DisplayConfig.screenHeight
					- GameAssets.cornerPanel.getHeight() / 2
					- GameAssets.marketIcon.getHeight() / 2;

			buttonYs[12] = DisplayConfig.centerY;

			buttons[0] = new TextLabel(null, buttonXs[0], buttonYs[0],
					GameAssets.playImages[0], GameAssets.playImages[1]);

			buttons[1] = new TextLabel(null, buttonXs[1], buttonYs[1],
					GameAssets.infoImages[0], GameAssets.infoImages[1]);

			buttons[2] = new TextLabel(null, buttonXs[2], buttonYs[2],
					GameAssets.onlineImages[0], GameAssets.onlineImages[1]);

			buttons[3] = new TextLabel(null, buttonXs[3], buttonYs[3],
					GameAssets.settingsImages[0], GameAssets.settingsImages[1]);

			buttons[4] = new TextLabel(null, buttonXs[4], buttonYs[4],
					GameAssets.optionsImages[0], GameAssets.optionsImages[1]);

			buttons[5] = new TextLabel(null, buttonXs[5], buttonYs[5],
					GameAssets.soundImages[0], GameAssets.soundImages[1]);

			buttons[6] = new TextLabel(null, buttonXs[6], buttonYs[6],
					GameAssets.musicImages[0], GameAssets.musicImages[1]);

			buttons[7] = new TextLabel(null, buttonXs[7], buttonYs[7],
					GameAssets.aboutImages[0], GameAssets.aboutImages[1]);

			buttons[8] = new TextLabel(null, buttonXs[8], buttonYs[8],
					GameAssets.dashboardIcon, GameAssets.dashboardIcon);

			buttons[9] = new TextLabel(null, buttonXs[9], buttonYs[9],
					GameAssets.scoreIcon, GameAssets.scoreIcon);

			buttons[10] = new TextLabel(null, buttonXs[10], buttonYs[10],
					GameAssets.marketIcon, GameAssets.marketIcon);

			buttons[11] = new TextLabel(null, buttonXs[11], buttonYs[11],
					GameAssets.marketBanner, GameAssets.marketBanner);

			buttons[12] = new TextLabel(null, buttonXs[12], buttonYs[12],
					GameAssets.quickPlayImages[0], GameAssets.quickPlayImages[1]);

			buttons[13] = new TextLabel(null, buttonXs[13], buttonYs[13],
					GameAssets.exitImage, GameAssets.exitImage);

			// Checked states mirror the shared flags so toggles show the current values each time
			// the menu is entered.
			buttons[3].setChecked(GameAssets.settingsOpen);
			buttons[5].setChecked(GameAssets.soundEnabled);
			buttons[6].setChecked(GameAssets.musicEnabled);

			// The notifier is reset and started only with a network connection, in offline mode,
			// and once per instance.
			if (NetworkStatus.isAvailable() && GameAssets.offlineMode && !onlineInitDone) {
				onlineInitDone = true;
				tinysanta.notifier.reset();
				tinysanta.notifier.start();

			}

			// Online setup: settings are rebuilt each entry, but OpenFeint is initialized and
			// offline data submitted only when the network is available.
			if (!GameAssets.offlineMode) {

				Map<String, String> advancedOptions = new HashMap<String, String>();
				advancedOptions.put("SettingCloudStorageCompressionStrategy",
						"CloudStorageCompressionStrategyDefault");

				openFeintSettings = new OpenFeintSettings("Tiny Santa", "YOUR_PRODUCT_KEY",
						"YOUR_PRODUCT_SECRET", "YOUR_APP_ID", advancedOptions);

				if (NetworkStatus.isAvailable()) {
					OpenFeint.initialize(tinysanta.appContext, openFeintSettings, new OpenFeintDelegate() {
					});
					
					OpenFeint.trySubmitOfflineData();
					
				}
				
				// Achievements are updated only when accountState is 1 and a user is logged in.
				if(GameAssets.accountState == 1 && OpenFeint.isUserLoggedIn()) {
					tinysanta.scoreManager.updateAchievements();
				}
			}

			// Pauses other tracks and starts menu music, but each of these happens only while
			// musicEnabled is true.
			if (tinysanta.ingameMusic != null) {
				if (GameAssets.musicEnabled
						&& tinysanta.ingameMusic.isPlaying()) {
					tinysanta.ingameMusic.pause();
				}
			}

			if (tinysanta.creditsMusic != null) {
				if (GameAssets.musicEnabled
						&& tinysanta.creditsMusic.isPlaying()) {
					tinysanta.creditsMusic.pause();
				}
			}

			if (tinysanta.menuMusic != null) {
				if (GameAssets.musicEnabled
						&& !tinysanta.menuMusic.isPlaying()) {
					tinysanta.menuMusic.start();
				}
			}

			// Both extra bitmaps are recycled and the reference cleared before
			// GameAssets.prepare(), which runs on every entry.
			if (GameAssets.extraBitmaps != null) {
				GameAssets.extraBitmaps[0].recycle();
				GameAssets.extraBitmaps[1].recycle();
			}

			GameAssets.extraBitmaps = null;
			System.gc();

			GameAssets.prepare();

			if (!GameAssets.offlineMode) {
				tinysanta.adBanner.load();
			}

			if (!GameAssets.offlineMode) {
				// A missing package counts as shown; versions "1.00" or "1,00" count as shown; any
				// other version reads a key such as "changelogshown_1.10", defaulting to false.
				PackageInfo info = null;
				try {
					info = getContext().getPackageManager().getPackageInfo(
							getContext().getPackageName(),
							PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e1) {
					changelogShown = true;
				}

				if (info != null) {
					if (info.versionName.equalsIgnoreCase("1.00")
							|| info.versionName.equalsIgnoreCase("1,00")) {
						changelogShown = true;
					} else {
						SharedPreferences prefs = getContext()
								.getSharedPreferences("NuroTinyBee_Changelog",
										Context.MODE_PRIVATE);

						changelogShown = prefs.getBoolean("changelogshown_"
								+ info.versionName, false);
					}
				}
			}

			System.gc();
			// Starts the frame loop for this mode.
			update();
		}
	}

	/**
	 * Draw order sets layering: background, santa, corner panel, buttons, and the difficulty
	 * dialog last so it covers everything.
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		background.draw(canvas);

		canvas.drawBitmap(GameAssets.santaFrames[santaFrame],
				(int) santaX, (int) santaY, null);

		if (!GameAssets.offlineMode) {
			canvas.drawBitmap(GameAssets.cornerPanel, DisplayConfig.screenWidth
					- GameAssets.cornerPanel.getWidth(), DisplayConfig.screenHeight
					- GameAssets.cornerPanel.getHeight(), null);
		}

		// Play and quick play are hidden while the difficulty dialog is open.
		if (MenuView.difficultyDialog == null) {
			buttons[0].draw(canvas);
		}
		
		if (MenuView.difficultyDialog == null) {
			buttons[12].draw(canvas);
		}

		buttons[1].draw(canvas);

		if (!GameAssets.offlineMode) {
			buttons[2].draw(canvas);
		}

		buttons[3].draw(canvas);

		// Thresholds match the reveal steps: progress above 0 shows item 4, above 40 item 5, above
		// 80 item 6, above 120 item 7; e.g. 44 draws items 4 and 5.
		if (revealProgress > 0) {
			buttons[4].draw(canvas);

			if (revealProgress > stepWidth * 1) {
				buttons[5].draw(canvas);
			}

			if (revealProgress > stepWidth * 2) {
				buttons[6].draw(canvas);
			}

			if (revealProgress > stepWidth * 3) {
				buttons[7].draw(canvas);
			}
		}

		if (!GameAssets.offlineMode) {
			buttons[8].draw(canvas);
			buttons[9].draw(canvas);
			buttons[10].draw(canvas);
		}

		if (!GameAssets.offlineMode && GameAssets.accountState == 0) {
			buttons[11].draw(canvas);
		}

		// The exit button appears only once exitCounter reaches exitThreshold; the same test
		// guards its action on release.
		if (DisplayConfig.exitCounter >= DisplayConfig.exitThreshold) {
			buttons[13].draw(canvas);
		}
		
		if (MenuView.difficultyDialog != null) {
			MenuView.difficultyDialog.draw(canvas);
		}
	}

	/**
	 * Each message handled runs exactly one update() and invalidate(), so update() reposting keeps
	 * the animation going.
	 */
	final class FrameHandler extends Handler {
		private MenuView view;

		FrameHandler() {
			super();
			this.view = MenuView.this;
		}

		@Override
		public final void handleMessage(Message msg) {
			view.update();
			view.invalidate();
		}
	};

	final class TouchListener implements OnTouchListener {
		private MenuView owner;
		private boolean moved = false;
		private float downX = 0, downY = 0;

		TouchListener() {
			this.owner = MenuView.this;
		}

		@Override
		public final boolean onTouch(View v, MotionEvent evt) {
			// Uses raw screen coordinates; all hit tests use strict inequalities, so a touch
			// exactly on an edge misses.
			if (evt.getAction() == MotionEvent.ACTION_DOWN) {
				moved = false;

				downX = evt.getRawX();
				downY = evt.getRawY();

				if (MenuView.difficultyDialog != null) {

					// Each of the three options sets difficulty 0, 1 or 2, shows screen 2 and
					// closes the dialog, with vibration and click feedback when enabled.
					if (downX > MenuDialog.firstOption.getX()
							&& downX < MenuDialog.firstOption.getX() + MenuDialog.firstOption.getWidth()
							&& downY > MenuDialog.firstOption.getY()
							&& downY < MenuDialog.firstOption.getY() + MenuDialog.firstOption.getHeight()) {

						GameAssets.difficulty = 0;
						tinysanta.showScreen(2);
						MenuView.difficultyDialog = null;

						if (GameAssets.vibrationEnabled) {
							tinysanta.vibrator.vibrate(40);
						}

						if (GameAssets.soundEnabled) {
							tinysanta.clickSound.start();
						}
					}

					if (downX > MenuDialog.secondOption.getX()
							&& downX < MenuDialog.secondOption.getX() + MenuDialog.secondOption.getWidth()
							&& downY > MenuDialog.secondOption.getY()
							&& downY < MenuDialog.secondOption.getY() + MenuDialog.secondOption.getHeight()) {

						GameAssets.difficulty = 1;
						tinysanta.showScreen(2);
						MenuView.difficultyDialog = null;

						if (GameAssets.vibrationEnabled) {
							tinysanta.vibrator.vibrate(40);
						}

						if (GameAssets.soundEnabled) {
							tinysanta.clickSound.start();
						}
					}

					if (downX > MenuDialog.thirdOption.getX()
							&& downX < MenuDialog.thirdOption.getX() + MenuDialog.thirdOption.getWidth()
							&& downY > MenuDialog.thirdOption.getY()
							&& downY < MenuDialog.thirdOption.getY() + MenuDialog.thirdOption.getHeight()) {

						GameAssets.difficulty = 2;
						tinysanta.showScreen(2);
						MenuView.difficultyDialog = null;

						if (GameAssets.vibrationEnabled) {
							tinysanta.vibrator.vibrate(40);
						}

						if (GameAssets.soundEnabled) {
							tinysanta.clickSound.start();
						}
					}

					// Close only dismisses the dialog; difficulty and screen stay unchanged.
					if (downX > MenuDialog.closeButton.getX()
							&& downX < MenuDialog.closeButton.getX() + MenuDialog.closeButton.getWidth()
							&& downY > MenuDialog.closeButton.getY()
							&& downY < MenuDialog.closeButton.getY() + MenuDialog.closeButton.getHeight()) {
						MenuView.difficultyDialog = null;

						if (GameAssets.vibrationEnabled) {
							tinysanta.vibrator.vibrate(40);
						}

						if (GameAssets.soundEnabled) {
							tinysanta.clickSound.start();
						}
					}
				} else {
					// bounce Santa

					if (downX > owner.santaX
							&& downX < owner.santaX
							+ GameAssets.santaFrames[owner.santaFrame]
									.getWidth()
							&& downY > owner.santaY
							&& downY < owner.santaY
							+ GameAssets.santaFrames[owner.santaFrame]
									.getHeight()) {

						if (GameAssets.soundEnabled) {
							tinysanta.beeSound.start();
						}

						// Snaps x to centre so the bounce offset is measured from there; the
						// 320-frame timer lasts about 8 seconds at 25 ms per frame.
						owner.santaX = (DisplayConfig.centerX - GameAssets.santaFrames[owner.santaFrame]
										.getWidth() / 2);

						owner.bounceTimer = owner.stepWidth * 8;
					}

					// A down event only marks buttons pressed, including hidden ones such as items
					// 4 to 7; actions wait for ACTION_UP, where hidden cases are guarded.
					for (int i = 0; i < buttons.length; i++) {
						if (downX > buttons[i].getX()
								&& downX < buttons[i].getX()
										+ buttons[i].getWidth()
								&& downY > buttons[i].getY()
								&& downY < buttons[i].getY()
										+ buttons[i].getHeight()) {

							buttons[i].setPressed(true);
						}
					}
				}
			} else if (evt.getAction() == MotionEvent.ACTION_UP) {
				// On release, every button still marked pressed fires, whatever the release
				// position.
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].isPressed()) {
						buttons[i].setPressed(false);

	
						System.gc();

						if (i == 0) {
							GameAssets.gameMode = 0;
							// Play sets mode 0 and opens the difficulty dialog centred on screen;
							// the difficulty is chosen there.
							MenuView.difficultyDialog = new MenuDialog((DisplayConfig.centerX - GameAssets.dialogImage
									.getWidth() / 2), (DisplayConfig.centerY - GameAssets.dialogImage
									.getHeight() / 2), GameAssets.dialogImage);
						} else if (i == 1) {
							tinysanta.showScreen(4);
						} else if (i == 2) {
							if (!GameAssets.offlineMode) {
								if (NetworkStatus.isAvailable()) {
									
									// The ad banner is shown only when AppState reports 0 and the
									// network is available.
									if(AppState.getState() == 0)
									{
										tinysanta.adBanner.show();
									}
								}
								tinysanta.showScreen(3);
							}
						} else if (i == 3) {
							GameAssets.settingsOpen = !GameAssets.settingsOpen;
							buttons[i].setChecked(GameAssets.settingsOpen);
						} else if (i == 4 && GameAssets.settingsOpen) {
							tinysanta.showScreen(5);
						} else if (i == 5 && GameAssets.settingsOpen) {
							GameAssets.soundEnabled = !GameAssets.soundEnabled;
							buttons[i].setChecked(GameAssets.soundEnabled);
						} else if (i == 6 && GameAssets.settingsOpen) {
							GameAssets.musicEnabled = !GameAssets.musicEnabled;
							buttons[i].setChecked(GameAssets.musicEnabled);

							// Toggling music takes effect at once by pausing or starting the menu
							// track.
							if (tinysanta.menuMusic != null) {
								if (!GameAssets.musicEnabled
										&& tinysanta.menuMusic.isPlaying()) {
									tinysanta.menuMusic.pause();
								} else if (GameAssets.musicEnabled
										&& !tinysanta.menuMusic.isPlaying()) {
									tinysanta.menuMusic.start();
								}
							}
						} else if (i == 7 && GameAssets.settingsOpen) {
							tinysanta.showScreen(6);
						} else if (i == 8) {
							if (!GameAssets.offlineMode && NetworkStatus.isAvailable()) {

								Dashboard.open();
							}
						} else if (i == 9) {
							if (!GameAssets.offlineMode) {

								tinysanta.scoreManager.requestPublishPermission();
							}
						} else if (i == 10) {
							if (!GameAssets.offlineMode) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://search?q="
												+ GameAssets.marketQuery));

								owner.getContext().startActivity(
										intent);
							}
						} else if (i == 11) {
							if (!GameAssets.offlineMode && GameAssets.accountState == 0) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://search?q="
												+ GameAssets.bannerMarketQuery));

								owner.getContext().startActivity(
										intent);
							}
						} else if(i == 12) {
							
							// Quick play skips the dialog: mode 1 with difficulty fixed at 1.
							GameAssets.gameMode = 1;
							
							GameAssets.difficulty = 1;
							tinysanta.showScreen(2);
							MenuView.difficultyDialog = null;
							
						} else if(i == 13) {
							
							if(DisplayConfig.exitCounter >= DisplayConfig.exitThreshold)
							{
								System.exit(1);
							}
						}

						// Feedback is skipped exactly where the action above was blocked: hidden
						// settings items, a hidden exit, and online buttons in offline mode.
						if (i >= 4 && i <= 7 && !GameAssets.settingsOpen) {
							// do nothing

						} else if (i == 13 && DisplayConfig.exitCounter < DisplayConfig.exitThreshold)
						{
							// do nothing
						} else if (i >= 8 && i <= 11 && GameAssets.offlineMode) {
							// do nothing
						} else if (i == 2 && GameAssets.offlineMode) {
							// do nothing
						} else {
							if (GameAssets.vibrationEnabled) {
								tinysanta.vibrator.vibrate(40);
							}

							if (GameAssets.soundEnabled) {
								tinysanta.clickSound.start();
							}
						}
					}
				}
			} else if (evt.getAction() == MotionEvent.ACTION_MOVE) {
				moved = true;
				downX = evt.getRawX();
				downY = evt.getRawY();
			}

			// Consuming every event keeps the down, move and up sequence coming to this listener.
			return true;
		}
	};
}
