/*
 * Plays entry 0 of a privately copied archive in up to 30 slots, each owning an
 * AutoReleaseParticle. The constructor parses the copy with ArchiveReader and builds shared
 * GlTexture sprites from its blocks. play binds a slot's particle to those sprites, registers it
 * with the renderer under a texture id and marks the slot active; release unregisters the active
 * slots, resets every slot and frees the textures. The per-index methods forward to the slot's
 * particle without a range check.
 */
package unnamed;

public class PatternEffectPlayer
{

	public PatternEffectPlayer(StridedByteBuffer source, int size, int side_x, int side_y)
	{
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

		for(int x = 0; x < MathUtils.lengthOf(effects); x++)
		{
			// Slots start inactive, so release unregisters only the slots that play has
			// registered.
			effects[x] = new ParticleSlot();
			effects[x].active = false;
		}

	}

	public void release()
	{
		for(int x = 0; x < MathUtils.lengthOf(effects); x++)
		{
			if(effects[x].active)
			{
				Engine.getInstance().getRenderer().removeUpdater(effects[x].particle.getUpdatables());
				Engine.getInstance().getRenderer().detachRenderer(effects[x].textureId, effects[x].particle.getListeners());
			}
			// Runs for every slot and leaves its particle null, so no per-index method may be
			// called after release.
			effects[x].reset();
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
		effects[index].particle.unfreeze();
	}

	public void setSpeed(int index, float value)
	{
		effects[index].particle.setTime(value);
	}

	public void setPosition(int index, float x, float y)
	{
		effects[index].particle.setOffset(x, y);
	}

	public void setLoopCount(int index, int value)
	{
		effects[index].particle.seekFrame(value, 0);
	}

	public void play(int index, int count, int textureId, int side_x, int side_y)
	{
		// Stored first because attachRenderer here, and setTexture and release later, all use the
		// stored id.
		effects[index].textureId = textureId;
		effects[index].particle.load(motion.getEntryData(0), side_x, side_y, true);
		for(int x = 0; x < motion.getEntrySize(0); x++)
		{
			int it = motion.findEntryValue(0, x);
			effects[index].particle.setPicture(x, sprites[it], side_x, side_y);
		}

		effects[index].particle.seekFrame(count, 0);
		effects[index].particle.show();
		Engine.getInstance().getRenderer().addUpdater(effects[index].particle.getUpdatables());
		Engine.getInstance().getRenderer().attachRenderer(effects[index].textureId, effects[index].particle.getListeners());
		effects[index].particle.freeze();
		effects[index].active = true;
	}

	public void pause(int index)
	{
		effects[index].particle.freeze();
	}

	public void setScale(int index, float value)
	{
		effects[index].particle.setAlpha(value);
	}

	public void setTexture(int index, int textureId)
	{
		// Listeners move only when the id changes, and they are detached from the old id before
		// the new one is stored; e.g. going from 3 to 5 detaches from 3 and attaches to 5, while 5
		// to 5 does nothing.
		if(effects[index].textureId != textureId)
		{
			Engine.getInstance().getRenderer().detachRenderer(effects[index].textureId, effects[index].particle.getListeners());
			effects[index].textureId = textureId;
			Engine.getInstance().getRenderer().attachRenderer(effects[index].textureId, effects[index].particle.getListeners());
		}
	}

	public void resume(int index)
	{
		// Sets the particle's scheduled flag, after which each of its updates ends by freezing it
		// again.
		effects[index].particle.countFrames();
	}

	public void hide(int index)
	{
		effects[index].particle.pause();
	}

	public void show(int index)
	{
		effects[index].particle.resume();
	}

	private StridedByteBuffer buffer;
	private ArchiveReader motion = new ArchiveReader();
	private GlTexture sprites[] = new GlTexture[2];
	private ParticleSlot effects[] = new ParticleSlot[30];
}
