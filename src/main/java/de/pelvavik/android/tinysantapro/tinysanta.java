/*
 * Runs the game's single activity. onCreate reads the locale and display size, loads settings,
 * scores, assets, sounds and animations, and then shows child 0 of a ViewFlipper, the splash
 * screen. showScreen switches the flipper's children, calling setMode(0) on the view it leaves and
 * setMode(1) on the view it shows, and records currentScreen. onKeyDown and onResume read
 * currentScreen to decide what the back key does and which music to restart. The lifecycle
 * callbacks pause and resume music and the orientation listener, whose roll value sets the shared
 * isTilted flag, and a receiver registered in onCreate finishes the activity when the screen turns
 * off.
 */
package de.pelvavik.android.tinysantapro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.game.engine.core.AdBanner;
import com.game.engine.core.Notifier;
import com.game.core.data.ScoreManager;
import com.game.core.data.DisplayConfig;
import com.game.core.data.NetworkStatus;
import com.game.core.data.GameAssets;
import com.game.engine.online.AppSession;
import com.game.engine.online.SocialHelper;

import de.pelvavik.android.tinysantapro.views.MenuView;
import de.pelvavik.android.tinysantapro.views.TinySantaView;
import de.pelvavik.android.tinysantapro.views.ViewPlus;

import java.io.File;
import java.util.Locale;

/**
 * Activity and orientation listener in one; most of its state is static, so other code can reach
 * it and it outlives any one instance until onCreate assigns it again.
 */
public class tinysanta extends Activity implements SensorEventListener {

	// +++ user defined var +++
	private static ViewFlipper viewFlipper;
	/**
	 * Fade-in is started by showScreen for every screen except the splash.
	 */
	private static Animation fadeInAnimation, fadeOutAnimation;
	private static NetworkStatus networkStatus;	
	private static String device;
	public static Activity activity;

	
	public static Vibrator vibrator;
	
	public static Window window;
	public static ScoreManager scoreManager;
	private static DisplayMetrics displayMetrics = new DisplayMetrics();
	public static String deviceModel;
	
	public static Context appContext;
	
	/**
	 * Screen indices match the flipper's children: 0 is the splash, 1 the menu and 2 the game, the
	 * same literals used in onKeyDown and onResume.
	 */
	private int screenMenu = 1, screenGame = 2;
	/**
	 * Stays -1 until onCreate calls showScreen(0), so a key pressed before then falls through to
	 * showScreen(screenMenu).
	 */
	private static int currentScreen = -1;
	
	/**
	 * These first instances exist only until onCreate releases them and replaces them with players
	 * bound to raw resources.
	 */
	public static MediaPlayer ingameMusic = new MediaPlayer();
	public static MediaPlayer menuMusic = new MediaPlayer();
	public static MediaPlayer clickSound = new MediaPlayer();
	public static MediaPlayer startGameSound = new MediaPlayer();
	public static MediaPlayer[] noteSounds = new MediaPlayer[8];
	public static MediaPlayer pollemSound = new MediaPlayer();
	public static MediaPlayer[] badSounds = new MediaPlayer[3];
	public static MediaPlayer[] sweetSounds = new MediaPlayer[2];
	public static MediaPlayer[] yeepeeSounds = new MediaPlayer[3];
	public static MediaPlayer reachGoalSound = new MediaPlayer();
	public static MediaPlayer gameOverSound = new MediaPlayer();
	private static MediaPlayer newRecordSound = new MediaPlayer();
	public static MediaPlayer beeSound = new MediaPlayer();
	public static MediaPlayer taskWonSound = new MediaPlayer();
	public static MediaPlayer gameCompleteSound = new MediaPlayer();
	public static MediaPlayer creditsMusic = new MediaPlayer();
	public static MediaPlayer sledgeSound = new MediaPlayer();
	public static MediaPlayer countBeepSound = new MediaPlayer();
	public static MediaPlayer countGoSound = new MediaPlayer();
	public static boolean isLoaded = false;
	public static boolean isReady = false;
	

