/*
 * Routes sound requests by id: ids below 100 go through a circular queue of 50 reusable
 * SoundCommandHandler entries to the BgmManager, while ids from 100 are looked up in seTable and
 * played from a loaded pack (an SeVoice) on one of 10 SeChannel slots. loadSe or loadDefaultSes
 * must load a pack before playSe can use it, and unloadSe releases it after stopping the channels
 * that play from it. update is the per-frame driver: it lets the BgmManager advance, drains queued
 * requests in order, then ticks every channel so its pending stop, volume or fade takes effect.
 */
package unnamed;

public class SeManager extends DebugLog implements SlotConstants {

	/**
	 * Pack slots; loadSe fills free ones (state below zero), and findFreeVoice evicts one past the
	 * first pairOffsets.length entries when none is free.
	 */
	private SeVoice[] voices = new SeVoice[17];
	private SeChannel[] channels = new SeChannel[10];
	/**
	 * One past the slot playSe claimed last, wrapping to 0; the round-robin channel search starts
	 * here.
	 */
	private int nextChannel;
	private int[] loopSeIds = new int[10];
	private NotePlayer soundEngine;
	private BgmManager audioDevice;
	/**
	 * Circular buffer: requestHead is the oldest pending entry and requestTail the next slot to
	 * write, so equal values mean empty and at most 49 requests can be held.
	 */
	private SoundCommandHandler[] requests = new SoundCommandHandler[50];
	/**
	 * Id of the queued play request processRequest is working on, or -1; isPlaying checks it
	 * before asking the BgmManager.
	 */
	private int playingSeId = -1;
	private int requestHead = 0;
	private int requestTail = 0;
	/**
	 * Stage of the play request at the head of the queue, kept across update calls: 0 start, 1
	 * wait for isFinished, 2 start playback, 3 update fade, 4 wait for checkFinished.
	 */
	private int playState = 0;
	/**
	 * Indexed by seId - 100, so its 270 entries cover ids 100 to 369; for example seId 146 reads
	 * index 46, the SeDescriptor(8, 1, false) entry.
	 */
	private final static SeDescriptor[] seTable = new SeDescriptor[] {
		new SeDescriptor(0, 0, false), new SeDescriptor(0, 1, false), new SeDescriptor(0, 2, false), new SeDescriptor(0, 3, false), new SeDescriptor(0, 4, false), new SeDescriptor(0, 5, false), new SeDescriptor(1, 7, true), new SeDescriptor(1, 8, true),
		new SeDescriptor(0, 6, false), new SeDescriptor(16, 0, false), new SeDescriptor(0, 7, false), new SeDescriptor(0, 8, false), new SeDescriptor(1, 9, false), new SeDescriptor(0, 9, false), new SeDescriptor(0, 10, false), new SeDescriptor(0, 11, false),
		new SeDescriptor(2, 0, false), new SeDescriptor(6, 1, false), new SeDescriptor(6, 2, false), new SeDescriptor(10, 2, false), new SeDescriptor(1, 10, false), new SeDescriptor(0, 12, false), new SeDescriptor(0, 13, false), new SeDescriptor(0, 14, false),
		new SeDescriptor(0, 15, false), new SeDescriptor(0, 16, false), new SeDescriptor(0, 17, false), new SeDescriptor(0, 18, false), new SeDescriptor(0, 19, false), new SeDescriptor(0, 20, false), new SeDescriptor(0, 21, false), new SeDescriptor(0, 22, false),
		new SeDescriptor(9, 0, false), new SeDescriptor(10, 0, true), new SeDescriptor(8, 0, false), new SeDescriptor(16, 1, false), new SeDescriptor(11, 0, false), new SeDescriptor(11, 1, false), new SeDescriptor(7, 0, false), new SeDescriptor(15, 1, false),
		new SeDescriptor(0, 23, false), new SeDescriptor(2, 1, false), new SeDescriptor(0, 24, false), new SeDescriptor(3, 0, true), new SeDescriptor(3, 1, true), new SeDescriptor(3, 2, false), new SeDescriptor(8, 1, false), new SeDescriptor(8, 2, false),
		new SeDescriptor(7, 1, false), new SeDescriptor(7, 2, false), new SeDescriptor(7, 3, false), new SeDescriptor(6, 7, false), new SeDescriptor(4, 0, false), new SeDescriptor(4, 1, false), new SeDescriptor(4, 2, false), new SeDescriptor(4, 3, true),
		new SeDescriptor(10, 1, false), new SeDescriptor(16, 2, false), new SeDescriptor(16, 3, false), new SeDescriptor(16, 4, false), new SeDescriptor(21, 0, false), new SeDescriptor(13, 0, false), new SeDescriptor(0, 25, false), new SeDescriptor(100, 0, false),
		new SeDescriptor(100, 1, false), new SeDescriptor(100, 2, false), new SeDescriptor(100, 3, false), new SeDescriptor(100, 4, false), new SeDescriptor(100, 5, false), new SeDescriptor(100, 6, false), new SeDescriptor(100, 7, false), new SeDescriptor(100, 8, false),
		new SeDescriptor(100, 9, false), new SeDescriptor(100, 10, false), new SeDescriptor(100, 11, false), new SeDescriptor(100, 12, false), new SeDescriptor(100, 13, false), new SeDescriptor(100, 14, false), new SeDescriptor(100, 15, false), new SeDescriptor(100, 16, false),
		new SeDescriptor(100, 17, false), new SeDescriptor(101, 0, false), new SeDescriptor(103, 0, false), new SeDescriptor(103, 1, false), new SeDescriptor(103, 2, false), new SeDescriptor(103, 3, false), new SeDescriptor(103, 4, false), new SeDescriptor(103, 5, false),
		new SeDescriptor(103, 6, false), new SeDescriptor(103, 7, false), new SeDescriptor(103, 8, false), new SeDescriptor(103, 9, false), new SeDescriptor(103, 10, false), new SeDescriptor(103, 11, false), new SeDescriptor(103, 12, false), new SeDescriptor(103, 13, false),
		new SeDescriptor(103, 14, false), new SeDescriptor(103, 15, false), new SeDescriptor(103, 16, false), new SeDescriptor(104, 0, false), new SeDescriptor(104, 1, false), new SeDescriptor(104, 2, false), new SeDescriptor(104, 3, false), new SeDescriptor(104, 4, false),
		new SeDescriptor(104, 5, false), new SeDescriptor(104, 6, false), new SeDescriptor(104, 7, false), new SeDescriptor(104, 8, false), new SeDescriptor(104, 9, false), new SeDescriptor(104, 10, false), new SeDescriptor(104, 11, false), new SeDescriptor(104, 12, false),
		new SeDescriptor(104, 13, false), new SeDescriptor(104, 14, false), new SeDescriptor(105, 0, false), new SeDescriptor(105, 1, false), new SeDescriptor(105, 2, false), new SeDescriptor(105, 3, false), new SeDescriptor(105, 4, false), new SeDescriptor(105, 5, false),
		new SeDescriptor(105, 6, false), new SeDescriptor(105, 7, false), new SeDescriptor(105, 8, false), new SeDescriptor(105, 9, false), new SeDescriptor(105, 10, false), new SeDescriptor(105, 11, false), new SeDescriptor(105, 12, false), new SeDescriptor(105, 13, false),
		new SeDescriptor(105, 14, false), new SeDescriptor(106, 0, false), new SeDescriptor(106, 1, false), new SeDescriptor(106, 2, false), new SeDescriptor(106, 3, false), new SeDescriptor(106, 4, false), new SeDescriptor(106, 5, false), new SeDescriptor(106, 6, false),
		new SeDescriptor(106, 7, false), new SeDescriptor(106, 8, false), new SeDescriptor(106, 9, false), new SeDescriptor(106, 10, false), new SeDescriptor(106, 11, false), new SeDescriptor(106, 12, false), new SeDescriptor(106, 13, false), new SeDescriptor(106, 14, false),
		new SeDescriptor(107, 0, false), new SeDescriptor(107, 1, false), new SeDescriptor(107, 2, false), new SeDescriptor(107, 3, false), new SeDescriptor(107, 4, false), new SeDescriptor(107, 5, false), new SeDescriptor(107, 6, false), new SeDescriptor(107, 7, false),
		new SeDescriptor(107, 8, false), new SeDescriptor(107, 9, false), new SeDescriptor(107, 10, false), new SeDescriptor(107, 11, false), new SeDescriptor(107, 12, false), new SeDescriptor(107, 13, false), new SeDescriptor(107, 14, false), new SeDescriptor(107, 15, false),
		new SeDescriptor(107, 16, false), new SeDescriptor(107, 17, false), new SeDescriptor(107, 18, false), new SeDescriptor(107, 19, false), new SeDescriptor(107, 20, false), new SeDescriptor(107, 21, false), new SeDescriptor(107, 22, false), new SeDescriptor(107, 23, false),
		new SeDescriptor(107, 24, false), new SeDescriptor(107, 25, false), new SeDescriptor(107, 26, false), new SeDescriptor(107, 27, false), new SeDescriptor(107, 28, false), new SeDescriptor(107, 29, false), new SeDescriptor(107, 30, false), new SeDescriptor(107, 31, false),
		new SeDescriptor(107, 32, false), new SeDescriptor(102, 0, false), new SeDescriptor(108, 0, false), new SeDescriptor(108, 1, false), new SeDescriptor(108, 2, false), new SeDescriptor(108, 3, false), new SeDescriptor(2, 2, false), new SeDescriptor(2, 3, false),
		new SeDescriptor(2, 4, false), new SeDescriptor(16, 5, false), new SeDescriptor(19, 0, false), new SeDescriptor(18, 0, false), new SeDescriptor(23, 0, false), new SeDescriptor(15, 0, false), new SeDescriptor(17, 0, false), new SeDescriptor(22, 0, false),
		new SeDescriptor(2, 5, false), new SeDescriptor(108, 4, false), new SeDescriptor(108, 5, false), new SeDescriptor(108, 6, false), new SeDescriptor(108, 7, false), new SeDescriptor(6, 3, false), new SeDescriptor(6, 4, false), new SeDescriptor(6, 5, false),
		new SeDescriptor(6, 6, false), new SeDescriptor(17, 1, false), new SeDescriptor(17, 2, false), new SeDescriptor(11, 2, false), new SeDescriptor(108, 8, false), new SeDescriptor(108, 9, false), new SeDescriptor(108, 10, false), new SeDescriptor(108, 11, false),
		new SeDescriptor(4, 4, false), new SeDescriptor(20, 1, false), new SeDescriptor(20, 2, false), new SeDescriptor(20, 3, false), new SeDescriptor(16, 6, false), new SeDescriptor(108, 12, false), new SeDescriptor(101, 1, false), new SeDescriptor(108, 14, false),
		new SeDescriptor(108, 15, false), new SeDescriptor(108, 16, false), new SeDescriptor(4, 5, true), new SeDescriptor(4, 6, false), new SeDescriptor(0, 0, false), new SeDescriptor(108, 29, false), new SeDescriptor(101, 2, false), new SeDescriptor(108, 17, false),
		new SeDescriptor(108, 18, false), new SeDescriptor(108, 19, false), new SeDescriptor(108, 20, false), new SeDescriptor(108, 21, false), new SeDescriptor(108, 22, false), new SeDescriptor(108, 23, false), new SeDescriptor(108, 24, false), new SeDescriptor(108, 25, false),
		new SeDescriptor(108, 26, false), new SeDescriptor(108, 27, false), new SeDescriptor(108, 28, false), new SeDescriptor(200, 0, false), new SeDescriptor(200, 1, false), new SeDescriptor(200, 15, false), new SeDescriptor(105, 0, false), new SeDescriptor(108, 5, false),
		new SeDescriptor(100, 1, false), new SeDescriptor(100, 0, false), new SeDescriptor(200, 2, true), new SeDescriptor(100, 14, false), new SeDescriptor(108, 29, false), new SeDescriptor(0, 24, false), new SeDescriptor(0, 0, false), new SeDescriptor(200, 13, false),
		new SeDescriptor(200, 14, false), new SeDescriptor(200, 1, false), new SeDescriptor(200, 3, false), new SeDescriptor(0, 24, false), new SeDescriptor(108, 28, false), new SeDescriptor(200, 0, false), new SeDescriptor(200, 4, true), new SeDescriptor(200, 5, false),
		new SeDescriptor(200, 6, false), new SeDescriptor(200, 7, false), new SeDescriptor(200, 8, false), new SeDescriptor(200, 9, false), new SeDescriptor(200, 10, false), new SeDescriptor(200, 11, false), new SeDescriptor(6, 8, false), new SeDescriptor(6, 9, false),
		new SeDescriptor(106, 15, false), new SeDescriptor(200, 16, false), new SeDescriptor(200, 17, false), new SeDescriptor(200, 18, false), new SeDescriptor(200, 19, false), new SeDescriptor(200, 12, false)
	};

