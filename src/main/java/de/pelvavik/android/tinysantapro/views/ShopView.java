package de.pelvavik.android.tinysantapro.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.game.core.data.DisplayConfig;
import com.game.core.data.GameAssets;
import com.gameengine.base.core.ShopCatalog;
import com.game.engine.ui.Background;
import com.gameengine.base.ui.ItemList;
import com.game.app.widget.TextLabel;

import de.pelvavik.android.tinysantapro.R;
import de.pelvavik.android.tinysantapro.tinysanta;

/**
 * Represents the shop view.
 */
public class ShopView extends ViewPlus {

	/**
	 * Current mode.
	 */
	private int state = 0;
	
	/**
	 * Frames per second.
	 */
	private long frameRate = 40;
	
	private RefreshHandler refreshHandler = new RefreshHandler();
	
	/**
	 * Paint object
	 */
	private Paint paint = new Paint();
	
	/**
	 * Text size
	 */
	private int textSize = 0;
	
	/**
	 * Background.
	 */
	private Background background;
	
	/**
	 * Close button.
	 */
	private TextLabel closeButton;
	
	/**
	 * List of shop items.
	 */
	private ItemList itemList;
	
	
	/**
	 * Constructor.
	 */
	public ShopView(Context context, AttributeSet attrs) {
		super(context);
	}

	
	public final void tick() {    	
    	if (state == 1) {
 	    	       
    		background.update();
	    	
	        // Refreshes the screen after the delay has passed.
	        refreshHandler.removeMessages(0);
	        // frameRate is 40, so 1000/40 gives a 25 ms delay between ticks, about 40 frames per
	        // second. Removing any pending message first keeps only one refresh queued, so calling
	        // tick again never doubles the frame rate.
	        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(0), 1000/frameRate);
	        
    	}
    }
	
	/**
	 * Sets the mode of the scene.
	 */
    @Override
    public final void setMode(int mode) {
    
    	this.state = mode;
    	setFocusable(true);
    	setOnTouchListener(new TouchHandler());
    	
    	// Close button
    	this.closeButton = new TextLabel(null, 0, DisplayConfig.screenHeight - GameAssets.backButtonImages[0].getHeight(), GameAssets.backButtonImages[0], GameAssets.backButtonImages[1]);
    	
    	// The background.
    	this.background = new Background();
    	
    	// The items list.
    	this.itemList = new ItemList();
    	
    	// Paint object
    	paint.setAntiAlias(true);
    	paint.setColor(Color.WHITE);
    	paint.setTypeface(Typeface.createFromAsset(tinysanta.appContext.getAssets(), "font.otf"));
    	
    	// Text size
    	if (DisplayConfig.screenType < DisplayConfig.SCREEN_L) {
	    	// Screens smaller than SCREEN_L use 20 or 16 point text; sizes that match no known
	    	// constant fall back to 32.
	    	if (DisplayConfig.screenType == DisplayConfig.SCREEN_M) {
	    		textSize = 20;
	    	} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_M) {
	    		textSize = 20;
	    	} else if (DisplayConfig.screenType == DisplayConfig.SCREEN_S){
	    		textSize = 16;
	    	} else {
	    		textSize = 32;
	    	}
    	} else {
    		textSize = 32;
    	}
    	    	
    	// The first tick starts the refresh loop. It only continues while state is 1.
    	tick();
        
    }
    
    @Override
    public void onDraw(Canvas c) {
    	
    	background.draw(c);
    	
    	itemList.draw(c);
    	
    	closeButton.draw(c);
    	    	
    	paint.setColor(Color.WHITE);
    	paint.setTextSize(textSize);
    	// The title is offset by fractions of the screen width on both axes: 5% across and 8%
    	// down.
    	c.drawText(getResources().getStringArray(R.array.shop_title)[GameAssets.language], DisplayConfig.screenWidth * 0.05f , DisplayConfig.screenWidth * 0.08f, paint);
    	
    	paint.setColor(Color.DKGRAY);
    	paint.setTextSize(textSize * 0.75f);
    	if ( ShopCatalog.getItemCount() == 0) {
    		// This message is centred horizontally by subtracting half its measured width from
    		// centerX. It is measured after the smaller text size is set, so the width matches
    		// what is drawn.
    		c.drawText(getResources().getStringArray(R.array.no_shop_items)[GameAssets.language], (DisplayConfig.centerX - paint.measureText(getResources().getStringArray(R.array.no_shop_items)[GameAssets.language])/2), DisplayConfig.centerY, paint);
    	}
    }
       
    /**
     * Handles the delayed refreshing of the scene.
     *
     */
    final class RefreshHandler extends Handler {
   	 
    	/**
    	 * The handler runs tick and then invalidate on every message, which keeps the loop going.
    	 */
    	private ShopView owner = ShopView.this;
        @Override
        public final void handleMessage(Message msg) {
           owner.tick();
           owner.invalidate();
        }
    };
    
    
    /**
     * Handles touch events on the shop view.
     *
     */
    final class TouchHandler implements View.OnTouchListener {
    
    	/**
    	 * Reference to the owner of this handler.
    	 */
    	private ShopView owner = ShopView.this;
    	
    	/**
    	 * Will be set to true if the user moved the finger on the screen without
    	 * having lifted the finger before.
    	 */
    	private boolean wasDragged = false;
    	
    	/**
    	 * x-coordinate of the last touch event.
    	 */
    	private float lastX = 0;
    	
    	/**
    	 * y-coordinate of the last touch-event.
    	 */
    	private float lastY = 0; 
    	
    	/**
    	 * y-coordinate where the finger was put on the screen.
    	 */
    	private float downY = 0;
    	
		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			
			// A finger was put on the screen.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				// Resets the dragged mechanism.
				this.wasDragged = false;
				
				// Remembers the point for the first time so that we can
				// determine whether the user wants to click the button on
				// the screen or scroll.
				this.lastX = event.getRawX();
		        this.lastY = event.getRawY();
		        this.downY = this.lastY;
		        
				// Close button
		        if (this.lastX > this.owner.closeButton.getX() &&
		        	this.lastX < this.owner.closeButton.getX() + this.owner.closeButton.getWidth() &&
		        	this.lastY > this.owner.closeButton.getY() &&
		        	this.lastY < this.owner.closeButton.getY() + this.owner.closeButton.getHeight()) {
		        	
		        	// Vibrate if wanted.
			    	if (GameAssets.vibrationEnabled) {
			    		tinysanta.vibrator.vibrate(40L);
			    	}
			    	
			    	// Play the click sound if wanted.
			    	if (GameAssets.soundEnabled) {
			    		tinysanta.clickSound.start();
			    	}
		        	
			    	// Mark the button as clicked
		        	this.owner.closeButton.setPressed(true);
				}
		        
		        // Check if one of the shop items was clicked
		        if (this.lastX > this.owner.itemList.getLeft() &&
		        	this.lastX < this.owner.itemList.getRight() &&
		        	this.lastY > this.owner.itemList.getTop() &&
		        	this.lastY < this.owner.itemList.getBottom()) {
		        	
		        	// Vibrate if wanted.
			    	if (GameAssets.vibrationEnabled) {
			    		tinysanta.vibrator.vibrate(40L);
			    	}
			    	
		        	this.owner.itemList.setPressed(true);
		        	// Turns the touch height into a row index: (y - scrollOffset - top) /
		        	// itemHeight. With top 100, offset -60 and height 80, a touch at y 300 gives
		        	// (300 + 60 - 100) / 80 = 3.25, which becomes row 3.
		        	this.owner.itemList.setSelectedIndex((int)((this.lastY - this.owner.itemList.getScrollOffset() - this.owner.itemList.getTop()) / this.owner.itemList.getItemHeight()));
		        	
		        }
			
			} else if (event.getAction() == MotionEvent.ACTION_UP) {	
				
				// Reset the clicked items.
				this.owner.itemList.setPressed(false);
						        
				// Check if the close button is clicked.
		        if (this.owner.closeButton.isPressed()) {
		        	this.owner.closeButton.setPressed(false);
		        	tinysanta.showScreen(1);
		        }
		        
		        // Check if the user clicked an item and did not scroll in between.
		        if (!this.wasDragged) {
		        	// The selection is read only when the finger did not drag, and -1 means
		        	// nothing is selected. startMarket also checks the index against the catalog
		        	// size.
		        	int index = this.owner.itemList.getSelectedIndex();
		        	if (index != -1) {
		        		this.owner.startMarket(index);
		        	}
		        }
		        // The selection is cleared after every lift, so a later tap starts with no row
		        // chosen.
		        this.owner.itemList.setSelectedIndex(-1);
		        				
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				
				// Find out if the finger movement should be treated as dragged.
				if (Math.abs(this.downY - event.getRawY()) > 2.5) {
					this.wasDragged = true;
					// No item can be clicked at the moment.
					this.owner.itemList.setSelectedIndex(-1);
						
				} else {
					// Only the distance from the down point counts, so a finger back at that
					// point clears the drag flag again.
					this.wasDragged = false;
				}
				
				// Only scroll if we are allowed to scroll.
				if (this.owner.itemList.isScrollable() && ( this.owner.itemList.getScrollOffset() > this.owner.itemList.getMinScrollOffset() ||
					this.owner.itemList.getScrollOffset() < 0)) {
					
					// Increase/decrease the scrolling.
					this.owner.itemList.setScrollOffset(this.owner.itemList.getScrollOffset() - (this.lastY - event.getRawY()));
				    				
					// Clamp to the lowest scroll offset.
					if (this.owner.itemList.getScrollOffset() < this.owner.itemList.getMinScrollOffset()) {
						// Keeps the list from scrolling past its last item.
						this.owner.itemList.setScrollOffset(this.owner.itemList.getMinScrollOffset());
						
					// Clamp to the top of the list.
					} else if (this.owner.itemList.getScrollOffset() > 0) {
						this.owner.itemList.setScrollOffset(0.0f);
					}
				}
				// The last point is updated on every move, so each scroll step uses only the
				// distance since the previous event.
				this.lastX = event.getRawX();
				this.lastY = event.getRawY();
			}
			// Returning true consumes the DOWN event, so the view keeps receiving MOVE and UP
			// events for the same gesture.
			return true;
	    }
    }
	
	/**
	 * Opens a market search for the given shop item.
	 * @param id The index of the item in the shop list.
	 */
	private void startMarket(int id) {
		
		// A selected index can point past the end of the catalog, for example when the touch lands
		// in the empty area below the last row. Those indexes are ignored.
		if ( id < ShopCatalog.getItemCount() ) {
			// Builds a market search URI from the item's search term.
			Intent market = new Intent(Intent.ACTION_VIEW,  Uri.parse("market://search?q=" + ShopCatalog.items.elementAt(id).getSearchTerm()));
	        getContext().startActivity(market);    
		}
    }
}
