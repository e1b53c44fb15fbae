/*
 * Draws an arrow-shaped indicator whose fill bitmap slides sideways behind it. The constructor
 * fixes the position and reads the arrow image size. By the current screen type it then picks the
 * vertical fill inset and traces a six-point outline, and it places a badge point centred on the
 * arrow's right edge. setOffsetX moves the fill, and each draw call paints the arrow, clips to its
 * head area to paint the fill, restores a full-screen clip and may add a highlight.
 */
package com.game.app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;

public final class ArrowIndicator
{
	/**
	 * Hexagonal outline built in the constructor from the arrow image size and screen type; it
	 * stays at the constructor's position.
	 */
	private Path path;
	private Paint paint;
	
	
	/**
	 * Vertical inset of the fill bitmap inside the arrow; 3 for most screen types, 2 for SCREEN_XXS, 0
	 * if no type matches.
	 */
	private int offsetY = 0;
	/**
	 * The fill's screen x is offsetX - 370, so with offsetX 370 its left edge sits at screen x 0,
	 * and with 400 at 30.
	 */
	private float offsetX = 0.0f;
	private float x, y;
	
	/**
	 * Top-left for a badge image so that the badge's centre lies on the arrow's right edge at
	 * mid-height.
	 */
	private int badgeX, badgeY;
	/**
	 * Copied from arrowImage at construction for the outline and badge point, while draw reads the
	 * image size directly for its clip.
	 */
	private int width, height;
	/**
	 * Constructor
	 * @param xx X position
	 * @param yy Y position
	 */
	public ArrowIndicator(float xx,float yy)
	{	
		// If screenType matches none of the branches below, this empty path is kept.
		path = new Path();
		paint = new Paint();
		x = xx;
		y = yy;		
		width = GameAssets.arrowImage.getWidth();
		height = GameAssets.arrowImage.getHeight();
		
		// Every branch traces the same six-point outline: pointed ends at mid-height and flat top
		// and bottom edges inset from each side. Only the insets change per type: 3/12 for
		// SCREEN_XXXL to SCREEN_M, 3/14 for SCREEN_S and SCREEN_XS, 2/10 for SCREEN_XXS.
		if( DisplayConfig.screenType == DisplayConfig.SCREEN_XXXL )
		{			
			offsetY = 3;
			path = new Path();
	        // With height 41, height / 2 is integer division giving 20, so the side points sit at
	        // y + 20 rather than y + 20.5.
	        path.moveTo(x + 3, y + height / 2);
	        path.lineTo(x + 12, y);
	        path.lineTo(x + width - 12, y);
	        path.lineTo(x + width - 3, y + height / 2);
	        path.lineTo(x + width - 12, y + height);
	        path.lineTo(x + 12, y + height);	
	        path.lineTo(x + 3, y + height / 2);
		}
		else if( DisplayConfig.screenType == DisplayConfig.SCREEN_XXL )
		{
			offsetY = 3;
			path = new Path();
	        path.moveTo(x + 3, y + height / 2);
	        path.lineTo(x + 12, y);
	        path.lineTo(x + width - 12, y);
	        path.lineTo(x + width - 3, y + height / 2);
	        path.lineTo(x + width - 12, y + height);
	        path.lineTo(x + 12, y + height);	
	        path.lineTo(x + 3, y + height / 2);
		}
		else if( DisplayConfig.screenType == DisplayConfig.SCREEN_XL )
		{
			offsetY = 3;
			path = new Path();
	        path.moveTo(x + 3, y + height / 2);
	        path.lineTo(x + 12, y);
	        path.lineTo(x + width - 12, y);
	        path.lineTo(x + width - 3, y + height / 2);
	        path.lineTo(x + width - 12, y + height);
	        path.lineTo(x + 12, y + height);	
	        path.lineTo(x + 3, y + height / 2);
		}
		else if( DisplayConfig.screenType == DisplayConfig.SCREEN_L )
		{
			offsetY = 3;
			path = new Path();
	        path.moveTo(x + 3, y + height / 2);
	        path.lineTo(x + 12, y);
	        path.lineTo(x + width - 12, y);
	        path.lineTo(x + width - 3, y + height / 2);
	        path.lineTo(x + width - 12, y + height);
	        path.lineTo(x + 12, y + height);	
	        path.lineTo(x + 3, y + height / 2);
		}
		else if( DisplayConfig.screenType == DisplayConfig.SCREEN_ML )
		{
			offsetY = 3;
			path = new Path();
	        path.moveTo(x + 3, y + height / 2);
	        path.lineTo(x + 12, y);
	        path.lineTo(x + width - 12, y);
	        path.lineTo(x + width - 3, y + height / 2);
	        path.lineTo(x + width - 12, y + height);
	        path.lineTo(x + 12, y + height);	
	        path.lineTo(x + 3, y + height / 2);
		}
		else if( DisplayConfig.screenType == DisplayConfig.SCREEN_M )
		{
			offsetY = 3;
			path = new Path();
	        path.moveTo(x + 3, y + height / 2);
	        path.lineTo(x + 12, y);
	        path.lineTo(x + width - 12, y);
	        path.lineTo(x + width - 3, y + height / 2);
	        path.lineTo(x + width - 12, y + height);
	        path.lineTo(x + 12, y + height);	
	        path.lineTo(x + 3, y + height / 2);
		}	
		else if( DisplayConfig.screenType == DisplayConfig.SCREEN_S )
		{
			offsetY = 3;
			path = new Path();
	        path.moveTo(x + 3, y + height / 2);
	        path.lineTo(x + 14, y);
	        path.lineTo(x + width - 14, y);
	        path.lineTo(x + width - 3, y + height / 2);
	        path.lineTo(x + width - 14, y + height);
	        path.lineTo(x + 14, y + height);	
	        path.lineTo(x + 3, y + height / 2);
		}
		else if( DisplayConfig.screenType == DisplayConfig.SCREEN_XS )
		{
			offsetY = 3;
			path = new Path();
	        path.moveTo(x + 3, y + height / 2);
	        path.lineTo(x + 14, y);
	        path.lineTo(x + width - 14, y);
	        path.lineTo(x + width - 3, y + height / 2);
	        path.lineTo(x + width - 14, y + height);
	        path.lineTo(x + 14, y + height);	
	        path.lineTo(x + 3, y + height / 2);
		}
		else if( DisplayConfig.screenType == DisplayConfig.SCREEN_XXS )
		{
			offsetY = 2;
			path = new Path();
	        path.moveTo(x + 2, y + height / 2);
	        path.lineTo(x + 10, y);
	        path.lineTo(x + width - 10, y);
	        path.lineTo(x + width - 2, y + height / 2);
	        path.lineTo(x + width - 10, y + height);
	        path.lineTo(x + 10, y + height);	
	        path.lineTo(x + 2, y + height / 2);
		}
		
				
		paint.setColor(Color.BLACK);	
	
		// With x 100, width 200 and a 30-pixel-wide badge, x + width is truncated to 300 before
		// subtracting, giving badgeX = 300 - 15 = 285.
		badgeX = (int)(x + width) - GameAssets.badgeImage.getWidth() / 2;		
		badgeY = (int)(y + height / 2) - GameAssets.badgeImage.getHeight() / 2;
	}
	