	public SeManager(IntBox box) {
		// Every voice slot starts free (state -1) and every channel free (seId -1, age 0), so
		// loadSe and playSe can use them at once.
		verbose = false;
		nextChannel = 0;

		for(int i = 0; i < MathUtils.lengthOf(voices); i++) {
			this.createVoice(i);
		}

		for(int i = 0; i < MathUtils.lengthOf(loopSeIds); i++) {
			loopSeIds[i] = -1;
		}

		for(int i = 0; i < channels.length; i++) {
			channels[i] = new SeChannel();
		}

		// Entries are allocated once here and afterwards only overwritten by enqueueWithPan.
		for(int i = 0; i < requests.length; i++) {
			requests[i] = new SoundCommandHandler();
		}

		// This shared NotePlayer is handed to every SoundHandleFactory that loadSe creates.
		this.soundEngine = NotePlayer.getInstance();
		this.soundEngine.setChannels(12);
		this.audioDevice = new BgmManager(box.value);
	}

	/**
	 * Queues a request without a pan value; callers reuse fadeDuration to carry the volume for
	 * type 4 or the fade time for types 2 and 3.
	 */
	private void enqueue(int type, int id, float fadeDuration) {
		this.enqueueWithPan(type, id, fadeDuration, 0.0F);
	}

