/*
 * Lazily created single instance holding the screen size in pixels, a density factor, the scale
 * mode and the current, previous and next display sides. Creation reads the display size and
 * metrics at once, and updateMetrics repeats that when setSide moves to a side other than the
 * stored previous one. The current side is not kept on its own: currentSide and isVertical reload
 * it from AppController.getEnterTransition() on each call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayManager extends Node2 {
	private static DisplayManager instance;	
		
	public enum Side {
		LEFT,
		RIGHT,
		TOP,
		BOTTOM
	}
	
	public enum Orientation {
		PORTRAIT,
		UPSIDE_DOWN,
		LANDSCAPE_LEFT,
		LANDSCAPE_RIGHT
	};
	
	public enum ScaleMode {
		NONE,
		WIDTH,
		HEIGHT
	};	
	
	private ScaleMode scaleMode;
	private Side side;
	private Side prevSide;
	private Side nextSide;

	/**
	 * Bit mask with bit n set for the Orientation whose ordinal is n; PORTRAIT adds 1.
	 */
	private int orientationFlags;
		
	private Vec2 screenSize;	
		
	private float density;
	
	private Rect4 viewport;
	
	private DisplayManager() {
		super();
		
		viewport = new Rect4();
		side = Side.TOP;		
		screenSize = new Vec2(0.0f, 0.0f);
		
		setTag("Display");		
		initDisplay();
	}
	
	public static DisplayManager getInstance() {
		if (instance == null)
			instance = new DisplayManager();
		
		return instance;
	}
	
	/**
	 * The Rect4 holds origin and size here, not edges: right is the width and bottom the height.
	 */
	private void setViewport(int w, int h) {
		viewport.left = 0;
		viewport.top = 0;
		viewport.right = w;
		viewport.bottom = h;
				
		GLES20.glViewport((int)viewport.left, (int)viewport.top, (int)viewport.right, (int)viewport.bottom);
	}
	
	private void initDisplay() {
		logInfo("Init");
								
		side = Side.TOP;
								
		setDefaultScaleMode();							
		setupOrientation();		
		onInitialize();
		
		// density starts as the system scaled density and is replaced by a size-based factor when
		// the shorter pixel side is positive. Tablets and large phones take the larger of 768 /
		// short side and 1024 / long side, e.g. 1200x1920 gives max(0.64, 0.533) = 0.64; other
		// devices use 640 / short side, e.g. 640 / 1080 = 0.593.
		DisplayMetrics metrics = new DisplayMetrics();
		AppController.getContext().getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);			
		density = metrics.scaledDensity;
			
		float dpWidth = metrics.widthPixels;
		float dpHeight = metrics.heightPixels;
							
		float minWh = (dpWidth < dpHeight) ? dpWidth : dpHeight;

		if (minWh > 0.0f) {
            if (AppController.deviceInfo.getScreenType() == DeviceInfo.ScreenType.TABLET || AppController.deviceInfo.getScreenType() == DeviceInfo.ScreenType.MOBILE_LARGE) {            	
            	float dk1 = 768 / ((dpWidth < dpHeight) ? dpWidth : dpHeight); //portrait
            	float dk2 = 1024 / ((dpWidth < dpHeight) ? dpHeight : dpWidth); //landscape
            	
                if (dk1 > dk2)
                    density = dk1;
                else
                	density = dk2;
            }
            else {
				density = 640 / minWh;
			}
		}
		
		Display display = ((WindowManager)AppController.getContext().getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		Point size = new Point();
		display.getSize(size);
		
		screenSize.x = size.x;
		screenSize.y = size.y;		
	}
		
	private void setDefaultScaleMode() {
		setScaleMode(ScaleMode.WIDTH);
	}
	
	/**
	 * Ends with prevSide and nextSide both TOP, while side is whatever AppController reports.
	 */
	private void setupOrientation() {
		addOrientation(Orientation.PORTRAIT);
		
		side = currentSide();
		
		setPrevSide(Side.TOP);
		setNextSide(Side.TOP);
	}
	
	private void onInitialize() {
		
	}
		
	public void setScaleMode(ScaleMode mode) {
		scaleMode = mode;
	}
	
	public void addOrientation(Orientation orientation) {
		// OR keeps orientations added earlier; adding one twice changes nothing.
		orientationFlags = orientationFlags | (1 << orientation.ordinal());
	}
	
	/**
	 * Compares the new side with prevSide rather than the current side, then saves the current
	 * side as prevSide.
	 */
	public void setSide(Side side) {
		if (getPrevSide() != side)
			updateMetrics();
		
		setPrevSide(this.side);
		
		this.side = side;
	}

	public void applyViewport() {
		Vec2 size = getScreenSize();
		
		setViewport((int)size.x, (int)size.y);
	}	

	public void setPrevSide(Side side) {
		prevSide = side;
	}

	public void clearBuffer() {
	    GLES20.glClear (GLES20.GL_COLOR_BUFFER_BIT); 		
	}	

	public void setNextSide(Side side) {
		nextSide = side;
	}	
	
	public void flush() {
		GLES20.glFlush();
	}
	
	public void clearScreen() {		
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
	
	/**
	 * Overwrites side, so a value given to setSide lasts only until the next refresh.
	 */
	public Side currentSide() {
		refreshSide();		
		return side;
	}
	
	public boolean isVertical() {
		refreshSide();
		
		return side == Side.TOP || side == Side.BOTTOM;
	}
	
	public void refreshSide() {				
		side = AppController.getEnterTransition();
	}	
	
	public Side getPrevSide() {
		return prevSide;
	}	

	public Side getNextSide() {
		return nextSide;
	}
	
	public Vec2 getScreenSize() {
		return screenSize;
	}
			
	public float getDensity() {
		return density;
	}
	
	/**
	 * Same size and density calculation as initDisplay, run again when setSide calls it.
	 */
	public void updateMetrics() {
		Display display = ((WindowManager)AppController.getContext().getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				
		Point size = new Point();
		display.getSize(size);
		
		screenSize.x = size.x;
		screenSize.y = size.y;		
		
		DisplayMetrics metrics = new DisplayMetrics();
		AppController.getContext().getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);			
		density = metrics.scaledDensity;
			
		float dpWidth = metrics.widthPixels;
		float dpHeight = metrics.heightPixels;
							
		float minWh = (dpWidth < dpHeight) ? dpWidth : dpHeight;

		if (minWh > 0.0f) {
            if (AppController.deviceInfo.getScreenType() == DeviceInfo.ScreenType.TABLET || AppController.deviceInfo.getScreenType() == DeviceInfo.ScreenType.MOBILE_LARGE) {            	
            	float dk1 = 768 / ((dpWidth < dpHeight) ? dpWidth : dpHeight); //portrait
            	float dk2 = 1024 / ((dpWidth < dpHeight) ? dpHeight : dpWidth); //landscape
            	
                if (dk1 > dk2)
                    density = dk1;
                else
                	density = dk2;
            }
            else {
				density = 640 / minWh;
			}
		}
	}

	public ScaleMode getScaleMode() {
		return scaleMode;
	}
}
