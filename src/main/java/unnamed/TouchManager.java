package unnamed;

import android.view.MotionEvent;

/**
 * Touch events are queued by onTouchEvent under the lock on this instance and applied once per
 * updateTouches call, so phases change only at an update.
 */
public class TouchManager extends BaseComponent
{
    /*!
      A tracked touch, kept in a NodeList2.
    */
    class TouchPoint extends Node2
    {
      private TouchPoint()
      {
        this.touchId = 0;
        this.position = new Vec2(0.0F, 0.0F);
        this.delta = new Vec2(0.0F, 0.0F);
        this.initialPosition = new Vec2(0.0F, 0.0F);
        this.phase = TouchManager.TouchPhase.NONE;
      }

      public long touchId;
      public Vec2 initialPosition;
      public Vec2 position;
      public Vec2 delta;
      public TouchManager.TouchPhase phase;
    }

    public enum TouchPhase {
        /*!
          No touch is tracked at this index; with a touch ID of zero the slot is free for a new touch.
        */
        NONE,

        /*!
          The touch was registered during the last update.
        */
        BEGAN,

        /*!
          The touch moved since the last update.
        */
        MOVED,

        /*!
          The touch is held without moving.
        */
        STATIONARY,

        /*!
          The touch was released; the next update frees the slot.
        */
        ENDED,

        /*!
          The touch was cancelled; the next update frees the slot.
        */
        CANCELLED
    }

    //! Pointer to the TouchManager singleton instance
    private static TouchManager instance = null;

    private int maxTouches;

    private NodeList2 touchPoints;

    private TouchPoint[] movedEvents;
    private TouchPoint[] endedEvents;
    private TouchPoint[] cancelledEvents;

    private boolean enabled;

    private boolean releasePending;
    private boolean allReleased;

    private boolean enablePending;

    private boolean backKeyReleased;
    private boolean backPressed;

    /*!
      \brief Utility function to locate and find a TouchPoint object in the front end list.
      \param touchId The touch ID to search for
    */
    private TouchPoint findTouchById(long touchId)
    {
      for(int i = 0; i < maxTouches; ++i) {
        TouchPoint p = (TouchPoint) touchPoints.get(i);
        if(p != null && p.touchId == touchId) {
          return p;
        }
      }

      return null;
    }

    private TouchManager()
    {
      this.setTag("TouchPanel");

      // Only one touch is tracked; all queues are sized from this, and any index at or above it
      // reads as NONE, false or (0, 0).
      maxTouches = 1;

      touchPoints = new NodeList2();

      movedEvents = new TouchPoint[maxTouches];
      endedEvents = new TouchPoint[maxTouches];
      cancelledEvents = new TouchPoint[maxTouches];

      //Initialize touch array
      this.enabled = true;
      for(int i = 0; i < maxTouches; ++i)
      {
        touchPoints.add(new TouchPoint());
        movedEvents[i] = new TouchPoint();
        endedEvents[i] = new TouchPoint();
        cancelledEvents[i] = new TouchPoint();
      }
    }

    /*!
      \return pointer to the one and only instance of TouchManager.
    */
    public static TouchManager getInstance()
    {
      if (instance == null)
        instance = new TouchManager();
      return instance;
    }
    
    public void onBackKeyDown() {
    }

    public synchronized void onBackKeyUp() {
    	backKeyReleased = true;
    }

    public boolean isPaused() {
    	return backPressed;
    }

    public static void clearInstance()
    {
    	instance = null;
    }

