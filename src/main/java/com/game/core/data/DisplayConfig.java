package com.game.core.data;

/**
 * Screen size, centre and screen class of the device, set once by configure.
 */
public final class DisplayConfig {

	/**
	 * The nine screen classes, largest first; a larger class has a larger value.
	 */
	public static final int SCREEN_XXXL = 9, SCREEN_XXL = 8, SCREEN_XL = 7, SCREEN_L = 6, SCREEN_ML = 5,
			SCREEN_M = 4, SCREEN_S = 3, SCREEN_XS = 2, SCREEN_XXS = 1;

	public static int screenWidth, screenHeight;
	public static int centerX, centerY;
	/**
	 * SCREEN_M until configure() runs.
	 */
	public static int screenType = SCREEN_M;

	/**
	 * The exit button of the menu shows while exitCounter is at least exitThreshold; both start at 0,
	 * so it always shows.
	 */
	public static int exitCounter = 0;
	public static int exitThreshold = 0;

	/**
	 * Simple rendering draws the track as lines instead of a filled path.
	 */
	public static boolean simpleRendering = false;
	public static boolean highResolution = false;
	public static boolean showHighlight = true;

	/**
	 * Takes the landscape width and height of the display.
	 */
	public static void configure(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		// Integer halves: a width of 855 puts centerX at 427.
		centerX = width / 2;
		centerY = height / 2;

		// Classes go by width alone: 800 × 480 gives SCREEN_M, and a width of 1024 gives
		// SCREEN_XL.
		if (width >= 1920) {
			screenType = SCREEN_XXXL;
		} else if (width >= 1280) {
			screenType = SCREEN_XXL;
		} else if (width >= 1024) {
			screenType = SCREEN_XL;
		} else if (width >= 960) {
			screenType = SCREEN_L;
		} else if (width >= 854) {
			screenType = SCREEN_ML;
		} else if (width >= 800) {
			screenType = SCREEN_M;
		} else if (width >= 480) {
			screenType = SCREEN_S;
		} else if (width >= 400) {
			screenType = SCREEN_XS;
		} else {
			screenType = SCREEN_XXS;
		}
		// True from SCREEN_XL up, that is, widths of 1024 or more.
		highResolution = screenType >= SCREEN_XL;
	}
}
