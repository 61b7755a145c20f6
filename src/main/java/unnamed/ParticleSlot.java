/*
 * One slot holds a particle made up front, its texture id and an active flag; reset releases and
 * drops the particle.
 */
package unnamed;

public class ParticleSlot
{

	public ParticleSlot()
	{
		particle =  new AutoReleaseParticle();
	}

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