	public final float getX()
	{
		return x;
	}
	
	/**
	 * Only stores the value; it takes effect in the next draw call.
	 */
	public final void setOffsetX(float offX)
	{
		offsetX = offX;
	}
	
	public final void draw(Canvas canvas)
	{	
		// The arrow is drawn one pixel below y, while the outline and fill inset are measured from
		// y itself.
		canvas.drawBitmap(GameAssets.arrowImage, x, y + 1, null);		
		
		// limit the fill to the area behind the arrow's head
		canvas.clipRect(x + 22, y, x + GameAssets.arrowImage.getWidth(), y + GameAssets.arrowImage.getHeight(), Region.Op.REPLACE);
		// The left edge is offsetX - 370 in screen coordinates, independent of x; the top is y
		// plus the per-screen inset offsetY.
		canvas.drawBitmap(GameAssets.arrowFill, (int)(offsetX - 370), y + offsetY, null);
		
	
		// REPLACE discards the arrow clip; without this reset, anything drawn later on this canvas
		// would be cut to the arrow's head area.
		canvas.clipRect(0, 0, DisplayConfig.screenWidth, DisplayConfig.screenHeight, Region.Op.REPLACE);		
		
		
		// The highlight is drawn after the clip reset, so it is not limited to the fill area.
		if(DisplayConfig.showHighlight)
		{		
			canvas.drawBitmap(GameAssets.highlightImage, x + 4, y, null);
		}
	}
	public final int getWidth()
	{
		return width;
	}	
}
