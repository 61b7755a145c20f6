/*
 * Holds the app-wide manager singletons and the app lifecycle state, all as static fields.
 * initialize fills the manager fields, loads the font and the dictionary, and seeds the shared
 * Random. release clears most of those fields again. onSuspend and onResume track whether the app
 * is resumed and unlocked, switch looping on the effect channels, and forward SUSPEND and RESUME
 * events to the single attached AppListener. isReady is polled to request renders, to notice when
 * the keyguard goes away after a resume, and to report whether the listener is unpaused.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.AccountPicker;
import com.valvirio.ffportal.googleplay.game.TripleTriad.TripleTriadActivity;

import unnamed.DisplayManager.Side;
import unnamed.SoundManager2.SmallChannelPool.SmallChannelIndex;
import unnamed.Task.EventType;

import java.util.Date;
import java.util.Random;

/**
 * Extends Node2, but every member is static, so no instance state is kept.
 */
public class AppController extends Node2 {	
	public static DeviceInfo deviceInfo;
	public static ResourceManager resourceManager;
	public static ResourceLoader resourceLoader;
	public static GraphicRenderer graphicRenderer;
	public static InputManager inputManager;
	public static DataStore dataStore;
	public static SoundManager2 audioManager;
	public static FileWriteQueue fileWriter;
	public static Random random;
	
	/**
	 * Set only by initialize, so getContext returns null until initialize has run.
	 */
	private static GameContext context;
	private static AppListener listener;
	
	private static boolean suppressed;
	private static Side enterTransition;
	private static Side exitTransition;
	/**
	 * Both flags start true, so isReady skips the keyguard query until the first onSuspend clears
	 * unlocked.
	 */
	private static boolean resumed = true;
	private static boolean unlocked = true;
	
	private static boolean accountPickerOpen;
	
	/**
	 * resourceManager and dataStore must be assigned before the font and dictionary loads below use
	 * them.
	 */
	public static boolean initialize(GameContext context) {
		AppController.context = context;

		deviceInfo = DeviceInfo.getInstance();
		resourceManager = ResourceManager.getInstance();
		resourceLoader = ResourceLoader.getInstance();
		graphicRenderer = GraphicRenderer.getInstance();
		inputManager = InputManager.getInstance();
		dataStore = DataStore.getInstance();
		audioManager = SoundManager2.getInstance();
		fileWriter = FileWriteQueue.getInstance();
		
		resourceManager.loadFont("TripleTriad/Fonts/font.txt");		
		dataStore.getDictionary().load();

		// Seeded from the wall clock in milliseconds, so two initialize calls in the same
		// millisecond produce the same sequence.
		random = new Random();
		long seedValue = new Date().getTime();
	    random.setSeed(seedValue);
		
		// Always returns true; the font and dictionary loads give no result that is checked here.
		return true;
	}
	
	/**
	 * fileWriter and random are left as they are.
	 */
	public static void release() {
		// Each static teardown runs before its field is nulled, so the null checks in onSuspend,
		// onResume and isReady afterwards skip the audio and render work.
		SoundManager2.release();
		audioManager = null;

		DataStore.reset();
		dataStore = null;
		
		ResourceLoader.destroy();
		resourceLoader = null;
		
		ResourceManager.destroy();
		resourceManager = null;
		
		GraphicRenderer.destroyInstance();
		graphicRenderer = null;
		
		InputManager.destroyInstance();
		inputManager = null;
		
		DeviceInfo.reset();
		deviceInfo = null;
	}
	