    /*!
      Records a touch event. A press is stored in world coordinates right away; move, up and cancel events keep their screen coordinates and are converted on the next update.
    */
    public void onTouchEvent(MotionEvent event) {
    	float touchX = event.getX();
    	float touchY = event.getY();
    	
    	synchronized (this) {
	    	if (this.enabled) {

		    	Vec2 size = AppController.graphicRenderer.pipeline.getScreenSize();
		    	float depth = AppController.graphicRenderer.pipeline.getDensity();
		    	
		    	//scale the touch event to the correct size
		    	float worldX = (touchX - (size.x / 2.0f)) * depth;
		    	float worldY = ((size.y / 2.0f) - touchY) * depth;
		    	
		    	switch(event.getAction()) {
			    	case MotionEvent.ACTION_DOWN:
			    	{
				          for(int i = 0; i < maxTouches; ++i)
				          {
				            TouchPoint point = (TouchPoint) touchPoints.get(i);
				            // A press is stored only in a free slot (phase NONE and ID zero);
				            // while the slot is taken the press is dropped.
				            if(getPhase(i).equals(TouchPhase.NONE) && point.touchId == 0)
				            {
				              point.position.x = worldX;
				              point.position.y = worldY;
				              point.touchId = event.hashCode();
				              // Phase stays NONE; the next updateTouches sees the nonzero ID and
				              // turns it into BEGAN.
				              point.phase = TouchPhase.NONE;
				              point.initialPosition.x = point.position.x;
				              point.initialPosition.y = point.position.y;
				              break;
				            }
				          }
				          break;
				    }
			    	case MotionEvent.ACTION_CANCEL:
			    	{
		    			for(int i = 0; i < maxTouches; ++i) 
		    			{
		    				// An event is queued only in a slot with ID zero. If every slot still
		    				// holds an event not yet applied, the new one is dropped.
		    				if(cancelledEvents[i].touchId == 0) 
		    				{
		    					cancelledEvents[i].touchId = event.hashCode();
		    					cancelledEvents[i].position.x = touchX;
		    					cancelledEvents[i].position.y = touchY;
		    					break;
		    				}
		    			}
		    			break;
			    	}
			    	case MotionEvent.ACTION_UP:
			    	{
			    	  for(int i = 0; i < maxTouches; ++i)
			    	  {
			    	    if(endedEvents[i].touchId == 0) {
			    	      endedEvents[i].touchId = event.hashCode();
			    	      endedEvents[i].position.x = touchX;
			    	      endedEvents[i].position.y = touchY;

			    	      break;
			    	    }
			    	  }
			    	  break;
			    	}
			    	case MotionEvent.ACTION_MOVE:
			    	{
			    	  //Verify that the touch exists
			    	  if(((TouchPoint) touchPoints.get(0)).touchId == 0)
			    	    break;

			    	  for(int i = 0; i < maxTouches; ++i) {
			    	    if(movedEvents[i].touchId == 0) {
			    	      movedEvents[i].touchId = event.hashCode();
			    	      movedEvents[i].position.x = touchX;
			    	      movedEvents[i].position.y = touchY;

			    	      break;
			    	    }
			    	  }
			    	  break;
			    	}
		    	}
	    	}
    	}
    }

    /*!
      \return True if a touch is beginning.
    */
    public boolean isBegan(int n)
    {
    	// -1 checks every slot; an index at or above maxTouches gives false.
    	if(n == -1)
    	{
    		for(int i = 0; i < maxTouches; ++i)
    		{
    			if(isBegan(i))
    				return true;
    		}
    	}
    	else if((n < maxTouches) && //Check array range
    			getPhase(n) == TouchPhase.BEGAN) //Check state
    		return true;

    	return false;
    }

    /*!
      \return True if a touch is ending.
    */
    public boolean isEnded(int n)
    {
    	if(n == -1)
    	{
    		for(int i = 0; i < maxTouches; ++i)
    		{
    			if(isEnded(i))
    				return true;
    		}
    	}
    	else if((n < maxTouches) && //Check array range
    			getPhase(n) == TouchPhase.ENDED) //Check state
    		return true;
    	
    	return false;
    }


    /*! 
      \return True if a touch is beginning.
    */
    public boolean isAnyBegan()
    {
    	return isBegan(-1);
    }

    /*!
      \return True if a touch is ending.
    */
    public boolean isAnyEnded()
    {
    	return isEnded(-1);
    }

