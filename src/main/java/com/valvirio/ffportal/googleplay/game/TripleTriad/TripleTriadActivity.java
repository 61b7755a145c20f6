/*
 * Hosts the card game engine. It runs only after requestLaunch, then starts an EngineLoopThread
 * with the playerID and language extras. It forwards activity results, back key, touch and
 * pause/resume to AppController and its input manager and renderer. It also maps the display
 * rotation to a DisplayManager.Side entry direction. The static launchPending flag is cleared on
 * close or destroy, so each launch needs a fresh requestLaunch.
 */
package com.valvirio.ffportal.googleplay.game.TripleTriad;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import unnamed.AppController;
import unnamed.DisplayManager;
import unnamed.EngineLoopThread;
import unnamed.TripleTriadScene;

public final class TripleTriadActivity extends FragmentActivity {
	
	/**
	 * Static, so it is shared by all instances and survives between them within one process.
	 */
	private static boolean launchPending = false;
	public static void requestLaunch(){
		launchPending = true;
	}
	
	private EngineLoopThread game = null;
	
	/**
	 * Tears down at once instead of waiting for onDestroy. onDestroy repeats these steps, and
	 * nulling game keeps the engine from being stopped twice.
	 */
	public void closeGame(){
		finish();
		launchPending = false;
		AppController.detachListener();
		if(game != null){
			game.stop();
			game = null;
		}
	}

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to AppController first, then to the network scene and online messenger if
        // they exist.
        AppController.onActivityResult(requestCode, resultCode, data);
        
        if( TripleTriadScene.networkScene != null ) {
            TripleTriadScene.networkScene.onActivityResult( requestCode, resultCode, data );
        }
        if(TripleTriadScene.onlineMessenger != null){
        	TripleTriadScene.onlineMessenger.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onConfigurationChanged( final Configuration newConfig ) {
        
        // onCreate calls this method with null only to compute the first entry side, and the base
        // call is skipped then.
        if( newConfig != null ) {
            // Call base method
            super.onConfigurationChanged( newConfig );
        }
        
        DisplayManager.Side enterSide = DisplayManager.Side.TOP;
        
        // Determine display-details
        final Display display = this.getWindowManager().getDefaultDisplay();
        
        switch( display.getRotation() ) {
            case Surface.ROTATION_0:
                enterSide = DisplayManager.Side.TOP;
                break;
            case Surface.ROTATION_180:
                enterSide = DisplayManager.Side.BOTTOM;
                break;
            case Surface.ROTATION_90:
                enterSide = DisplayManager.Side.LEFT;
                break;
            case Surface.ROTATION_270:
                enterSide = DisplayManager.Side.RIGHT;
                break;
        }
        
        final Point displaySize = new Point();
        display.getSize( displaySize );
        
        // Rotation is measured from the device's natural orientation, so the side is corrected by
        // the actual aspect. A device at ROTATION_0 that is wider than tall gets LEFT instead of
        // TOP, and one at ROTATION_90 that is taller than wide gets BOTTOM instead of LEFT. An
        // unknown rotation keeps TOP.
        switch(enterSide){
        
        case TOP:
    	case BOTTOM:
    		if(displaySize.x > displaySize.y){
    			switch(enterSide){
    			case TOP:
    				enterSide = DisplayManager.Side.LEFT;
    				break;
    			case BOTTOM:
    				enterSide = DisplayManager.Side.RIGHT;
    				break;
				default:
					break;
    			}
    		}
    		break;
    	case LEFT:
    	case RIGHT:
    		if(displaySize.x < displaySize.y){
    			switch(enterSide){
    			case LEFT:
    				enterSide = DisplayManager.Side.BOTTOM;
    				break;
    			case RIGHT:
    				enterSide = DisplayManager.Side.TOP;
    				break;
				default:
					break;
    			}
    		}
    		break;
		default:
			break;
        }
        
        // Update entry-direction
        AppController.setEnterTransition( enterSide );
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState){
    	
		super.onCreate(savedInstanceState);
		// An activity started without a prior requestLaunch closes before any engine is created.
		if(!launchPending){
			finish();
			return;
		}
		final Intent intent = getIntent();
		// A missing extra gives null, which is passed on to the engine.
		final String playerId = (String) intent.getSerializableExtra("playerID");
		final String language = (String) intent.getSerializableExtra("language");
		game = new EngineLoopThread();
		game.init(this);
        game.start(this, playerId, language);
        
        // Keeps the window from resizing or panning when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        
    	onConfigurationChanged( null );
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	launchPending = false;
    	AppController.detachListener();
    	if(game != null){
			game.stop();
			game = null;
		}
    }

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event){
		// The back key is always consumed on press, even with no input manager, so it never closes
		// the activity, while the key-up still reaches super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(AppController.inputManager != null){
				AppController.inputManager.touchInput.onBackKeyDown();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(AppController.inputManager != null){
				AppController.inputManager.touchInput.onBackKeyUp();
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onPause(){
		super.onPause();
        // When finishing, the suspend is skipped and teardown is left to closeGame or onDestroy.
        if(!isFinishing()){
        	AppController.onSuspend();	
        	if(AppController.graphicRenderer != null){
        		AppController.graphicRenderer.onPause();
        	}
        }
	}
	
	@Override
	public void onResume(){
		super.onResume();
        // Resumes only when the controller reports it is not already resumed, so repeated onResume
        // calls do not resume twice.
        if(!AppController.isResumed()){
        	AppController.resumeNow();
        	if(AppController.graphicRenderer != null){
        		AppController.graphicRenderer.onResume();
        	}
        }
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event){
		super.onTouchEvent(event);
	    if(AppController.inputManager != null){
	    	AppController.inputManager.touchInput.onTouchEvent(event);
	    }
		// Touches are always reported as consumed.
		return true;
	}
	
	/**
	 * Focus changes are deliberately ignored, overriding the default handling with nothing.
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus){
	}
}
