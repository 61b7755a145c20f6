package unnamed;

/** Ramps the volume and pitch of a channel step by step. */
public class RampController
		implements SlotConstants {
	private int position;
	private int offset;
	private boolean active;
	private float speed;
	private float rampSpeed;
	private boolean paused;
	private boolean holdAtZero;
	private int threshold;
	private NotePlayer lock;
	private NativeChannel target;
	private int capacity;

	public RampController() {
		position = 0;
		offset = 0;
		active = false;
		speed = 0.0f;
		rampSpeed = 0.0f;
		paused = false;
		holdAtZero = false;
		threshold = 999;
	}


	public RampController(NotePlayer player, NativeChannel channel,
	                      int capacity) {
		lock = player;
		target = channel;
		this.capacity = capacity;
		position = 0;
		offset = 0;
		active = false;
		speed = 0.0f;
		rampSpeed = 0.0f;
		paused = false;
		holdAtZero = false;
		threshold = 999;
	}


	/**
	 * Calls the channel's stop, marks this controller paused and ends any ramp.
	 *
	 * @return the channel's result, 0 without a channel
	 */
	public int getPosition() {
		// Each channel call is bracketed by beginUpdate/endUpdate on the NotePlayer.
		int value = 0;
		if (target != null) {
			lock.beginUpdate();
			value = target.stop();
			paused = true;
			active = false;
			lock.endUpdate();
		}
		return value;
	}


	/**
	 * Stores the position and passes it to the channel's volume.
	 *
	 * @param position The new position value
	 * @return the channel's result, 0 without a channel
	 */
	public int setPosition(int position) {
		int value = 0;
		if (target != null) {
			lock.beginUpdate();
			this.position = position;
			value = target.setVolume(position);
			lock.endUpdate();
		}
		return value;
	}


	/**
	 * Starts a ramp up to 127 from a paused state.
	 *
	 * @param duration ramp length in steps, at least 30
	 */
	public void startRamp(float duration) {
		// Ramping up only starts from the paused state. Duration is clamped to at least 30 steps.
		if (paused == false) {
			return;
		}
		if (duration < 30) {
			duration = 30;
		}
		holdAtZero = false;
		if (duration <= 0) {
			getOffset();
			setPosition(127);
			setOffset(127);
			active = false;
			return;
		}
		getOffset();
		active = true;
		// A negative speed raises the values, since stepRamp subtracts it. A duration of 60 adds
		// about 2.12 per step, and position and offset rise together.
		speed = -127 / duration;
		rampSpeed = speed;
	}


	/**
	 * Starts a ramp down to 0.
	 *
	 * @param duration    ramp length in steps, at least 30
	 * @param hold_at_end true to pause instead of stopping once the ramp ends
	 */
	public void applyTargetSpeed(float duration,

	                             boolean hold_at_end) {
		if (isReady() == false) {
			return;
		}
		if (duration < 30) {
			duration = 30;
		}
		paused = false;
		holdAtZero = hold_at_end;
		if (duration <= 0) {
			if (holdAtZero) {
				getPosition();
			} else {
				stop();
			}
			return;
		}
		// An active ramp is not restarted, but paused and holdAtZero have already been updated.
		if (active) {
			return;
		}
		active = true;
		// Rates are derived from the current values so both reach 0 in duration steps. A position
		// of 100 over 50 steps drops by 2 per step.
		speed = position / duration;
		rampSpeed = offset / duration;
	}


	/**
	 * Calls the channel's pause and clears the paused flag.
	 *
	 * @return the channel's result, 0 without a channel
	 */
	public int getOffset() {
		int value = 0;
		if (target != null) {
			lock.beginUpdate();
			value = target.pause();
			paused = false;
			lock.endUpdate();
		}
		return value;
	}


	/**
	 * Stores the offset and passes it to the channel's pitch.
	 *
	 * @param offset The new offset value
	 * @return the channel's result, 0 without a channel
	 */
	public int setOffset(int offset) {
		int value = 0;
		if (target != null) {
			lock.beginUpdate();
			this.offset = offset;
			value = target.setPitch(offset);
			lock.endUpdate();
		}
		return value;
	}


	public int stop() {
		if (target != null) {
			lock.beginUpdate();
			if (target.isPlaying()) {
				paused = false;
				active = false;
				lock.endUpdate();
			}
		}
		return 0;
	}


	public void setThreshold(int value) {
		threshold = value;
	}


	/**
	 * Advances the running ramp by one step.
	 *
	 * @return true if no ramp step was done
	 */
	public boolean stepRamp() {
		boolean isDone;

		// Returns true when no step was taken.
		if (isReady() == false || paused || active == false || isSaturated()) {
			return true;
		}

		float saver = 0;
		int newGain = 0;
		isDone = true;

		saver = position;
		saver -= speed;
		newGain = (int) saver;
		// The sign of speed picks the direction: negative clamps at 127, positive clamps at 0. The
		// ramp is done only when both values are clamped.
		if (speed < 0) {
			if (newGain >= 127) {
				newGain = 127;
			} else {
				isDone = false;
			}
		} else if (newGain <= 0) {
			newGain = 0;
		} else {
			isDone = false;
		}

		setPosition(newGain);

		saver = offset;
		saver -= rampSpeed;

		newGain = (int) saver;

		if (rampSpeed < 0) {
			if (newGain >= 127) {
				newGain = 127;
			} else {
				isDone = false;
			}
		} else if (newGain <= 0) {
			newGain = 0;
		} else {
			isDone = false;
		}

		setOffset(newGain);

		// A finished upward ramp just stops stepping. A finished downward ramp pauses when
		// holdAtZero is set, and stops otherwise.
		if (isDone) {
			if (speed < 0) {
				active = false;
			} else {
				if (holdAtZero) {
					getPosition();
				} else {
					stop();
				}
			}
		}

		return false;
	}


	public int getThreshold() {
		return threshold;
	}


	/**
	 * Tells whether the capacity is too large or the channel reports idle.
	 *
	 * @return true if saturated
	 */
	public boolean isSaturated() {
		// A capacity of 2^30 or more counts as saturated without asking the channel.
		if (capacity >= 1073741824) {
			return true;
		}
		boolean value = false;

		if (target != null) {
			lock.beginUpdate();
			value = target.isIdle();
			lock.endUpdate();
		}

		return value;
	}


	/**
	 * Gets the ready attribute of the RampController object
	 *
	 * @return The ready value
	 */
	public boolean isReady() {
		boolean value;
		if (target != null) {
			lock.beginUpdate();
			value = target.isActive();
			lock.endUpdate();
		} else {
			value = false;
		}

		return value;
	}


	/**
	 * Gets the paused attribute of the RampController object
	 *
	 * @return The paused value
	 */
	public boolean isPaused() {
		return paused;
	}
}
