package unnamed;

/**
 * scheduled starts false, so update() behaves like AnimatedSprite until countFrames() is called.
 */
public class AutoReleaseParticle extends AnimatedSprite
{

	public AutoReleaseParticle()
	{
		scheduled = false;
	}

	// Once scheduled, the particle is frozen again after every update.
	@Override
	public void update()
	{
		super.update();
		if(scheduled)
			freeze();
	}

	public void countFrames()
	{
		// Nothing shown here ever clears this flag.
		scheduled = true;
	}

	private boolean scheduled;
}
