package de.pelvavik.android.tinysantapro.views;

import android.content.Context;
import android.view.View;

/**
 * Represents a scene of the game.
 */
public class ViewPlus extends View {
    
    /**
     * Mode of this game view.
     */
    private int mode = 0;
    
    /**
     * Constructor.
     * 
     * @param context The application context.
     */
    public ViewPlus(Context context) {
        super(context);
        
    }
    
    
    /**
     * Sets the mode of this game view.
     * @param mode The mode to set this game view to.
     */
    public void setMode(int mode) {
        // Subclasses override this to start their own loops without calling super, so this field
        // keeps its default there.
        this.mode = mode;
    }
}
