package unnamed;

public class EffectSlot3
{

	public EffectSlot3()
	{
		particle =  new AutoReleaseParticle();
	}

	/**
	 * The null check means a second call releases nothing.
	 */
	public void reset()
	{
		if(particle != null)
			particle.release();
		particle = null;
	}

	public int textureId;
	public boolean active;
	public AutoReleaseParticle particle;
}