	public static Handler handler = new Handler();
	
	public static Animation splashInAnimation;
	public static AdBanner adBanner;
	public static Notifier notifier;
	
	public static String androidVersion = "0.0";
	
	public static AppSession appSession;
	public static SocialHelper socialHelper;
	
    // Orientation sensor used for tilt detection
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Degrees of roll from the orientation sensor's third value; onSensorChanged compares each
     * reading against this.
     */
    private int tiltThreshold = -40;
	public static boolean isTilted = false;
	
	// Finishes the activity when the screen goes off
	private BroadcastReceiver receiver;
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
		Toast toast = Toast.makeText(this, "   demo_user Presents\n-downloads.example -", Toast.LENGTH_LONG); toast.show();
    	
    	super.onCreate(savedInstanceState);
    	
    	appContext = getApplicationContext();
    	
    	// +++ register receiver, to finish activity if screen goes off +++
		receiver = 
			      new BroadcastReceiver()
			      {
			        @Override
			        public void onReceive( Context context, Intent intent ){
			          // The filter only admits screen-off broadcasts, and this check repeats that
			          // condition before finishing.
			          if ( intent.getAction().equals( Intent.ACTION_SCREEN_OFF ) ){
			        	  finish();
			          }
			        }
			      };

			// Each registration here is paired with the unregisterReceiver call in onDestroy;
			// removing either side breaks that pairing.
			IntentFilter filter = new IntentFilter( Intent.ACTION_SCREEN_OFF );
			// A new receiver is registered on every onCreate and unregistered in onDestroy.
			this.registerReceiver( receiver, filter );
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); 
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Returned sensor is passed to registerListener in onResume; sensorManager is also used
		// unconditionally in onPause and onResume.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		
    	// === USED LANGUAGE ===
    	// +++ get user language +++
    	String country = Locale.getDefault().getCountry(); // country code, e.g. "DE" or "US"
    	GameAssets.country = country;
    	
    	if (country.equalsIgnoreCase("DE")) {
    		GameAssets.language = GameAssets.german;
    	} else if (country.equalsIgnoreCase("EN")) {
    		GameAssets.language = GameAssets.english;
    	} else if (country.equalsIgnoreCase("KR")) {
    		GameAssets.language = GameAssets.korean;
    	} else {
    		GameAssets.language = GameAssets.english;
    	}
    	
    	// +++ USE ENGLISH - checks if a file 'tinybee_english.txt' exists, if yes use English, regardless of language of phone +++
    	final String dateinameEnglish = Environment.getExternalStorageDirectory() + "/tinybee_english.txt";
        // The marker file is looked up in the root of external storage.
        File fileEng = new File(dateinameEnglish);
        if (fileEng.exists()) {
        	GameAssets.language = GameAssets.english;
        }
    	
        GameAssets.language = GameAssets.english;  // FORCE ENGLISH
        
 	   // +++ get OS Version number +++
      androidVersion = Build.VERSION.RELEASE;
       device = Build.DEVICE;
       deviceModel = Build.MODEL;
       System.out.println("-- INFO: <" + device + ">, <" + deviceModel + "> RUNNING ON ANDROID: v" + androidVersion);
       
		// Landscape is requested before the window features and flags below, which must be set
		// before setContentView.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(-2);
		window = getWindow(); // get the window
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN); // disable notification bar
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // keep screen always

		window.setFormat(PixelFormat.OPAQUE);
		// Width and height are read as the display reports them, in whatever orientation it is in
		// at this moment.
		int height = window.getWindowManager().getDefaultDisplay().getHeight();
		int width = window.getWindowManager().getDefaultDisplay().getWidth(); // retrieve display height and width
		   // +++ config display +++
        if (width < height) {
        	DisplayConfig.configure(height, width);
        } else {
        	DisplayConfig.configure(width, height);
        }        
        
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); // get display metrics
		
		networkStatus = new NetworkStatus();
		
		scoreManager = new ScoreManager();
		// Settings are loaded before the assets and before the checks on soundEnabled and
		// musicEnabled in the key and resume handlers.
		ScoreManager.loadSettings();
		GameAssets.load();  // load assets
		
		// === LOAD SCORES
	      // +++ load stats and scores +++
	      scoreManager.loadScores();
	      scoreManager.loadStats();  
		
	      // The players of an earlier creation, or the first instances, are released before
	      // they are replaced.
	      for (MediaPlayer[] players : new MediaPlayer[][] {noteSounds, badSounds, yeepeeSounds, sweetSounds,
	    		  {ingameMusic, menuMusic, creditsMusic, clickSound, startGameSound, pollemSound, reachGoalSound, taskWonSound,
	    		  gameOverSound, newRecordSound, gameCompleteSound, countBeepSound, countGoSound, beeSound, sledgeSound}}) {
	    	  // Array slots hold null until the first load fills them, so each player is checked
	    	  // for null before release.
	    	  for (MediaPlayer player : players) {
	    		  if (player != null) {
	    			  player.release();
	    		  }
	    	  }
	      }

	      ingameMusic = MediaPlayer.create(this, R.raw.music_ingame);
	      // MediaPlayer.create returns null when the player cannot be made, so looping is set only
	      // on a real player.
	      if(ingameMusic != null) {
	    	  ingameMusic.setLooping(true);
	      }

	      menuMusic = MediaPlayer.create(this, R.raw.music_menu);
	      if(menuMusic != null) {
	    	  menuMusic.setLooping(true);
	      } 

	      creditsMusic = MediaPlayer.create(this, R.raw.music_credits);
	      if(creditsMusic != null) {
	    	  creditsMusic.setLooping(true);
	      }
	      
	      clickSound = MediaPlayer.create(this, R.raw.click);
	      startGameSound = MediaPlayer.create(this, R.raw.start_game); 
	      pollemSound = MediaPlayer.create(this, R.raw.pollem);
	      
	      // Eight note players fill indices 0 to 7 of noteSounds in pitch order, one per resource.
	      noteSounds[0] = MediaPlayer.create(this, R.raw.h01m_c1);
	      noteSounds[1] = MediaPlayer.create(this, R.raw.h02m_d1);
	      noteSounds[2] = MediaPlayer.create(this, R.raw.h03m_e1);
	      noteSounds[3] = MediaPlayer.create(this, R.raw.h04m_f1);
	      noteSounds[4] = MediaPlayer.create(this, R.raw.h05m_g1);
	      noteSounds[5] = MediaPlayer.create(this, R.raw.h06m_a1);
	      noteSounds[6] = MediaPlayer.create(this, R.raw.h07m_h1);
	      noteSounds[7] = MediaPlayer.create(this, R.raw.h08m_c2);
	      
	      badSounds[0] = MediaPlayer.create(this, R.raw.bad_01);
	      badSounds[1] = MediaPlayer.create(this, R.raw.bad_02);
	      badSounds[2] = MediaPlayer.create(this, R.raw.bad_03);
	      yeepeeSounds[0] = MediaPlayer.create(this, R.raw.yeepee_01);
	      yeepeeSounds[1] = MediaPlayer.create(this, R.raw.yeepee_02);
	      yeepeeSounds[2] = MediaPlayer.create(this, R.raw.yeepee_03);
	      sweetSounds[0] = MediaPlayer.create(this, R.raw.sweet_04);
	      sweetSounds[1] = MediaPlayer.create(this, R.raw.sweet_05);
	      // Single players are assigned again to the same static fields that were released above.
	      reachGoalSound = MediaPlayer.create(this, R.raw.reach_goal_shortend);
	      taskWonSound = MediaPlayer.create(this, R.raw.task_won);
	      gameOverSound = MediaPlayer.create(this, R.raw.game_over);
	      newRecordSound = MediaPlayer.create(this, R.raw.new_record);
	      gameCompleteSound = MediaPlayer.create(this, R.raw.game_complete);
	      countBeepSound = MediaPlayer.create(this, R.raw.cnt_beep);
	      countGoSound = MediaPlayer.create(this, R.raw.cnt_go);
	      
	      beeSound = MediaPlayer.create(this, R.raw.bee);
	      sledgeSound = MediaPlayer.create(this, R.raw.sledge_insnow);
	      
	  	  // +++ load fade animations +++
 		  fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
 		  fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
 		  
	  	  // +++ load splash fade-in animation +++
 		  splashInAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_splash_in);
 		  
 		  // Banner and notifier are created with this activity.
 		  adBanner = new AdBanner(this);
 		  notifier = new Notifier(this);
 		  
	        // Raises the priority of the main looper's thread, the thread that runs this
	        // activity's callbacks.
	        getMainLooper().getThread().setPriority(Thread.MAX_PRIORITY);
	        
	        // +++ init session
	        appSession = new AppSession("YOUR_APP_ID");
	        socialHelper = new SocialHelper(appSession);
	        
	        // activity must be set, and the flipper must be found after setContentView, before
	        // showScreen runs, since showScreen reads the static viewFlipper.
	        activity = this;
 	  
          setContentView(R.layout.tinysantamain);
          viewFlipper = (ViewFlipper) this.findViewById(R.id.details);
          
	        // Starting on the splash child means no fade-in is played, because showScreen skips it
	        // for screen 0.
	        showScreen(0);
	}
		
	/**
	 * Every flipper child is cast to ViewPlus, so each child of the layout's flipper must be one.
	 * The order is mode 0 on the outgoing view, the switch, the stored index, then mode 1 on the
	 * incoming view; for example showScreen(2) from the menu sets mode 0 on child 1 and mode 1 on
	 * child 2, then fades in.
	 */
	public static void showScreen(final int screen) {
		
		  ((ViewPlus) viewFlipper.getCurrentView()).setMode(0);
		  viewFlipper.setDisplayedChild(screen);
		  currentScreen = screen;
		  ((ViewPlus) viewFlipper.getCurrentView()).setMode(1);
		  
		  // Only the splash appears without the fade-in animation.
		  if (currentScreen != 0) {
		     viewFlipper.startAnimation(fadeInAnimation);
		  }
	}
			
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	// Only the base class is called; no resources or views are rebuilt here on a configuration
	// change.
	super.onConfigurationChanged(newConfig);
	}

	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Back during play does not leave the game; it asks the game view at child 2 to show
    		// its info dialog.
    		if (currentScreen == 2) {
    			  // Local variable hides the static viewFlipper but refers to the flipper with the
    			  // same id.
    			  ViewFlipper viewFlipper = (ViewFlipper) this.findViewById(R.id.details);
    	    	  ((TinySantaView)viewFlipper.getChildAt(2)).showInfoDialog();    
    		} else if (currentScreen == 1) {
    			     ViewFlipper viewFlipper = (ViewFlipper) this.findViewById(R.id.details);
    		    	viewFlipper.getChildAt(1);
    		    	// When the difficulty dialog is open, the first back press only drops the reference.
    		    	// A second press with no dialog saves settings and scores, then ends the
    		    	// process.
    		    	if (MenuView.difficultyDialog == null ) {
    		    		// Settings and scores are written before System.exit, because exit ends
    		    		// the process without the normal lifecycle callbacks running.
    		    		ScoreManager.saveSettings();  // save settings
    		    	    scoreManager.saveScores();

    		    		System.exit(1);
    		    	} else {
    		    		MenuView.difficultyDialog = null; // close dialog, so the next key will finish app
    		    	}
    		} else if(currentScreen != 0) { // if on splash don't show menu
    		   // From any other screen except the splash, back returns to the menu through
    		   // showScreen.
    		   showScreen(screenMenu);
    		}
    		    	
    	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
    		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
    		// Raises the music stream by one step and shows the system volume panel; the click
    		// plays only while sound is enabled.
    		am.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);  
    		// play click sound
    		if (GameAssets.soundEnabled) {
	    		clickSound.start();
    		}
    	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
    		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
    		// Lowers the music stream in the same way, with the same click.
    		am.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI); 
    		// play click sound
    		if (GameAssets.soundEnabled) {
	    		clickSound.start();
    		}
    	}
    	
    	return true;
    }
    
	@Override
	protected void onPause() {
		    super.onPause();
		    
	        // unregister sensor listener
	        sensorManager.unregisterListener(this);
	        // Splash is skipped; any other current view is set to mode 0, the same call showScreen
	        // makes on a view it leaves.
	        if (viewFlipper.getDisplayedChild() != 0) {
	        	((ViewPlus)viewFlipper.getCurrentView()).setMode(0);
	        }
	        
			// Each music player is checked for null because create may have failed, and is paused
			// only if playing.
			if(menuMusic != null) {
				if (menuMusic.isPlaying() == true) {
		    		menuMusic.pause();
				}	 
			}
			
			if(ingameMusic != null) {
				if (ingameMusic.isPlaying() == true) {
		    		ingameMusic.pause();
				}
			}

			if(creditsMusic != null) {
				if (creditsMusic.isPlaying() == true) {
		    		creditsMusic.pause();
				}
			}
	}
                
	@Override
	protected void onResume() {
	    super.onResume();
		    
	   // Readings arrive at normal rate and drive isTilted until the next onPause.
	   sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

	   // Mirrors onPause: any view but the splash goes back to mode 1.
	   if (viewFlipper.getDisplayedChild() != 0) {
		   ((ViewPlus)viewFlipper.getCurrentView()).setMode(1);
	   }
	   // All music restarts below happen only when menuMusic exists and is not playing, music is
	   // enabled and the screen is not the splash; then screen 1 starts menu music and screen 2
	   // starts ingame music. Credits music is not restarted here.
	   if (menuMusic != null) {
		   if (menuMusic.isPlaying() == false) {
			   if (GameAssets.musicEnabled) {
		        	if (currentScreen != 0) { // splash-screen
		        		if (currentScreen == 1) { // menu
		        			menuMusic.start();
		        		} else if (currentScreen == 2) {
		        			if (ingameMusic != null) {
		        				ingameMusic.start();
		        			}
		        		}
		        	}
			   }
		   }
	   }
	}
		    
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
	        // check tilt state
		    if (event.values[2] <= tiltThreshold) {
		            isTilted = true;
		    } else {
		            isTilted = false;
		    }
		}
		
	  @Override
	  protected void onStop() {
		  super.onStop();
		  
			// Repeats the pauses of onPause, so the music is paused on stop as well.
			if(menuMusic != null) {
				if (menuMusic.isPlaying() == true) {
		    		menuMusic.pause();
				}	 
			}
			
			if(ingameMusic != null) {
				if (ingameMusic.isPlaying() == true) {
		    		ingameMusic.pause();
				}
			}

			if(creditsMusic != null) {
				if (creditsMusic.isPlaying() == true) {
		    		creditsMusic.pause();
				}
			}

			// delete leftover update file
			final String dateinameUpdate = Environment.getExternalStorageDirectory() + "/tinybee_update.apk";
	        File fileUp = new File(dateinameUpdate);
	        if (fileUp.exists()) {
	        	fileUp.delete();
	        }
	  }

	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  // Removes the receiver registered in onCreate of this same instance.
		  unregisterReceiver(receiver);
	  }
}