	/**
	 * Before adding, every queued entry except the head is asked to erase itself for this type and
	 * id, so a newer request replaces older ones still waiting; the head is skipped because
	 * processRequest may be partway through it.
	 */
	private void enqueueWithPan(int type, int id, float fadeDuration, float volume) {
		int end = this.requests.length;
		// end closes the first contiguous run: the tail when the queue does not wrap, otherwise
		// the array end.
		if(this.requestHead <= this.requestTail) {
			end = this.requestTail;
		}
		int i = this.requestHead;
		SoundCommandHandler request = this.requests[i];
		while(i < end) {
			if(i != this.requestHead) {
				request.eraseRequest(type, id);
			}
			i++;
			request = i == end ? null : this.requests[i];
		}
		// when the queue wraps around, the new tail is looked for in the front part first
		boolean searchUpper = true;
		// Wrapped case: slots 0 to tail - 1 are erased too, then the tail is pulled back to just
		// after the last of them whose state is nonzero.
		if(this.requestHead > this.requestTail) {
			request = this.requests[0];
			i = 0;
			while(i < this.requestTail) {
				request.eraseRequest(type, id);
				i++;
				request = i == this.requestTail ? null : this.requests[i];
			}
			for(i = this.requestTail - 1; i >= 0; --i) {
				if(this.requests[i].state != 0) {
					this.requestTail = i + 1;
					if(this.requestTail >= this.requests.length) {
						this.requestTail = 0;
					}
					searchUpper = false;
					break;
				}
			}
		}
		// Otherwise the tail is pulled back to just after the last nonzero entry between head and
		// end, so trailing entries with state 0 are reused; if none is found the tail stays put.
		if(searchUpper) {
			for(i = end - 1; i >= this.requestHead; --i) {
				if(this.requests[i].state != 0) {
					this.requestTail = i + 1;
					if(this.requestTail >= this.requests.length) {
						this.requestTail = 0;
					}
					break;
				}
			}
		}
		// The slot is claimed before the overflow check: with 50 slots, a 50th pending request
		// makes tail equal head, which is reported through log and Assert.check.
		SoundCommandHandler newHandler = this.requests[this.requestTail];
		++this.requestTail;
		if(this.requestTail >= this.requests.length) {
			this.requestTail = 0;
		}
		if(this.requestHead == this.requestTail) {
			log("FFSound request buffer overflow");
			Assert.check(false);
		}
		// Type 4 keeps its volume in fadeDuration, and type 5 keeps the pan in fadeDuration and
		// the volume in volume; update reads them back the same way.
		newHandler.state = type;
		newHandler.playId = id;
		newHandler.fadeDuration = fadeDuration;
		newHandler.volume = volume;
	}

