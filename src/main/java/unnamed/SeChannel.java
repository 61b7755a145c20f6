/*
 * Tracks one sound effect handle as a small state machine: the setters only record a pending stop,
 * volume or fade, and update applies at most one of them per call once enough calls have passed. A
 * seId below zero marks the channel as free. State 0 is running, 1 is stop pending, 2 is volume
 * pending, 3 and 4 are fade pending, and 5 is stopped, waiting for the handle to report saturation
 * before the channel is released.
 */
package unnamed;

public class SeChannel extends DebugLog {
	private RampController handle;
	private int seId = -1;
	private int age = 0;
	private int state = 0;
	private float pendingVolume = 0.0F;

	public void stop() {
		this.requestStop(false);
	}

	public void setPendingVolume(float volume) {
		if(this.verbose) {
			return;
		}
		if(this.seId >= 0) {
			switch(this.state) {
				case 0:
				case 2:
				case 3:
				case 4:
					this.state = 2;
					this.pendingVolume = volume;
			}
		}
	}

	public void setPendingFade(float volume, boolean immediate) {
		if(this.verbose) {
			return;
		}
		if(this.seId >= 0) {
			switch(this.state) {
				case 0:
				case 2:
				case 3:
				case 4:
					this.state = immediate ? 4 : 3;
					this.pendingVolume = volume;
			}
		}
	}

	public void stopIfHandle(int id) {
		if(this.verbose) {
			return;
		}
		if(this.seId >= 0 && this.handle.getThreshold() == id) {
			this.log("SeManager::Stop(" + id + ")");
			this.stop();
		}
	}

	public void start(RampController handle, int seId) {
		this.handle = handle;
		this.seId = seId;
		// Starting at -2 makes update wait, since age runs -1, 0, 1, 2; a pending change is first
		// applied on the fourth update after start.
		this.age = -2;
		this.state = 0;
		this.pendingVolume = 0.0F;
	}

	/**
	 * force lets a stop through even while verbose is set; stop() passes false.
	 */
	public void requestStop(boolean force) {
		if(this.verbose && !force) {
			return;
		}
		if(this.seId >= 0 && this.state != 5) {
			this.state = 1;
		}
	}

	public boolean isPlaying() {
		if(this.verbose) {
			return false;
		}
		return this.seId < 0 ? false : !this.handle.isSaturated();
	}

	public boolean isFinished() {
		if(this.verbose) {
			return false;
		}
		return this.seId < 0 ? false : this.handle.isPaused();
	}

	public int getSeId() {
		return this.seId;
	}

	public int getAge() {
		return this.age;
	}

	public void update() {
		if(this.seId >= 0) {
			++this.age;
			if(this.age > 60) {
				this.age = 60;
			}
			if(!this.handle.stepRamp()) {
				return;
			}
			// Each applied change resets age to -1, so the next change also needs three more
			// updates.
			if(this.age > 1) {
				switch(this.state) {
					case 0:
					case 5:
						if(this.handle.isSaturated()) {
							this.age = -1;
							this.seId = -1;
							this.state = 0;
							this.pendingVolume = 0.0F;
						}
						break;
					case 1:
						this.handle.stop();
						this.state = 5;
						this.age = -1;
						break;
					case 2:
						this.handle.startRamp(this.pendingVolume);
						this.state = 0;
						this.age = -1;
						break;
					case 3:
						this.handle.applyTargetSpeed(this.pendingVolume, false);
						this.state = 0;
						this.age = -1;
						break;
					case 4:
						this.handle.applyTargetSpeed(this.pendingVolume, true);
						this.state = 0;
						this.age = -1;
				}
			}
		} else if(this.age < 0) {
			// A released channel has age -1 and counts back to 0 here; findFreeChannel in
			// SeManager only reuses channels whose age is 0 or more.
			++this.age;
		}
	}
}