	public static boolean isReady() {
		// A render is requested on every poll while a renderer exists.
		if (graphicRenderer != null) {
			graphicRenderer.requestRender();
		}
		
		// After onSuspend clears unlocked, each poll made while resumed queries the keyguard
		// again. Example: resuming on the lock screen leaves the channels looping, and the first
		// poll after the user unlocks switches looping off on all of them.
		if (!unlocked && resumed) {
			unlocked = !((KeyguardManager)getContext().getActivity().
						getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
			
			if (unlocked) {
				// NUM serves as the count, so only ordinals below it are visited and NUM itself is
				// skipped.
				for (int i = 0; i < SmallChannelIndex.NUM.ordinal(); ++i) {
					audioManager.effectChannels.setChannelLooping(EnumUtil.getEnumConstant(
							SmallChannelIndex.class, i), false, 5);
				}
			}
		}
		
		// Reports not ready whenever no listener is attached.
		if (listener != null) {
			return !listener.isPaused();
		}
		
		return false;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result carrying the request code used by requestAccountPicker clears the flag;
		// all other results are ignored.
		if (requestCode == 40001) {
			accountPickerOpen = false;
		}
	}
	
	public static void onSuspend() {
		resumed = false;
		
		if (audioManager != null && audioManager.effectChannels != null) {
			for (int i = 0; i < SmallChannelIndex.NUM.ordinal(); ++i) {
				audioManager.effectChannels.setChannelLooping(EnumUtil.getEnumConstant(
						SmallChannelIndex.class, i), true, 5);
			}
		}
		
		if (listener != null) {
			listener.handleEvent(EventType.SUSPEND);
		}	 
		
		// Cleared after the listener has handled SUSPEND, so the next onResume or isReady has to
		// check the keyguard again.
		unlocked = false;
	}
	
	public static void onResume(boolean forceUnlock) {
		resumed = true;
		
		// forceUnlock skips the keyguard query and treats the device as unlocked.
		if (forceUnlock) {
			unlocked = true;
		}
		else {
			unlocked = !((KeyguardManager)getContext().getActivity().
						getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
		}
		
		// While still locked, the channels keep the looping setting from onSuspend until isReady
		// sees the unlock.
		if (unlocked && (audioManager != null && audioManager.effectChannels != null)) {
			for (int i = 0; i < SmallChannelIndex.NUM.ordinal(); ++i) {
				audioManager.effectChannels.setChannelLooping(EnumUtil.getEnumConstant(
						SmallChannelIndex.class, i), false, 5);
			}
		}
				
		if (listener != null) {
			// RESUME is sent even when the device is still locked.
			listener.handleEvent(EventType.RESUME);
		}	 
	}
	
	public static void resumeNow() {
		onResume(false);
	}
	
	public static boolean isResumed() {
		return resumed;
	}
	
	public static void attachListener(AppListener listener) {
		// Any existing listener is overwritten without its onDetach being called; the new listener
		// must be non-null because onAttach is invoked on it.
		AppController.listener = listener;
		suppressed = false;
		AppController.listener.onAttach();
	}
	
	public static void detachListener() {
		// Does nothing when no listener is attached.
		if (listener != null) {
			listener.onDetach();
			listener = null;
		}
	}
	
	public static AppListener getListener() {
		return listener;
	}
	
	public static void onViewRotationBegin(Side toSide) {
		// The pipeline side is changed before the listener is notified, so handlers already see
		// the new side; graphicRenderer must be set, which means initialize has run.
		graphicRenderer.pipeline.setSide(toSide);
		
		if (listener != null) {
			listener.handleEvent(EventType.VIEW_ROTATION_BEGIN);
		}	 
	}
	
	public static void onViewRotationEnd(Side toSide) {
		graphicRenderer.pipeline.setSide(toSide);
		
		if (listener != null) {
			listener.handleEvent(EventType.VIEW_ROTATION_END);
		}	 
	}
		
	
	public static GameContext getContext() {
		return context;
	}
	
	public static void setEnterTransition(Side side) {
		enterTransition = side;
	}
	
	public static Side getEnterTransition() {
		return enterTransition;
	}
	
	public static void setExitTransition(Side side) {
		exitTransition = side;
	}
	
	public static Side getExitTransition() {
		return exitTransition;
	}
	
	public static void requestAccountPicker() {
		//account picker
		accountPickerOpen = true;
		
		// Only Google accounts are offered, and the chooser is always shown, even when there is a
		// single account.
		final Intent accountIntent = AccountPicker.newChooseAccountIntent(
	            null,
	            null, 
	            new String[] { "com.google" }, 
	            true,
	            "アカウントを選んでください", 
	            null,
	            null,
	            null);
		
		((TripleTriadActivity)AppController.getContext().getActivity())
			.startActivityForResult(accountIntent, 40001);
	}
	
	public static boolean isAccountPickerOpen() {
		return accountPickerOpen;
	}
}
