/*
 * Dims the whole screen and draws a bitmap centred on it with a text label on each side. The
 * constructor places the labels using the bitmap's size and stores them in static fields. draw
 * then paints the dim layer, the bitmap and both labels in that order.
 */
package com.game.app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;

public final class DimOverlay{
	
	private Paint paint;
	private int centerX, centerY;
	private Bitmap bitmap;
	
	/**
	 * Shared by every instance; each constructor call replaces both labels.
	 */
	public static TextLabel rightLabel, leftLabel;
	
	public DimOverlay(int xx, int yy, Bitmap bmp)
	{
		paint = new Paint();
		centerX = xx;
		centerY = yy;
		bitmap = bmp;
		
		leftLabel = new TextLabel("", (int)(DisplayConfig.centerX - bmp.getWidth() * 0.375f), (int)(DisplayConfig.centerY + bmp.getHeight() * 0.07f), GameAssets.leftLabelImages[0], GameAssets.leftLabelImages[1]);
		rightLabel = new TextLabel("", (int)(DisplayConfig.centerX + bmp.getWidth() * 0.09f), (int)(DisplayConfig.centerY + bmp.getHeight() * 0.09f), GameAssets.rightLabelImages[0], GameAssets.rightLabelImages[1]);
	}
    
    public final void draw(Canvas canvas)
    {
    	// A new Paint draws opaque black, so alpha 142 of 255 shades the screen at about 56
    	// percent; alpha is then set back to 255.
    	paint.setAlpha(142);
    	canvas.drawRect(0, 0, DisplayConfig.screenWidth, DisplayConfig.screenHeight, paint);
    	paint.setAlpha(255);
    	canvas.drawBitmap(bitmap, DisplayConfig.centerX - bitmap.getWidth() / 2, DisplayConfig.centerY - bitmap.getHeight() / 2, null);
    	leftLabel.draw(canvas);
    	rightLabel.draw(canvas);
    }
}
