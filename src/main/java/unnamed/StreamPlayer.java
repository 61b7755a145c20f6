/*
 * Streams raw audio from a bundled file into an AudioTrack and loops back to a point read from the
 * file's header. play opens the file from the files directory or from assets, reads the first 512
 * bytes to find an "smpl" tag and the sixteen words after it, wraps the stream, and starts run on
 * a new thread if none is recorded. The caller and the playback thread share inputStream,
 * bytesBuffered and the flag lists. setPriority, setLooping and pause steer the thread only
 * through those flags and the AudioTrack. audioTrack exists only once resetState has run.
 */
package unnamed;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.support.v4.app.FragmentActivity;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays 44100 Hz stereo 16-bit PCM on its own thread. Each play call adds one entry to
 * playingFlags and activeFlags, and only the last entry is ever consulted.
 */
public class StreamPlayer extends SoundObject implements Runnable {
	/**
	 * Read up front by play and skipped again each time run reopens the file.
	 */
	private final int headerSize = 512;
	private Header2 header;
	private String currentFile;
	
	private Thread playbackThread;
	private AudioTrack audioTrack;
	
	/**
	 * Volatile because play and setPriority replace or close it on the caller's thread while run
	 * reads from it.
	 */
	private volatile BufferedInputStream inputStream = null;
	private int position = 0;
	private int minBufferSize = 0;

	/**
	 * Each read fills up to 1048576 bytes, which are then passed to a single AudioTrack write.
	 */
	private byte[] buffer = new byte[1048576];
	/**
	 * −1 means no data is held, so the next pass of run reads again.
	 */
	private volatile int bytesBuffered = -1;

	private List<Boolean> playingFlags = Collections.synchronizedList(new ArrayList<Boolean>());
	private List<Boolean> activeFlags = Collections.synchronizedList(new ArrayList<Boolean>());
	
	/**
	 * Holds the sixteen words that follow the "smpl" tag; run uses word12 as the loop point.
	 */
	class Header2 {
		public int word0 = 0;
		public int word1 = 0;
		public int word2 = 0;
		public int word3 = 0;
		public int word4 = 0;
		public int word5 = 0;
		public int word6 = 0;
		public int word7 = 0;
		public int word8 = 0;
		public int word9 = 0;
		public int word10 = 0;
		public int word11 = 0;
		public int word12 = 0;
		public int word13 = 0;
		public int word14 = 0;
		public int word15 = 0;

		private Header2() {
		}
	}

	public StreamPlayer() {		
		
	}
	
	/**
	 * The comparison uses boundary, not the halved value, so the result is boundary when bytesRead
	 * ≥ boundary and 0 otherwise: with 0x7E8 (2024), 3000 gives 2024 and 1000 gives 0.
	 */
	private int computeChunkSize(int bytesRead, int boundary) {
		int boundarySize = boundary;
		
		while (boundarySize > 0) {
			if (bytesRead >= boundary) {
				return boundarySize;
			}
			
			boundarySize /= 2;
		}
		
		return 0;
	}
	
	@Override
	protected void resetState() {
		super.resetState();
		
		// The track gets exactly the minimum buffer and stays stopped until run calls play.
		minBufferSize = AudioTrack.getMinBufferSize(
				44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);

		audioTrack.stop();
	}

