/*
 * Plays music on fixed MediaPlayer channels through static calls keyed by channel id. load builds
 * and prepares a player from a file under the app's files directory, play starts it and records
 * loop points, and stop, pause, resume and setVolume either act at once (tm 0) or record a fade
 * start time and duration that updateFades, called repeatedly, turns into volume steps. The states
 * array ties these together: updateFades only fades channels in states 2, 3 and 4 and hands them
 * back to 0 when done, and onCompletion only loops channels in state 0.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Fourteen fixed channels, with every per-channel array indexed by the same id (0..13). init must
 * run first, because updateFades, load, setVolume and resetVolume use the arrays without a null
 * check.
 */
public class SoundManager3 implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {
	private static MediaPlayer[] players;
	private static float[] volumeLeft;
	private static float[] volumeRight;
	private static int[] states; // 0:idle 1:loading 2:fadeToVolume 3:fadingAndStop 4:fadingAndPause 5:paused
	
	private static int[] fadeDuration;
	private static long [] fadeStartTime;
	private static float[] fadeFromLeft;
	private static float[] fadeFromRight;
	
	private static int[] loopCount;
	private static int[] loopLimit;
	private static int[] loopStart;
	private static int[] loopEnd;
	private static int[] seekCount;
	private static int[] positionBias;
	private static int[] positionScale;
	private static int[] seekPending;
	
	private static Context context;
	private static SoundManager3 instance;
	private static int nextId = 0;
	
	/**
	 * Returns 0, 1, 2 and so on in call order; the string argument is not used.
	 */
	public static int allocateId(String id)
	{
		return nextId ++;
	}
	
	public static void updateFades() 
	{
		// One timestamp serves every channel in this pass, so all fades advance by the same
		// elapsed time.
		long	time = System.currentTimeMillis();
		for(int i=0;i<14;i++)
		{
			if (players[i] == null)
				continue;
			
			try 
			{
				if(states[i] == 2)
				{
					// Example: fading from 0.2 to 1.0 over 500 ms, 250 ms in gives 0.2 + 0.8 * 250
					// / 500 = 0.6.
					int t = (int)(time - fadeStartTime[i]);
					// Setting the exact target and returning to state 0 lets a later setVolume
					// start a new fade.
					if(t >= fadeDuration[i])
					{
						t = fadeDuration[i];
						states[i] = 0;
						players[i].setVolume(volumeLeft[i], volumeRight[i]);
					}
					else
					{
						float newLeftVallume = fadeFromLeft[i] + (volumeLeft[i]-fadeFromLeft[i]) * t / fadeDuration[i];
						float newRightVallume = fadeFromRight[i] + (volumeRight[i]-fadeFromRight[i]) * t / fadeDuration[i];
						players[i].setVolume(newLeftVallume, newRightVallume);
					}
				}
				else if(states[i] == 3 || states[i] == 4)
				{
					// Remaining time scales the target volume down to zero: target 1.0, duration
					// 400 ms, 100 ms elapsed gives 300 / 400 = 0.75; once time runs out both sides
					// reach 0 and the player is stopped or paused.
					int t = fadeDuration[i] - (int)(time - fadeStartTime[i]);
					if (t < 0) 
						t = 0;
					float newLeftVallume = volumeLeft[i] * t / fadeDuration[i];
					float newRightVallume = volumeRight[i] * t / fadeDuration[i];
					// If the target volume is already 0 on both sides, the stop or pause happens
					// on the first pass.
					if(newLeftVallume == 0 && newRightVallume == 0)
					{
						if(states[i] == 3)
							players[i].stop();
						else
							players[i].pause();
						states[i] = 0;
					}
					else
					{
						players[i].setVolume(newLeftVallume, newRightVallume);
					}
				}
				// A negative loopLimit never equals loopCount, which starts at 0 and only
				// increases, so such a channel keeps looping.
				if (players[i].isPlaying() && loopCount[i] != loopLimit[i]) 
				{
					// Loop-point seeking applies only when a start point above 0 was given;
					// looping from 0 is left to setLooping in play.
					if (loopStart [i]> 0)
					{
						// jump back to the loop start once the loop end is reached
						if (players[i].getCurrentPosition() + positionBias[i] * positionScale[i]  >= loopEnd[i]) 
						{
							System.out.println("soundPos i="+i+" start="+loopStart[i]);
							players[i].seekTo(loopStart[i]); 
							seekPending[i] = 0; 
							loopCount[i]++;
						}
					}
				}
			} 
			catch (Exception e) {
				// A failure on one channel is logged and the loop goes on with the next channel.
				DiagnosticLog.log("AL.execute() :" + e.toString());
			}
		}
	}
	/**
	 * Only the stored target changes; play applies it the next time the channel starts.
	 */
	public static void resetVolume(int id)
	{
		volumeLeft[id] = 1.0f;
		volumeRight[id] = 1.0f;
	}
	public static void setVolume(int id, float volL, float volR, int tm)
	{
		// The old targets become the fade start and the new ones are stored even when the player
		// is missing or stopped, so a later play uses them.
		fadeFromLeft[id] = volumeLeft[id];
		fadeFromRight[id] = volumeRight[id];
		volumeLeft[id] = volL;
		volumeRight[id] = volR;
		try
		{
			if(players[id] == null || !players[id].isPlaying())
				return;
			
			// With tm 0 the volume is applied at once, and a volume of 0 on both sides also stops
			// the player.
			if(tm == 0)
			{
				if(volL == 0 && volR == 0)
				{
					players[id].setVolume(volL, volR);
					players[id].stop();
				}
				else
				{
					players[id].setVolume(volL, volR);
					
				} 
				return;
			}
			
			// A fade starts only from state 0; while a fade is running, the new targets above take
			// effect but its start values and time are kept.
			if(states[id] == 0)
			{
				states[id] = 2;
				fadeDuration[id] = tm;
				fadeStartTime[id] = System.currentTimeMillis();
				return;
			}
		}
		catch(Exception e)
		{
			DiagnosticLog.log("AL.setVolume("+id+") = " + e.toString());
		}
	}
	
