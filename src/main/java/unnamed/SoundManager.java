/*
 * Plays sounds on 14 numbered channels. Each playSound writes the ogg data to a cache file and
 * plays it with a MediaPlayer. Files of at most 22000 bytes that do not loop are also loaded into
 * a SoundPool, and once that load completes, later plays of the same filename go straight to the
 * pool. lastPlayTimes drives eviction of the least recently played sample, and the pool is rebuilt
 * after its sample IDs reach 250. channelStates holds 0 for stopped, 1 for playing and 2 for
 * paused; every public method except the constructor locks on this instance.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.valvirio.android_googleplay.finalfantasy2.MainActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public class SoundManager implements MediaPlayer.OnCompletionListener, SoundPool.OnLoadCompleteListener{
	
	/**
	 * At most five SoundPool streams play at once; this limit is separate from the 14 channels.
	 */
	public static final int			cMaxSound = 5;

	/**
	 * Indexed by channel, so valid channels are 0 to 13. streamIds[channel] holds the SoundPool
	 * stream, with 0 meaning none.
	 */
	MediaPlayer						players[] = new MediaPlayer[14];
	
	/**
	 * Per-channel left and right volume, starting at 1.0, applied to every later play on that
	 * channel.
	 */
	float							volumes[][] = new float[14][2];
	int								channelStates[] = new int[14];

	SoundPool 						soundPool;
	/**
	 * Maps filename to sample ID. An entry exists from the moment load is called, so pendingLoads
	 * must also be checked before playing from the pool.
	 */
	HashMap<String,Integer>			soundIds = new HashMap<String,Integer>();
	int								streamIds[] = new int[14];
	HashMap<Integer,SoundEntry>		pendingLoads = new HashMap<Integer,SoundEntry>();
	/**
	 * Maps sample ID to the last play or load time in ms; used only to pick the sample to unload.
	 */
	HashMap<Integer,Long>			lastPlayTimes = new HashMap<Integer,Long>();
	int 							lastLoadedSoundId = 0;
	
	/**
	 * Set once a load returns ID 250 or more; the next eligible load rebuilds the pool first.
	 */
	boolean							needsReset = false;
	
	public SoundManager(){
		
		for (int cntr = 0; cntr < volumes.length; cntr++)
		{
			volumes[cntr][0] = volumes[cntr][1] = 1.0f;
		}
		
		if (soundPool == null) createSoundPool();
		
	}
	
	private void createSoundPool()
	{
		
		soundPool = new SoundPool(cMaxSound,AudioManager.STREAM_MUSIC,0);
		soundPool.setOnLoadCompleteListener(this);
		
	}
	
	private void releaseSoundPool()
	{
		
		// Clears every map keyed by sample ID, since IDs from the old pool mean nothing in the new
		// one.
		soundPool.release();
		soundPool = null;
		lastLoadedSoundId = 0;
		soundIds.clear();	
		lastPlayTimes.clear();
		pendingLoads.clear();
		
	}

	private void unloadOldestSound()
	{
		
		// MAX 16
		
		if (lastPlayTimes.size() <= 15) return;
		
		int		deleteId = -1;
		long	deleteTime = Long.MAX_VALUE;
		
		// Linear scan for the smallest time; on a tie, the first key seen wins.
		for (int soundId : lastPlayTimes.keySet())
		{
			
			long nowTime = lastPlayTimes.get(soundId);
			if (deleteTime > nowTime) {
				deleteId = soundId;
				deleteTime = nowTime;
			}
			
		}
		
		soundPool.unload(deleteId);
		lastPlayTimes.remove(deleteId);
		
		for (String keyName : soundIds.keySet())
		{
			
			if (soundIds.get(keyName).intValue() == deleteId)
			{
				
				// The removal is followed by break, so the iterator is not advanced again. The
				// per-filename cache file written at load time is deleted too.
				soundIds.remove(keyName);
				File tempFile = null;
				
				if (MainActivity.platform == MainActivity.Platform.FF2_STANDALONE)
				{
					tempFile = new File(MainActivity.activity.getCacheDir(),"sound" + keyName + ".ogg");
				}

				if (MainActivity.platform == MainActivity.Platform.FF2_PORTAL)
				{
					tempFile = new File(ObbDownloadManager.getCacheResourceDir(MainActivity.activity),"sound" + keyName + ".ogg");
				}
				
				tempFile.delete();
				
				break;
				
			}
		
		}
		
		TaggedLog.debug("SoundManager","se unload soundId:" + deleteId);
		
	}
	
	public synchronized void stopChannel(int channel)
	{
		
		try
		{
			
			MediaPlayer player = players[channel];
			// The release is wrapped so that an exception from the player still lets the SoundPool
			// stream be stopped below.
			channelStates[channel] = 0;
			if (player != null)
			{
			
				player.setOnCompletionListener(null);
				player.release();
				players[channel] = null;
				File tempFile = null;
				
				if (MainActivity.platform == MainActivity.Platform.FF2_STANDALONE)
				{
					tempFile = new File(MainActivity.activity.getCacheDir(),"sound" + channel + ".ogg");			
				}
				
				if (MainActivity.platform == MainActivity.Platform.FF2_PORTAL)
				{
					tempFile = new File(ObbDownloadManager.getCacheResourceDir(MainActivity.activity),"sound" + channel + ".ogg");
				}
				
				// Only the per-channel file is deleted here; per-filename files stay for the pool
				// until evicted.
				tempFile.delete();
			
			}
			channelStates[channel] = 0;
			
		}
		catch(Exception E)
		{
		}
		
		soundPool.stop(streamIds[channel]);
		streamIds[channel] = 0;
				
	}
	
	public synchronized void setChannelVolume(int channel,float left,float right)
	{

		volumes[channel][0] = left;
		volumes[channel][1] = right;
		
		if (players[channel] != null) players[channel].setVolume(left,right);
		soundPool.setVolume(streamIds[channel], left, right);
		
	}
	
	public synchronized void playSound(int channel,String filename,boolean looping)
	{
		
		long startTime = System.currentTimeMillis();
		
		// Stopping first frees the channel's player and per-channel file, which the rest of this
		// method reuses.
		stopChannel(channel);
		
		try
		{
	
			boolean soundAvailable = soundIds.containsKey(filename);
			// For an unknown filename, get returns null, and containsKey(null) is false.
			boolean soundIsLoading = pendingLoads.containsKey(soundIds.get(filename));
			
			if (soundAvailable && !soundIsLoading)
			{
				
				int soundId = soundIds.get(filename);
				// Loop count -1 repeats forever and 0 plays once; priority is 1 and rate 1.0.
				int soundPlayId = soundPool.play(soundId,volumes[channel][0],volumes[channel][1],1,(looping == true ? -1 : 0),1.0f);
				long sendPlayTime = System.currentTimeMillis();
				streamIds[channel] = soundPlayId;
				lastPlayTimes.put(soundId, System.currentTimeMillis());
				TaggedLog.debug("SoundManager","se play channel:" + channel + " soundId:" + soundId + " soundPlayId:" + soundPlayId + " time:" + (sendPlayTime - startTime));
				// soundPool使用
				return;
								
			}
			
			byte[] fileData = MainActivity.loadFile("sound/" + filename + ".ogg");
			if (fileData == null) return;
			
			File tempFile = null;
			
			boolean soundPoolEligible = false;		
			// A 30000-byte file, or any looping sound, goes to the per-channel file and plays
			// through MediaPlayer only. A 15000-byte one-shot goes to a per-filename file and is
			// also loaded into the pool.
			if (fileData.length > 22000 || looping) 
			{
				
				if (MainActivity.platform == MainActivity.Platform.FF2_STANDALONE)
				{
					tempFile = new File(MainActivity.activity.getCacheDir(),"sound" + channel + ".ogg");			
				}
				
				if (MainActivity.platform == MainActivity.Platform.FF2_PORTAL)
				{
					tempFile = new File(ObbDownloadManager.getCacheResourceDir(MainActivity.activity),"sound" + channel + ".ogg");
				}			
			
			}
			else
			{
				
				if (MainActivity.platform == MainActivity.Platform.FF2_STANDALONE)
				{
					tempFile = new File(MainActivity.activity.getCacheDir(),"sound" + filename + ".ogg");				
				}
				
				if (MainActivity.platform == MainActivity.Platform.FF2_PORTAL)
				{
					tempFile = new File(ObbDownloadManager.getCacheResourceDir(MainActivity.activity),"sound" + filename + ".ogg");			
				}
				
				soundPoolEligible = true;
							
			}
			
			FileOutputStream out = null;

			try
			{
				out = new FileOutputStream(tempFile);		
				out.write(fileData);			
			}
			catch(Exception E)
			{
				return;
			}
			finally
			{
				try
				{
					out.close();
				}
				catch(Exception E)
				{
				}
			}
			
			MediaPlayer player = null;
			FileInputStream in = null;
			
			try
			{
				
				player = new MediaPlayer();
				in = new FileInputStream(tempFile);
				FileDescriptor fd = in.getFD();
				player.setDataSource(fd);
				
			}
			catch(Exception E)
			{
				TaggedLog.debug("SoundManager","bgm Exception channel:" + channel + " filename:" + filename + " available:" + fileData.length);
				player.release();
				return;
			}
			finally
			{
				try
				{
					if (in != null) in.close();
				}
				catch(Exception E)
				{
				}
			}
			
			try
			{
				player.prepare();
			}
			catch(Exception E)
			{
				TaggedLog.debug("SoundManager","bgm prepare Exception channel:" + channel + " filename:" + filename + " " + E);
				player.release();
				return;
			}
			player.setVolume(volumes[channel][0],volumes[channel][1]);
			player.setLooping(looping);
			// Only one-shot players get the completion callback, which sets the channel state back
			// to 0.
			if (looping == false) player.setOnCompletionListener(this);
			player.start();
			long playTime = System.currentTimeMillis();
			TaggedLog.debug("SoundManager","bgm play channel:" + channel + " filename:" + filename + " available:" + fileData.length + " loadtime:" + (playTime - startTime));
			players[channel] = player;
			channelStates[channel] = 1;
			
			// A sound that is still loading is not loaded twice; it keeps using the MediaPlayer
			// path until onLoadComplete runs.
			if (soundPoolEligible && !soundIsLoading)
			{
								
				// The reset runs before the load so that the new sample ID comes from the fresh
				// pool.
				if (needsReset)
				{
					TaggedLog.debug("SoundManager","se reset");
					releaseSoundPool();
					createSoundPool();
					needsReset = false;
				}				
				
				FileInputStream soundIn = new FileInputStream(tempFile);
				FileDescriptor soundFd = soundIn.getFD();
				int soundId;
				try
				{
					// Loads from offset 0 for the whole file length at priority 1; the returned ID
					// stays pending until onLoadComplete.
					soundId = soundPool.load(soundFd,0,fileData.length,1);
				}
				finally
				{
					soundIn.close();
				}
				long loadTime = System.currentTimeMillis();
				SoundEntry soundEntry = new SoundEntry(channel,looping,loadTime);
				pendingLoads.put(soundId,soundEntry);				
				lastLoadedSoundId = soundId;
				soundIds.put(filename, soundId);
				lastPlayTimes.put(soundId, loadTime);
				// For example, when load returns 250, needsReset is set and the following eligible
				// load starts a new pool.
				if (lastLoadedSoundId >= 250) needsReset = true;
				TaggedLog.debug("SoundManager","se load channel:" + channel + " soundId:" + soundId + " available:" + fileData.length + " loadtime:" + (loadTime - startTime));
				
				unloadOldestSound();
				
			}
			
		}
		catch(Exception E)
		{
			TaggedLog.debug("SoundManager","play Exception channel:" + channel + " filename:" + filename + " " + E);
		}
		
	}
	
	public synchronized void setChannelPaused(int channel,boolean paused)
	{
		
		MediaPlayer player = players[channel];
		if (player != null)
		{
			
			if (paused)
			{
				player.pause();
				channelStates[channel] = 2;
			}
			else
			{
				player.start();
				channelStates[channel] = 1;
			}
		
		}
				
		// The pool stream is paused or resumed, and the state is set, whether or not a MediaPlayer
		// exists on the channel.
		if (paused){ 
			soundPool.pause(streamIds[channel]);			
			channelStates[channel] = 2;
		}else{
			soundPool.resume(streamIds[channel]);			
			channelStates[channel] = 1;
		}		
				
	}

	public void setAllPaused(boolean paused)
	{
	
		synchronized(this){
		
			for (int cntr = 0; cntr < players.length; cntr++)
			{
							
				// Pausing touches every channel. Resuming touches only channels in state 1, so a
				// channel paused on its own (state 2) stays paused. No state is changed here.
				if (paused == true || channelStates[cntr] == 1)
				{
					
					MediaPlayer player = players[cntr];
					if (player != null)
					{
						
						if (paused == true)
						{
							player.pause();
						}
						else
						{
							player.start();
						}
					
					}
								
					if (paused){ 
						soundPool.pause(streamIds[cntr]);			
					}else{
						soundPool.resume(streamIds[cntr]);					
					}
					
				}
				
			}
		
		}
		
	}
	
	public synchronized int getChannelState(int channel)
	{
		
		return channelStates[channel];
		
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		
		synchronized(this)
		{
		
			for (int cntr = 0; cntr < players.length; cntr++)
			{
				
				MediaPlayer thisPlayer = players[cntr];
				// The callback passes only the player, so the channel is found by identity; the
				// player stays in players until stopChannel releases it.
				if (player == thisPlayer)
				{
					
					thisPlayer.setOnCompletionListener(null);
					channelStates[cntr] = 0;
					
				}
								
			}
			
		}
		
	}

	@Override
	public void onLoadComplete(SoundPool pool, int sampleId, int status) {
		
		synchronized(this)
		{
			SoundEntry soundEntry = pendingLoads.get(sampleId);
			long nowTime = System.currentTimeMillis();
			TaggedLog.debug("SoundManager","se load play loadstatus:" + status + " convtime:" + (nowTime - soundEntry.startTime) + "  channel:" + soundEntry.channel + " soundId:" + sampleId + " soundPlayId:" + "-1");
			// Removing the entry, whatever the load status, lets playSound use the pool for this
			// sample.
			pendingLoads.remove(sampleId);
		}
		
	}
	
	/**
	 * startTime is the load time, used only for the conversion time in the log.
	 */
	class SoundEntry
	{
		
		int			channel;
		boolean		looping;
		long 		startTime;
		
		SoundEntry(int channel,boolean looping,long startTime)
		{
		
			this.channel = channel;
			this.looping = looping;
			this.startTime = startTime;
		
		}
		
	}

}