	@Override
	public void setPriority(int delayMillis) {
		loopCount = 0;
		
		if (delayMillis > 0) {
			fadeState = FadeState.OUT_STOP;
			fadeStartVolume = getVolume();
			fadeTargetVolume = 0;
			fadeElapsed = 0;
			fadeDuration = delayMillis;
		}
		else {
			// An immediate stop clears both flags of the newest entry so its thread leaves its
			// loop, and it drops the held data. It also forgets the thread, so the next play
			// starts a new one.
			channel = 0;			
			
			if (playingFlags.size() > 0) {
				playingFlags.set(playingFlags.size() - 1, false);
				// The two lists always grow together in play, so playingFlags.size() − 1 is also
				// the newest index of activeFlags.
				activeFlags.set(playingFlags.size() - 1, false);
			}
			
			bytesBuffered = -1;
			playbackThread = null;
			
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {}
			}
			
			audioTrack.flush();
			audioTrack.stop();
		}
	}

	/**
	 * Stops the current sound and opens Data/Raw/<filePath>. It first tries the files directory
	 * under /TT/Bundle/ when dataStore is set, then falls back to assets.
	 */
	@Override
	public void play(String filePath, int loops, int startVolume,
			int volumeDuration, float volume, float pan, int totalLoops) {
		stop();
		
		InputStream inputStream = null;
		byte[] inputBuffer = null;
		String filename = "Data/Raw/".concat(filePath);
		
		currentFile = filePath;
		
		// The files-directory copy is tried only when dataStore is set; if it fails to open,
		// inputStream stays null and assets are tried next.
		if (AppController.dataStore != null) {
			FragmentActivity activity = AppController.getContext().getActivity();
			
	
	        try {
	        	inputStream = new FileInputStream(activity.getFilesDir().getPath() +
	        	        		"/TT/Bundle/" + filename);
	        	
	        	inputBuffer = new byte[headerSize];     
	        	// A single read that may return fewer than 512 bytes, leaving the rest of the
	        	// buffer zero; the stream is left past these bytes, so the audio starts after
	        	// them.
	        	inputStream.read(inputBuffer, 0, headerSize);
	        } 
	        catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (inputStream == null) {
			AssetManager assetManager = AppController.getContext().getActivity().getAssets();
			
			if (assetManager != null) {
		        try {
					inputStream = assetManager.open(filename);
					
					try {
						inputBuffer = new byte[headerSize];      
				        inputStream.read(inputBuffer, 0, headerSize);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}   
			}
		}
		
		// inputBuffer stays null only when neither source opened; then nothing plays and no flag
		// entries are added.
		if (inputBuffer != null) {
			int offset = 0;
			int headerTag = 0;
			
			// look for the "smpl" tag within the header bytes
			for (int i = 0; i + 3 < headerSize; ++i) {
				if (inputBuffer[i] == 's' && inputBuffer[i + 1] == 'm' &&
						inputBuffer[i + 2] == 'p' && inputBuffer[i + 3] == 'l') {
					// offset points just past the tag. If no tag is found, headerTag stays 0 and
					// every header word stays zero.
					offset = i + 4;
					headerTag = offset;
					break;
				}					
			}
			
			header = new Header2();
			
			if (headerTag > 0) {
				offset = headerTag;
	
				// Sixteen consecutive 4-byte words after the tag fill word0 to word15, 64 bytes in
				// all.
				header.word0 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word1 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word2 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word3 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word4 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word5 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word6 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word7 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word8 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word9 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word10 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word11 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word12 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word13 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word14 = (int) Ssad.readUInt32(inputBuffer, offset);
				offset += 4;
				header.word15 = (int) Ssad.readUInt32(inputBuffer, offset);
			}
			
			this.inputStream = new BufferedInputStream(inputStream);		
	
			// A new entry starts playing but not yet active; run marks it active only after
			// starting the track, so isPlaying is false until then.
			playingFlags.add(true);
			activeFlags.add(false);
						
			// An already running thread keeps the index it captured at its start, so it follows
			// its own flag entry rather than this new one while reading the newly assigned stream.
			if (playbackThread == null) {
				playbackThread = new Thread(this);
				playbackThread.start();
			}
						
			ageTicks = 0;
			this.loopCount = startVolume;
			this.totalLoops = totalLoops;
			
			setVolumeNow(volume);
			
			if (this.fadeDuration > 0) {
				fadeState = FadeState.IN;
				fadeStartVolume = 0;
				fadeTargetVolume = getVolume();
				fadeElapsed = 0;
				fadeDuration = loops;
				setVolumeNow(fadeStartVolume);
			}
		}
	}

	@Override
	public void setLooping(boolean looping, int channel) {
		// Acts only on the newest entry, and only once its thread has marked it active. true
		// pauses the track and stops writing; false resumes both.
		int index = playingFlags.size() - 1;
		
		if (index < 0 || !activeFlags.get(index)) {
			return;
		}

		if (looping) {
			playingFlags.set(index, false);
			audioTrack.pause();
		}
		else {
			playingFlags.set(index, true);
			audioTrack.play();
		}
	}

	@Override
	public void pause() {
		// Clears every entry so all playback threads leave their loops. A released AudioTrack
		// cannot play again, so resetState must create a new one before further playback.
		stop();
		
		for (int i = 0; i < playingFlags.size(); ++i) {
			activeFlags.set(i, false);
			playingFlags.set(i, false);
		}

		audioTrack.flush();
		audioTrack.stop();
		audioTrack.release();
		playbackThread = null;
	}

	@Override
	public boolean isPlaying() {
		// Reflects the active flag of the newest entry, which run sets and clears.
		int index = playingFlags.size() - 1;
		
		if (index >= 0) {
			return activeFlags.get(index);
		}
		
		return false;
	}

	@Override
	public void onParamsChanged() {
		// Same four-factor product as the effect player, applied equally to both sides.
		float effectiveVolume = masterVolume * volume * rate *pan;
		audioTrack.setStereoVolume(effectiveVolume, effectiveVolume);
	}
	
	@Override
	public void run() {
		// play adds the entry before starting the thread, so the index captured here is that
		// entry's.
		int index = playingFlags.size() - 1;
		audioTrack.play();
		activeFlags.set(index, true);
				
		// Runs until the entry's active flag is cleared by setPriority, pause, running out of data
		// or an I/O error.
		while (playingFlags.size() > index && activeFlags.get(index)) {
			// While the entry is paused, the loop keeps re-checking the flags and writes nothing.
			if (!playingFlags.get(index)) {
				continue;
			}
			
			try {
				// A new read happens only after the previous buffer has been written and released.
				if (bytesBuffered == -1) {
					bytesBuffered = inputStream.read(buffer);
				}
				
				int available = -1;
				
				try {
					// available() returning 0 is treated as the end of the file, and the stream is
					// closed at that point.
					available = inputStream.available();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (available == 0 && inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {}
				}
				
				if (bytesBuffered > 0) {
					// 4048 bytes when at least that much is held; otherwise 2024 when at least
					// 2024 are held, else 0. For example, 3000 bytes gives 2024 and 100 gives 0.
					int chunkSize = bytesBuffered < 0x7E8 * 2 ?
							computeChunkSize(bytesBuffered, 0x7E8) : 0x7E8 * 2;

					if (available == 0) {
						// On the last read, the final chunkSize bytes are not written, and the
						// reopen below skips chunkSize fewer bytes, so the loop resumes that many
						// bytes before word12 × 4.
						bytesBuffered -= chunkSize;
					}
	
					// In streaming mode this write blocks until the bytes have been handed to the
					// track.
					audioTrack.write(buffer, 0, bytesBuffered);

					// If the flag was cleared during the write, bytesBuffered is kept, so the same
					// buffer is written again once playback resumes.
					if (playingFlags.get(index)) {
						bytesBuffered = -1;
					}
					
					// end of stream reached: reopen the file and skip to the loop point
					if (available == 0 && activeFlags.get(index)) {
						String filename = "Data/Raw/".concat(currentFile);
						InputStream inputStream = null;
						
						// Same lookup order as play, but no header is read; the header words
						// parsed in play are reused.
						if (AppController.dataStore != null) {
							FragmentActivity activity = AppController.getContext().getActivity();
							
					        try {
					        	inputStream = new FileInputStream(activity.getFilesDir().getPath() +
					        	        		"/TT/Bundle/" + filename);
					        } 
					        catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (inputStream == null) {
							AssetManager assetManager = AppController.getContext().getActivity().getAssets();
							
							if (assetManager != null) {
						        try {
									inputStream = assetManager.open(filename);
								} catch (IOException e) {
									e.printStackTrace();
								}   
							}
						}
						
						if (inputStream != null) {							
							this.inputStream = new BufferedInputStream(inputStream);
							
					        try {
								// The reopened stream starts at byte 0 of the file, so the header
								// is skipped first. word12 counts 4-byte stereo frames past the
								// header. Example: word12 = 44100 then skips 176400 − 4048 = 172352
								// more bytes.
								this.inputStream.skip(headerSize);
								this.inputStream.skip(header.word12 * 4 - chunkSize);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				else {
					// A read that returned nothing ends this thread's playback.
					activeFlags.set(index, false);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// An I/O error marks the entry inactive and leaves the loop for good.
				activeFlags.set(index, false);
				break;
			}
		}
	}
}
