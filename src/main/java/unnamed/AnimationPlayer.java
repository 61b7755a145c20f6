/*
 * A sprite voice that steps its animation once per logic step and finishes according to a delay
 * counter and a kind code. EffectSystem sets delay, kind, frame and step and then calls register,
 * which sets status and hooks the voice into the renderer slot named by step and into the engine's
 * task list; unregister undoes both. Each update runs TimeScale.scale steps, but only while flag
 * bit 1 is set and bit 2 is clear.
 */
package unnamed;

public class AnimationPlayer extends SpriteAnimation {
	 public int loops;
	    /** The voice's id in the effect player's list, its sprite slot and its channel mode. */
	    public int id;
	    public int slot;
	    public int mode;
	    /** 1 while registered with the renderer and the task list. */
	    private int status;
	    private int delay;
	    /**
	     * -1 after EffectSystem.releaseEffects, 0 once the voice is added or reset, then raised by
	     * one for every update step taken after the voice has finished (loop count 1, no delay
	     * left).
	     */
	    private int frame2;
	    /**
	     * Chooses how the delay runs out: 1, 2, 3 and 4 have their own branches in update, and any
	     * other value behaves like 1 once the delay is used up.
	     */
	    public int kind;
	    /**
	     * Holds the obj argument passed to EffectSystem.addEffect.
	     */
	    public int next;
	    /**
	     * Renderer slot passed to attachRenderer and detachRenderer; set it before register and
	     * keep it unchanged until unregister, so the detach uses the same slot.
	     */
	    private int step;
	    
	    public AnimationPlayer()
	    {
	    	this.loops = 0;
	        this.delay = 0;
	        this.frame2 = -1;
	        this.kind = 0;
	        this.next = -1;
	        this.step = 0;
	    }
	    
	    @Override
	    public void update()
	    {
	    	  if ((this.getFlags() & 1) == 0)
              {
                  return;
              }

              if ((this.getFlags() & 2) != 0)
              {
                  return;
              }

              // One update runs this many logic steps; with scale 2, a delay of 5 drops to 3 in a
              // single call. The pushPause and popPause calls bracket the whole loop.
              int steps = TimeScale.scale;

              TimeScale.pushPause();

              for (int i = 0; i < steps; ++i)
              {
                  // Finished voice: with loop count 1 and no delay left, each step stops and hides
                  // it again and raises frame2.
                  if (this.getLoopCount() == 1 && this.delay <= 0)
                  {
                      this.stop();
                      this.hide();
                      this.frame2++;
                      continue;
                  }

                  // While delay is positive it drops by one per step. Kind 3 calls setReversed and
                  // setMirrored and never advances, kind 2 just waits, kind 4 calls play and skips
                  // the advance once the loop count is 1, and kind 1 skips the advance then; every
                  // other case goes on to advance.
                  if (this.delay > 0)
                  {
                      int remaining = this.delay;
                      this.delay = remaining - 1;

                      int currentKind = this.kind;

                      if (currentKind == 1)
                      {
                          if (this.getLoopCount() == 1)
                          {
                              continue;
                          }
                      }
                      else if (currentKind == 4)
                      {
                          if (this.getLoopCount() == 1)
                          {
                              this.play();
                              continue;
                          }
                      }
                      else if (currentKind == 3)
                      {
                          this.setReversed();

                          this.setMirrored();
                          continue;
                      }
                      else if (currentKind == 2)
                      {
                          continue;
                      }
                  }
                  else
                  {
                      int currentKind = this.kind;

                      // Delay used up: kinds 2, 3 and 4 end here by hiding, stopping and forcing
                      // loop count 1, so the next step takes the finished branch. Example: kind 2
                      // with delay 2 waits two steps, ends on the third, and raises frame2 from
                      // the fourth.
                      if (currentKind != 1)
                      {
                          if (currentKind == 3 || currentKind == 4 || currentKind == 2)
                          {
                              this.hide();
                              this.stop();
                              this.delay = 0;
                              this.setLoopCount(1);
                              continue;
                          }
                      }
                  }

                  if ((this.getFlags() & 1) != 0 && (this.getFlags() & 2) == 0)
                  {
                      // Moves by getSpeed() divided by the current frame rate, so each step
                      // advances by one frame's share of the speed.
                      this.advance(this.getSpeed() / FrameTimer.getCurrentFps());
                  }
              }

              TimeScale.popPause();
    }
	    
	    public void setStep(int value)
	    {
	        this.step = value;
	    }

	    public int getStep()
	    {
	        return this.step;
	    }

	    /** Picture index as the paletted picture the voice was given (setPicture with a MeshBuffer). */
	    public MeshBuffer getQuad(int index)
	    {
	        return (MeshBuffer) this.getPicture(index);
	    }

	    /** Starts animation sequence index from its first frame. */
	    public void setAnimation(int index)
	    {
	        this.playSequence(index, 0.0f);
	    }

	    /** Playback starts from the first frame once the voice is registered. */
	    public void prepare()
	    {
	        this.play();
	    }

	    public int getStatus()
	    {
	        return this.status;
	    }

	    /** Steps left before the voice runs out: its delay, plus one while it still plays. */
	    public int getRemaining()
	    {
	        return this.delay + ((this.getFlags() & 1) != 0 ? 1 : 0);
	    }

	    /** The delay under the name the scripted moves give it: the frames the voice stays for. */
	    public void setDuration(int frames)
	    {
	        this.delay = frames;
	    }

	    public int getDuration()
	    {
	        return this.delay;
	    }

	    /** Horizontal scale, the vertical one kept. */
	    public void setX(float x)
	    {
	        this.setScale(x, this.getScale().posY);
	    }

	    public float getX()
	    {
	        return this.getScale().posX;
	    }

	    public void setDelay(int value)
	    {
	        this.delay = value;
	    }

	    public void setFrame(int value)
	    {
	        this.frame2 = value;
	    }

	    public void countFrames()
	    {
	    	// Adds the updatables to the engine task list without attaching to the renderer or
	    	// changing status.
	    	Engine.getInstance().addTask(getUpdatables());
	    }

	    public void register()
	    {
	    	// The attach uses step as its slot, so setStep must run before this.
	    	this.status = 1;
	    	Engine.getInstance().getRenderer().attachRenderer(step, getListeners());
	    	Engine.getInstance().addTask(getUpdatables());
	    }

	    public void unregister()
	    {
	    	// The detach uses the current step; it is issued even when register was never called.
	    	this.status = 0;
	    	Engine.getInstance().getRenderer().detachRenderer(step, getListeners());
	    	Engine.getInstance().removeTask(getUpdatables());
	    }

 
	    public int getDelay()
	    {
	        return this.delay;
	    }

	    public int getFrame()
	    {
	        return this.frame2;
	    }
}
