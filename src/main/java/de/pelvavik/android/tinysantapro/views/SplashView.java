package de.pelvavik.android.tinysantapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;

import de.pelvavik.android.tinysantapro.tinysanta;

/**
 * Represents the splash view.
 */
public class SplashView extends ViewPlus {

	/**
	 * Current mode.
	 */
	private int state = 0;
	
	private FrameHandler refreshHandler = new FrameHandler();
	
	/**
	 * How long image has been showed.
	 */
	private int frameCounter = 0;
	
	/**
	 * Frames per second.
	 */
	private int frameRate = 40;
	
	/**
	 * Index of current image.
	 */
	private int frameIndex = 0;
	
	/**
	 * Number of frames an image is shown.
	 */
	private int totalFrames = 3 * frameRate;
	
	/**
	 * Constructor.
	 */
	public SplashView(Context context, AttributeSet attrs) {
		super(context);
	}

	public final void tick() {    	
    	if (state == 1) {
    		
    		// Increase the frame counter.
    		this.frameCounter++;
    		
    		// Check if the current image has been shown long enough.
    		if (this.frameCounter == this.totalFrames) {
    			
    			// All images have been drawn.
    			if (this.frameIndex == GameAssets.splashImages.length - 1) {
    				// After the last image the view switches to screen 1. Because frameCounter is
    				// not reset, the exact match with totalFrames never happens again.
    				tinysanta.showScreen(1);
    				
    			// More images there.
    			} else {
    				this.frameIndex++;
    				this.frameCounter = 0;
    				// Each new image restarts its counter and plays the in animation again.
    				this.startAnimation(tinysanta.splashInAnimation);
    			}
    		}
	    	// Refreshes the screen after the delay has passed.
	        refreshHandler.removeMessages(0);
	        // 1000/40 = 25 ms between ticks. Any pending message is removed first, so only one
	        // refresh is ever queued.
	        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(0), 1000/this.frameRate);
	        
    	}
    }
	
	/**
	 * Sets the mode of the scene.
	 */
    @Override
    public final void setMode(int mode) {
    
    	state = mode;
    	setFocusable(true);
    	setOnTouchListener(new TouchHandler());
    	
    	// Show the splash a bit longer for this language.
    	if (GameAssets.language == GameAssets.longSplashLanguage) {
    		// 3.5 * 40 = 140 ticks, about 3.5 seconds per image for this language.
    		this.totalFrames = (int) (3.5f * this.frameRate); 
    	} else {
        	this.totalFrames = 3 * this.frameRate;
    	}
    	
    	tick();
        
    }
    
    @Override
    public void onDraw(Canvas c) {
    	
    	// Draw the splash.
    	if (GameAssets.splashImages != null) {
    		// frameIndex stays within the array, because it stops increasing at the last index.
    		c.drawBitmap(GameAssets.splashImages[this.frameIndex],
            			 DisplayConfig.centerX - (GameAssets.splashImages[this.frameIndex].getWidth() / 2),
            			 DisplayConfig.centerY - (GameAssets.splashImages[this.frameIndex].getHeight() / 2),
            			 null);
    	}
    }
       
    /**
     * Handles the delayed refreshing of the scene.
     *
     */
    final class FrameHandler extends Handler {
   	 
    	private SplashView owner = SplashView.this;
        @Override
        public final void handleMessage(Message msg) {
           owner.tick();
           owner.invalidate();
        }
    };
    
    
    /**
     * Handles touch events on the splash view.
     *
     */
    final class TouchHandler implements View.OnTouchListener {
    
    	/**
    	 * Reference to the owner of this handler.
    	 */
    	private SplashView owner = SplashView.this;
    	
    	/**
    	 * Will be set to true if the user moved the finger on the screen without
    	 * having lifted the finger before.
    	 */
    	private boolean moved = false;
    	
    	/**
    	 * x-coordinate of the last touch event.
    	 */
    	private float lastX = 0;
    	
    	/**
    	 * y-coordinate of the last touch-event.
    	 */
    	private float lastY = 0; 
    	
		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			
			// A finger was put on the screen.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				// The touch state is recorded here, but it never changes what the splash screen
				// does.
				this.moved = false;
				
				// Remembers the touch point.
				this.lastX = event.getRawX();
		        this.lastY = event.getRawY();
			
			} else if (event.getAction() == MotionEvent.ACTION_UP) {	
				
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				
				// Find out if the finger movement should be treated as moved.
				this.moved = true;
				
				this.lastX = event.getRawX();
				this.lastY = event.getRawY();
			}
			return true;
	    }
    }
}
