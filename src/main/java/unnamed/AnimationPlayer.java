package unnamed;

/**
 * Counts delay down once per scaled step. kind decides what happens while the delay is running and
 * what happens when it reaches zero.
 */
public class AnimationPlayer extends SpriteAnimation {
	 public int loops;
	    private int delay;
	    private int frame2;
	    public int kind;
	    public int next;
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
	    	  // Nothing happens unless flag bit 1 is set and bit 2 is clear. Both checks come
	    	  // before pushPause, so an early return never leaves the pause stack unbalanced.
	    	  if ((this.getFlags() & 1) == 0)
              {
                  return;
              }

              if ((this.getFlags() & 2) != 0)
              {
                  return;
              }

              // Runs TimeScale.scale sub-steps. Every pushPause must be matched by the popPause
              // after the loop.
              int steps = TimeScale.scale;

              TimeScale.pushPause();

              for (int i = 0; i < steps; ++i)
              {
                  // After one full loop with no delay left, the animation stops and hides. From
                  // then on, frame2 counts the steps that follow.
                  if (this.getLoopCount() == 1 && this.delay <= 0)
                  {
                      this.stop();
                      this.hide();
                      this.frame2++;
                      continue;
                  }

                  if (this.delay > 0)
                  {
                      int remaining = this.delay;
                      this.delay = remaining - 1;

                      int currentKind = this.kind;

                      // While the delay runs, kinds 1 and 4 wait only once the first loop is done,
                      // and 4 restarts playback. Kind 3 flips reversed and mirrored on every tick.
                      // Kind 2 waits out the whole delay.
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

                      if (currentKind != 1)
                      {
                          // When the delay ends, kinds 2, 3 and 4 hide and force the loop count to
                          // 1, so the next sub-step goes through the stop branch above.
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

                  // Each sub-step advances by speed divided by the current frame rate.
                  if ((this.getFlags() & 1) != 0 && (this.getFlags() & 2) == 0)
                  {
                      this.advance(this.getSpeed() / FrameTimer.getCurrentFps());
                  }
              }

              TimeScale.popPause();
    }
	    
	    public void setStep(int value)
	    {
	        this.step = value;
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
	    	Engine.getInstance().addTask(getUpdatables());
	    }

	    /**
	     * step is used as the render layer both here and in unregister, so change it only while
	     * the player is unregistered.
	     */
	    public void register()
	    {
	    	Engine.getInstance().getRenderer().attachRenderer(step, getListeners());
	    	Engine.getInstance().addTask(getUpdatables());
	    }

	    public void unregister()
	    {
	    	Engine.getInstance().getRenderer().attachEffect(step, getListeners());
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
