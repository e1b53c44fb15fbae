package com.engine.game.entities;

import android.graphics.Canvas;

import com.game.app.widget.TextLabel;
import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;

/**
 * The pause menu of a run.
 */
public final class UpgradeMenu {
	public TextLabel[] buttons = new TextLabel[5];

	public UpgradeMenu() {
		buttons[0] = new TextLabel(null, DisplayConfig.centerX, 100, GameAssets.playImages[0], GameAssets.playImages[1]);
		buttons[1] = new TextLabel(null, DisplayConfig.centerX, 200, GameAssets.bottomLeftButtons[0], GameAssets.bottomLeftButtons[1]);
		buttons[2] = new TextLabel(null, DisplayConfig.centerX, 300, GameAssets.infoImages[0], GameAssets.infoImages[1]);
		buttons[3] = new TextLabel(null, 0, 100, GameAssets.tasksTabImages[0], GameAssets.tasksTabImages[1]);
		buttons[4] = new TextLabel(null, 0, 200, GameAssets.taskHelpImage, GameAssets.taskHelpImage);
	}

	public final void reset() {
	}

	public final void draw(Canvas canvas) {
		for (TextLabel button : buttons) {
			button.draw(canvas);
		}
	}
}
