package com.engine.game.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.game.app.widget.TextLabel;
import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;

/**
 * The pause menu of a run: resume above end and info in the middle of the screen, the tasks tab
 * and its help on the left.
 */
public final class UpgradeMenu
{
	// 0 resume, 1 end, 2 info, 3 tasks, 4 task help
	public TextLabel[] buttons = new TextLabel[5];

	public UpgradeMenu()
	{
		Bitmap resume = GameAssets.playImages[0];
		Bitmap end = GameAssets.bottomLeftButtons[0];
		Bitmap tasks = GameAssets.tasksTabImages[0];
		// Resume sits 8 px above the centre. End and info sit 8 px below it, each 8 px from the
		// centre line.
		buttons[0] = new TextLabel(null, DisplayConfig.centerX - resume.getWidth() / 2, DisplayConfig.centerY - resume.getHeight() - 8, resume, GameAssets.playImages[1]);
		buttons[1] = new TextLabel(null, DisplayConfig.centerX - end.getWidth() - 8, DisplayConfig.centerY + 8, end, GameAssets.bottomLeftButtons[1]);
		buttons[2] = new TextLabel(null, DisplayConfig.centerX + 8, DisplayConfig.centerY + 8, GameAssets.infoImages[0], GameAssets.infoImages[1]);
		// The tasks tab is 12 px from the left edge and centred vertically; its help follows 8 px
		// to its right.
		buttons[3] = new TextLabel(null, 12, DisplayConfig.centerY - tasks.getHeight() / 2, tasks, GameAssets.tasksTabImages[1]);
		// One image for both states, so pressing the help does not change its look.
		buttons[4] = new TextLabel(null, 12 + tasks.getWidth() + 8, DisplayConfig.centerY - GameAssets.taskHelpImage.getHeight() / 2, GameAssets.taskHelpImage, GameAssets.taskHelpImage);
	}

	/**
	 * Back to the menu's first look: nothing pressed.
	 */
	public final void reset()
	{
		for (TextLabel button : buttons)
		{
			button.setPressed(false);
		}
	}

	/**
	 * Drawn while the run is paused, which shows the tasks button again.
	 */
	public final void draw(Canvas canvas)
	{
		buttons[3].setVisible(true);
		for (TextLabel button : buttons)
		{
			button.draw(canvas);
		}
	}
}