	/**
	 * Advances the head play request through playState and returns true only once it is complete,
	 * which is what lets update drop it; the stages are consecutive ifs, so several can finish in
	 * one call, and a false return keeps playState for the next update.
	 */
	private boolean processRequest(SoundCommandHandler request) {
		if(this.playState == 0) {
			if(this.audioDevice.isStopping()) {
				return false;
			}
			this.playingSeId = request.playId;
			this.audioDevice.stopTrack(request.playId);
			// When selectTrack fails, seeking, waiting and play are all skipped and the request
			// goes straight to the fade update of stage 3.
			if(this.audioDevice.selectTrack(request.playId)) {
				this.audioDevice.onSeek(request.playId);
				this.playState = 1;
			} else {
				this.playState = 3;
			}
		}
		if(this.playState == 1) {
			if(!this.audioDevice.isFinished()) {
				return false;
			}
			this.playState = 2;
		}
		if(this.playState == 2) {
			if(!this.audioDevice.play(request.playId)) {
				return false;
			}
			this.playState = 3;
		}
		if(this.playState == 3) {
			this.audioDevice.updateFade();
			this.playState = 4;
		}
		if(this.playState == 4) {
			if(!this.audioDevice.checkFinished()) {
				return false;
			}
			// Once cleared, isPlaying for this id depends on the device alone.
			this.playingSeId = -1;
			this.playState = 0;
			return true;
		}
		return false;
	}