    /*!
      \return the number of concurrent touches the system can handle.
    */
    public int getTouchCount()
    {
      return maxTouches;
    }

    /*!
      \return True if a touch has been cancelled.
    */
    public boolean isCancelled(int n)
    {
    	if(n == -1)
    	{
    		for(int i = 0; i < maxTouches; ++i)
    		{
    			if(isCancelled(i))
    				return true;
    		}
    	}
    	else if((n < maxTouches) && //Check array range
    			getPhase(n) == TouchPhase.CANCELLED) //Check state
    		return true;
    	
    	return false;
    }

    /*!
      \return True if a touch has been cancelled.
    */
    public boolean isAnyCancelled()
    {
    	return isCancelled(-1);
    }

    /*!
      \return True if a touch is present.
    */
    public boolean isTouchActive(int n)
    {
    	if(n == -1)
    	{
    		for(int i = 0; i < maxTouches; ++i)
    		{
    			if(isTouchActive(i))
    				return true;
    		}
    	}
    	else if(n < maxTouches) //Check Array Range
    	{
    		TouchPhase phase = getPhase(n);
    		if(phase ==  TouchPhase.MOVED || phase ==  TouchPhase.STATIONARY)
    			return true;
    	}
    	
    	return false;
    }

    /*!
      \return True if any of the touches are active.
    */
    public boolean isAnyActive()
    {
    	return isTouchActive(-1);
    }

    /*!
      \return The current touch position.
    */
    public Vec2 getPosition(int n)
    {
    	TouchPoint p;
    	if(n == -1)
    	{
    		// -1 stands for the touch at index 0.
    		p = (TouchPoint) touchPoints.get(0);
    		if(p != null)
    			return new Vec2(p.position);
    	}
    	else if(n < maxTouches)
    	{
    		p = (TouchPoint) touchPoints.get(n);
    		if(p != null)
    			return new Vec2(p.position);
    	}
    	
    	return new Vec2(0, 0);
    }

    /*!
      \return A direct reference to the touch position in world coordinates (index 0 for -1), or null if it is not available.
    */
    public Vec2 getPositionRef(int n)
    {
    	// The returned vector is the live position that updateTouches overwrites in place; writing
    	// to it moves the tracked touch.
    	TouchPoint p;
    	if(n == -1)
    	{
    		p = (TouchPoint) touchPoints.get(0);
    		if(p != null)
    			return p.position;
    	}
    	else if(n < maxTouches)
    	{
    		p = (TouchPoint) touchPoints.get(n);
    		if(p != null)
    			return p.position; 
    	}
    	
    	return null;
    }
    
