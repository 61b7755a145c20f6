/*
 * Mutable state of one particle: sprite, position, velocity, visibility, looping, frame, loop
 * count and time; reset returns every field to null, zero or false for reuse.
 */
package unnamed;

public class ParticleState
{

	public ParticleState()
	{
	}

	public void reset()
	{
		sprite = null;
		x = 0.0F;
		y = 0.0F;
		velocityX = 0.0F;
		velocityY = 0.0F;
		visible = false;
		looping = false;
		frame = 0;
		loopCount = 0;
		time = 0.0F;
	}

	public Renderer3 sprite;
	public float x;
	public float y;
	public float velocityX;
	public float velocityY;
	public boolean visible;
	public boolean looping;
	public int frame;
	public int loopCount;
	public float time;
}
