package de.pelvavik.android.tinysantapro;

import android.graphics.Bitmap;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app on the host, runs the splash to the menu and writes what the screen
 * shows to target/screen.png. Run with the README's start command.
 */
public class StartApp extends AppTestBase {

	@Test
	public void run() throws Exception {
		startToMenu();
		Bitmap screen = draw();
		// The target folder must already exist, because FileOutputStream creates no folders.
		try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
			// PNG is lossless, so the quality value of 100 is ignored.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing screen " + flipper.getDisplayedChild() + ": "
				+ screen().getClass().getSimpleName() + " (target/screen.png)");
	}
}
