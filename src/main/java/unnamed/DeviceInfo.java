/*
 * Classifies the screen and picks a UI language once, when the lazily created singleton is built,
 * and offers static queries for OS version, model and Google accounts. Construction needs
 * AppController's activity, since detectScreen reads its configuration, metrics and default
 * display; after reset the next getInstance detects again.
 */
package unnamed;

import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo extends Node2
{
	public static enum Language
	{
		JAPANESE,
		ENGLISH,
		NUM
	};

	public static enum ScreenType
	{
		NONE,
		MOBILE,
		TABLET,
		MOBILE_LARGE,
		NUM
	};

	private ScreenType  screenType;
	private Language    language;

	private static DeviceInfo instance;

	private DeviceInfo()
	{
	this.screenType = ScreenType.MOBILE; /* Default to small end mobile device */
	this.language = Language.JAPANESE;
	setTag("Device");
	detectScreen();
	}
	
	public static DeviceInfo getInstance()
	{
	if (DeviceInfo.instance == null)
		DeviceInfo.instance = new DeviceInfo();

	return DeviceInfo.instance;
	}

	public static void reset()
	{
	DeviceInfo.instance = null;
	}

	public static int getSdkVersion()
	{
	return android.os.Build.VERSION.SDK_INT;
	}

	public static String getModel()
	{
	return android.os.Build.MODEL;
	}

	public static boolean hasGoogleAccount()
	{
	// True when the account manager lists at least one account of type com.google.
	android.accounts.Account[] accounts = android.accounts.AccountManager.get(AppController.getContext().getActivity().getApplicationContext()).getAccountsByType("com.google");
	if(accounts == null || accounts.length <= 0)
		return false;

    return true;
	}

	private void detectScreen()
	{
	boolean bShards = false;

	android.content.Context ctx = AppController.getContext().getActivity().getApplicationContext();
	// Size class 4 is Android's extra-large layout; such a screen at one of the listed densities
	// counts as a tablet.
	bShards = ((ctx.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) == 4);

	if (bShards)
		{
		android.util.DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

		if (metrics.densityDpi == android.util.DisplayMetrics.DENSITY_MEDIUM   || metrics.densityDpi == android.util.DisplayMetrics.DENSITY_HIGH
		|| metrics.densityDpi == android.util.DisplayMetrics.DENSITY_MEDIUM    || metrics.densityDpi == android.util.DisplayMetrics.DENSITY_TV
		|| metrics.densityDpi == android.util.DisplayMetrics.DENSITY_XHIGH){
			
			this.screenType = ScreenType.TABLET;
			}
		}

	if (this.screenType != ScreenType.TABLET)
		{
		Display display = ((WindowManager) AppController.getContext().getActivity().getSystemService("window")).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		float longSide;
		int shortSide;

		// Example: 1024x768 gives 1.33, below 1.5, so MOBILE_LARGE; 1920x1080 gives 1.78 and stays
		// MOBILE.
		if (size.y > size.x)
			{
			longSide = size.y;
			shortSide = size.x;
			}
		else
			{
			longSide = size.x;
			shortSide = size.y;
			}

		/* Screens with an aspect ratio below 3:2 count as large mobiles */
		if (longSide / shortSide < 1.5f)
			this.screenType = ScreenType.MOBILE_LARGE;
		}

	// Locale.equals compares language and country, so only ja_JP selects Japanese and plain ja
	// gets English; setLanguage can override this later.
	this.language = (java.util.Locale.JAPAN.equals(java.util.Locale.getDefault())) ? Language.JAPANESE : Language.ENGLISH;
	}

	public void setLanguage(Language lang)
	{
	this.language = lang;
	}

	public ScreenType getScreenType()
	{
	return this.screenType;
	}

	public Language getLanguage()
	{
	return this.language;
	}

	
	public int getPlatformState()
	{
		// Throws ClassCastException if the app context is not an EngineLoopThread.
		int fps = ((EngineLoopThread) AppController.getContext()).getFps();
		
		return fps;
	}
};
