/*
 * Drives a batch of AnimatedSprites built from a privately copied archive, all registered under
 * one texture id. The constructor parses the copy and loads a GlTexture for each block that fits
 * the sprites array. spawn creates count particles, each bound to a chosen archive entry; release
 * unregisters and releases exactly those count particles before freeing the textures. The
 * per-index methods forward to particles[index].
 */
package unnamed;

public class SequenceEffectPlayer
{

	public SequenceEffectPlayer(StridedByteBuffer source, int size, int side_x, int side_y)
	{
		count = 0;
		// textureId stays -1 and count stays 0 until spawn runs, so calling release before any
		// spawn unregisters nothing.
		textureId = -1;
		buffer = new StridedByteBuffer(new byte[size], 0);
		for(int x = 0; x < size; x++)
			buffer.setByte(x, source.getByte(x));
		motion.load(buffer, size);
		int cnt = motion.getBlockCount();
		for(int it = 0; it < MathUtils.lengthOf(sprites); it++)
			if(it < cnt)
			{
				sprites[it] = new GlTexture();
				sprites[it].loadFromDataRegion(motion.getResource(it), motion.getEntryOffset(it), 0, side_x, side_y, 32819);
			} else
			{
				sprites[it] = null;
			}


	}

	public void release()
	{
		for(int x = 0; x < count; x++)
		{
			Engine.getInstance().getRenderer().removeUpdater(particles[x].getUpdatables());
			Engine.getInstance().getRenderer().detachRenderer(textureId, particles[x].getListeners());
			particles[x].release();
		}

		for(int x = 0; x < MathUtils.lengthOf(sprites); x++)
			if(sprites[x] != null)
			{
				sprites[x].releaseTexture();
				sprites[x] = null;
			}

		buffer = null;
	}

	public void stop(int index)
	{
		particles[index].pause();
	}

	public void setSpeed(int index, float value)
	{
		particles[index].setTime(value);
	}

	public void setPosition(int index, float x, float y)
	{
		particles[index].setOffset(x, y);
	}

	public void setFrame(int index, int value)
	{
		particles[index].setFrame(value);
	}

	public void spawn(int off_count, int index2[], int id, int side_x, int side_y)
	{
		// off_count must not exceed 185, the size of the particles array, or the length of index2;
		// e.g. off_count 3 reads index2[0] to index2[2].
		count = off_count;
		textureId = id;
		for(int x = 0; x < count; x++)
		{
			particles[x] = new AnimatedSprite();
			// Particle x takes its frames from archive entry index2[x], and each of its pictures
			// from the sprite named by that entry's value.
			particles[x].load(motion.getEntryData(index2[x]), side_x, side_y);
			for(int y = 0; y < motion.getEntrySize(index2[x]); y++)
			{
				int it = motion.findEntryValue(index2[x], y);
				particles[x].setPicture(y, sprites[it], side_x, side_y);
			}

			particles[x].setFrame(0);
			particles[x].show();
			Engine.getInstance().getRenderer().addUpdater(particles[x].getUpdatables());
			Engine.getInstance().getRenderer().attachRenderer(textureId, particles[x].getListeners());
			particles[x].freeze();
		}

	}

	public void kill(int index)
	{
		particles[index].resume();
	}

	public void setVelocity(int index, float x, float y)
	{
		particles[index].setScale(x, y);
	}

	public boolean isFinished(int index, int frame)
	{
		// Finished once the time plus one reaches the frame's duration: time 9.0 against a
		// duration of 10 gives 10.0 >= 10, which is true; time 8.5 gives 9.5, which is false.
		return ( particles[index].getTime() + 1.0F) >= particles[index].getFrameDuration(frame)  ;
	}

	public void reset(int index)
	{
		particles[index].unfreeze();
	}

	public void fire(int index)
	{
		particles[index].freeze();
	}

	private StridedByteBuffer buffer;
	private ArchiveReader motion = new ArchiveReader();
	private GlTexture sprites[] = new GlTexture[6];
	private AnimatedSprite particles[] = new AnimatedSprite[185];
	private int count;
	private int textureId;
}