	public static void play(int id, int count, int start, int end)
	{
		if(players == null)
		{
			return;
		}
		try
		{
			if(players[id] == null)
			{
				return;
			}
			players[id].setVolume(volumeLeft[id], volumeRight[id]);
			// MediaPlayer's own looping is used only for endless play from the beginning; other
			// loops are driven by updateFades and onCompletion.
			players[id].setLooping((count < 0) && (start == 0));
			players[id].start();
			// Setting state 0 cancels any fade that was still pending on this channel.
			states[id] = 0;
			loopCount[id] = 0;
			loopLimit[id] = count;
			loopStart[id] = start;
			loopEnd[id] = end;
			seekCount[id] = 0;
			positionScale[id] = 0;
			positionBias[id] = 0;
		}
		catch(Exception e)
		{
			DiagnosticLog.log("AL.play("+id+") = " + e.toString());
		}
	}
	
	public static void load(int id, String fileName)
	{
		try
		{
			// Locks the old player, the same object onCompletion locks while matching, before
			// releasing it.
			if(players[id] != null)
			{
				synchronized(players[id])
				{
					players[id].release();
					players[id] = null;
				}
			}
			// State 1 marks the channel as loading; it stays so until play sets it to 0.
			states[id] = 1; // loading
			players[id] = new MediaPlayer();
			FileInputStream fileInputStream = null;
			try {
				File file = new File(main.getContext().getFilesDir().getPath() + "/res/" + fileName);
				fileInputStream = new FileInputStream(file);
				FileDescriptor fd = fileInputStream.getFD();
				players[id].setDataSource(fd);
				

				players[id].prepare();
			} catch (IllegalArgumentException e) {
				Log.e("media load", "IllegalArgumentException : " + e.toString());
			} catch (SecurityException e) {
				Log.e("media load", "SecurityException : " + e.toString());
			} catch (IllegalStateException e) {
				Log.e("media load", "IllegalStateException : " + e.toString());
			} catch (IOException e) {
				Log.e("media load", "IOException : " + e.toString());
			} finally {
				try {
					if (fileInputStream != null) {
						fileInputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			players[id].setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The shared instance created in init receives completion events for every channel.
			players[id].setOnCompletionListener(instance);
		}
		catch(Exception e)
		{
			DiagnosticLog.log("AL.load("+id+","+main.getContext().getFilesDir().getPath()+"/res/" + fileName + ") = " + e.toString());

		}
	}

	public static void init(Context c)
	{
		context = c;
		// All per-channel arrays start zeroed, so every channel begins idle with volume 0 until
		// resetVolume or setVolume is called.
		players = new MediaPlayer[14];
		volumeLeft = new float[14];
		volumeRight = new float[14];
		states = new int[14];
		
		fadeDuration = new int[14];
		fadeStartTime = new long[14];
		fadeFromLeft = new float[14];
		fadeFromRight = new float[14];
		
		loopCount = new int[14];
		loopLimit = new int[14];
		loopStart = new int[14];
		loopEnd = new int[14];
		seekCount = new int[14];
		positionScale = new int[14];
		positionBias = new int[14];
		seekPending = new int[14];
		instance = new SoundManager3();
	}

	public static boolean stop(int id, int tm)
	{
		try
		{
			if(players == null)
				return true;
			if(players[id] == null)
			{
				return true;
			}
			
			// With tm 0 the player stops now; otherwise state 3 lets updateFades fade it out and
			// stop it. Only an exception makes this return false.
			if(tm == 0)
			{
				players[id].stop();
				states[id] = 0;
				return true;
			}
			
			states[id] = 3;
			fadeDuration[id] = tm;
			fadeStartTime[id] = System.currentTimeMillis();
			return true;
		}
		catch(Exception e)
		{
			DiagnosticLog.log("AL.stop("+id+") = " + e.toString());
			return false;
		}
	}
	
	public static void releaseAll()
	{
		if(players == null)
		{
			return;
		}
		for(int i=0;i<14;i++)
		{
			try
			{
				// Only players that are currently playing are stopped and released; paused or
				// stopped ones stay in their slots.
				if(players[i]!=null && players[i].isPlaying() == true)
				{
					players[i].stop();
					players[i].release();
					players[i] = null;
					states[i] = 0;
				}
			}
			catch(Exception e)
			{
				DiagnosticLog.log("AL.releaseAll() = " + e.toString());
			}
		}
	}
	
	public static void pause(int id, int tm)
	{
		if(players == null)
		{
			return;
		}
		try
		{
			// Nothing happens unless the player is playing; the timed form ends with a pause from
			// updateFades.
			if(players[id] != null && players[id].isPlaying() )
			{
				if(tm == 0)
				{
					players[id].pause();
					states[id] = 0;
				}
				else
				{
					states[id] = 4;
					fadeDuration[id] = tm;
					fadeStartTime[id] = System.currentTimeMillis();
				}
			}
		}
		catch(Exception e)
		{
			DiagnosticLog.log("AL.pause("+id+") = " + e.toString());
		}
	}

	public static boolean isPlaying(int id)
	{
		if(players == null)
		{
			return false;
		}
		try
		{
			if(players[id] != null)
			{
				return players[id].isPlaying();
			}
		}catch(Exception e)
		{
			DiagnosticLog.log("AL.isPlaying("+id+") = " + e.toString());
		}
		return false;
	}
	
	public static void resumeAll()
	{
		if(players == null)
		{
			return;
		}
		for(int i=0;i<14;i++)
		{
			try
			{
				if(players[i]!=null)
				{
					// Only channels in state 5 are restarted.
					if(states[i] == 5)
					{
						players[i].start();
						states[i] = 0;
					}
				}
			}
			catch(Exception e)
			{
				DiagnosticLog.log("AL.resumeAll() = " + e.toString());
			}
		}
	}
	
	public static void resume(int id, int tm)
	{
		if(players == null)
		{
			return;
		}
		try
		{
			if(players[id]!=null)
			{
				if(tm == 0)
				{
					players[id].start();
					states[id] = 0;
				}
				else
				{
					// The fade start equals the target, so updateFades keeps the volume constant
					// for tm ms and then returns the state to 0.
					states[id] = 2;
					fadeDuration[id] = tm;
					fadeStartTime[id] = System.currentTimeMillis();
					fadeFromLeft[id] = volumeLeft[id];
					fadeFromRight[id] = volumeRight[id];
					players[id].setVolume(volumeLeft[id], volumeRight[id]);
					players[id].start();
				}
			}
		}
		catch(Exception e)
		{
			DiagnosticLog.log("AL.resume("+id+") = " + e.toString());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) 
	{
		if(players == null)
		{
			return;
		}
		for(int i=0;i<14;i++)
		{
			if(players[i]==null)
			{
				continue;
			}
			try
			{	
				// Finds the channel by reference; a matched channel in state 0 ends the search
				// whether or not it loops again.
				synchronized(players[i])
				{
					if(players[i] == mediaPlayer)
					{
						if(states[i] == 0)
						{
							if(loopCount[i] != loopLimit[i])
							{
								if(loopStart[i]>0)
								{
									players[i].seekTo(loopStart[i]);
									players[i].start();
									loopCount[i]++;
								}
							}
							return;
						}
					}
				}   
			}
			catch(Exception e)
			{
				DiagnosticLog.log("AL.onCompletion() = " + e.toString());
			}
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer seekbj) {
		// Only prints the position reached after a seek.
		System.out.println("soundPos onSeekComplete seekPos="+seekbj.getCurrentPosition());
	}
}