	/**
	 * Returns the first free slot; when all are in use, the entries after the first
	 * pairOffsets.length slots shift down one place, discarding the one at index
	 * pairOffsets.length, and a new voice fills the last slot. For example with 17 slots and 5
	 * offsets, slot 5 is dropped, slots 6 to 16 move to 5 to 15, and slot 16 is new.
	 */
	private SeVoice findFreeVoice() {
		for(int i = 0; i < this.voices.length; ++i) {
			if(this.voices[i].state < 0) {
				return this.voices[i];
			}
		}
		SeVoice voice;
		for(int i = pairOffsets.length; i < this.voices.length - 1; ++i) {
			this.voices[i] = this.voices[i + 1];
		}
		voice = this.createVoice(this.voices.length - 1);
		return voice;
	}

	/**
	 * Round-robin search from nextChannel to the end, then from 0; a slot is free when it has no
	 * id and its age has counted back to 0 or more after a release. Returns -1 when all 10 are
	 * busy.
	 */
	private int findFreeChannel() {
		int i;
		for(i = this.nextChannel; i < this.channels.length; i++) {
			if(this.channels[i].getSeId() < 0 && this.channels[i].getAge() >= 0) {
				return i;
			}
		}
		for(i = 0; i < this.nextChannel; i++) {
			if(this.channels[i].getSeId() < 0 && this.channels[i].getAge() >= 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Both methods play the id through the engine, as Engine.playSound does.
	 */
	public static void stopSystemSe(int id) {
		Engine.getInstance().playSound(id);
	}

	public static void resumeSystemSe(int id) {
		Engine.getInstance().playSound(id);
	}

	private SeVoice createVoice(int index) {
		this.voices[index] = new SeVoice();
		return this.voices[index];
	}

	/**
	 * Only loaded voices (state 0 or above) match, and the id compared is the pack id given to
	 * loadSe.
	 */
	private SeVoice findVoiceById(int seId) {
		for(int i = 0; i < this.voices.length; i++) {
			if(this.voices[i].state >= 0 && this.voices[i].seId == seId) {
				return this.voices[i];
			}
		}
		return null;
	}

	/**
	 * Ids 415 and 417 get fixed descriptors outside the table; other ids index seTable at seId -
	 * 100, so one above 369 throws ArrayIndexOutOfBoundsException.
	 */
	private SeDescriptor getSeDescriptor(int seId) {
		switch(seId) {
			case 417: return new SeDescriptor(16, 7, false);
			case 415: return new SeDescriptor(16, 8, false);
			default: return seTable[seId - 100];
		}
	}

	/**
	 * The device updates first, then queued requests are handled in order until one is unfinished,
	 * then every channel advances.
	 */
	public void update() {
		this.audioDevice.updateTracks();
		boolean removed = true;
		// removed turns false only for a play request still in progress, which ends the loop and
		// keeps it at the head, with the entries behind it waiting.
		while(this.requestHead != this.requestTail && removed) {
			removed = true;
			SoundCommandHandler request = this.requests[this.requestHead];
			switch(request.state) {
				case 1:
					removed = this.processRequest(request);
					break;
				// Stop, immediate stop and pan requests finish at once and are removed in the same
				// pass.
				case 2:
					this.audioDevice.stopWithFade(request.playId, request.fadeDuration);
					break;
				case 3:
					this.audioDevice.forceStopWithFade(request.playId, request.fadeDuration);
					break;
				case 4:
					// If the device cannot change the volume, the entry becomes a play request
					// with no fade and is handled as one, so it may also stay at the head.
					if(!this.audioDevice.changeVolume(request.playId, request.fadeDuration)) {
						request.state = 1;
						request.fadeDuration = 0.0F;
						removed = this.processRequest(request);
					}
					break;
				case 5:
					this.audioDevice.setPan(request.playId, request.volume, request.fadeDuration);
					break;
			}
			// Entries with any other state, including 0, fall through and are removed as well.
			if(removed) {
				++this.requestHead;
				if(this.requestHead >= this.requests.length) {
					this.requestHead = 0;
				}
			}
		}
		// Channels advance whatever the queue holds, so a blocked play request does not hold back
		// effects on channels.
		for(int i = 0; i < this.channels.length; ++i) {
			this.channels[i].update();
		}

	}

	/**
	 * Ids below 100 become a queued play request; others need a free channel and a loaded pack for
	 * their descriptor.
	 */
	public void playSe(int seId) {
		if(seId < 100) {
			this.enqueueWithPan(1, seId, 0.0F, 0.0F);
		} else {
			SeDescriptor descriptor = this.getSeDescriptor(seId);
			int channelIndex = this.findFreeChannel();
			// With every channel busy, the slot just before nextChannel, the one claimed most
			// recently, is told to stop and this sound is not played; for example nextChannel 0
			// stops channel 9.
			if(channelIndex < 0) {
				DiagnosticLog.log("---------------------- SE PLAY but no free se");
				int lastChannel = this.nextChannel - 1;
				if(lastChannel < 0) {
					lastChannel = this.channels.length - 1;
				}
				this.channels[lastChannel].stop();
				return;
			}
			// nextChannel moves on before the pack lookup, so the round robin advances even when
			// the method returns without playing.
			this.nextChannel = channelIndex + 1;
			if(this.nextChannel >= this.channels.length) {
				this.nextChannel = 0;
			}
			SeVoice voice = this.findVoiceById(descriptor.packId);
			if(voice == null) {
				// pack not loaded: some ids fall back to other packs
				switch(seId) {
					case 146:
						descriptor = new SeDescriptor(23, 1, false);
						break;
					case 166:
						descriptor = new SeDescriptor(25, 0, false);
						break;
					case 207:
						descriptor = new SeDescriptor(26, 0, false);
						break;
					case 212:
						descriptor = new SeDescriptor(22, 0, false);
						break;
					case 217:
						descriptor = new SeDescriptor(24, 0, false);
						break;
					case 269:
						descriptor = new SeDescriptor(23, 2, false);
						break;
					// For 294 and 311 the first candidate is used if its pack is loaded, otherwise
					// the second; voice already holds the result of the first lookup.
					case 294: {
						SeDescriptor[] candidates = {new SeDescriptor(8, 3, false), new SeDescriptor(22, 2, false)};
						descriptor = candidates[0];
						voice = this.findVoiceById(descriptor.packId);
						if(voice == null) {
							descriptor = candidates[1];
						}
						break;
					}
					case 311: {
						SeDescriptor[] candidates = {new SeDescriptor(22, 1, false), new SeDescriptor(200, 12, false)};
						descriptor = candidates[0];
						voice = this.findVoiceById(descriptor.packId);
						if(voice == null) {
							descriptor = candidates[1];
						}
						break;
					}
					case 417:
						descriptor = new SeDescriptor(18, 0, false);
						break;
					// Ids without a fallback are logged and dropped.
					default:
						DiagnosticLog.log("============= Play SE " + seId + ", but " + descriptor.packId + " SePack no loaded");
						return;
				}
				// Single fallbacks look up their pack here; for 294 and 311 this looks up the
				// second candidate's pack.
				if(voice == null) {
					voice = this.findVoiceById(descriptor.packId);
				}
				if(voice == null) {
					DiagnosticLog.log("============= Play SE " + seId + ", but " + descriptor.packId + " SePack no loaded");
					return;
				}
			}
			SoundHandleFactory factory = voice.player;
			// While verbose is set the channel is never started, so findFreeChannel can hand it
			// out again.
			if(this.verbose) {
				DiagnosticLog.log("but power save");
			} else {
				// The handle records the pack id as its threshold, which SeChannel.stopIfHandle
				// compares when unloadSe runs.
				RampController handle = factory.play(descriptor.index, descriptor.packId);
				this.channels[channelIndex].start(handle, seId);
			}
		}
	}

	/** Every music track's volume. */
	public void setMusicVolume(float volume) {
		this.audioDevice.setVolume(-1, volume);
	}

	/**
	 * Ids below 100 queue a type 4 request with the volume in fadeDuration; for others each
	 * channel with that id records the volume, which SeChannel.update later passes to startRamp.
	 * While verbose is set, those ids are ignored.
	 */
	public void setSeVolume(int seId, float volume) {
		int i;
		if(seId < 100) {
			this.enqueue(4, seId, volume);
		} else if(!this.verbose) {
			for(i = 0; i < MathUtils.lengthOf(this.channels); i++) {
				if(this.channels[i].getSeId() == seId) {
					this.channels[i].setPendingVolume(volume);
				}
			}
		}
	}

	/**
	 * Only ids below 100 are handled; the pan travels in fadeDuration and the volume in volume,
	 * and update passes the volume then the pan to setPan.
	 */
	public void setSeVolumeAndPan(int seId, float volume, float pan) {
		if(seId < 100) {
			this.enqueueWithPan(5, seId, pan, volume);
		}
	}

	/**
	 * immediate picks request type 3 over 2 for queued ids and fade state 4 over 3 for channels;
	 * channels in state 1 or 5 ignore the fade.
	 */
	public void stopSeWithFade(int seId, float fadeDuration, boolean immediate) {
		if(seId < 100) {
			this.enqueue(immediate ? 3 : 2, seId, fadeDuration);
		} else {
			for(int i = 0; i < MathUtils.lengthOf(this.channels); ++i) {
				if(this.channels[i].getSeId() == seId) {
					this.channels[i].setPendingFade(fadeDuration, immediate);
				}
			}
			for(int i = 0; i < MathUtils.lengthOf(this.loopSeIds); ++i) {
				if(this.loopSeIds[i] == seId) {
					this.loopSeIds[i] = -1;
				}
			}
		}
	}

	/**
	 * Loads a pack once: calling again for an id already loaded changes nothing, not even its loop
	 * flag. A new pack may evict another through findFreeVoice.
	 */
	public void loadSe(int seId, boolean loop) {
		if(this.findVoiceById(seId) == null) {
			SeVoice voice = this.findFreeVoice();
			if(voice != null) {
				voice.loop = loop;
				voice.seId = seId;
				// state 1 is what lets findVoiceById find this voice.
				voice.state = 1;
				voice.soundData = new SoundPack(voice.seId);
				voice.player = new SoundHandleFactory(this.soundEngine, voice.soundData);
			}
		}
	}

	/**
	 * The queued stop uses id -1, while channels are stopped directly; immediate picks request
	 * type 3 over 2.
	 */
	public void stopAll(boolean immediate) {
		this.enqueue(immediate ? 3 : 2, -1, 0.0F);
		for(int i = 0; i < MathUtils.lengthOf(this.channels); ++i) {
			this.channels[i].stop();
		}
		for(int i = 0; i < MathUtils.lengthOf(this.loopSeIds); ++i) {
			this.loopSeIds[i] = -1;
		}
	}

	/**
	 * Ids below 100 queue a type 2 stop with no fade; others mark each channel with that id to
	 * stop at its next due update.
	 */
	public void stopSe(int seId) {
		if(seId < 100) {
			this.enqueue(2, seId, 0.0F);
		} else {
			for(int i = 0; i < MathUtils.lengthOf(this.channels); ++i) {
				if(this.channels[i].getSeId() == seId) {
					this.channels[i].stop();
				}
			}

			for(int i = 0; i < MathUtils.lengthOf(this.loopSeIds); ++i) {
				if(this.loopSeIds[i] == seId) {
					this.loopSeIds[i] = -1;
				}
			}
		}
	}

	/**
	 * Idle only when no request is queued and the device reports idle too.
	 */
	public boolean isIdle() {
		return this.requestHead != this.requestTail ? false : this.audioDevice.isIdle();
	}

	/**
	 * These packs are loaded with loop set, so unloadSe leaves them in place.
	 */
	public void loadDefaultSes() {
		for(int i = 0; i < pairOffsets.length; i++) {
			this.loadSe(pairOffsets[i], true);
		}
	}

	/**
	 * Negative ids are never playing. Below 100 the id processRequest is working on counts as
	 * playing even before the device starts it; from 100 a channel counts only while it is playing
	 * and not finished.
	 */
	public boolean isPlaying(int seId) {
		if(seId >= 0) {
			int i;
			if(seId < 100) {
				if(this.playingSeId == seId) {
					return true;
				}
				return this.audioDevice.isTrackPlaying(seId);
			}
			for(i = 0; i < MathUtils.lengthOf(this.channels); ++i) {
				if(this.channels[i].getSeId() == seId && this.channels[i].isPlaying() && !this.channels[i].isFinished()) {
					return true;
				}
			}
		}
		return false;
	}

	public int getVoiceState(int index) {
		return 0;
	}

	public void onSeFinished(int seId) {
	}


	/**
	 * Packs loaded with loop set are kept. Otherwise each channel whose handle came from this pack
	 * is marked to stop before the voice slot is freed for reuse.
	 */
	public void unloadSe(int seId) {
		SeVoice voice = this.findVoiceById(seId);
		if(voice == null) {
			return;
		}
		if(voice.loop) {
			return;
		}
		// 10 matches the size of channels.
		for(int i = 0; i < 10; i++) {
			this.channels[i].stopIfHandle(seId);
		}
		voice.player = null;
		voice.soundData = null;
		voice.state = -1;
	}
}