    /*!
      \brief Advances the touch phases and applies the queued move, end and cancel events. Called every update.
    */
    public synchronized void updateTouches()
    {
    	TouchPoint updatePoint;

    	// A back press released since the last update reads as paused for this one update.
    	synchronized (this) {
    		backPressed = backKeyReleased;
    		backKeyReleased = false;
    	}
    	
    	if(this.enabled)
    	{
	    	Vec2 size = AppController.graphicRenderer.pipeline.getScreenSize();
	    	float depth = AppController.graphicRenderer.pipeline.getDensity();
	    	
	    	//Advance the phase of every touch
	    	for(int i = 0; i < maxTouches; ++i)
	    	{
	    	  updatePoint = (TouchPoint) touchPoints.get(i);

	    	  if(updatePoint != null)
	    	  {
	    	    switch(updatePoint.phase)
	    	    {
	    	      case BEGAN : case MOVED : case STATIONARY :
	    	        // Delta takes the position before this update's moves are applied, so position
	    	        // minus delta is the movement in this update. With delta (10, 20) and a move
	    	        // to (15, 20), the touch moved 5 along x.
	    	        updatePoint.delta.x = updatePoint.position.x;
	    	        updatePoint.delta.y = updatePoint.position.y;
	    	        updatePoint.phase = TouchPhase.STATIONARY;
	    	        break;

	    	      case ENDED : case CANCELLED :
	    	        //Kill the event by setting the touch ID back to zero
	    	        updatePoint.phase = TouchPhase.NONE;
	    	        updatePoint.touchId = 0;
	    	        break;

	    	      case NONE :
	    	        //Check if there's a new touch to be assigned
	    	        if(updatePoint.touchId != 0)
	    	        {
	    	          updatePoint.phase = TouchPhase.BEGAN;
	    	          updatePoint.delta.x = updatePoint.position.x;
	    	          updatePoint.delta.y = updatePoint.position.y;
	    	        }
	    	        break;
	    	    }
	    	  }
	    	}

	    	//Apply the queued move events
	    	for(int i = 0; i < maxTouches; ++i)
	    	{
	    	  if(movedEvents[i].touchId != 0)
	    	  {
	    	    updatePoint = (TouchPoint) touchPoints.get(i);

	    	    if(updatePoint != null)
	    	    {
	    	      //Only a touch past its BEGAN phase can move
	    	      if(updatePoint.phase.equals(TouchPhase.BEGAN) ||
	    	         updatePoint.phase.equals(TouchPhase.ENDED) || 
	    	         updatePoint.phase.equals(TouchPhase.NONE) )
	    	        continue;

	    	      //Actual movemen update
	    	      updatePoint.phase = TouchPhase.MOVED;
	    	      updatePoint.position.x = (movedEvents[i].position.x  - (size.x / 2.0f)) * depth;
	    	      updatePoint.position.y = ((size.y / 2.0f) - movedEvents[i].position.y) * depth;

	    	      //And kill the event
	    	      movedEvents[i].touchId = 0;
	    	      movedEvents[i].position.x = 0.0f;
	    	      movedEvents[i].position.y = 0.0f;
	    	    }
	    	    else
	    	    {
	    	      //Fail-safe to kill the event
	    	      movedEvents[i].touchId = 0;
	    	      movedEvents[i].position.x = 0.0f;
	    	      movedEvents[i].position.y = 0.0f;
	    	    }
	    	  }
	    	}
		    	
	    	
	    	for(int i = 0; i < maxTouches; ++i)
	    	{
	    	  if(endedEvents[i].touchId != 0)
	    	  {
	    	    updatePoint = (TouchPoint) touchPoints.get(i);

	    	    if(updatePoint != null)
	    	    {
	    	      //A touch that just began ends on a later update
	    	      if(updatePoint.phase.equals(TouchPhase.BEGAN))
	    	        continue;

	    	      updatePoint.phase = TouchPhase.ENDED;
	    	      updatePoint.position.x = (endedEvents[i].position.x - (size.x / 2.0f)) * depth;
	    	      updatePoint.position.y = ((size.y / 2.0f) - endedEvents[i].position.y) * depth;

	    	      //And kill the event
	    	      endedEvents[i].touchId = 0;
	    	      endedEvents[i].position.x = 0.0f;
	    	      endedEvents[i].position.y = 0.0f;
	    	    }
	    	    else
	    	    {
	    	      //Fail-safe to kill the event
	    	      endedEvents[i].touchId = 0;
	    	      endedEvents[i].position.x = 0.0f;
	    	      endedEvents[i].position.y = 0.0f;
	    	    }
	    	  }
	    	}
	    	
	    	for(int i = 0; i < maxTouches; ++i)
	    	{
	    	  if(cancelledEvents[i].touchId != 0)
	    	  {
	    	    // Cancellations, like moves and ends, are matched by slot index.
	    	    updatePoint = (TouchPoint) touchPoints.get(i);

	    	    if(updatePoint != null)
	    	    {
	    	      if(updatePoint.phase == TouchPhase.BEGAN)
	    	        continue;

	    	      //Handle cancellation
	    	      updatePoint.phase = TouchPhase.CANCELLED;
	    	      updatePoint.position.x = (cancelledEvents[i].position.x - (size.x / 2.0f)) * depth;
	    	      updatePoint.position.y = ((size.y / 2.0f) - cancelledEvents[i].position.y) * depth;

	    	      //And kill the event
	    	      cancelledEvents[i].touchId = 0;
	    	      cancelledEvents[i].position.x = 0.0f;
	    	      cancelledEvents[i].position.y = 0.0f;
	    	    } 
	    	    else 
	    	    {
	    	      cancelledEvents[i].touchId = 0;
	    	      cancelledEvents[i].position.x = 0.0f;
	    	      cancelledEvents[i].position.y = 0.0f;
	    	    }
	    	  }
	    	}
    	}
		// This runs even while disabled. allReleased is true for exactly one update after
		// scheduleRelease and is cleared on the following one.
		if(releasePending)
		{
			releasePending = false;
			allReleased = true;
			
			for(int i = 0; i < maxTouches; ++i)
				if(getPhase(i) != TouchPhase.NONE)
					allReleased = false;
			
		}
		else if(allReleased)
			allReleased = false;
	    
		// Enabling happens after this update's processing, so touches recorded from now on are
		// first applied on the next update.
		if(enablePending)
		{
			enablePending = false;
			enabled = true;
		}
		
    }

    /*!
      \return A copy of the position of the touch at index 0.
    */
    public Vec2 getPrimaryPosition()
    {
    	return getPosition(-1);
    }

    /*!
      \return A copy of the position where the touch at index 0 began.
    */
    public Vec2 getStartPosition()
    {
    	return new Vec2(((TouchPoint) touchPoints.get(0)).initialPosition);
    }

    /*!
      \return The primary touch position in the X coordinate.
    */
    public float getPrimaryX()
    {
    	return getX(-1);
    }

    /*!
      \return The primary touch position in the Y coordinate.
    */
    public float getPrimaryY()
    {
    	return getY(-1);
    }

    /*!
      \return A copy of the delta point of the touch at index 0.
    */
    public Vec2 getPrimaryDelta()
    {
    	return getDelta(-1);
    }

    /*!
      \return A copy of the touch delta point, which updateTouches() sets to the position the touch had at that update.
    */
    public Vec2 getDelta(int n)
    {
    	TouchPoint p;
    	if(n == -1)
    	{
    		p = (TouchPoint) touchPoints.get(0);
    		if(p != null)
    			return new Vec2(p.delta);
    	}
    	else if(n < maxTouches)
    	{
    		p = (TouchPoint) touchPoints.get(n);
    		if(p != null)
    			return new Vec2(p.delta); 
    	}
    	
    	return new Vec2(0, 0);
    }

    /*!
      \return touch X-Position in world coordinates.
    */
    public float getX(int n)
    {
    	return getPosition(n).x;
    }

    /*!
      \return touch Y-Position in world coordinates.
    */
    public float getY(int n)
    {
    	return getPosition(n).y;
    }

    /*!
      Obtains the current touch phase.
      \return The touch phase
    */
    public TouchPhase getPhase(int n)
    {
    	if(n < maxTouches)
    	{
    		TouchPoint p = (TouchPoint) touchPoints.get(n);
    		if(p != null)
    			return p.phase;
    	}
    	
    	return TouchPhase.NONE;
    }
    
    /*!
      \brief Disables touch handling if no touch is active. The next update evaluates \a allReleased.
    */
    public void scheduleRelease()
    {
    	//Check if there are any active pointers
		for(int i = 0; i < maxTouches; ++i)
			if(getPhase(i) != TouchPhase.NONE)
				return;
		
    	// Reached only when every slot is NONE. Input is disabled at once, so no touch is recorded
    	// before the next update sets allReleased.
    	this.releasePending = true;
    	this.enabled = false;
    }
    
    /*!
      Re-enables the TouchManager after scheduleRelease. The actual enabling is performed upon the call of the next update cycle.
    */
    public void scheduleEnable()
    {
    	this.enablePending = true;
    }
    
    /*!
      \return True if the update after a scheduled release found no active touch.
    */
    public boolean isAllReleased()
    {
    	return allReleased;
    }
}
